/*
 * Singleton Observable for conversation list changes. setGroupTop asks the server to pin or unpin
 * a group conversation and, when the server reports success, notifies observers with TOP_ADD or
 * TOP_DEL. refresh notifies REFRESH with no data. Observers receive a ConversationEvent carrying
 * the change type and its payload.
 */
package com.caltavan.nn.presenter.common;

import android.content.Context;

import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.MapResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ImManager;
import com.caltavan.nn.utils.CommonUtils;

import java.util.Observable;

public class ConversationPresenter extends Observable {

    private volatile static ConversationPresenter instance;

    private static final String TAG = "ConversationPresenter";

    public enum ChangeType {
        REFRESH,//刷新列表
        TOP_ADD,//添加置顶
        TOP_DEL//取消置顶
    }

    private ConversationPresenter() {

    }

    public static ConversationPresenter getInstance() {
        if (instance == null) {
            synchronized (ConversationPresenter.class) {
                if (instance == null) {
                    instance = new ConversationPresenter();
                }
            }
        }
        return instance;
    }

    /**
     * Inner, non-static class with a package-private constructor, so events are created only by
     * code in this package and each holds a reference to the presenter.
     */
    public class ConversationEvent {
        public final ChangeType type;
       public final Object data;
        ConversationEvent(ChangeType type,Object data) {
            this.type = type;
            this.data = data;
        }
    }


    ////////////////////////////////////业务逻辑代码//////////////////
    public void setGroupTop(String muid,int type,final boolean top,final ImManager.LoginCallback callback) {
        // The request carries the group id, the caller's type value unchanged, and status 1 to pin
        // or 0 to unpin; the callback may be null.
        final Context context = Niuren.getContext();
        String url = "http://api.example/news/top/push_group";
        RequestParams params = RequestParams.create();
        params.put("group_id",muid);
        params.put("type",type);
        params.put("status",top ? 1 : 0);
        RequestBuilder.create(context).get(url).setParams(params).setResponseClass(MapResponse.class).send(new ResultCallback<Response>(context){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                CommonUtils.showError(context,error);
                // On a network error the error is shown to the user and the callback gets code 0
                // with the error message; observers are not notified.
                if(callback != null) callback.onError(0,error.getMessage());
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request,Response response) {
                super.onJsonSuccess(request,response);
                // Observers are notified only when the response reports success, after the
                // callback runs. The payload is the response's data map, cast to MapResponse to
                // match the response class requested above.
                if(response.isSuccess()) {
                    if(callback != null) callback.onSuccess();
                    setChanged();
                    notifyObservers(new ConversationEvent(top ? ChangeType.TOP_ADD : ChangeType.TOP_DEL ,((MapResponse)response).getData()));
                } else {
                    if(callback != null) callback.onError(0,response.getMessage());
                }
            }
        });
    }

    public void refresh() {
        setChanged();
        notifyObservers(new ConversationEvent(ChangeType.REFRESH,null));
    }

}
