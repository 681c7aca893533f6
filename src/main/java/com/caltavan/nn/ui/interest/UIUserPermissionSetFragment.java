/*
 * Edits, for each of ten permissions of an interest, which of up to three roles holds it, and
 * sends every change to the server straight away. The arguments carry the interest and,
 * optionally, its permission set; without a set, it is fetched by interest id when the view is
 * created. The current role of each permission is held only as the label text of its TextView.
 * showPermissions writes the labels from role codes, showRolePicker and applyRole change one
 * label, and savePermissions reads all ten labels back into codes and posts them. roleName and
 * roleCode convert between the codes 1 to 3 and their labels.
 */
package com.caltavan.nn.ui.interest;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiResponse;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.InterestPermission;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.InterestPermissonResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;

public class UIUserPermissionSetFragment extends BaseFragment{

    /**
     * Each of these ten labels shows the role for one permission and is the only copy of the
     * edited value. savePermissions turns their current text back into codes, so any text set on
     * them must be one of the three role labels.
     */
    @Bind(R.id.permission_set_background)
    TextView permissionSetBackground;
    @Bind(R.id.permission_create_exercise)
    TextView permissionCreateExercise;
    @Bind(R.id.permission_send_notice)
    TextView permissionSendNotice;
    @Bind(R.id.permission_set_lable)
    TextView permissionSetLable;
    @Bind(R.id.permission_create_album)
    TextView permissionCreateAlbum;
    @Bind(R.id.permission_make_see)
    TextView permissionMakeChat;
    @Bind(R.id.permission_invitation_chat)
    TextView permissionInvitationChat;
    @Bind(R.id.permission_invitation_person)
    TextView permissionInvitationPerson;
    @Bind(R.id.permission_delete_post)
    TextView permissionDeletePost;
    @Bind(R.id.permission_person_esc)
    TextView permissionPersonEsc;
    @Bind(R.id.icon_close)
    ImageView iconClose;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;

    /**
     * interest must be non-null by onViewCreated, which reads its colour, and by loadPermissions,
     * which reads its id.
     */
    private Interest interest;
    /**
     * permission stays null until it is passed in or fetched. While it is null, role picks change
     * the labels but nothing is saved.
     */
    private InterestPermission permission;

