/*
 * A test screen that drives IM SDK group and conversation calls by hand. ButterKnife binds a
 * group-id field, a message field and four buttons, and onClick dispatches on the view id. It can
 * fetch the group list and offer cached group ids in a popup that fills the group-id field, log
 * the conversation list, or send the typed text to the group conversation named in the field. A
 * ConversationPresenter2 created with this view and a page size of 20 reports pending group
 * requests through onPendencyList, which wraps them and adds them to a list.
 */
package com.caltavan.nn.ui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.im.conversation.ConversationPresenter2;
import com.caltavan.nn.im.presentation.view.GroupPendencyView;
import com.caltavan.nn.im.message.GroupPendencyWrapper;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.NiuLogger;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupAssistant;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.List;

public class UIIMConversationFragmentTEST extends BaseFragment implements GroupPendencyView {

    @Bind(R.id.im_selected_group_id)
    EditText im_selected_group_id;

    @Bind(R.id.im_message)
    EditText im_message;

    private ConversationPresenter2 presenter;
    /**
     * The page size is handed to the presenter in onCreateView.
     */
    private final int pageSize = 20;
    /**
     * Only ever appended to, in onPendencyList, so it accumulates across calls.
     */
    private List<GroupPendencyWrapper> pendencies = new ArrayList<>();

    public UIIMConversationFragmentTEST() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.im_conversation, container, false);
        // Binding happens before anything reads the fields; im_selected_group_id and im_message
        // are null until this runs.
        ButterKnife.bind(this, v);

        // The presenter gets this fragment as its GroupPendencyView, so its results come back
        // through onPendencyItem and onPendencyList.
        presenter = new ConversationPresenter2(this);
        presenter.setPageSize(pageSize);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @OnClick({
            R.id.im_room_create,
            R.id.im_room_get,
            R.id.im_conversation_list_get,
            R.id.im_conversation_send_message
    })
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.im_room_get:
                // This asynchronous fetch only logs its result. The popup below is built from the
                // local group cache and does not wait for this callback.
                TIMGroupManagerExt.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onSuccess(List<TIMGroupBaseInfo> timGroupBaseInfos) {
                        handleGroupList(timGroupBaseInfos);

                    }

                    public void handleGroupList(List<TIMGroupBaseInfo> timGroupBaseInfos) {
                        NiuLogger.debug("timGroupBaseInfos:"+ timGroupBaseInfos);
                    }
                });


                // Reads the cached groups synchronously and collects their ids in cache order. A
                // popup row's position is therefore also its index in groupIds.
                List<TIMGroupCacheInfo> groups = TIMGroupAssistant.getInstance().getGroups(null);
                NiuLogger.debug("groupInfos:"+groups);
                final ArrayList<String> groupIds = new ArrayList<>(groups.size());
                for (TIMGroupCacheInfo groupCacheInfo :
                        groups) {
                    groupIds.add(groupCacheInfo.getGroupInfo().getGroupId());
                }



                final ListPopupWindow popupWindow = new ListPopupWindow(this.getActivity());
                popupWindow.setAdapter(new ArrayAdapter(this.getActivity(), android.R.layout.simple_list_item_1, groupIds));

                // The popup is anchored under the group-id field. Being modal, it takes input
                // focus, and a touch outside dismisses it.
                popupWindow.setAnchorView(im_selected_group_id);
                popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Valid because the popup's ArrayAdapter was built from this same groupIds
                        // list.
                        im_selected_group_id.setText(groupIds.get(position));
                        popupWindow.dismiss();

                    }
                });
                popupWindow.setModal(true);
                popupWindow.show();

                break;
            case R.id.im_conversation_list_get:
                List<TIMConversation> conversationList = TIMManagerExt.getInstance().getConversationList();
                NiuLogger.debug("TIMConversation:" + conversationList);

                break;
            case R.id.im_conversation_send_message:
                // Whatever text is in the field is used as the group id for a Group-type
                // conversation.
                String id = im_selected_group_id.getText().toString();
                String message = im_message.getText().toString();
                sendMessage(TIMManager.getInstance().getConversation(TIMConversationType.Group, id), message);
                break;
        }
    }

    /**
     * Wraps the text in one TIMTextElem inside a new TIMMessage and sends it asynchronously. A
     * failure logs the error code and message, and a success logs at warn level.
     */
    private void sendMessage(TIMConversation conversation, String message) {

        final TIMMessage msg = new TIMMessage();
        final TIMTextElem textElem = new TIMTextElem();
        textElem.setText(message);
        msg.addElement(textElem);
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String s) {
                NiuLogger.debug("sendMessage", "send message failed. code: " + code + " errmsg: " + s);
            }

            @Override
            public void onSuccess(TIMMessage message) {
                handleMessageSent(message);
            }

            public void handleMessageSent(TIMMessage message) {
                NiuLogger.warn("sendMessage", "SendMsg ok");
            }
        });

    }

    @Override
    public void onPendencyItem(TIMGroupPendencyItem pendency, long timeCursor) {

    }

    @Override
    public void onPendencyList(List<TIMGroupPendencyItem> pendencyItems) {
        List<GroupPendencyWrapper> list = new ArrayList<>();
        for (TIMGroupPendencyItem item :
                pendencyItems) {
            final GroupPendencyWrapper pendency = new GroupPendencyWrapper(item);
            list.add(pendency);
        }
        pendencies.addAll(list);
        NiuLogger.debug("futures:" + list);
    }
}
