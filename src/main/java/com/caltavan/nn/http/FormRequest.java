/*
 * Volley request that sends a parameter map as a UTF-8 multipart body and parses the JSON reply
 * with Gson into a given Response subclass. The body is assembled once in the constructor, headers
 * gather in a map through putHeader, and replies pass through parseNetworkResponse and
 * deliverResponse to a ResultCallback. When the callback reports an expired token, the request
 * rewrites its TOKEN and SIGNU headers and re-adds itself to the shared queue with the same body;
 * otherwise onFormSuccess receives the result. Cancelling clears the callback, so nothing is
 * delivered after that.
 */
package com.caltavan.nn.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.error.CrashReporter;
import com.caltavan.nn.utils.Md5Utils;
import com.caltavan.nn.utils.NiuLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class FormRequest<T> extends Request<T> {
    /**
     * After construction this map is read only by the crash report in parseNetworkResponse; the
     * body has already been built from it.
     */
    private final Map<String, Object> params;
    /**
     * Set to null by cancel; both delivery methods check for null before using it.
     */
    private ResultCallback<T> listener;
    private Class<? extends Response> responseClass;
    private MultipartEntity entity;
    /**
     * Live map shared by putHeader, getHeaders and the crash report.
     */
    private Map<String, String> headers = new HashMap<String, String>();

    public FormRequest(int method, String url, Map<String, Object> params,
                       Class<? extends Response> clazz, ResultCallback<T> listener) {
        // No error listener is given to the superclass; getErrorListener is overridden to return
        // the callback instead.
        super(method, url, null);
        this.params = params;
        this.listener = listener;
        this.responseClass = clazz;

        Charset charSet = Charset.forName("UTF-8");
        // Fixed boundary, STRICT mode and UTF-8 for text parts; getBodyContentType reports this
        // boundary to the server.
        entity = new MultipartEntity(HttpMultipartMode.STRICT, "----------HV2ymHFg03ehbqgZCaKO6jyH",charSet);

        // Each entry becomes one or more parts under its key. A File becomes a file part, and a
        // List gives one part per File or String item, with other item types skipped. A String[]
        // gives one text part per element, and anything else becomes its toString text.
        for(String key : params.keySet()){
            Object value = params.get(key);
            if (value instanceof File) {
                //上传文件
                final LocalFileBody body = new LocalFileBody((File) value);
                entity.addPart(key, body);
            }else if(value instanceof List){
                List<Object> values = (List<Object>) value;
                for(Object item : values){
                    if (item instanceof File) {//上传文件
                        final LocalFileBody body = new LocalFileBody((File) item);
                        entity.addPart(key, body);
                    }else if(item instanceof String){
                        // A part that fails is logged and skipped; the remaining parts are still
                        // added.
                        try {
                            entity.addPart(key, new StringBody(toStr(item), charSet));
                        } catch (Exception ex) {
                            NiuLogger.errorWithMessage(ex, "FormRequest %s", ex.getMessage());
                        }
                    }
                }
            }else if(value instanceof String[]){
                String[] values = (String[])value;
                for(String item : values){
                    try {
                        entity.addPart(key, new StringBody(toStr(item), charSet));
                    } catch (Exception ex) {
                        NiuLogger.errorWithMessage(ex, "FormRequest %s", ex.getMessage());
                    }
                }
            }else{
                try {
                    entity.addPart(key, new StringBody(toStr(value), charSet));
                } catch (Exception ex) {
                    NiuLogger.warn("FormRequest %s",ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * null becomes the empty string, so a null value still produces an empty part rather than the
     * text "null".
     */
    public static String toStr(Object object){
        if(object == null){
            return "";
        }else{
            return object.toString();
        }
    }
    public FormRequest(String url, Map<String, Object> params, Class<? extends Response> clazz, ResultCallback<T> listener) {
        // 1 is Volley's Request.Method.POST.
        this(1, url, params, clazz, listener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // PLATFORM is re-put on every call, so it overwrites any value given through putHeader.
        // The live map is returned, not a copy.
        headers.put("PLATFORM", "android");
        return headers;
    }

    public void putHeader(String key, String string){
        headers.put(key, string);
    }

    public void putHeader(String key, int i){
        // Stored as decimal text; for example 7 becomes "7".
        headers.put(key, String.valueOf(i));
    }

    /**
     * 返回multipart实体的content-type（含boundary）
     */
    @Override
    public String getBodyContentType() {
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError{
        // If writing fails, the exception is printed and whatever bytes were written by then are
        // sent.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bos.toByteArray();
    }

    @Override
    protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {

        String json = null;
        try {
            json = new String(response.data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Fallback to the platform default charset if UTF-8 is reported unsupported.
            json = new String(response.data);
        }

        NiuLogger.debug("response=> %s", json);
        com.android.volley.Response<T> r = null;
        try {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            // Unchecked cast: T must accept an instance of responseClass, otherwise the mismatch
            // shows up later in the callback.
            r = com.android.volley.Response.success((T) gson.fromJson(json, responseClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e1) {
            // Malformed JSON becomes a ParseError without a crash report.
            r = com.android.volley.Response.error(new ParseError(e1));
        }catch (Exception e){
            try{
                // Any other parse failure is reported with a log string of "<!...-->" segments.
                // The segments hold the user's nickname and id, or 0 when no one is signed in,
                // then the URL, the headers without TOKEN, the params as JSON and the raw body.
                StringBuilder sb = new StringBuilder();
                sb.append("<!");
                if(UserSession.getCurrentUser()!=null){
                    sb.append(UserSession.getCurrentUser().getNickname() + "-" + UserSession.getCurrentUserId());
                }else{
                    sb.append("0");
                }
                sb.append("-->");
                String logData = sb.toString();
                logData+="<!"+getUrl()+"-->";
                Map<String, String> loggedHeaders = new HashMap<String, String>(headers);
                loggedHeaders.remove("TOKEN");
                logData+="<!"+loggedHeaders.toString()+"-->";
                logData+="<!"+ new Gson().toJson(params) +"-->";
                logData+="<!"+ json +"-->";
                CrashReporter.reportWithMessage(logData, e);
            }catch (Exception e2){
                // If building that log string throws, the original exception is reported on its
                // own.
                CrashReporter.report(e);
            }
            NiuLogger.warn("GsonRequest: %s",e.getMessage());
            r = com.android.volley.Response.error(new ParseError(e));
        }
        return r;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Dropping the callback means later deliveries are ignored. The base
        // ResultCallback.onFormSuccess calls cancel, so a request reaches that hook once unless it
        // was restarted first.
        listener = null;
    }

    @Override
    public com.android.volley.Response.ErrorListener getErrorListener() {
        return listener;
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            Response r = (Response) response;
            // handleTokenExpired may store a new token; true sends the request down the retry path
            // instead of the success hook.
            boolean tokenExpired = listener.handleTokenExpired(this, r);
            if(tokenExpired){
                //token过期时，更新token并重新请求。
                String token = r.getToken();
                putHeader("TOKEN", r.getToken());
                // The old signature was built from the old token, so SIGNU is recomputed as MD5 of
                // URL plus the new token, the formula ApiRequester uses.
                putHeader("SIGNU", Md5Utils.md5String(getUrl() + token));
                // Re-adds this same instance; only its headers differ, the multipart body stays as
                // built.
                restart();
            }else{
                listener.onFormSuccess(this, response);
            }
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (listener != null) {
            listener.onErrorResponse(error);
        }
    }

    /**
     * token过期，重新请求。
     */
    public void restart() {
        Context mContext = Niuren.getContext();
        // With no application context the retry is abandoned after a warning, and the callback
        // hears nothing further.
        if(mContext == null){
            NiuLogger.warn("FormRequest.restart() %s", "mContext is null");
            return;
        }
        NiuLogger.debug("FormRequest.restart() %s", "re-login");
        RequestQueue requestQueue = Niuren.getRequestQueue();
        if(requestQueue != null){
            requestQueue.add(this);
        }
    }
}
