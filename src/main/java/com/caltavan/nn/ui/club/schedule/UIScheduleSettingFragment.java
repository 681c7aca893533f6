/*
 * Shows a club's schedule settings: a list of schedule categories under a header row that shows
 * and changes who may create schedules. The club arrives through the arguments set by start and is
 * read in onCreate. onCreateView binds the views and adds the header, then onViewCreated loads
 * categories from the server and applies the club's title colours. Tapping a category row or the
 * create entry opens a UICreateScheduleCategory dialog held in categoryDialog; its save, delete
 * and cancel callbacks close the dialog and update the adapter. Picking a permission in the
 * header's dialog posts the club's access configuration and relabels the header on success.
 */
package com.caltavan.nn.ui.club.schedule;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ScheduleCategoryAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.ClubPermission;
import com.caltavan.nn.entity.ScheduleCategory;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.ScheduleCategoryResponses;
import com.caltavan.nn.event.ClubNotifier;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.UICreateScheduleCategory;
import com.caltavan.nn.utils.ToastUtils;

import java.util.List;

import org.ixrovio.widget.URecyclerView;

/**
 * Serves as the item click listener for the category adapter and as the change listener passed to
 * every category dialog it opens.
 */
public class UIScheduleSettingFragment extends BaseFragment implements BaseListAdapter.ItemClickListener, UICreateScheduleCategory.OnCategoryChangeListener {
    @Bind(R.id.recyclerView)
    URecyclerView recyclerView;
    @Bind(R.id.titlebar)
    TemplateTitle titlebar;
    /**
     * Label inside the header view, set by bindPermission; it stays null when there is no club,
     * and showPermissionLabel tolerates that.
     */
    TextView permissionText;
    private Club club;
    private ScheduleCategoryAdapter adapter;

    /**
     * The category dialog currently open, or null; it is cleared whenever the dialog is dismissed,
     * so back presses and callbacks can tell whether one is showing.
     */
    private UICreateScheduleCategory categoryDialog;

    /**
     * Stores the club under the same key that onCreate reads back.
     */
    public static void start(Fragment fr, Club club) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        DelegateFragmentActivity.startFragment(fr.getContext(), UIScheduleSettingFragment.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            club = (Club) bundle.getSerializable("club");
        }

