/*
 * Shows a paged list of posts for one interest label inside DelegateFragmentActivity. It wraps the
 * base post list in a layout with a title bar and two buttons. The static starters put the label,
 * and optionally an interest or a show flag, into a bundle whose "fname" entry is this class name,
 * and onCreate reads those values back. onCreate also sets the response class and URL that
 * BasePostFragment uses for paging, and buildParams adds a label filter to each page request. The
 * first successful response that carries an interest colours the title and can reveal the home
 * button. After that, the two buttons open the interest home or the send-post window for the
 * current interest.
 */
package com.caltavan.nn.ui.interest;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseRecyclerAdapter;
import com.caltavan.nn.adapter.InterestPostAdapter;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestLabel;
import com.caltavan.nn.entity.params.PageRequestParams;
import com.caltavan.nn.entity.response.InterestInPostResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.net.ResponseCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.post.BasePostFragment;
import com.caltavan.nn.ui.window.SendPostWindow;

public class InterestLabelPostFragment extends BasePostFragment {

    /**
     * Read from the arguments; when it is null, buildParams adds no filter and the title keeps its
     * default text.
     */
    public InterestLabel label;


    /**
     * Set from the arguments only by startWithInterest; otherwise null until the first response
     * with an interest replaces it. The click handlers pass it on even while it is still null.
     */
    public Interest interest;
    @Bind(R.id.interest_home)
    ImageView interestHome;
    @Bind(R.id.send_post)
    ImageView sendPost;
    /**
     * True only when started through startShowing. Even then, the home button appears only once a
     * remote interest has been applied.
     */
    private boolean showInterestHome;
    /**
     * True until the first remote interest is applied. It then becomes false, so responses for
     * later pages do not rebind the title or replace the interest.
     */
    private boolean interestLoaded = true;

    /**
     * Unlike the other two starters, this one also passes an interest, so the title can be
     * coloured before any response arrives.
     */
    public static void startWithInterest(Fragment activity, Interest interest, InterestLabel label) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("interest", interest);
        bundle.putSerializable("label", label);
        bundle.putString("fname", InterestLabelPostFragment.class.getName());
        DelegateFragmentActivity.start(activity, bundle);
    }

    public static void startFromContext(Context context, InterestLabel label) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("label", label);
        bundle.putString("fname", InterestLabelPostFragment.class.getName());
        DelegateFragmentActivity.start(context, bundle);
    }

    /**
     * Adds "isShow" so that the home button is revealed after the interest loads.
     */
    public static void startShowing(Fragment activity, InterestLabel label) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("label", label);
        bundle.putBoolean("isShow", true);
        bundle.putString("fname", InterestLabelPostFragment.class.getName());
        DelegateFragmentActivity.start(activity, bundle);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any page loads so that BasePostFragment parses responses as
        // InterestInPostResponse, which is the type onResponse checks for.
        setResponseClass(InterestInPostResponse.class);
        setUrl("https://api.service.example/post/top_v28/post_by_label");

        Bundle arguments = getArguments();
        if (arguments != null) {
            label = (InterestLabel) arguments.getSerializable("label");
            interest = (Interest) arguments.getSerializable("interest");
            showInterestHome = arguments.getBoolean("isShow", false);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base list view is placed inside the wrapper's content frame. ButterKnife binds
        // against the wrapper because the buttons live there, and returning the wrapper makes
        // getView() the wrapper, which bindInterest relies on to find the title.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View title = inflater.inflate(R.layout.ui_interest_lable_pots, container, false);
        FrameLayout frameLayout = (FrameLayout) title.findViewById(R.id.content);
        frameLayout.addView(view);
        ButterKnife.bind(this, title);
        return title;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TemplateTitle title = (TemplateTitle) view.findViewById(R.id.templateTitle);

        // A missing or empty label name leaves the title text untouched; otherwise the name is
        // shown with a leading "#".
        if (label != null && !TextUtils.isEmpty(label.getName())) {
            title.setTitleText("#" + label.getName());
        }
        title.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // Applies an interest passed in the arguments right away; with a null interest,
        // bindInterest does nothing.
        bindInterest(interest);
    }

    private void bindInterest(Interest interest) {
        // Needs a created view. It is reached from onViewCreated, and from onResponse only after
        // the isAdded check.
        TemplateTitle title = (TemplateTitle) getView().findViewById(R.id.templateTitle);
        if (interest != null) {
            setTitleColour(title, interest.getColour());
            // The server colour is stored without "#", so one is prepended. Color.parseColor
            // throws IllegalArgumentException for a malformed value.
            title.setThemeColor(Color.parseColor("#" + interest.getColour().getTitle_text_color()));
        }
    }

    @Override
    protected void loadPage(int page) {
        super.loadPage(page);
    }

    @Override
    public BaseRecyclerAdapter createAdapter() {
        return new InterestPostAdapter(this);
    }

    @Override
    protected PageRequestParams buildParams(int page) {
        PageRequestParams params = super.buildParams(page);
        if (label != null) {
            // A positive interest_label is preferred over the id. For example, interest_label 7
            // sends interest_label=7, while interest_label 0 with id 42 sends label_id=42.
            if (label.getInterest_label() > 0) {
                params.put("interest_label", label.getInterest_label());
            } else {
                params.put("label_id", label.getId());
            }
        }
        return params;
    }

    @Override
    protected boolean interceptResponse(ResponseCallback<Response> callback, Response response) {
        return false;
    }

    @Override
    protected void onResponseHandled(ResponseCallback<Response> callback, Response response) {
        super.onResponseHandled(callback, response);
    }

    @Override
    protected void onResponse(ResponseCallback<Response> callback, Response response) {
        super.onResponse(callback, response);
        // The response can arrive after the fragment has detached, and touching views then would
        // fail.
        if (!isAdded()) {
            return;
        }

        if (response instanceof InterestInPostResponse) {
            if (response != null && response.isSuccess()) {
                Interest remoteinterest = ((InterestInPostResponse) response).getInterest();
                // Only the first interest returned by the server is applied
                if (remoteinterest != null && interestLoaded) {
                    // The home button is only ever made visible, never hidden again, and only for
                    // the first applied interest.
                    if (showInterestHome) {
                        interestHome.setVisibility(View.VISIBLE);
                    }

                    interest = remoteinterest;
                    interestLoaded = false;
                    bindInterest(remoteinterest);
                }
            } else if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                showToast(response.getMessage());
                finishActivity();
            }
        }
    }

    @OnClick({R.id.interest_home, R.id.send_post})
    public void onViewClicked(View view) {
        // Both buttons use this one handler, so it branches on the clicked view id.
        switch (view.getId()) {
            case R.id.interest_home:
                UIInterestHomePageActivity.start(this, interest);
                break;
            case R.id.send_post:
                SendPostWindow.show(this, interest);
                break;
        }
    }
}
