/*
 * Builds signed Volley requests and puts them on the app's shared request queue. Each post* or
 * form* method picks a response class and hands off to buildJson (JSON body) or buildForm
 * (multipart form). Both builders add the manufacturer as a "from" parameter when it is known,
 * attach device, platform, channel, version, token and signature headers, and set a retry policy.
 * They then log the request with the token left out and tag it with this requester, so cancelAll
 * cancels what this instance built. A return class set on RequestParams overrides the class chosen
 * by the calling method.
 */
package com.caltavan.nn.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubRankResponse;
import com.caltavan.nn.entity.response.ClubsResponse;
import com.caltavan.nn.entity.response.GoldResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserResponse;
import com.caltavan.nn.utils.Md5Utils;
import com.caltavan.nn.utils.NiuLogger;

import java.util.HashMap;
import java.util.Map;

public class ApiRequester  {
	
	/**
	 * Taken from Niuren, so every requester sends through the same queue; cancelling is scoped by
	 * tag rather than by queue.
	 */
	protected RequestQueue requestQueue;

	/**
	 * The context argument is not used; the queue comes from Niuren.
	 */
	public ApiRequester(Context context){
        this.requestQueue = Niuren.getRequestQueue();
    }


	public static ApiRequester create(Context context){
		return new ApiRequester(context);
	}
	
	
	/**
	 * Cancels the queued requests whose tag is this requester, which buildForm and buildJson set.
	 * Requests passed to add keep whatever tag they already had.
	 */
	public void cancelAll(){
		requestQueue.cancelAll(this);
	}
	
	/**
	 * Returns null for a null map, otherwise the Gson JSON text of the map's entries.
	 */
	public static String toJson(Map<String, ?> value) {
		String jsonString = null;
		if (value != null) {
			Gson gson = new Gson();
			jsonString = gson.toJson(value);
		}
		return jsonString;
	}

	/**
	 * 获取俱乐部列表
	 */
    public void postClubs(String url, RequestParams params, ResultCallback<Response> callback){
        GsonRequest<Response> request = buildJson(url, params, ClubsResponse.class, callback);
        requestQueue.add(request);
    }


    /**
     * 获取俱乐部排行榜
     */
    public void postClubRank(String url, RequestParams params, ResultCallback<Response> callback){
        GsonRequest<Response> request = buildJson(url, params, ClubRankResponse.class, callback);
        requestQueue.add(request);
    }


    public void postMainUser(RequestParams params, ResultCallback<Response> callback){
        // Fixed endpoint, unlike the other post methods, which take the URL from the caller; the
        // reply is parsed as UserResponse.
        GsonRequest<Response> request = buildJson("http://club.app.example/user/top/main", params, UserResponse.class, callback);
        requestQueue.add(request);
    }
	
	/**
	 * 获取金币列表
	 */
	public void postGold(String url, RequestParams params, ResultCallback<Response> callback){
		GsonRequest<Response> request = buildJson(url, params, GoldResponse.class, callback);
		requestQueue.add(request);
	}


    /**
     * Queues a prebuilt request unchanged: no headers, signature or tag are added, so cancelAll
     * reaches it only if its creator tagged it with this requester.
     */
    public void add(GsonRequest<Response> request){
        requestQueue.add(request);
    }
	public void postUser(String url, RequestParams params, ResultCallback<Response> callback){
		GsonRequest<Response> request = buildJson(url, params, UserResponse.class, callback);
		requestQueue.add(request);
	}


    public void formUser(String url, RequestParams params, ResultCallback<Response> callback){
        FormRequest<Response> request = buildForm(url, params, UserResponse.class, callback);
        requestQueue.add(request);
    }

    public void formResponse(String url, RequestParams params, ResultCallback<Response> callback){
        FormRequest<Response> request = buildForm(url, params, Response.class, callback);
        requestQueue.add(request);
    }

	public void postResponse(String url, RequestParams params, ResultCallback<Response> callback){
		GsonRequest<Response> request = buildJson(url, params, Response.class, callback);
		requestQueue.add(request);
	}

