/*
 * Lists posts from the my-list endpoint under a TemplateTitle bar, sending a type argument with
 * every page request. Type 0 shows the title "New messages" with an "All messages" action that
 * opens another instance with type 1. Any other type shows the title "All messages" with no
 * action. When a successful response arrives and getOrderValue() is null, the remind counters for
 * comments and mentions are reset to zero and listeners are notified, before the base class
 * handles the response.
 */
package com.caltavan.nn.ui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.NoticePostAdapter;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.PostsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;

public class UIMessageFragment2 extends ApiListFragment {

    @Bind(R.id.title)
    TemplateTitle title;

    /**
     * The type travels as a fragment argument and is read back in onCreate.
     */
    public static void launch(Fragment fragment, int type) {
        Bundle params = new Bundle();
        params.putInt("type", type);
        DelegateFragmentActivity.startFragmentForResult(fragment, UIMessageFragment2.class, params);
    }

    /**
     * Defaults to 0, the new-messages view, when there are no arguments.
     */
    private int type = 0;

    public UIMessageFragment2() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.example/news/top/my_list");
        setEntityClass(PostsResponse.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
        }
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new NoticePostAdapter(this);
    }

    @Override
    protected PagingParams buildRequestParams(int start) {
        PagingParams params = super.buildRequestParams(start);
        // Adds the type to every page request on top of the paging fields built by the base class.
        params.put("type", type);
        return params;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the wrapper layout and appends the base list view as its last child. Binding
        // happens after that, so the title field is found in the assembled view.
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.ui_commentat_message, container, false);
        view.addView(super.onCreateView(inflater, container, savedInstanceState));
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    protected void onModeLoad(int mode) {
        // Every mode, whatever its value, loads the next page.
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // For example, type 0 gives the title "New messages" and the action text "All messages".
        // Type 1 gives the title "All messages" and an empty action text.
        String text  = "所有消息";
        if(type == 0) {
            text = "新消息";
        }

        title.setTitleText(text);

        String more = "所有消息";
        if(type == 0) {
            more = "所有消息";
        }else{
            more = "";
        }

        title.setMoreText(more);
        title.setMoreTextColor(getColorById(R.color.color_primary));

        if(type == 0) {
            title.setMoreTextAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pushes a new instance with type 1 on top of this one rather than changing
                    // this list.
                    launch(UIMessageFragment2.this, 1);
                }
            });
        }


        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goBack();
            }
        });

        setRefreshEnabled(false);
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {

        if(response != null && response.isSuccess()) {

            // The counters are reset only when getOrderValue() is null. This happens before
            // super.onRequestSuccess, so the counters are cleared before the base class processes
            // the list.
            if(getOrderValue() == null) {
                //清空提醒
                Niuren.remind.unread_num_comment(0);
                Niuren.remind.unread_num_at(0);
                Niuren.remind.notifyChanged();
            }
        }

        super.onRequestSuccess(request, response);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super.onDestroyView clears the title reference once the view is gone.
        ButterKnife.unbind(this);
    }
}
