/*
 * Shows an interest's current assistants in a list driven by AssistantManageAdapter, coloured with
 * the interest's theme. The interest arrives serialized in the arguments. An event-bus
 * subscription, opened with the view and closed with it, keeps the screen in step. An
 * InterestChangedEvent2 replaces the held interest. An AssistantChangedEvent, which the picker
 * screen posts after a successful submit, copies its non-empty assistant list into both the
 * interest and the adapter.
 */
package com.caltavan.nn.ui.interest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.AssistantManageAdapter;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.AssistantChangedEvent;
import com.caltavan.nn.ui.event.InterestChangedEvent2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UIInterestAssistantManageFragment extends BaseFragment {

    private Interest interest;
    private AssistantManageAdapter adapter;

    @Bind(R.id.recycler_view) RecyclerView recyclerView;
    @Bind(R.id.icon_close) ImageView iconClose;
    @Bind(R.id.close) RelativeLayout close;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.tab_bar) RelativeLayout tabBar;

    /**
     * The class name goes into the arguments under fname next to the interest, and startByName
     * receives only those arguments.
     */
    public static void start(Fragment fragment, Interest interest) {

        Bundle args = new Bundle();
        args.putSerializable("interest", interest);
        args.putString("fname", UIInterestAssistantManageFragment.class.getName());

        DelegateFragmentActivity.startByName(fragment, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            interest = (Interest)args.getSerializable("interest");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_interest_assistant_manage, container, false);
        ButterKnife.bind(this, view);

        // Registering here pairs with the unregister in onDestroyView, so events arrive only while
        // the bound views exist.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title.setText("管理兴趣副手");
        applyColour(interest.getColour());

        setupRecyclerView();
    }

    private void setupRecyclerView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AssistantManageAdapter(this, interest);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Close is wired through ButterKnife and simply ends the screen with finish.
     */
    @OnClick({R.id.close})
    public void onClick() {


        finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InterestChangedEvent2 event) {

        Interest interest = event.getInterest();

        // A null interest in the event leaves the held one unchanged.
        if (interest != null) {

            this.interest = interest;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AssistantChangedEvent event) {

        Interest interest = event.getInterest();

        if (interest != null) {

            List<User> assistants = interest.getAssistant();

            // An empty or missing list is ignored, so removing every assistant elsewhere does not
            // clear this screen.
            if (!isEmpty(assistants)) {

                this.interest.setAssistant(assistants);
                adapter.setAssistants(assistants);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void applyColour(InterestColour colour) {

        if (colour != null) {

            String titleBgColor = colour.getTitle_bg_color();
            // The white check ignores case: ffffff and FFFFFF both pick the plain back icon, and
            // any other colour picks the shadowed one. The text colour also has # added before
            // parsing.
            if (titleBgColor.equalsIgnoreCase("FFFFFF")) {
                iconClose.setImageResource(R.drawable.nav_icon_back);
            } else {
                iconClose.setImageResource(R.drawable.nav_icon_back_shadow);
            }

            title.setTextColor(Color.parseColor("#" + colour.getTitle_text_color()));

            setTitleBarColor(tabBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
        }
    }

}