    public FormRequest<Response> buildForm(String url, RequestParams params, Class<? extends Response> clazz, ResultCallback<Response> callback){
        // A null params is replaced with an empty RequestParams, so callers may pass null.
        if (params == null) {
            params = RequestParams.create();
        }
        Class<? extends Response> returnClass = null;
        if(params.getReturnClass() != null){
            returnClass = params.getReturnClass();
        }else{
            returnClass = clazz;
        }
        String from = Build.MANUFACTURER;

        // "from" must be put before the FormRequest is constructed on the next steps, because that
        // constructor copies the params into the multipart body. If the manufacturer is empty, no
        // "from" part is sent.
        if (!TextUtils.isEmpty(from)){
            from = "来自" + from;
            params.put("from", from);
        }

        String token = AppPrefs.getToken();
        String androidId = AppPrefs.getAndroidId();

        // Unlike buildJson, SIGNP here is not a hash of the body; it is whatever the caller stored
        // as the SIGNP extra, turned into text.
        String extra = String.valueOf(params.getExtra("SIGNP"));

        // The body is encoded from params inside this constructor, so params changed after this
        // line do not reach the request.
        FormRequest<Response> request = new FormRequest<Response>(url, params, returnClass, callback);
        request.putHeader("DEVICEID",androidId);
        request.putHeader("PLATFORM", "android");
        request.putHeader("THIRDPLATFORM", AppPrefs.getAppChannel());
        request.putHeader("VERSION", Niuren.VERSION);
        // SIGNU is the MD5 of the URL followed by the token. FormRequest.deliverResponse
        // recomputes it with the same formula after a token refresh.
        request.putHeader("SIGNU", Md5Utils.md5String(url + AppPrefs.getToken()));
        request.putHeader("TOKEN", token);

        request.putHeader("SIGNP", extra == null ? "" : extra);
        // Volley's DefaultRetryPolicy: a 50 000 ms first timeout and one retry. With multiplier
        // 1.0 the timeout grows by its own size, so the retry waits up to 100 000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 1, 1.0f));
        request.setShouldCache(false);

        // getHeaders is declared to throw AuthFailureError. The catch keeps a logging failure from
        // stopping the request from being returned.
        try {
            NiuLogger.debug("FORMUrl=> %s", url);
            NiuLogger.debug("FORMHeaders=> %s", headersForLog(request.getHeaders()));
            NiuLogger.debug("FORMParams=> %s", params.toString());
        } catch (Exception e) {
        }
        request.setTag(this);
        return request;
    }
	
	public GsonRequest<Response> buildJson(String url, RequestParams params,
			Class<? extends Response> clazz, ResultCallback<Response> callback) {
		if (params == null) {
			params = RequestParams.create();
		}
		Class<? extends Response> returnClass = null;
		if(params.getReturnClass() != null){
			returnClass = params.getReturnClass();
		}else{
			returnClass = clazz;
		}
        String from = Build.MANUFACTURER;

        if (!TextUtils.isEmpty(from)){
            from = "来自" + from;
            params.put("from", from);
        }

		String token = AppPrefs.getToken();
		String androidId = AppPrefs.getAndroidId();
		
		// Serialised after "from" is added, so both the JSON body and the SIGNP hash include it.
		// Params added after this line would be missing from both.
		String returnJson = toJson(params);

		GsonRequest<Response> request = new GsonRequest<Response>(url,returnJson, returnClass, callback);
        request.addParam("params", params);
		request.addParams(params.getExtras());
		request.putHeader("DEVICEID",androidId);
		request.putHeader("PLATFORM", "android");
		request.putHeader("THIRDPLATFORM", AppPrefs.getAppChannel());
		request.putHeader("VERSION", Niuren.VERSION);
		request.putHeader("SIGNU", Md5Utils.md5String(url + token));
		request.putHeader("TOKEN", token);
		
		// MD5 of the exact JSON string sent, so any change in how params serialise changes the
		// signature.
		request.putHeader("SIGNP", Md5Utils.md5String(returnJson));
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 1, 1.0f));
		request.setShouldCache(false);
		
		try {
			NiuLogger.debug("JSONUrl=> %s ", url);
			NiuLogger.debug("JSONHeaders=> %s", headersForLog(request.getHeaders()));
			NiuLogger.debug("JSONParams=> %s", returnJson);
		} catch (Exception e) {
		}
		request.setTag(this);
		return request;
    }

	/**
	 * 日志中不输出TOKEN
	 */
	private static String headersForLog(Map<String, String> headers) {
		// Works on a copy so that removing TOKEN for the log leaves the request's own header map
		// intact.
		Map<String, String> copy = new HashMap<String, String>(headers);
		copy.remove("TOKEN");
		return copy.toString();
	}

	/**
	 * Milliseconds; used as the initial timeout by both builders.
	 */
	public final static int TIMEOUT = 50000;
}
