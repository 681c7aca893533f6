/*
 * Loads the conversation list from the news endpoint and rebuilds the local message store and the
 * stored tops list from it. The JSON callback hands the parsed MessagesResponse to a background
 * task. That task clears the stored messages, saves the new ones and posts the combined list on
 * the EventBus. It then rewrites the stored tops JSON and asks ConversationTopManager and
 * ConversationPresenter to reload. The reloads come last so both read the data just written.
 */
package com.caltavan.nn.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.MessageDao;
import com.caltavan.nn.data.StringStore;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.MessagesResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.event.ConversationTopManager;
import com.caltavan.nn.presenter.common.ConversationPresenter;
import com.caltavan.nn.ui.event.MessageListHolder;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ConversationTopsRequest implements RequestTaskManager.TaskCallback, Serializable {

    //Conversation
    private void loadConversations(RequestCallback callback, final RequestParams params) {
        RequestBuilder builder = RequestBuilder.create();
        builder.setHook(callback)
                .get("http://api.example/news/top/main")
                .setParams(params)
                .setResponseClass(MessagesResponse.class)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        // Responses of any other type are ignored and leave local data untouched.
                        if (response instanceof MessagesResponse) {
                            final MessagesResponse messageResponse = (MessagesResponse) response;
                            // Database writes and reloads run on a background thread through
                            // bolts, off the response callback.
                            bolts.Task.callInBackground(new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    List<Message> conversations = new ArrayList<>();
                                    MessageDao messageDao = DatabaseHelper.getNoticeDao();
                                    // Old messages are cleared first, so afterwards the store
                                    // holds only this response's messages.
                                    messageDao.clearMessages();
                                    List<Message> counts = messageResponse.getCounts();
                                    if (counts != null) {
                                        for (Message c : counts) {
                                            // Only the first count entry of type 10 is taken; it
                                            // goes at the head of the posted list, ahead of the
                                            // regular messages.
                                            if (c.getType() == 10) {
                                                messageDao.deleteMessages(Arrays.asList(c));
                                                conversations.add(c);
                                                break;
                                            }
                                        }
                                    }

                                    List<Message> messages = messageResponse.getMessages();

                                    if (messages != null) {
                                        messageDao.saveMessages(messages);
                                        conversations.addAll(messages);
                                    }
                                    // The event carries the count entry followed by the messages,
                                    // even when either part is missing; if both are missing it
                                    // carries an empty list.
                                    EventBus.getDefault().post(MessageListHolder.of(conversations));

                                    StringStore addressBook = DatabaseHelper.getAddressDao();
                                    // The old value is removed before writing, so a response
                                    // without tops leaves the key absent rather than keeping the
                                    // previous list.
                                    addressBook.remove("option_conversation_tops.json");

                                    List<Map<String, String>> tops = messageResponse.getTops();

                                    if (tops != null) {
                                        // All tops maps are stored together as one JSON string
                                        // under the same key.
                                        Gson gson = new GsonBuilder().create();
                                        String str = gson.toJson(tops);
                                        addressBook.put("option_conversation_tops.json", str);
                                    }

                                    // Runs after the store has been rewritten, so the manager and
                                    // the presenter read the new values.
                                    ConversationTopManager.getInstance().init();
                                    ConversationPresenter.getInstance().refresh();

                                    return true;
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onTask(RequestTaskManager.Task task) {
        // Only the main news path triggers a load; other paths are ignored.
        switch (RequestTaskManager.pathOf(task.url)) {
            case "/news/top/main": {
                this.loadConversations(task.callback, task.params);
                break;
            }
            default: {
                break;
            }
        }

    }
}
