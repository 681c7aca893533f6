/*
 * Sends an HTTP request through the Volley queue and turns the response body into a response
 * object with Gson. Callers set query values and headers, and the result goes to a ResultCallback,
 * which also serves as the error listener. Before a result is passed on, the callback can report
 * an expired token. The request then stores the new token and a signature in its headers and puts
 * itself back on the queue. Parse failures are sent to the crash reporter with user, URL, header
 * names and the raw body.
 */
package com.caltavan.nn.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.error.CrashReporter;
import com.caltavan.nn.utils.Md5Utils;
import com.caltavan.nn.utils.NiuLogger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class GsonRequest<T> extends JsonRequest<T> {

	/**POST、GET wu*/
    public static final int METHOD_NONE = -1;

    /**
     * Kept apart from the URL handed to the superclass, and read only when building the crash
     * message.
     */
    private String url;
    /**
     * The class Gson builds from the body; its result is cast to T, so T must be assignable from
     * it.
     */
    private Class<? extends Response> responseClass;
    
    /**
     * Values stored here are read back by the typed getters; they are not encoded into the request
     * in this class.
     */
    private HashMap<String, Object> params = new HashMap<String, Object>();
    /**
     * Returned as the same map by getHeaders, so headers added later, such as a refreshed token,
     * are sent when the request is re-queued.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    /**
     * Cleared by cancel(), after which errors and results are dropped.
     */
    private ResultCallback<T> listener;

    public GsonRequest(int method, String apiName, String url, Class<? extends Response> clazz, ResultCallback<T> listener) {
        super(method, apiName, url, null, null);
        this.url = url;
        responseClass = clazz;
        this.listener = listener;
    }
    
    public GsonRequest(String apiName, String url, Class<? extends Response> clazz, ResultCallback<T> listener) {
    	// A null URL picks GET and any other value picks POST.
    	this(url == null ? Method.GET : Method.POST, apiName, url, clazz, listener);
	}

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public GsonRequest<T> addParams(Map<String, Object> items) {
        params.putAll(items);
        return this;
    }

    public GsonRequest<T> addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }
    
    public Object getParam(String key) {
        return params.get(key);
    }
    
    /**
     * Null, "" and "null" all give -1; "42" gives 42, and non-numeric text throws
     * NumberFormatException.
     */
    public static int toInt(Object object) {
    	String str = toStringOrEmpty(object);
    	if (TextUtils.isEmpty(str) || "null".equals(str)) return -1;
    	return Integer.parseInt(str);
	}
    
    public static String toStringOrEmpty(Object object) {
    	return object == null ? "" : object.toString();
    }
    
    public int getInt(String key) {
        return toInt(params.get(key));
    }
    
    public boolean getBoolean(String key){
        // Boolean.valueOf is true only for "true" in any letter case, so a missing key gives
        // false.
        return Boolean.valueOf(getString(key));
    }

    public String getString(String key) {
        return toStringOrEmpty(params.get(key));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    public void putHeader(String key, int value) {
        headers.put(key, String.valueOf(value));
    }
    
    @Override
    protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
    	String json = null;
		try {
			// Decodes the bytes as UTF-8, falling back to the platform charset only if UTF-8 is
			// reported unsupported.
			json = new String(response.data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			json = new String(response.data);
		}
		//处理服务器返回的空Json
		json = json.isEmpty() ? "{}": json;
        try {
        	Gson gson = new GsonBuilder().create();
            return com.android.volley.Response.success((T) gson.fromJson(json, responseClass),
                            HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
        	try{
                // With no signed-in user the id part is "0"; otherwise it is nickname, a dash,
                // then user id.
                String uid = UserSession.getCurrentUser() != null ? UserSession.getCurrentUser().getNickname()+"-"+UserSession.getCurrentUserId() : "0";
                uid = "<!" + uid + "-->";
                String api = "<!" + getUrl() + "-->";
                String header = "<!" + headers.keySet().toString()+ "-->";
                String urlMsg = "<!" + url + "-->";
                String content = "<!" + json + "-->";
                String msg = uid + api + header + urlMsg +  content;
                // Each part is wrapped in "<!" and "-->" so the pieces stay separable in one
                // message string.
                CrashReporter.reportWithMessage(msg, e);
        	}catch(Exception ex){
        		// If gathering the context itself throws, the original parse exception is still
        		// reported, without the message.
        		CrashReporter.report(e);
        	}
            NiuLogger.warn("GsonRequest: %s", e.getMessage());
            // Returning an error makes Volley call deliverError, so the listener receives a
            // ParseError.
            return com.android.volley.Response.error(new ParseError(e));
        }
    }
    
    @Override
    public void cancel() {
        super.cancel();
        // Dropping the listener makes the delivery methods below skip their callbacks even if a
        // response is already on its way.
        listener = null;
    }

    @Override
    public com.android.volley.Response.ErrorListener getErrorListener() {
        return listener;
    }

    @Override
    public void deliverError(VolleyError error) {
        if (listener != null) {
            listener.onErrorResponse(error);
        }
    }

    @Override
    protected void deliverResponse(T entity) {
        if (listener != null) {
        	// The cast requires every parsed entity to be a Response subclass.
        	Response res = (Response) entity;
            boolean expired = listener.handleTokenExpired(this, res);
            if (expired) {
                String token = res.getToken();
                putHeader("TOKEN", token);
                // The signature is the MD5 of the request URL followed by the new token.
                putHeader("SIGNU", Md5Utils.md5String(getUrl() + token));
                // The same request object, with its new headers, is queued again instead of
                // passing the stale result on.
                restart();
            } else {
                listener.onJsonSuccess(this, entity);
            }
        }
    }

    public void restart() {
        Context ctx = Niuren.getContext();
        // Without an application context the retry is abandoned after logging, and the listener
        // gets nothing.
        if (ctx == null) {
            NiuLogger.warn("GsonRequest.restart() %s", "mContext is null");
            return;
        } else {
            NiuLogger.verbose("GsonRequest.restart() %s", "re-login");
        }

        RequestQueue queue = Niuren.getRequestQueue();
        if (queue != null) {
            // start() is called after each add; if no queue is available the request is silently
            // not resent.
            queue.add(this);
            queue.start();
        }
    }
}