    /**
     * Starts the delegate activity with the interest, a known permission set and this class's name
     * under "fname". The "interest" and "permission" keys must match the ones read in onCreate.
     * Passing a set skips the network load in onViewCreated.
     */
    public static void launchWithPermission(Fragment fragment,Interest interest,InterestPermission permission) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("interest", interest);
        bundle.putSerializable("permission", permission);
        bundle.putString("fname", UIUserPermissionSetFragment.class.getName());
        DelegateFragmentActivity.start(fragment, bundle);
    }

    /**
     * Without a permission set, onCreate reads null for it and onViewCreated fetches it.
     */
    public static void launch(Fragment fragment, Interest interest) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("interest", interest);
        bundle.putString("fname", UIUserPermissionSetFragment.class.getName());
        DelegateFragmentActivity.start(fragment, bundle);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle!=null){
            interest = (Interest) bundle.getSerializable("interest");
            // getSerializable returns null for a missing key, which is how launch leaves
            // permission null.
            permission = (InterestPermission) bundle.getSerializable("permission");
        }
    }

    private void showPermissions(InterestPermission permission){
        if (permission!=null) {
            // Each getter returns a role code that is shown as its label. For example, a code of 3
            // shows 所有成员, and a code outside 1 to 3 shows the code-2 label.
            permissionSetBackground.setText(roleName(permission.getEdit_info()));
            permissionCreateExercise.setText(roleName(permission.getCreate_event()));
            permissionSendNotice.setText(roleName(permission.getSetting_publish()));
            permissionSetLable.setText(roleName(permission.getCreate_label()));
            permissionCreateAlbum.setText(roleName(permission.getCreate_album()));
            permissionMakeChat.setText(roleName(permission.getCreate_chat()));
            permissionInvitationChat.setText(roleName(permission.getInvite_chat()));
            permissionInvitationPerson.setText(roleName(permission.getInvite_member()));
            permissionDeletePost.setText(roleName(permission.getRemove_post_comment()));
            permissionPersonEsc.setText(roleName(permission.getExit_member()));
        }
    }


    private void loadPermissions(){
        RequestParams params = RequestParams.create();
        // The request sends only the interest id, so interest must be set before this call.
        params.put("interest_id",interest.getId());
        RequestBuilder.with(this).url("https://api2.interest-app.example/interest/setting/get_permisson_config").params(params)
                .responseType(InterestPermissonResponse.class).execute(new ApiCallback<Response>(this){
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void onSuccess(ApiResponse<Response> response, Response data) {
                super.onSuccess(response, data);
                // The response can arrive after the fragment has been removed. This check stops
                // the callback from writing to labels that are no longer shown.
                if (!isAdded())return;
                if(data!=null && data.isSuccess()){
                    // The fetched set replaces the field, so later picks are saved against its id
                    // and interest_id. A failed or unsuccessful response leaves permission null,
                    // and later picks are not saved.
                    permission = (InterestPermission) data.getData();
                    if (permission!=null){
                        showPermissions(permission);
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.ui_user_permission_set,container,false);
        ButterKnife.bind(this,fragment);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("管理成员权限");

        applyColour(interest.getColour());
        // A set passed at launch is shown at once. Otherwise it is fetched, and the labels are
        // filled only when the response arrives.
        if (permission==null){
            loadPermissions();
        }else{
            showPermissions(permission);
        }

    }

    private void savePermissions(){
        // Without a permission set there is no id to save against, so the call does nothing.
        if (permission!=null) {
            RequestParams params = RequestParams.create();
            // Both id and interest_id come from the permission set, not from interest.
            params.put("id",permission.getId());
            params.put("interest_id", permission.getInterest_id());
            // Each value is derived from label text. For example, 兴趣主和兴趣副手 is sent as 2, and
            // roleCode sends any other unmatched text as 1.
            params.put("edit_info", roleCode(permissionSetBackground.getText().toString()));
            params.put("create_event", roleCode(permissionCreateExercise.getText().toString()));
            params.put("setting_publish",  roleCode(permissionSendNotice.getText().toString()));
            params.put("create_label",  roleCode(permissionSetLable.getText().toString()));
            params.put("create_album",  roleCode(permissionCreateAlbum.getText().toString()));
            params.put("create_chat",  roleCode(permissionMakeChat.getText().toString()));
            params.put("invite_chat", roleCode(permissionInvitationChat.getText().toString()));
            params.put("invite_member",  roleCode(permissionInvitationPerson.getText().toString()));
            params.put("remove_post_comment", roleCode(permissionDeletePost.getText().toString()));
            params.put("exit_member",  roleCode(permissionPersonEsc.getText().toString()));
            // All ten values are posted on every change. The callbacks only hand results to the
            // base ApiCallback, so the labels keep the new role even if the save fails.
            RequestBuilder.with(this).params(params).url("https://api2.interest-app.example/interest/setting/set_permisson_config").responseType(Response.class).execute(new ApiCallback<Response>(this){
                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                }

                @Override
                public void onSuccess(ApiResponse<Response> response, Response data) {
                    super.onSuccess(response, data);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.close, R.id.create_album, R.id.make_see, R.id.set_background, R.id.create_exercise, R.id.send_notice, R.id.set_lable, R.id.invitation_chat, R.id.invitation_person, R.id.delete_post, R.id.person_esc})
    @Override
    public void onClick(View view) {
        // The number passed to showRolePicker only decides which roles are offered. The view id
        // decides which label is updated.
        switch (view.getId()) {
            case R.id.close:
                close();
                break;
            case R.id.set_background:
                showRolePicker(1, view.getId());
                break;
            case R.id.create_exercise:
                showRolePicker(2, view.getId());
                break;
            case R.id.send_notice:
                showRolePicker(3, view.getId());
                break;
            case R.id.set_lable:
                showRolePicker(4, view.getId());
                break;
            case R.id.create_album:
                showRolePicker(5, view.getId());
                break;
            case R.id.make_see:
                showRolePicker(6, view.getId());
                break;
            case R.id.invitation_chat:
                showRolePicker(7, view.getId());
                break;
            case R.id.invitation_person:
                showRolePicker(8, view.getId());
                break;
            case R.id.delete_post:
                showRolePicker(9, view.getId());
                break;
            case R.id.person_esc:
                showRolePicker(10, view.getId());
                break;
        }
    }


    public void showRolePicker(int index, final int viewId) {
        String[] items;
        // Only permissions 5 to 8 may also be granted to all members
        if (index>4 && index<9){
            // An item's position plus one is its role code, so this order must match roleName:
            // position 0 gives 1, 1 gives 2 and 2 gives 3.
            items = new String[]{"兴趣主", "兴趣主和兴趣副手","所有成员"};
        }else{
            items = new String[]{"兴趣主", "兴趣主和兴趣副手"};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.delete_post_dialog_item, items), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the zero-based item position. For example, tapping the third item for
                // index 6 gives roleName(3), 所有成员, which is written to the make_see label.
                applyRole(viewId, roleName(which + 1));
            }
        });
        // A null listener means the cancel button only dismisses the dialog, leaving the label and
        // the server unchanged.
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();
    }

    private void applyRole(int viewId,String role){
        // An unmatched view id changes no label but still triggers a save of the current labels.
        switch (viewId){
            case R.id.set_background:
                permissionSetBackground.setText(role);
                break;
            case R.id.create_exercise:
                permissionCreateExercise.setText(role);
                break;
            case R.id.send_notice:
                permissionSendNotice.setText(role);
                break;
            case R.id.set_lable:
                permissionSetLable.setText(role);
                break;
            case R.id.create_album:
                permissionCreateAlbum.setText(role);
                break;
            case R.id.make_see:
                permissionMakeChat.setText(role);
                break;
            case R.id.invitation_chat:
                permissionInvitationChat.setText(role);
                break;
            case R.id.invitation_person:
                permissionInvitationPerson.setText(role);
                break;
            case R.id.delete_post:
                permissionDeletePost.setText(role);
                break;
            case R.id.person_esc:
                permissionPersonEsc.setText(role);
                break;
        }
        // Saving here means every pick is sent to the server at once, with one request per change.
        savePermissions();
    }


    // Maps a role code (1 to 3) to its label; unknown codes fall back to code 2
    private String roleName(int code) {
        // The empty string marks an unmatched code. For example, roleName(0) leaves role empty, so
        // the isEmpty check returns the code-2 label. For codes 1 to 3, roleName and roleCode undo
        // each other.
        String role = "";
        switch (code) {
            case 1:
                role = "兴趣主";
                break;
            case 2:
                role = "兴趣主和兴趣副手";
                break;
            case 3:
                role = "所有成员";
        }
        if (TextUtils.isEmpty(role)) {
            role = "兴趣主和兴趣副手";
        }
        return role;
    }

    private int roleCode(String roleName) {
        // The code starts at 1, so any text that matches none of the three labels is sent as 1.
        // For example, 所有成员 gives 3, while an unknown label gives 1.
        int code = 1;
        switch (roleName) {
            case "兴趣主":
                code = 1;
                break;
            case "兴趣主和兴趣副手":
                code = 2;
                break;
            case "所有成员":
                code = 3;
        }
        return code;
    }

    private void applyColour(InterestColour colour) {
        if (colour != null) {
            // A white title bar (FFFFFF, case ignored) gets the plain back icon, and any other
            // colour gets the shadowed one.
            if (colour.getTitle_bg_color().equalsIgnoreCase("FFFFFF")) {
                iconClose.setImageResource(R.drawable.nav_icon_back);
            } else {
                iconClose.setImageResource(R.drawable.nav_icon_back_shadow);
            }
            String title_text_color = colour.getTitle_text_color();
            if (!TextUtils.isEmpty(title_text_color)) {
                // The value is expected without a leading hash, which is added here for
                // Color.parseColor; for example, 333333 becomes #333333. An empty value leaves the
                // title's colour unchanged.
                title.setTextColor(Color.parseColor("#" + title_text_color));
            }
            // applyTitleBarColour is inherited from BaseFragment and receives the bar view
            // together with the title and status bar colour strings.
            applyTitleBarColour(tabBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
        }
    }

}