        // The adapter is built here first and rebuilt on each load. The list only receives it after
        // categories arrive in loadCategories.
        adapter = new ScheduleCategoryAdapter(this);
        adapter.setItemClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflateLayout(R.layout.ui_schedule_setting, container, false);
        ButterKnife.bind(this, parent);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Inflated against recyclerView with attachToRoot false, so it gets list layout params
        // without being attached; addHeaderView below inserts it.
        View headerView = inflater.inflate(R.layout.ui_schedule_header, recyclerView, false);
        bindPermission(headerView);
        recyclerView.addHeaderView(headerView);
        return parent;
    }


    private void bindPermission(View headerView) {
        // Without a club there is no permission to show, and the header row gets no click
        // listener.
        if (headerView == null || club == null) return;

        headerView.findViewById(R.id.schedule_permission).setOnClickListener(this);
        permissionText = headerView.findViewById(R.id.schedule_permission_tv);
        ClubPermission permission = club.getPermission();
        if (permission != null) {
            // getCreateSchedule is expected to be 1 or 2; any other value leaves the label with
            // the layout's own text.
            showPermissionLabel(permission.getCreateSchedule());
        }
    }

    private void showPermissionLabel(int permission) {
        if (permissionText != null) {
            // These codes follow the row order in showPermissionDialog: 1 is the first choice and
            // 2 the second.
            if (permission == 1) {
                permissionText.setText("官方帐号");
            } else if (permission == 2) {
                permissionText.setText("官方帐号和CLUB管理员");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so recyclerView and titlebar are already bound when the request
        // starts and the colours are applied.
        loadCategories();
        if (club != null) {
            applyColour(club.getColour());
        }
    }

    @Override
    public void onClick(View v) {
        // The schedule_permission case is reached from the header row, whose listener
        // bindPermission sets to this fragment.
        switch (v.getId()) {
            case R.id.close:
                goBack();
                break;
            case R.id.schedule_permission:
                showPermissionDialog();
                break;

        }
    }

    private void showPermissionDialog() {
        final String[] itemNames = new String[]{"官方帐号", "官方帐号和CLUB管理员"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // which is the zero-based row index, so the first row saves 1 and the second saves 2;
        // tapping the second row calls savePermission(2).
        builder.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.delete_post_dialog_item, itemNames), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                savePermission(which + 1);
            }
        });
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();
    }

    /**
     * 1:官方帐号
     * 2:官方帐号＋管理员
     */
    private void savePermission(final int permission) {
        // The request identifies the club by its id, so nothing is sent without a club.
        if (club == null) return;
        RequestParams params = RequestParams.create();
        params.put("club_id", club.getId());
        // Each current flag is sent again with only create_schedule replaced, so the request
        // carries the whole access configuration. create_schedule is added only inside this block,
        // that is, only when the club has a permission object.
        if (club.getPermission() != null) {
            ClubPermission p = club.getPermission();
            params.put("edit_info", p.getEditInfo());
            params.put("setting_publish", p.getSettingPublish());
            params.put("create_label", p.getCreateLabel());
            params.put("create_album", p.getCreateAlbum());
            params.put("create_chat", p.getCreateChat());
            params.put("invite_chat", p.getInviteChat());
            params.put("invite_member", p.getInviteMember());
            params.put("remove_post_comment", p.getRemovePostComment());
            params.put("exit_member", p.getExitMember());
            params.put("create_schedule", permission);
        }
        RequestBuilder.create(this)
                .setParams(params)
                .post("http://club.app.example/club/setting/set_access_config")
                .setResponseClass(Response.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // The reply can arrive after the fragment is detached, when getContext may
                        // return null, so the toast is guarded by isAdded.
                        if (isAdded()) {
                            ToastUtils.show(getContext(), "修改失败");
                        }
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response bean) {
                        super.onFormSuccess(request, bean);
                        if (isAdded()) {
                            ToastUtils.show(getContext(), "修改成功");
                            // The club's access level (1 or 2) is the server's; club.getPermission()
                            // stays the caller's own right (user_right), which the schedule page reads.
                            ClubNotifier.getInstance().updateClub(club);
                            // The label is set from the chosen value, because this method does not
                            // modify the club object.
                            showPermissionLabel(permission);
                        }

                    }

                });
    }

    private void loadCategories() {
        RequestParams params = RequestParams.create();
        // Without a club the request is sent with no club_id.
        if (club != null) {
            params.put("club_id", club.getId());
        }
        RequestBuilder.create(this)
                .post("http://club.app.example/club/schedule/category")
                .setParams(params)
                .setResponseClass(ScheduleCategoryResponses.class)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (!isAdded()) {

                        }
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response bean) {
                        super.onFormSuccess(request, bean);
                        // The reply may arrive after onDestroyView's unbind has set recyclerView
                        // to null, so isAdded and the view are both checked.
                        if (isAdded() && recyclerView != null && bean.isSuccess()) {
                            if (bean instanceof ScheduleCategoryResponses) {
                                List<ScheduleCategory> categories = ((ScheduleCategoryResponses) bean).getData();
                                // Later item clicks and the save and delete callbacks work on
                                // whichever adapter this assignment leaves in the field.
                                adapter = new ScheduleCategoryAdapter(UIScheduleSettingFragment.this);
                                adapter.setItemClickListener(UIScheduleSettingFragment.this);
                                adapter.addItems(categories);
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls recyclerView and titlebar through the generated binder; the null check in the
        // category callback relies on this.
        ButterKnife.unbind(this);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View v, int position, long id) {
        // id 1 is a category row; anything else is the create entry
        if (id == 1L) {
            // position is reduced by one to index the adapter's items, matching the single header
            // view added in onCreateView; the first category, at list position 1, is adapter item
            // 0.
            categoryDialog = UICreateScheduleCategory.showEdit(this, club, adapter.getItem(position - 1), this);
        } else {
            categoryDialog = UICreateScheduleCategory.showCreate(this, club, this);
        }
    }

    @Override
    public void onCancel() {
        // Nothing is dismissed once the fragment is detached.
        if (isAdded() && categoryDialog != null) {
            categoryDialog.dismiss();
            categoryDialog = null;
        }
    }

    @Override
    public boolean canFinishOnBack() {
        // While a dialog is open, back closes it and returns true; otherwise the base class
        // decides.
        if (categoryDialog != null) {
            categoryDialog.dismiss();
            categoryDialog = null;
            return true;
        } else {
            return super.canFinishOnBack();
        }
    }

    @Override
    public void onCategorySaved(ScheduleCategory category) {
        if (isAdded()) {
            if (categoryDialog != null) {
                categoryDialog.dismiss();
                categoryDialog = null;
            }
            // An index of -1 means a newly created category, which is appended. An edited category
            // already in the list is only redrawn by the notify below.
            int index = adapter.indexOfItem(category);
            if (index == -1) {
                adapter.addItem(category);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCategoryDeleted(ScheduleCategory category) {
        if (isAdded()) {
            if (categoryDialog != null) {
                categoryDialog.dismiss();
                categoryDialog = null;
            }
            // The whole list is redrawn because the position of the removed item is never
            // computed.
            adapter.removeItem(category);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Colour strings come without a leading '#', so a value of ffffff becomes #ffffff;
     * Color.parseColor throws IllegalArgumentException on a malformed string.
     */
    private void applyColour(ClubColour colour) {
        if (colour != null) {
            String text_color = colour.getTitle_text_color();
            int accent_color = Color.parseColor("#" + text_color);
            titlebar.setThemeColor(accent_color);

            titlebar.setBackgroundColor(Color.parseColor("#" + colour.getTitle_bg_color()));
            // The title bar's back action is replaced with goBack only when club colours are
            // present.
            titlebar.setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            applyThemeColorStrings(titlebar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
        }

    }

}
