/*
 * Runs the gold cashier screen: a header with the user's gold total, a two-tab pager holding
 * MyGoldFragment and FriendGoldFragment, and buttons for help, the shop and collecting all gold at
 * once. It keeps the header and badge in step with two outside sources. The first is
 * CashierEventBus, which it observes from onCreate. The second is the shared remind data, which it
 * listens to from onCreateView until onDestroyView. Gold gains from bus events or from the
 * confirm-all request go through updateGoldValue, which adds them to the stored user gold and
 * animates the header. Page selection, bus events and its own click all drive the all button's
 * visibility.
 */
package com.caltavan.nn.ui.cashier;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Task;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.ConfirmGold;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.Remind;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.UserHelper;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ConfirmGoldResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.cashier.event.CashierEvent;
import com.caltavan.nn.ui.cashier.event.CashierEventBus;
import com.caltavan.nn.ui.cashier.event.CashierObservable;
import com.caltavan.nn.ui.cashier.event.CashierObserver;
import com.caltavan.nn.ui.my.GoldRecordFragment;
import com.caltavan.nn.ui.post.PostNavigator;
import com.caltavan.nn.ui.shop.UIshopFragment;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.wdget.RandomTextView;
import com.caltavan.nn.wdget.Tablayout.MTabLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UICashierFragment extends BaseFragment implements CashierObserver {

    @Bind(R.id.title)
    TemplateTitle title;
    @Bind(R.id.nav_title_gold_value)
    RandomTextView navTitleGoldValue;
    @Bind(R.id.nav_title_gold_apply)
    TextView navTitleGoldApply;
    @Bind(R.id.tabLayout)
    MTabLayout tabLayout;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.all)
    ImageView all_cashier;
    @Bind(R.id.shop_no_read_number)
    ImageView shopNoReadNumber;
    /**
     * Filled in setupViewPager. Index 0 is the MyGoldFragment, which onPageSelected and
     * confirmGold cast without checking.
     */
    private List<Fragment> fragments;

    /**
     * Read once in onCreate. setupViewPager checks it for null; updateGoldValue uses it directly.
     */
    private User currentUser;

    /**
     * Starts the delegate activity for a result, passing only this class name under fname so the
     * activity can create this fragment.
     */
    public static void open(Fragment fragment) {
        Bundle args = new Bundle();
        args.putString("fname", UICashierFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUser = UserSession.getCurrentUser();
        // Registers once per fragment instance; onDestroyView is where the observer is removed.
        CashierEventBus.getInstance().addObserver(this);
    }

    /**
     * Applies a gold gain given as a digit-only string. An empty, signed or decimal value such as
     * "-5" or "1.5" is ignored because isDigitsOnly rejects it. A zero gain only replays the
     * current header text with animation, and is skipped when the header is empty. A non-zero gain
     * is added to the stored user gold: stored "1200" plus "35" gives 1235, which is then
     * formatted by insertSeparator with "," and 3.
     */
    private void updateGoldValue(String value) {
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            BigDecimal decimalValue = new BigDecimal(value);
            if (decimalValue.compareTo(new BigDecimal("0")) == 0) {
                String oldValue = navTitleGoldValue.getText().toString();
                if (!TextUtils.isEmpty(oldValue)) {
                    navTitleGoldValue.setValue(oldValue, true);
                }
            } else {
                // Relies on currentUser being set and on its gold being a plain number string that
                // BigDecimal can parse.
                String oldGold = currentUser.getGold();
                BigDecimal newGold = new BigDecimal(oldGold).add(decimalValue);
                // stripTrailingZeros alone would turn 1200 into 1.2E+3; toPlainString brings it
                // back to "1200", so the display never shows an exponent.
                String newGoldValue = newGold.stripTrailingZeros().toPlainString();
                newGoldValue = CommonUtils2.insertSeparator(newGoldValue,",",3);
                navTitleGoldValue.setValue(newGoldValue, true);
                // The header shows the computed sum first. The stored gold is then raised by the
                // raw gain, and session listeners are told through notifyChanged.
                UserHelper.addGold(value);
                UserSession.notifyChanged();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ui_cashier_fragment, container, false);
        ButterKnife.bind(this, v);
        // The listener is added here and removed in onDestroyView, so it only fires while the
        // bound views exist.
        Niuren.remind.addDataSetChangeListener(dataSetListener);

        return v;
    }

    /**
     * Whatever thread calls onChanged, the badge change is posted to Task.UI_THREAD_EXECUTOR.
     */
    private Remind.DataSetChangeListener dataSetListener = new Remind.DataSetChangeListener() {
        @Override
        public void onChanged() {
            Task.call(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    updateShopBadge();
                    return true;
                }

                private void updateShopBadge() {
                    // Shows the badge only when the friend unread count is exactly 1; any other
                    // value, larger counts included, hides it.
                    shopNoReadNumber.setVisibility(Niuren.remind.unread_num_friend_gold == 1 ? View.VISIBLE : View.GONE);
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoldRecordFragment.open(UICashierFragment.this);
            }
        });

        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Sets the badge from the current count straight away, since the listener only reacts to
        // later changes.
        shopNoReadNumber.setVisibility(Niuren.remind.unread_num_friend_gold == 1 ? View.VISIBLE : View.GONE);

        setupViewPager();
    }

    private void setupViewPager() {
        // The header is filled without animation from the stored gold. With no user, it keeps its
        // inflated text.
        if (currentUser != null) {
            String gold = currentUser.getGold();
            gold = CommonUtils2.insertSeparator(gold, ",", 3);
            navTitleGoldValue.setValue(gold, false);
        }
        fragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        // Both tabs share one empty Bundle. The adapter returns these same instances instead of
        // building new ones.
        fragments.add(Fragment.instantiate(getContext(), MyGoldFragment.class.getName(), bundle));
        fragments.add(Fragment.instantiate(getContext(), FriendGoldFragment.class.getName(), bundle));

        final List<String> titles = new ArrayList<>();
        titles.add("我的牛币");
        titles.add("好友牛币");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On any page but the first, the all button is hidden. On the first page it is
                // shown only when MyGoldFragment has items; an empty first page leaves its
                // visibility as it was.
                if (position != 0) {
                    all_cashier.setVisibility(View.GONE);
                }
                if (position == 0 && !((MyGoldFragment) fragments.get(0)).isListEmpty()) {
                    all_cashier.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The child fragment manager nests the tab fragments under this one. Count and titles come
        // from two parallel lists, which must stay the same length.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });

        tabLayout.setTabTextColors(getColorById(R.color.color_desc), getColorById(R.color.color_primary));
        tabLayout.setSelectedTabIndicatorColor(getColorById(R.color.color_primary));
        // Called after setAdapter so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound first, then the bus observer and the remind listener are dropped, so
        // neither callback reaches the nulled fields afterwards.
        ButterKnife.unbind(this);
        CashierEventBus.getInstance().removeObserver(this);
        Niuren.remind.removeDataSetChangeListener(dataSetListener);
    }

    @OnClick({R.id.nav_title_gold_apply,R.id.gold_help,R.id.all})
    public void onViewClicked(View view) {
        // Shared by the three debounced listeners and dispatched on the clicked view's id.
        switch (view.getId()) {
            case R.id.gold_help:
                // Opens a fixed help post, chosen by id and type, through PostNavigator.
                Post post = new Post();
                post.setId(57);
                post.setType(1);
                PostNavigator.openPostDetailFromActivity(getActivity(),post);
                break;
            case R.id.nav_title_gold_apply:
                UIshopFragment.launch(this);
                break;
            case R.id.all:
                // The all button hides before the request goes out, so it cannot be tapped again
                // while the confirmation is pending.
                all_cashier.setVisibility(View.GONE);
                confirmGold();
                break;
        }
    }

    /**
     * Asks the server to confirm all pending gold, sending empty params. On success,
     * MyGoldFragment animates its visible items; after the delay that call returns, the granted
     * gold is applied to the header. Errors go only to the base callback.
     */
    private void confirmGold() {
        RequestParams params = RequestParams.create();
        RequestBuilder.create(this)
                .setParams(params)
                .post("http://club.example/news/top/confirm_gold")
                .setResponseClass(ConfirmGoldResponse.class)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError t1) {
                        super.onErrorResponse(t1);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        // The response may arrive after the fragment is detached. Returning then
                        // keeps the code away from views and child fragments that are gone.
                        if(!isAdded())return;
                        if (response.isSuccess()) {

                            ConfirmGoldResponse goldResponse = (ConfirmGoldResponse)response;
                            ConfirmGold confirmGold = goldResponse.getData();
                            if (confirmGold != null) {
                                final String gold = confirmGold.getGold();
                                // The returned delay makes the header count up only after the list
                                // animation; a return of 600 ms delays updateGoldValue by 600 ms.
                                int delayMills = ((MyGoldFragment) fragments.get(0)).animateVisibleItems();
                                postRunnableDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateGoldValue(gold);
                                    }
                                }, delayMills);
                            }

                        }
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Bus events drive the header and the all button. Types 1 and 4 apply the event text as a gold
     * gain, 2 shows the all button, 3 hides it, and other types are ignored. The isAdded check
     * skips events that arrive while the fragment is detached.
     */
    @Override
    public void onEvent(CashierObservable observable, CashierEvent event) {
        if(!isAdded())return;
        switch (event.getType()) {
            case 1:
            case 4:
                updateGoldValue(event.getText());
                break;
            case 2:
                all_cashier.setVisibility(View.VISIBLE);
                break;
            case 3:
                all_cashier.setVisibility(View.GONE);
                break;
        }
    }

}
