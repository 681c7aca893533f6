/*
 * Lets the user search a club's chat rooms by keyword and lists the results under a header. start
 * opens it through DelegateFragmentActivity with the club in the arguments, and onCreate reads the
 * club back. onCreateView wires the search box and the list. search sends a GET with the club id
 * and the typed text, and each successful response rebuilds the merge adapter from scratch: a
 * "聊天室" header view followed by a ChatroomAdapter given the keyword.
 */
package com.caltavan.nn.ui.club.chatroom;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ChatroomInfosResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.adapter.ChatroomAdapter;
import com.caltavan.nn.im.adapter.SingleViewAdapter;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.KeyboardUtils;

import org.ixrovio.adapter.MergeAdapter;

import java.util.List;

public class ChatroomSearchFragment extends BaseFragment {

    /**
     * Passes the club and this fragment's class name under "fname" to DelegateFragmentActivity;
     * both pending transitions are set to 0, so no animation plays.
     */
    public static void start(Activity activity, Club club) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        bundle.putString("fname", ChatroomSearchFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivity(activity, bundle);
        activity.overridePendingTransition(0, 0);
    }

    Club club;
    EditText input;
    RecyclerView recyclerView;
    MergeAdapter mergeAdapter;

    /**
     * Without arguments club stays null, and search then sends nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            club = (Club) bundle.getSerializable("club");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.ui_interest_chatroom_search, container, false);
        layout.findViewById(R.id.cancel).setOnClickListener(this);
        recyclerView = layout.findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mergeAdapter = new MergeAdapter();
        recyclerView.setAdapter(mergeAdapter);
        input = layout.findViewById(R.id.input);
        // Both the keyboard's search action and an Enter key event start a search; returning false
        // lets the default editor handling continue.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {//修改回车键功能
                    search();
                    // The keyboard is hidden 200 ms after the search request has been sent.
                    postRunnableDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.hideKeyboard(getActivity());
                        }
                    }, 200);
                }
                return false;
            }
        });
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Only the cancel button uses this fragment as its listener, and it leaves the screen.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                goBack();
                break;
        }
    }

    /**
     * Runs only when a club is set. The text is sent as typed, so an empty box still searches. A
     * failed request only reaches the base error handler, so the earlier results stay on screen.
     */
    public void search() {
        if (club != null) {
            final RequestParams params = RequestParams.create();
            params.put("club_id", club.getId());
            params.put("search", input.getText().toString());
            RequestBuilder.create(this)
                    .get("http://service.example/club/chat/search_group").setParams(params)
                    .setResponseClass(ChatroomInfosResponse.class)
                    .send(new ResultCallback<Response>() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);

                        }

                        @Override
                        public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                            super.onJsonSuccess(request, response);
                            if (response.isSuccess()) {
                                // Clears earlier sections first, so each search replaces the list
                                // instead of adding to it.
                                mergeAdapter.clear();
                                recyclerView.removeAllViews();
                                List chatrooms = response.getDatas();
                                ChatroomAdapter chatroomAdapter = new ChatroomAdapter.Builder()
                                        .setContext(getActivity())
                                        .setRequestManager(Glide.with(ChatroomSearchFragment.this))
                                        .setChatrooms(chatrooms).build();
                                // The keyword is read back from the request params, so it matches
                                // the text that was sent even if the box has changed since.
                                chatroomAdapter.setKeyword(params.getString("search"));
                                //设计header样式
                                View v = inflateLayout(R.layout.item_adapter_one_view_style_2, recyclerView, false);
                                // The header is added before the rooms so it sits above them in
                                // the merged list.
                                mergeAdapter.addAdapter(new SingleViewAdapter.Builder().setView(v).setText("聊天室").build());
                                mergeAdapter.addAdapter(chatroomAdapter);
                                mergeAdapter.notifyDataSetChanged();

                            }
                        }
                    });
        }
    }
}
