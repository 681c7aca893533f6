/*
 * Lets a manager view and change which audience may perform ten club actions. The arguments carry
 * the club and, optionally, a cached permission record. onViewCreated shows that record, themes
 * the title bar from the club colours and fetches the current record from the server, which
 * replaces the shown values if the request succeeds. Tapping a row opens a picker of two or three
 * audience levels; the chosen label is written into that row's TextView, and then every row's
 * label is converted back to a number and posted. The label text is therefore the state that gets
 * saved, so permissionNameOf and permissionValueOf must stay inverse for levels 1 to 3.
 */
package com.caltavan.nn.ui.club;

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
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.ClubPermission;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubPermissonResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;

public class UIUserPermissionSetFragment extends BaseFragment {
    /**
     * Last known permission record, taken from the arguments or replaced by a successful load.
     * While it is null, savePermissions sends nothing.
     */
    private ClubPermission permission;
    /**
     * Must be supplied in the arguments before onViewCreated, since theming, loading and saving
     * all read it without a null check; both launch methods put it.
     */
    private Club club;

    @Bind(R.id.permission_set_background) TextView permissionSetBackground;
    @Bind(R.id.permission_send_notice) TextView permissionSendNotice;
    @Bind(R.id.permission_set_lable) TextView permissionSetLable;
    @Bind(R.id.permission_create_album) TextView permissionCreateAlbum;
    /**
     * Shows the level for the make_see row, whose picker offers three levels.
     */
    @Bind(R.id.permission_make_see) TextView permissionMakeChat;
    @Bind(R.id.permission_invitation_chat) TextView permissionInvitationChat;
    @Bind(R.id.permission_invitation_person) TextView permissionInvitationPerson;
    @Bind(R.id.permission_delete_post) TextView permissionDeletePost;
    @Bind(R.id.permission_person_esc) TextView permissionPersonEsc;
    @Bind(R.id.icon_close) ImageView iconClose;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.tab_bar) RelativeLayout tabBar;
    @Bind(R.id.permission_set_schedule) TextView permissionSetSchedule;

    /**
     * Puts the club, a known permission record and this class's name under "fname" into the
     * extras, then starts DelegateFragmentActivity for a result from the given fragment. Passing
     * the record lets the rows show values before the server replies.
     */
    public static void launchWithPermission(Fragment fragment, Club club, ClubPermission permission) {
        Bundle extras = new Bundle();
        extras.putSerializable("club",club);
        extras.putSerializable("permission",permission);
        extras.putString("fname", UIUserPermissionSetFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, extras);
    }

    /**
     * Works like launchWithPermission without a record. The rows keep their layout text until
     * loadPermissions succeeds, and any pick made before then is not sent, because savePermissions
     * needs a record.
     */
    public static void launch(Fragment fragment, Club club) {
        Bundle extras = new Bundle();
        extras.putSerializable("club",club);
        extras.putString("fname", UIUserPermissionSetFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, extras);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            // When the permission key is missing, getSerializable returns null and the field stays
            // null.
            this.club = (Club) extras.getSerializable("club");
            this.permission = (ClubPermission) extras.getSerializable("permission");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("管理成员权限");
        applyColour(club.getColour());
        // loadPermissions only sends the request. fillPermissions on the next line shows the
        // passed record at once, and the server's record overwrites it later if the request
        // succeeds.
        loadPermissions();
        fillPermissions(permission);
    }

    /**
     * Turns each of the ten numeric levels into its label. A null record leaves the current text
     * unchanged, and an unknown level shows the level-2 label.
     */
    private void fillPermissions(ClubPermission permission) {
        if (permission != null) {
            permissionSetBackground.setText(permissionNameOf(permission.getEditInfo()));
            permissionSendNotice.setText(permissionNameOf(permission.getSettingPublish()));
            permissionSetLable.setText(permissionNameOf(permission.getCreateLabel()));
            permissionCreateAlbum.setText(permissionNameOf(permission.getCreateAlbum()));
            permissionMakeChat.setText(permissionNameOf(permission.getCreateChat()));
            permissionInvitationChat.setText(permissionNameOf(permission.getInviteChat()));
            permissionInvitationPerson.setText(permissionNameOf(permission.getInviteMember()));
            permissionDeletePost.setText(permissionNameOf(permission.getRemovePostComment()));
            permissionPersonEsc.setText(permissionNameOf(permission.getExitMember()));
            permissionSetSchedule.setText(permissionNameOf(permission.getCreateSchedule()));
        }
    }

    /**
     * Posts the club id and expects a ClubPermissonResponse whose data is the club's current
     * ClubPermission. Errors go only to the base callback, so the shown values stay as they were.
     */
    private void loadPermissions() {
        RequestParams request = RequestParams.create();
        request.put("club_id", club.getId());

        RequestBuilder.create(this)
                .post("http://club.example/club/setting/access_config")
                .setParams(request)
                .setResponseClass(ClubPermissonResponse.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError err) {
                        super.onErrorResponse(err);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        // The reply can arrive after the fragment has left its activity; returning
                        // here avoids writing to views that may already be unbound.
                        if (!isAdded()) return;
                        if (response != null && response.isSuccess()) {
                            // Replacing the cached record also makes later saves possible when the
                            // screen was opened without one.
                            UIUserPermissionSetFragment.this.permission = (ClubPermission) response.getData();
                            if (permission != null) {
                                fillPermissions(permission);
                            }
                        }
                    }
                });
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_user_permission_set, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Sends nothing until a record is cached. The request always carries all ten settings, read
     * back from the labels, so changing one resends the other nine unchanged. The reply is passed
     * only to the base callback.
     */
    private void savePermissions() {
        if (permission != null) {
            RequestParams request = RequestParams.create();
            request.put("club_id", club.getId());
            // Text that matches none of the three labels, an empty label for example, is sent as
            // level 1.
            request.put("edit_info", permissionValueOf(permissionSetBackground.getText().toString()));
            request.put("setting_publish", permissionValueOf(permissionSendNotice.getText().toString()));
            request.put("create_label", permissionValueOf(permissionSetLable.getText().toString()));
            request.put("create_album", permissionValueOf(permissionCreateAlbum.getText().toString()));
            request.put("create_chat", permissionValueOf(permissionMakeChat.getText().toString()));
            request.put("invite_chat", permissionValueOf(permissionInvitationChat.getText().toString()));
            request.put("invite_member", permissionValueOf(permissionInvitationPerson.getText().toString()));
            request.put("remove_post_comment", permissionValueOf(permissionDeletePost.getText().toString()));
            request.put("exit_member", permissionValueOf(permissionPersonEsc.getText().toString()));
            request.put("create_schedule", permissionValueOf(permissionSetSchedule.getText().toString()));
            RequestBuilder.create(this)
                    .setParams(request)
                    .post("http://club.example/club/setting/set_access_config")
                    .setResponseClass(Response.class)
                    .send(new ResultCallback<Response>(this) {

                        @Override
                        public void onErrorResponse(VolleyError err) {
                            super.onErrorResponse(err);
                        }

                        @Override
                        public void onFormSuccess(FormRequest<Response> request, Response response) {
                            super.onFormSuccess(request, response);
                        }
                    });
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.close,R.id.set_background,R.id.send_notice,R.id.set_lable,R.id.create_schedule,
            R.id.create_album,R.id.make_see,R.id.invitation_chat,R.id.invitation_person,R.id.delete_post,
            R.id.person_esc})
    public void onClick(View view) {
        // Rows are numbered 1 to 10 for showOptionDialog, which uses the number only to choose how
        // many options to offer; the id tells it which label to update.
        int id = view.getId();
        switch (id) {
            case R.id.close:
                goBack();
                break;
            case R.id.set_background:
                showOptionDialog(1,id);
                break;
            case R.id.send_notice:
                showOptionDialog(2,id);
                break;
            case R.id.set_lable:
                showOptionDialog(3,id);
                break;
            case R.id.create_schedule:
                // create_schedule is number 4, so it gets the two-option picker even though it is
                // listed after set_lable. Numbers 5 to 8 go to the album, make_see and the two
                // invitation rows.
                showOptionDialog(4,id);
                break;
            case R.id.create_album:
                showOptionDialog(5,id);
                break;
            case R.id.make_see:
                showOptionDialog(6,id);
                break;
            case R.id.invitation_chat:
                showOptionDialog(7,id);
                break;
            case R.id.invitation_person:
                showOptionDialog(8,id);
                break;
            case R.id.delete_post:
                showOptionDialog(9,id);
                break;
            case R.id.person_esc:
                showOptionDialog(10,id);
                break;
            default:
                break;
        }
    }

    /**
     * which is the row number from onClick, and viewId is the id of the tapped row. The neutral
     * button only closes the dialog, leaving labels and server data unchanged.
     */
    public void showOptionDialog(int which, int viewId) {
        final String[] items;
        // settings 5 to 8 may also be opened to all members
        if (which > 4 && which < 9) {
            items = new String[]{"官方帐号","官方帐号和CLUB管理员","所有成员"};
        } else {
            items = new String[]{"官方帐号","官方帐号和CLUB管理员"};
        }
        // The id is copied into a final local so the anonymous listener can capture it. The
        // listener's own which parameter is the tapped position and hides the row number.
        final int view = viewId;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setAdapter(new ArrayAdapter<>(getContext(),
                        R.layout.delete_post_dialog_item,items),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Position p becomes level p+1. In the three-item list, tapping the last
                        // entry (position 2) gives level 3 and its label, which is then saved as
                        // 3.
                        setPermissionText(view,permissionNameOf(which + 1));
                    }
                });
        builder.setNeutralButton("取消",null);
        builder.create();
        builder.show();
    }

    /**
     * Writes the label into the row that matches viewId, then saves.
     */
    private void setPermissionText(int viewId, String name) {
        switch (viewId) {
            case R.id.set_background:
                permissionSetBackground.setText(name);
                break;
            case R.id.send_notice:
                permissionSendNotice.setText(name);
                break;
            case R.id.set_lable:
                permissionSetLable.setText(name);
                break;
            case R.id.create_album:
                permissionCreateAlbum.setText(name);
                break;
            case R.id.make_see:
                permissionMakeChat.setText(name);
                break;
            case R.id.invitation_chat:
                permissionInvitationChat.setText(name);
                break;
            case R.id.invitation_person:
                permissionInvitationPerson.setText(name);
                break;
            case R.id.delete_post:
                permissionDeletePost.setText(name);
                break;
            case R.id.person_esc:
                permissionPersonEsc.setText(name);
                break;
            case R.id.create_schedule:
                permissionSetSchedule.setText(name);
                break;
            default:
                break;
        }
        // Runs even when viewId matched no row; the request then resends the current labels.
        savePermissions();
    }

    /**
     * Levels 1 and 3 have their own labels. Level 2 and every other value, such as 0 or 4, give
     * the level-2 label.
     */
    private static String permissionNameOf(int i) {
        String name;
        switch (i) {
            case 1:
                name = "官方帐号";
                break;
            case 3:
                name = "所有成员";
                break;
            case 2:
            default:
                name = "官方帐号和CLUB管理员";
                break;
        }
        return name;
    }

    /**
     * Inverse of permissionNameOf for its three labels, so each label maps back to the level it
     * came from; any other text gives 1.
     */
    private static int permissionValueOf(String name) {
        int i;
        switch (name) {
            case "官方帐号和CLUB管理员":
                i = 2;
                break;
            case "所有成员":
                i = 3;
                break;
            case "官方帐号":
            default:
                i = 1;
                break;
        }
        return i;
    }

    /**
     * A null colour set leaves the layout's default icon, title colour and bar colours.
     */
    private void applyColour(ClubColour colour) {
        if (colour != null) {
            // A title background of "FFFFFF", compared ignoring case, gets the plain back icon;
            // any other value gets the shadowed one.
            if (colour.getTitle_bg_color().equalsIgnoreCase("FFFFFF")) {
                iconClose.setImageResource(R.drawable.nav_icon_back);
            } else {
                iconClose.setImageResource(R.drawable.nav_icon_back_shadow);
            }
            String title_text_color = colour.getTitle_text_color();
            if (!TextUtils.isEmpty(title_text_color)) {
                // The colour is stored without "#" and the prefix is added here. Color.parseColor
                // throws on text that is not a valid hex colour.
                title.setTextColor(Color.parseColor("#" + title_text_color));
            }
            // Hands the title background and status bar colours to the base class helper, which
            // applies them to tabBar.
            applyThemeColorStrings(tabBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
        }
    }
}
