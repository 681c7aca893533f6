/*
 * Builds one API request step by step and hands it to ApiRequester when send() is called. A post
 * URL goes to formResponse and a get URL to postResponse. A set response class is stored inside
 * the parameters, which are created when none were given. An optional hook is told of the request
 * before it is sent. When a hook is present, the caller's callback is wrapped so the hook also
 * learns of success or error.
 */
package com.caltavan.nn.http;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;

public class RequestBuilder {

	private String url;
	private RequestParams params;
	private ResultCallback listener;
	private ApiRequester sender;
	
	/**
	 * Copied into the parameters at send time; when null, the parameters are left unchanged.
	 */
	private Class responseClass;//返回的类
	
	/**
	 * Whichever of post() or get() is called last decides the method and URL.
	 */
	private boolean post = false;
	private Context context;
	private RequestCallback hook;

	private RequestBuilder(Context context) {
        // The stored context always comes from the application, while the given context is passed
        // only to the ApiRequester.
        this.context = Niuren.getContext();
		sender = new ApiRequester(context);
	}

	public static RequestBuilder create () {
		return new RequestBuilder(Niuren.getContext());
	}
	
	public static RequestBuilder create (Context context) {
		return new RequestBuilder(context);
	}
	
	public static RequestBuilder create (Fragment fragment) {
		// Uses the fragment's activity, which is null when the fragment is not attached.
		return RequestBuilder.create(fragment.getActivity());
	}
	
	public RequestBuilder setHook(RequestCallback hook){
		this.hook = hook;
		return this;
	}

	public RequestBuilder post(String url) {
		post = true;
		this.url = url;
		return this;
	}
	
	public RequestBuilder get(String url) {
		post = false;
		this.url = url;
		return this;
	}

	public RequestBuilder setParams(RequestParams params) {
		this.params = params;
		return this;
	}
	
	public RequestBuilder setResponseClass(Class<? extends Response> clazz) {
		this.responseClass = clazz;
		return this;
	}

	public void execute() {
		// Fires the request without a callback; with a hook set, the hook then gets no success or
		// error calls.
		send(null);
	}

	public void send(ResultCallback<Response> listener) {
		if(hook != null){
			// Runs before the return class is set, so the hook sees the parameters as the caller
			// gave them.
			hook.onRequest(url, params);
		}
		this.listener = listener;
		if(responseClass != null){
			if(params == null){
				params = new RequestParams();
			}
			params.setReturnClass(responseClass);
		}
		if (post) {
			if(hook != null){
				// The wrapper takes the application context, not the one passed to create.
				sender.formResponse(url, params, new ResultCallback<Response>(context) {

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						// The hook is notified only alongside a non-null caller callback.
						if(RequestBuilder.this.listener != null){
							RequestBuilder.this.listener.onErrorResponse(error);
							hook.onError(error);
						}
					}

					@Override
					public void onFormSuccess(
							FormRequest<Response> request,
							Response response) {
						super.onFormSuccess(request, response);
						if(RequestBuilder.this.listener != null){
							RequestBuilder.this.listener
									.onFormSuccess(request, response);
							hook.onSuccess(response);
						}
					}
				});
			}else{
				sender.formResponse(url, params, RequestBuilder.this.listener);
			}
		} else {
			if(hook != null){
				// A get request goes out through postResponse and reports through onJsonSuccess
				// rather than onFormSuccess.
				sender.postResponse(url, params, new ResultCallback<Response>(context) {

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						if(RequestBuilder.this.listener != null){
							RequestBuilder.this.listener.onErrorResponse(error);
							hook.onError(error);
						}
					}

					@Override
					public void onJsonSuccess(
							GsonRequest<Response> request,
							Response jsonObject) {
						super.onJsonSuccess(request, jsonObject);
						if(RequestBuilder.this.listener != null){
							RequestBuilder.this.listener
									.onJsonSuccess(request, jsonObject);
							hook.onSuccess(jsonObject);
						}
					}
				});
			}else{
				sender.postResponse(url, params, RequestBuilder.this.listener);
			}
		}
	}
}
