/*
 * Sends the raid GET request and applies its result to the product held by this listener. On
 * success, the returned codes raise the user's and the total participant counts and are merged
 * into the product's own codes. The changed product is then broadcast through ProductObservable
 * and EventBus. A rejected response or a Volley error shows a toast. onTask routes tasks to raid
 * by URL path. The product is used without a null check, so the listener must be built with the
 * one-argument constructor before a raid task reaches it.
 */
package com.caltavan.nn.http;

import android.content.Context;

import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.entity.helper.ProductObservable;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ListResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.ui.event.ProductHolder;
import com.caltavan.nn.utils.NiuLogger;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * 夺宝抢购请求的处理类
 */
public class RaidResponseListener implements RequestTaskManager.TaskCallback, Serializable {

    /**
     * Product whose counters and codes are changed in place when a raid succeeds; only the
     * one-argument constructor sets it.
     */
    private Product product;

    public RaidResponseListener() {
    }

    public RaidResponseListener(Product product) {
        this.product = product;
    }

    public void raid(RequestCallback requestCallback, RequestParams requestParams) {

        final Context context = Niuren.getContext();
        RequestBuilder.create(context)
                .setHook(requestCallback)
                .setParams(requestParams)
                .get("http://community.example/shop/top/raid")
                .setResponseClass(ListResponse.class)
                .send(new ResultCallback<Response>(context) {
                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (response.isSuccess()) {
                            // The current user is posted first, so subscribers can refresh user
                            // data after the raid.
                            EventBus.getDefault().post(new CurrentUserHolder(UserSession.getCurrentUser()));
                            // Each string in the data is one code, so the list size is how many
                            // entries were added. Example: participant_num 40, self count 2, three
                            // codes gives 43 and 5.
                            List<String> codes = (List<String>) response.getData();
                            int totalNum = product.getParticipant_num();
                            product.setSelf_participant_num(product.getSelf_participant_num() + codes.size());
                            product.setParticipant_num(totalNum + codes.size());
                            // A product with a null or empty code list takes the returned list as
                            // its own.
                            if (product.getSelf_lottery_code() == null || product.getSelf_lottery_code().size() == 0) {
                                product.setSelf_lottery_code(codes);
                            } else {
                                // Otherwise codes are appended only while fewer than 7 are held.
                                // Example: 5 held plus 4 new gives 9; with 7 held the list stays
                                // unchanged, although the counts above still rise.
                                if (product.getSelf_lottery_code().size() < 7) {
                                    List<String> strings = product.getSelf_lottery_code();
                                    strings.addAll(codes);
                                    product.setSelf_lottery_code(strings);
                                }
                            }
                            // Both notifications carry the same mutated product instance.
                            ProductObservable.getInstance().notifyProductChanged(product);
                            EventBus.getDefault().post(new ProductHolder(product));
                        } else {
                            ToastUtils.show(context, response.getMessage());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        handleError(error);
                    }
                });
    }

    /**
     * Maps the Volley error type to a toast message. NoConnectionError is a subclass of
     * NetworkError in Volley, so it must be tested first or it would show the generic network
     * message. Unmatched errors log their cause and show the error's own message.
     */
    public void handleError(VolleyError error) {
        String msg;
        if (error instanceof com.android.volley.ServerError || error instanceof com.android.volley.ParseError) {
            msg = "服务器繁忙!";
        } else if (error instanceof com.android.volley.NoConnectionError) {
            msg = "无网络连接!";
        } else if (error instanceof com.android.volley.NetworkError) {
            msg = "网络错误!";
        } else if (error instanceof com.android.volley.TimeoutError) {
            msg = "连接超时!";
        } else {
            if (error.getCause() != null) {
                NiuLogger.warn("error %s", error.getCause().getMessage());
            }
            msg = error.getMessage();
        }
        ToastUtils.show(Niuren.getContext(), msg);
    }

    @Override
    public void onTask(RequestTaskManager.Task task) {
        // Only the raid path is handled; tasks with any other path are ignored.
        switch (RequestTaskManager.pathOf(task.url)) {
            case "/shop/top/raid": {
                raid(task.callback, task.params);
                break;
            }
            default:
                break;
        }
    }
}
