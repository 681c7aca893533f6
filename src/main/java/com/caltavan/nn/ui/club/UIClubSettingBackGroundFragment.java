/*
 * Lets the user change a club's background image, icon and title-bar colour, then saves all
 * changes in one request. start puts the club into the arguments of a delegate activity, and
 * onViewCreated themes the bar with the club's current colour, builds the image pager and loads
 * the colour choices from the server. Tapping a pager page runs pickImage, which checks camera and
 * storage permissions before taking a photo. onActivityResult sends each camera or gallery image
 * to the cropper with an aspect chosen by the current page, and keeps the cropped path as the
 * background or the icon. Complete sends only what changed, copies the server's reply into the
 * shared club, announces it through ClubNotifier and may offer a follow-up post.
 */
package com.caltavan.nn.ui.club;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.ClubGalleryAdapter;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubColorResponese;
import com.caltavan.nn.entity.response.ClubResponse;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.event.ClubNotifier;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.ColorViewGroup;
import com.caltavan.nn.wdget.SelectColorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class UIClubSettingBackGroundFragment extends BaseFragment implements SelectColorView.OnColorClickListener, EasyPermissions.PermissionCallbacks {

    private static final int PERMISSION_REQUEST_CODE = 0x65;

    /**
     * onCreate reads the club back under the "club" key, and the class name goes to the delegate
     * activity under "fname"; both keys must match what the readers expect.
     */
    public static void start(Fragment fragment, Club club) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        bundle.putString("fname", UIClubSettingBackGroundFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }


    /**
     * Filled by loadColours; index i here is paired with colour view i of group in both
     * showColours and selectColourView.
     */
    private List<ClubColour> colours;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.close)
    RelativeLayout close;
    @Bind(R.id.complete)
    TextView complete;
    @Bind(R.id.myPager)
    ViewPager myPager;
    @Bind(R.id.color_group)
    ColorViewGroup group;

    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;
    @Bind(R.id.close_cion)
    ImageView closeCion;
    /**
     * The club being edited; after a successful submit its background, icon and colour are
     * overwritten with the server's values.
     */
    private Club club;
    /**
     * Set only by a crop result; empty means that image was not changed, and submit, the dialog
     * choice and postAfterChange all test these two paths.
     */
    private String iconPath;
    private String bgImagePath;
    /**
     * Zero means no colour has been picked, and submit then leaves colour_id out of the request.
     */
    private int colourId;

    private ClubGalleryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            club = (Club) bundle.getSerializable("club");
        }
    }

    /**
     * The reply is handled only while the fragment is attached; errors get nothing beyond the base
     * callback, so the colour views keep their layout defaults.
     */
    private void loadColours() {
        String url = "http://club.clubservice.example/club/setting/colour_list";
        final RequestBuilder builder = RequestBuilder.create();
        builder.post(url).setResponseClass(ClubColorResponese.class).send(new ResultCallback<Response>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

            @Override
            public void onFormSuccess(FormRequest<Response> request, Response response) {
                super.onFormSuccess(request, response);
                // The reply can arrive after the fragment has left its activity, and showColours
                // would then touch views that are no longer in use.
                if (isAdded() && response.isSuccess()) {
                    ClubColorResponese colors = (ClubColorResponese) response;
                    if (colors != null) {
                        colours = colors.getData();
                        showColours(colours);
                    }
                }
            }
        });
    }

    private void setupPager() {
        // The pager spans half the screen width with a 30dp page margin; on a 1080px-wide screen
        // it is 540px wide.
        myPager.setPageMargin(DensityUtils.dpToPx(getContext(), 30.0F));
        myPager.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 2;
        adapter = new ClubGalleryAdapter(getContext(), club);
        // Any page tap starts the same photo flow; which page is current when the result returns
        // decides whether the image becomes the background or the icon.
        adapter.setListener(new ClubGalleryAdapter.GalleryClickListener() {
            @Override
            public void onPageClick() {
                pickImage();
            }
        });
        myPager.setAdapter(adapter);
    }

    /**
     * Matches by id, not by object, since the club's colour and the list entries are separate
     * instances; false when there is no club.
     */
    private boolean isCurrentColour(ClubColour colour) {
        return club != null && club.getColour().getId() == colour.getId();
    }

    /**
     * Child i of group takes colours.get(i); the server sends hex without a leading '#', so
     * "FF8800" is parsed as "#FF8800". Only the club's current colour is marked selected here; the
     * others are left unchanged.
     */
    private void showColours(List<ClubColour> colours) {
        if (colours != null) {
            final int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                SelectColorView colorView = group.getColorView(i);
                ClubColour colour = colours.get(i);
                colorView.setColor(Color.parseColor("#" + colour.getTitle_bg_color()));
                colorView.setOnSelectListener(this);
                if (isCurrentColour(colour)) {
                    colorView.setSelect(true);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.ui_interest_background_set, container, false);
        // The @Bind fields are usable from here until ButterKnife.unbind in onDestroyView.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("背景和头像设置");
        // loadColours only starts a request, so the colour views are filled later; the pager and
        // the bar theme are set up at once from the club passed in.
        loadColours();
        setupPager();
        applyColourTheme(club.getColour());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.close, R.id.complete})
    @Override
    public void onClick(View v) {
        // Only close and complete are wired to this method, so no other id reaches the switch.
        switch (v.getId()) {
            case R.id.close:
                goBack();
                break;
            case R.id.complete:
                submit();
        }
    }

    private void submit() {
        // When logged out, nothing is sent and the screen stays open after the toast.
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
        } else {
            // Nothing changed: leave without a request.
            if (TextUtils.isEmpty(bgImagePath) && TextUtils.isEmpty(iconPath) && colourId == 0) {
                goBack();
                return;
            }

            // club_id and content are always sent; the icon and bg_img files and colour_id are
            // added only when they changed.
            RequestParams params = RequestParams.create();
            params.put("club_id", club.getId());
            params.put("content", club.getContent());
            if (!TextUtils.isEmpty(iconPath)) {
                params.put("icon", new File(iconPath));
            }

            if (!TextUtils.isEmpty(bgImagePath)) {
                params.put("bg_img", new File(bgImagePath));
            }

            if (colourId != 0) {
                params.put("colour_id", colourId);
            }

            // Both callbacks dismiss this dialog, but only while the fragment is still attached.
            showLoadingDialog();
            String url = "http://club.clubservice.example/club/top/set";
            RequestBuilder builder = RequestBuilder.create(this);
            builder.post(url).setParams(params).setResponseClass(ClubResponse.class).send(new ResultCallback<Response>(getActivity()) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (isAdded()) {
                        dismissLoadingDialog();
                        showNetworkError(error);
                    }
                }

                @Override
                public void onFormSuccess(FormRequest<Response> request, Response response) {
                    super.onFormSuccess(request, response);
                    if (isAdded()) {
                        dismissLoadingDialog();
                        if (response.isSuccess()) {
                            // The shared club takes the server's stored values, not the local
                            // files, and ClubNotifier then passes the updated object on.
                            if (response instanceof ClubResponse) {
                                Club data = ((ClubResponse) response).getData();
                                club.setBgImg(data.getBgImg());
                                club.setIcon(data.getIcon());
                                club.setColour(data.getColour());
                            }
                            ClubNotifier.getInstance().updateClub(club);

                            // The message depends on which images changed; a change of colour
                            // only, with no new image, skips the dialog and shows a toast before
                            // leaving.
                            if (!TextUtils.isEmpty(iconPath) && !TextUtils.isEmpty(bgImagePath)) {
                                showPublishDialog("更换CLUB背景头像成功", "发表帖子告诉成员更换背景头像信息吗？");
                            } else if (!TextUtils.isEmpty(iconPath) && TextUtils.isEmpty(bgImagePath)) {
                                showPublishDialog("更换CLUB头像成功", "发表帖子告诉成员更换背景头像信息吗？");
                            } else if (TextUtils.isEmpty(iconPath) && !TextUtils.isEmpty(bgImagePath)) {
                                showPublishDialog("更换CLUB背景成功", "发表帖子告诉成员更换背景头像信息吗？");
                            } else {
                                ToastUtils.show(getContext(), "修改成功");
                                goBack();
                            }
                        } else if ("IST004".equalsIgnoreCase(response.getCode())) {
                            ToastUtils.show(getActivity(), R.string.interest_message_error);
                        } else {
                            showToastMessage(Code.parse(getActivity(), response));
                        }
                    }
                }
            });
        }
    }

    /**
     * Both buttons leave the screen; only "是" first fires postAfterChange, whose reply is never
     * used.
     */
    private void showPublishDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postAfterChange();
                goBack();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goBack();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void postAfterChange() {
        // type 3 means both images, 1 the icon only with icon_size 200, 2 otherwise with img_size
        // 200. This is reached only from the dialog, which appears only when at least one image
        // changed, so the last branch means the background only.
        RequestParams params = RequestParams.create();
        params.put("club_id", club.getId());
        if(!TextUtils.isEmpty(bgImagePath) && !TextUtils.isEmpty(iconPath)){
            params.put("type", 3);
        }else if(!TextUtils.isEmpty(iconPath)){
            params.put("type", 1);
            params.put("icon_size", 200);
        }else {
            params.put("type", 2);
            params.put("img_size", 200);
        }
        String url = "http://club.clubservice.example/club/top/post_after_change";
        RequestBuilder builder = RequestBuilder.create(this);
        // Both callbacks only call the base class, so success and failure look the same to the
        // user.
        builder.post(url).setParams(params).setResponseClass(Response.class).send(new ResultCallback<Response>(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

            @Override
            public void onFormSuccess(FormRequest<Response> request, Response response) {
                super.onFormSuccess(request, response);
            }
        });
    }

    /**
     * SelectColorView reports the id of the tapped view.
     */
    @Override
    public void onClick(int id) {
        selectColourView(id);
    }

    /**
     * The first loop selects the tapped view, clears the rest and takes colourId from the colour
     * at the same index. The second finds that colour by id and themes the bar with it. If no view
     * matches, colourId keeps its earlier value.
     */
    private void selectColourView(int id) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            SelectColorView selectColorView = group.getColorView(i);
            int thisId = selectColorView.getId();
            if (thisId == id) {
                selectColorView.setSelect(true);
                colourId = colours.get(i).getId();
            } else {
                selectColorView.setSelect(false);
            }
        }


        int size = colours.size();
        for (int j = 0; j < size; j++) {
            ClubColour colours = this.colours.get(j);
            int thisId = colours.getId();
            if (thisId == colourId) {
                applyColourTheme(colours);
                break;
            }
        }
    }

    private PhotoHelper imagePicker;

    /**
     * Created once and reused so that the output uri set by takePhoto is still present when the
     * camera result comes back.
     */
    private PhotoHelper getImagePicker() {
        if (imagePicker == null) {
            imagePicker = PhotoHelper.from(this);
        }
        return imagePicker;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 2 carry a new picture that still needs cropping; code 3 carries the cropped
        // file. Page 0 is cropped to 750x500 at 3:2 for the background, any other page to 300x300
        // at 1:1 for the icon.
        switch (requestCode) {
            // image chosen from the gallery
            case 1:
                if (data != null) {

                    // Only the first of the returned paths is used.
                    ArrayList<String> paths = data.getStringArrayListExtra("datas");
                    if (paths != null && !paths.isEmpty()) {

                        String selectedPath = paths.get(0);
                        if (myPager.getCurrentItem() == 0) {
                            getImagePicker()
                                    .cropImageWithAspect(Uri.fromFile(new File(selectedPath)), 750, 500, 3, 2);
                        } else {
                            getImagePicker()
                                    .cropImageWithAspect(Uri.fromFile(new File(selectedPath)), 300, 300, 1, 1);
                        }

                    }
                }
                break;
            // photo taken with the camera
            case 2: {
                // The camera result carries no data, so the file comes from the picker's output
                // uri. The picker can be new if the fragment was recreated, so the uri may be null.
                Uri uri = getImagePicker().getOutputUri();
                if (resultCode == Activity.RESULT_OK && uri != null) {
                    if (myPager.getCurrentItem() == 0) {
                        getImagePicker().cropImageWithAspect(uri, 750, 500, 3, 2);
                    } else {
                        getImagePicker().cropImageWithAspect(uri, 300, 300, 1, 1);
                    }

                }
                break;
            }
            // cropped image; page 0 is the background, the other page the icon
            case 3:
                if (data != null) {
                    final Uri uri = com.soundcloud.android.crop.Crop.getOutput(data); // the crop screen answers in EXTRA_OUTPUT
                    if (uri != null) {
                        final String path = uri.getPath();
                        if (path != null) {
                            // The cropped file is stored for submit and shown in the pager at
                            // once; the page index must match the one used to choose the crop
                            // aspect.
                            if (myPager.getCurrentItem() == 0) {
                                bgImagePath = path;
                                adapter.setBackground(path);
                            } else {
                                iconPath = path;
                                adapter.setLogo(path);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions calls onPermissionsGranted or onPermissionsDenied and reruns pickImage
        // for its annotated request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // For PERMISSION_REQUEST_CODE the annotated pickImage rerun takes the photo.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            getImagePicker().takePhoto();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a "don't ask again" denial opens the settings dialog; after a plain denial nothing
        // happens, and the next page tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    public void pickImage() {
        // Both permissions are requested together, and a photo is taken only when both are held.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            getImagePicker().takePhoto();
        } else {
            EasyPermissions.requestPermissions(this, "软件未获取到读取内存的权限,将无法上传活动封面,您需要授予这些权限么?", PERMISSION_REQUEST_CODE, perms);
        }
    }


    private void applyColourTheme(ClubColour colour) {
        // A null colour leaves the bar as it is.
        if (colour != null) {
            String bgType = colour.getTitle_bg_color();

            // A white bar, "FFFFFF" compared without regard to case, gets the plain back icon; any
            // other colour gets the shadowed one.
            if(bgType.equalsIgnoreCase("FFFFFF")){
                closeCion.setImageResource(R.drawable.nav_icon_back);
            }else {
                closeCion.setImageResource(R.drawable.nav_icon_back_shadow);
            }

            String textColor = colour.getTitle_text_color();
            // The text colour is applied only when one is given, so an empty value keeps the
            // current title and complete colours.
            if (!TextUtils.isEmpty(textColor)) {
                complete.setTextColor(Color.parseColor("#" + colour.getTitle_text_color()));
                title.setTextColor(Color.parseColor("#" + textColor));
            }
            // The bar and status-bar colours go to the base class as raw hex strings, without the
            // '#' added above.
            applyThemeColorStrings(tabBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);

        }
    }
}
