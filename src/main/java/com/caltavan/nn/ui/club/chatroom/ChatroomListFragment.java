/*
 * Lists one club's chatrooms below a search header: the user's own conversations, filtered to the
 * club, and public chatrooms of the club the user has not joined yet. It reuses
 * ConversationListFragment's list and presenter, and listens to GroupManager from onCreate to
 * onDestroy so that group changes reload the conversations. setAdapter starts a MergeAdapter
 * holding only the header, and getUnreadCount, called from onViewCreated, appends the other
 * sections once the server answers. The title's more button offers creating a private conversation
 * or a public chatroom.
 */
package com.caltavan.nn.ui.club.chatroom;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.ChatroomInfo;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ChatroomInfosResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.adapter.ChatroomAdapter;
import com.caltavan.nn.im.adapter.ConversationAdapter;
import com.caltavan.nn.im.adapter.SingleViewAdapter;
import com.caltavan.nn.im.message.GroupItem;
import com.caltavan.nn.im.message.GroupManager;
import com.caltavan.nn.im.ui.SwipeItemLayout;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.message.ConversationListFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.ixrovio.adapter.MergeAdapter;

/**
 * 兴趣的聊天室列表
 */
public class ChatroomListFragment extends ConversationListFragment
        implements GroupManager.GroupListener {
    TemplateTitle titleBar;
    Club club;
    /**
     * The adapter the list actually shows; sections are appended in display order, so the order of
     * the addAdapter calls decides the layout.
     */
    MergeAdapter concatAdapter;
    /**
     * The parent's conversation adapter, held here until getUnreadCount appends it under its
     * section title.
     */
    RecyclerView.Adapter conversationAdapter;
    /**
     * Stays null until the server returns at least one chatroom; refreshRow checks for that.
     */
    ChatroomAdapter chatroomAdapter;

    public static void start(Activity c, Club club) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        bundle.putString("fname", ChatroomListFragment.class.getName());

        DelegateFragmentActivity.startFragmentActivity(c, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            club = (Club) bundle.getSerializable("club");
        }
        // Paired with the removal in onDestroy, so group events stop once the fragment is
        // destroyed.
        GroupManager.getInstance().addGlobalListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GroupManager.getInstance().removeGlobalListener(this);
    }

    @Override
    public SwipeItemLayout.SwipeItemTouchListener createSwipeTouchListener() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent's list view is added inside this layout, below the title bar.
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.ui_interest_chatroom, container, false);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        v.addView(view);
        titleBar = v.findViewById(R.id.chatroom_title);
        if (club != null) {
            ClubColour colour = club.getColour();
            if (colour != null) {
                String color = colour.getTitle_text_color();
                // The club's title text colour is stored without "#", so one is added;
                // Color.parseColor throws on a string it cannot parse.
                titleBar.setThemeColor(Color.parseColor("#" + color));
            }
        }
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        titleBar.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateMenu();
            }
        });
        return v;
    }

    @Override
    public void onGroupUpdated(String groupId, GroupItem group) {
        refresh();
    }

    @Override
    public void onGroupAdded(String groupId) {
        refresh();
    }

    @Override
    public void onGroupRemoved(String groupId) {
        refresh();
        // A removed group is also dropped from the joinable chatrooms, through refreshRow.
        refreshRow(groupId);
    }

    @Override
    public void onNewMessage(TIMMessage message) {
        // A null message only redraws the list.
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // Only group messages pass, and only when the group's "interestId" value equals the club
        // id as text; for club id 42 that value must be "42". Other messages are ignored.
        if (message.getConversation().getType() == TIMConversationType.Group) {
            String id = message.getConversation().getPeer();
            GroupItem group = GroupManager.getInstance().findGroup(id);
            if (group != null) {
                if (club != null && String.valueOf(club.getId()).equals(group.getCustomValue("interestId"))) {
                    super.onNewMessage(message);
                }
            }
        }
    }

    @Override
    public void onGroupInfoUpdated(TIMGroupCacheInfo info) {
        super.onGroupInfoUpdated(info);
    }

    @Override
    public void onGroupInfoRemoved(TIMGroupCacheInfo info) {
        // Puts the group back into GroupManager from the cache info when it is missing, so that
        // the conversation update after it can find it.
        if (GroupManager.getInstance().findGroup(info.getGroupInfo().getGroupId()) == null) {
            GroupManager.getInstance().addGroupFromCache(info);
        }
        addOrUpdateConversation(info.getGroupInfo().getGroupId());
    }

    @Override
    protected void refresh() {
        // Loads only this club's conversations, so club must be non-null here.
        presenter.loadConversations(club.getId());
    }

    @Override
    protected void setAdapter(RecyclerView.Adapter adapter) {
        // Conversation rows in this list show member counts and hide the interest label.
        if (adapter instanceof ConversationAdapter) {
            ((ConversationAdapter) adapter).setShowMemberCount(true);
            ((ConversationAdapter) adapter).setShowInterest(false);
        }
        // At first the merged list holds only the header. The conversation adapter is kept and
        // added later, in getUnreadCount's callbacks.
        concatAdapter = new MergeAdapter();
        conversationAdapter = adapter;
        View view = inflateLayout(R.layout.ui_interest_chatroom_header,
                recyclerView, false);
        // Tapping the header opens the chatroom search for this club.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatroomSearchFragment.start(getActivity(), club);
            }
        });
        concatAdapter.addAdapter(SingleViewAdapter.ofView(view));
        super.setAdapter(concatAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyClubColourToTitle(titleBar, club.getColour());
        // The remaining sections are requested only after the views and setAdapter's header exist.
        getUnreadCount();
    }

    @Override
    public void updateConversations() {
        // Sorts by the conversations' natural order before redrawing.
        Collections.sort(conversations);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the club's chatrooms the user has not joined and appends the sections below the
     * header: "我的聊天" with the conversations, then the joinable rooms, if any remain after
     * filtering.
     */
    public void getUnreadCount() {
        if (club != null) {
            RequestParams params = RequestParams.create();
            params.put("club_id", club.getId());

            RequestBuilder.create(this)
                    .get("http://app-server.example/club/chat/not_joined_group")
                    .setParams(
                            params
                    )
                    .setResponseClass(ChatroomInfosResponse.class)
                    .send(new ResultCallback<Response>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            // On a request error, and while still attached, only the conversation
                            // section is appended.
                            if (isAdded()) {
                                concatAdapter.addAdapter(SingleViewAdapter.ofText("我的聊天"));
                                concatAdapter.addAdapter(conversationAdapter);
                                concatAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onJsonSuccess(GsonRequest<Response> request, Response result) {
                            super.onJsonSuccess(request, result);
                            // The response can arrive after the fragment is detached, so nothing
                            // is added then. On a request error only the conversation section is
                            // added.
                            if (isAdded()) {
                                concatAdapter.addAdapter(SingleViewAdapter.ofText("我的聊天"));
                                concatAdapter.addAdapter(conversationAdapter);
                                if (result.isSuccess()) {
                                    // The cast matches ChatroomInfosResponse; a null or empty list
                                    // ends with just the conversation section.
                                    List<ChatroomInfo> interests = (List<ChatroomInfo>) result.getDatas();
                                    if (isCollectionEmpty(interests)) {
                                        concatAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                    // Local groups of type Public or Private are the rooms the
                                    // user is already in.
                                    List<GroupItem> groups = GroupManager.getInstance().getGroupsByTypes(new String[]{"Public", "Private"});

                                    // drop chatrooms that are already among the local groups
                                    for (Iterator<ChatroomInfo> iterator = interests.iterator(); iterator.hasNext(); ) {
                                        ChatroomInfo info = iterator.next();
                                        // For example, if the server returns rooms A and B and B
                                        // is a local group, only A is listed.
                                        for (GroupItem group : groups) {
                                            if (info.getId().equals(group.getIdentifier())) {
                                                iterator.remove();
                                                break;
                                            }
                                        }
                                    }

                                    chatroomAdapter = new ChatroomAdapter.Builder()
                                            .setContext(getActivity())
                                            .setRequestManager(Glide.with(ChatroomListFragment.this))
                                            .setChatrooms(interests)
                                            .build();
                                    // The joinable section gets a 12dp top gap to separate it from
                                    // the conversations above.
                                    concatAdapter.addAdapter(SingleViewAdapter.ofText("可以参加的公开聊天室")
                                            .setTopPadding(DensityUtils.dpToPx(getActivity(), 12.0F)));
                                    concatAdapter.addAdapter(chatroomAdapter);
                                }
                                concatAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    private void refreshRow(String id) {
        if (chatroomAdapter != null) {
            // removeChatroomsById reports whether any row was removed, and the list is redrawn
            // only then.
            if (chatroomAdapter.removeChatroomsById(id)) {
                chatroomAdapter.notifyDataSetChanged();
            }
        }
    }

    public void showCreateMenu() {
        // items and types are parallel arrays: position 0 starts inviting users for a private
        // conversation, and position 1 passes "public" to ChatroomEditFragment, where
        // getChatroomType makes it 3.
        final String[] items = new String[]{"非公开对话", "制作聊天室"};
        final String[] types = new String[]{"private", "public"};
        new AlertDialog
                .Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        if (position == 0) {
                            InviteUsersFragment.startCreate(ChatroomListFragment.this, club);
                        } else {
                            ChatroomEditFragment.startWithClub(ChatroomListFragment.this, club, types[position]);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
