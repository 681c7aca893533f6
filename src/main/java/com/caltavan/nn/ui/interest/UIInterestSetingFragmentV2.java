/*
 * Shows the settings screen for one interest and sends its items to other screens. start packs the
 * Interest into arguments for DelegateFragmentActivity, onCreate reads it back, and onCreateView
 * inflates and binds the views. onViewCreated then colours the header, requests the permission
 * config and fills in the header. The config response sets the permission field and the join
 * toggle's state; each onClick case other than close and the join toggle opens its screen only
 * after checkPermission lets managers through or checks the flags for others. The join toggle
 * posts its new state and flips back on failure, while bus events from other screens replace or
 * patch the held interest.
 */
package com.caltavan.nn.ui.interest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiResponse;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.InterestPermission;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.util.InterestPermissions;
import com.caltavan.nn.entity.response.InterestPermissonResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.event.AssistantChangedEvent;
import com.caltavan.nn.ui.event.InterestChangedEvent2;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.window.InterestTypeWindow;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UIInterestSetingFragmentV2 extends BaseFragment {

    @Bind(R.id.interest_icon)
    CircleImageView interestIcon;
    @Bind(R.id.interest_name)
    TextView interestName;
    @Bind(R.id.interest_type_tv)
    TextView interestTypeTv;
    @Bind(R.id.icon_close)
    ImageView iconClose;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;
    @Bind(R.id.setting_member_join)
    ImageView settingMemberJoin;
    @Bind(R.id.interest_icon_bg)
    ImageView interestIconBg;
    private Interest interest;
    private InterestPermission permission;

    /**
     * The bundle carries the interest under "interest", which onCreate reads back, and this
     * class's name under "fname" for DelegateFragmentActivity.start.
     */
    public static void start(Fragment fragment, Interest data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("interest", data);
        bundle.putString("fname", UIInterestSetingFragmentV2.class.getName());
        DelegateFragmentActivity.start(fragment, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, interest stays null, and onClick and refreshHeader then do nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.interest = (Interest) bundle.getSerializable("interest");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_interest_setting_v2, container, false);
        ButterKnife.bind(this, view);
        EventBus.a().a(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("兴趣设置");
        // Colours come from the locally held interest straight away, and the header is filled
        // without waiting for the permission request started just before it.
        applyColour(interest.getColour());
        loadPermissions();
        refreshHeader();
    }

    private void refreshInterestType() {
        // The label reads 私密 (private) when isPrivate holds and 公开 (public) otherwise.
        if (InterestPermissions.isPrivate(interest)) {
            interestTypeTv.setText("私密");
        } else {
            interestTypeTv.setText("公开");
        }
    }

    private void refreshHeader() {
        if (interest != null) {
            refreshInterestType();
            com.bumptech.glide.l.c(getContext()).a(interest.getIcon()).d().a(interestIcon);
            interestName.setText(interest.getName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.a().c(this);
    }

    @Override
    @OnClick({R.id.close, R.id.interest_icon_set, R.id.interest_synopsis_set, R.id.intererst_revenue, R.id.interest_type_set, R.id.interest_member_permission, R.id.interest_assistant_set, R.id.interest_member_esc, R.id.setting_member_join, R.id.recommend_label, R.id.interest_type_tv})
    public void onClick(View v) {
        // Clicks are dropped while the fragment is detached or has no interest.
        if (!isAdded() || interest == null) return;
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            // The toggle flips before the request is sent; updateFavoritePost flips it back if the
            // request fails.
            case R.id.setting_member_join:
                if (settingMemberJoin.isSelected()) {
                    settingMemberJoin.setSelected(false);
                    updateFavoritePost(false);
                } else {
                    settingMemberJoin.setSelected(true);
                    updateFavoritePost(true);
                }
                break;
            case R.id.interest_icon_set:
                // Each settings item below opens its screen only when checkPermission passes; a
                // refusal shows a dialog instead.
                if (checkPermission(v.getId())) {
                    UIinterestSetingBackGroundFragment.start(this, interest);
                }
                break;
            case R.id.interest_type_set:
                if (checkPermission(v.getId())) {
                    InterestTypeWindow.show(this, interest);
                }
                break;
            case R.id.interest_synopsis_set:
                if (checkPermission(v.getId())) {
                    UIinterestSynopsisChangeFragment.start(this, interest);
                }
                break;
            case R.id.intererst_revenue:
                if (checkPermission(v.getId())) {
                    InterestTaxesFragment.start(this, interest);
                }
                break;
            case R.id.recommend_label:
                if (checkPermission(v.getId())) {
                    UIInterestCreateLableFragment.start(this, interest);
                }
                break;
            case R.id.interest_member_permission:
                if (checkPermission(v.getId())) {
                    // Passes the permission loaded by loadPermissions, which stays null until that
                    // request succeeds.
                    UIUserPermissionSetFragment.start(this, interest, permission);
                }
                break;
           case R.id.interest_assistant_set:
                if (checkPermission(v.getId())) {
                    UIInterestAssistantManageFragment.start(this, interest);
                }
                break;
          case R.id.interest_member_esc:
                if (checkPermission(v.getId())) {
                    UIInterestMemberEliminateFragment.start(this, interest);
                }
                break;
        }
    }

    /**
     * Any nonzero flag counts as allowed: 1 gives true and 0 gives false.
     */
    private boolean isAllowed(int value) {
        if (value == 0) {
            return false;
        }
        return true;
    }

    private boolean isManager() {
        return InterestPermissions.isManager(interest);
    }

    // Managers may do everything; others need the permission flag matching the clicked item.
    private boolean hasPermission(int itemId, InterestPermission permission) {
        boolean flag = isManager();
        if (flag) {
            return true;
        }
        // A non-manager is refused while the config has not been loaded.
        if (permission == null) {
            return false;
        }
        // Only three item ids map to flags; for any other id, flag keeps the false from isManager.
        // Example: a non-manager with edit_info 1 passes for interest_icon_set but is refused for
        // interest_type_set.
        switch (itemId) {
            case R.id.interest_icon_set:
                flag = isAllowed(permission.getEdit_info());
                break;
            case R.id.recommend_label:
                flag = isAllowed(permission.getCreate_label());
                break;
            case R.id.interest_member_esc:
                flag = isAllowed(permission.getExit_member());
                break;
        }
        return flag;
    }

    private boolean checkPermission(int itemId) {
        if (!hasPermission(itemId, permission)) {
            // The dialog shows 你没有权限 ("you have no permission") with a 确定 ("OK") button whose null
            // listener only dismisses it.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("你没有权限");
            builder.setNegativeButton("确定", null);
            builder.create();
            builder.show();
            return false;
        }
        return true;
    }


    private void updateFavoritePost(final boolean selected) {
        // Nothing is sent before the config has loaded. Only managers post the change; others get
        // a 修改无效 ("change invalid") toast.
        if (permission == null) return;
        if (InterestPermissions.isManager(interest)) {
            // The request sends type 1 for selected and 0 otherwise, together with the config id
            // and the interest id.
            int type = selected ? 1 : 0;
            RequestParams params = RequestParams.create();
            params.put("id", permission.getId());
            params.put("interest_id", interest.getId());
            params.put("type", type);
            RequestBuilder.with(this).url("https://api2.host.example/interest/setting/favorite_is_post").params(params).responseType(Response.class).execute(new ApiCallback<Response>() {
                @Override
                public void onError(com.android.volley.t volleyError) {
                    super.onError(volleyError);
                    // Revert the toggle when the request fails
                    if (settingMemberJoin.isSelected()) {
                        settingMemberJoin.setSelected(false);
                    } else {
                        settingMemberJoin.setSelected(true);
                    }
                }

                @Override
                public void onSuccess(ApiResponse<Response> request, Response response) {
                    super.onSuccess(request, response);
                    if (response.isSuccess()) {
                        // The broadcast InterestChangedEvent2 also reaches this fragment's own
                        // handler, which reapplies the colours and the type label.
                        EventBus.a().d(new InterestChangedEvent2(interest));
                    } else {
                        // When the server reports failure, the toggle is flipped back, just as
                        // onError does.
                        if (settingMemberJoin.isSelected()) {
                            settingMemberJoin.setSelected(false);
                        } else {
                            settingMemberJoin.setSelected(true);
                        }
                    }
                }
            });
        } else {
            ToastUtils.show(getContext(),"修改无效");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AssistantChangedEvent event) {
        Interest result = event.getInterest();
        if (result != null) {
            List<User> assistants = result.getAssistant();
            // The held assistant list is replaced only when the event carries a non-empty one; an
            // empty or missing list keeps the old assistants.
            if (!isEmpty(assistants)) {
                interest.setAssistant(assistants);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InterestChangedEvent2 event) {
        Interest result = event.getInterest();
        if (result != null) {
            // The whole interest is replaced and then recoloured and relabelled. The name and icon
            // set by refreshHeader are not refreshed here.
            interest = result;
            applyColour(result.getColour());
            refreshInterestType();
        }
    }

    private void applyColour(InterestColour colour) {
        // A null colour leaves every header view as it is.
        if (colour != null) {
            String titleBgColor = colour.getTitle_bg_color();
            // Colours are stored as hex without '#', so "FF6600" becomes "#FF6600" before parsing.
            interestIconBg.setBackgroundColor(Color.parseColor("#" + titleBgColor));
            // A white background gets the plain back icon and any other colour gets the shadowed
            // one; because the comparison ignores case, "ffffff" also counts as white.
            if (titleBgColor.equalsIgnoreCase("FFFFFF")) {
                iconClose.setImageResource(R.drawable.nav_icon_back);
            } else {
                iconClose.setImageResource(R.drawable.nav_icon_back_shadow);
            }
            String titleTextColor = colour.getTitle_text_color();
            title.setTextColor(Color.parseColor("#" + titleTextColor));
            setTitleBarColor(tabBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
        }
    }

    private void loadPermissions() {
        RequestParams params = RequestParams.create();
        params.put("interest_id", interest.getId());
        // The response is parsed as InterestPermissonResponse, and its data is cast to
        // InterestPermission in onSuccess.
        RequestBuilder.with(this).url("https://api2.host.example/interest/setting/get_permisson_config").params(params).responseType(InterestPermissonResponse.class).execute(new ApiCallback<Response>(this) {
            @Override
            public void onError(com.android.volley.t volleyError) {
                // Errors go only to the base handler, so permission keeps its previous value and
                // non-managers stay refused.
                super.onError(volleyError);
            }

            @Override
            public void onSuccess(ApiResponse<Response> request, Response response) {
                super.onSuccess(request, response);
                // Results that arrive after the fragment is detached, or that are null or
                // unsuccessful, are ignored.
                if (!isAdded() || response == null || !response.isSuccess()) return;
                permission = (InterestPermission) response.getData();
                if (permission != null) {
                    // A favorite_is_post of 0 shows the toggle unselected, and any other value
                    // shows it selected.
                    if (permission.getFavorite_is_post() == 0) {
                        settingMemberJoin.setSelected(false);
                    } else {
                        settingMemberJoin.setSelected(true);
                    }
                }
            }
        });
    }
}
