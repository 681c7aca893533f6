/*
 * Base error listener and success hooks for GsonRequest and FormRequest, which callers subclass
 * per call. Errors are logged and reported; the success hooks by default just cancel the delivered
 * request, and handleTokenExpired stores a refreshed token when the reply code is TKN002 so
 * FormRequest can resend.
 */
package com.caltavan.nn.http;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.error.CrashReporter;
import com.caltavan.nn.utils.NiuLogger;
import com.umeng.analytics.MobclickAgent;

public class ResultCallback<T> implements com.android.volley.Response.ErrorListener {

    public ResultCallback(){ }

    /**
     * The context is not kept; the Fragment form needs a non-null fragment because it calls
     * getActivity.
     */
    public ResultCallback(Context context){ }

    public ResultCallback(Fragment fragment){
        this(fragment.getActivity());
    }

    /**
     * Callback method that an error has been occurred with the
     * provided error code and optional user-readable message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        NiuLogger.errorWithMessage(error, "onErrorResponse %s", error.getMessage());
        // Analytics get only ServerError and ParseError, and only when an application context
        // exists; the crash reporter gets every error.
        if(Niuren.getContext() != null){
            if(error instanceof com.android.volley.ServerError || error instanceof ParseError){
                MobclickAgent.reportError(Niuren.getContext(), error);
            }
        }
        CrashReporter.report(error);
    }

    public void onJsonSuccess(GsonRequest<T> request, T response){
        if(request != null){
            // Cancelling a delivered FormRequest clears its callback; subclasses that call super
            // get this behaviour.
            request.cancel();
        }
    }

    public void onFormSuccess(FormRequest<T> request, T response){
        if(request != null){
            request.cancel();
        }
    }

    public boolean handleTokenExpired(Request<?> request, Response response){
        try{
            // Compared ignoring case. A null response or a failing getter is caught and the method
            // returns false, so the reply is treated as a normal result.
            if("TKN002".equalsIgnoreCase(response.getCode())){
                AppPrefs.setToken(response.getToken());
                if(!TextUtils.isEmpty(response.getIm_user_sign())){
                    AppPrefs.setImUserSign(response.getIm_user_sign());
                }
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
