/*
 * Screen for changing an interest's title colour, background image and icon. The interest arrives
 * in the arguments. Once the view exists, the colour list is fetched and spread over two rows of
 * colour views. A pager shows background and icon pages, and tapping an image goes through a
 * permission check to a picker and cropper. The chosen colour id and cropped paths wait in fields
 * until the complete button sends them in one request, which then posts a change event and may
 * offer an announcement post before closing.
 */
package com.caltavan.nn.ui.interest;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.InterestBackgroundAdapter;
import com.caltavan.nn.check.AccountManager;
import com.caltavan.nn.network.ApiCallback;
import com.caltavan.nn.network.ApiResponse;
import com.caltavan.nn.network.RequestBuilder;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.InterestColorResponese;
import com.caltavan.nn.entity.response.InterestResponse;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.InterestChangedEvent2;
import com.caltavan.nn.utils.DisplayUtils;
import com.caltavan.nn.utils.ImagePicker;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.SelectColorView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class UIinterestSetingBackGroundFragment extends BaseFragment implements SelectColorView.OnColorSelectListener, EasyPermissions.PermissionCallbacks {
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.close)
    RelativeLayout close;
    @Bind(R.id.complete)
    TextView complete;
    @Bind(R.id.close_cion)
    ImageView closeCion;
    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;
    @Bind(R.id.myPager)
    ViewPager myPager;
    @Bind(R.id.radiogroup_1)
    LinearLayout radiogroup1;
    @Bind(R.id.radiogroup_2)
    LinearLayout radiogroup2;
    private InterestBackgroundAdapter adapter;

    /**
     * Launches the screen inside the delegate activity. The interest goes under "interest", which
     * onCreate reads back, and this class's name goes under "fname".
     */
    public static void start(Fragment fragment, Interest interest) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("interest", interest);
        bundle.putString("fname", UIinterestSetingBackGroundFragment.class.getName());
        DelegateFragmentActivity.start(fragment, bundle);
    }

    /**
     * Read from the arguments in onCreate and replaced by the server's copy after a successful
     * save. onViewCreated, save and publishSettingPost dereference it, so the screen must be
     * started with an interest.
     */
    private Interest interest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            interest = (Interest) bundle.getSerializable("interest");
        }

    }


    /**
     * Fetches the selectable colours. The reply is ignored when the fragment is no longer attached
     * or the server reports failure, because showColours works on bound views.
     */
    private void loadColours() {
        RequestBuilder.create().url("https://api2.app.example/interest/setting/get_interest_colour")
                .responseType(InterestColorResponese.class).execute(new ApiCallback<com.caltavan.nn.entity.response.Response>() {
            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);

            }

            @Override
            public void onResponse(ApiResponse<com.caltavan.nn.entity.response.Response> response, com.caltavan.nn.entity.response.Response orgionResponse) {
                super.onResponse(response, orgionResponse);
                if (!isAdded() || !orgionResponse.isSuccess()) {
                    return;
                }
                InterestColorResponese interestColorResponese = (InterestColorResponese) orgionResponse;
                if (interestColorResponese != null) {
                    colours = interestColorResponese.getData();
                    showColours(colours);
                }

            }
        });
    }

    private void setupPager() {
        // Sets a 30 dp gap between pages and a pager width of half the screen, for example 540 px
        // on a 1080 px wide display, then installs the adapter.
        myPager.setPageMargin(DisplayUtils.dp2px(getContext(), 30.0F));
        myPager.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 2;
        adapter = new InterestBackgroundAdapter(getContext(), interest);
        adapter.setImageSelectListener(new InterestBackgroundAdapter.ImageSelectListener() {
            @Override
            public void onSelectImage() {
                requestImagePermission();

            }
        });
        myPager.setAdapter(adapter);
    }


    /**
     * Kept from loadColours. selectColor maps a tapped view's row position back into this list, so
     * the list order must match the view order.
     */
    private List<InterestColour> colours;

    /**
     * Compares ids only: a colour is current when its id equals that of the interest's stored
     * colour.
     */
    private boolean isCurrentColour(InterestColour colour) {
        return interest != null && interest.getColour().getId() == colour.getId();
    }

    /**
     * Fills the first row from the start of the list. The list must hold at least as many colours
     * as both rows have views, for example 10 entries for rows of 5 and 5, or get throws
     * IndexOutOfBoundsException. Colours arrive as hex without a '#', so "FF0000" is parsed as
     * "#FF0000".
     */
    private void showColours(List<InterestColour> colours) {
        if (colours != null) {
            int childCount = radiogroup1.getChildCount();
            for (int i = 0; i < childCount; i++) {
                SelectColorView selectColorView = (SelectColorView) radiogroup1.getChildAt(i);
                InterestColour colour = colours.get(i);
                int color = Color.parseColor("#" + colour.getTitle_bg_color());
                selectColorView.setColor(color);
                // Listeners are attached only here, so a colour tap, and with it selectColor, can
                // only happen after the list has arrived.
                selectColorView.setOnSelectListener(this);
                if (isCurrentColour(colour)) {
                    selectColorView.setSelect(true);
                }
            }
            // the second row continues the colour list after the first row
            int childCount2 = radiogroup2.getChildCount();
            for (int i = 0; i < childCount2; i++) {
                InterestColour colour = colours.get(i + childCount);
                int color = Color.parseColor("#" + colour.getTitle_bg_color());
                SelectColorView colorView = (SelectColorView) radiogroup2.getChildAt(i);
                colorView.setOnSelectListener(this);
                colorView.setColor(color);
                if (isCurrentColour(colour)) {
                    colorView.setSelect(true);
                }
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_interest_background_set, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("背景和头像设置");
        // The colour request is asynchronous: the pager and the current colour's theme are set up
        // at once, and the colour rows are filled later when the reply arrives.
        loadColours();
        setupPager();
        // interest must be non-null here. The starting theme comes from its stored colour.
        applyColourTheme(interest.getColour());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.close, R.id.complete})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finishActivity();
                break;
            case R.id.complete:
                save();
                break;
        }
    }

    /**
     * Sends only what changed. The icon file, the background file and the colour id are each added
     * only when set, alongside the interest's id and content. A logged-out user gets a message and
     * nothing is sent. With nothing changed (both paths empty and colourId 0), the screen just
     * closes.
     */
    private void save() {
        if (!AccountManager.isLogin()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
            return;
        }
        if (TextUtils.isEmpty(bgImagePath) && TextUtils.isEmpty(iconPath) && colourId == 0) {
            finishActivity();
            return;
        }
        RequestParams params = RequestParams.create();
        params.put("interest_id", interest.getId());
        params.put("content", interest.getContent());
        if (!TextUtils.isEmpty(iconPath)) {
            params.put("icon", new File(iconPath));
        }
        if (!TextUtils.isEmpty(bgImagePath)) {
            params.put("bg_img", new File(bgImagePath));
        }
        if (colourId != 0) {
            params.put("colour_id", colourId);
        }
        showLoadingDialog();
        RequestBuilder.create(this)
                .url("https://api2.app.example/interest/top/set")
                .params(params).responseType(InterestResponse.class).execute(new ApiCallback<com.caltavan.nn.entity.response.Response>(getActivity()) {
            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                dismissLoadingDialog();
                showVolleyError(volleyError);
            }

            @Override
            public void onResponse(ApiResponse<com.caltavan.nn.entity.response.Response> response, com.caltavan.nn.entity.response.Response orgionResponse) {
                super.onResponse(response, orgionResponse);
                // A reply that arrives after the fragment is detached is dropped, so no dialog or
                // toast is shown on a screen that is gone.
                if (!isAdded()) {
                    return;
                }
                dismissLoadingDialog();
                if (orgionResponse.isSuccess()) {
                    if (orgionResponse instanceof InterestResponse) {
                        InterestResponse interestResponse = (InterestResponse) orgionResponse;
                        // The server's copy replaces the local interest so the change event and
                        // any announcement post use the updated data.
                        interest = interestResponse.getData();
                    }
                    EventBus.getDefault().post(new InterestChangedEvent2(interest));
                    if (!TextUtils.isEmpty(iconPath) && !TextUtils.isEmpty(bgImagePath)) {
                        showConfirmDialog("更换兴趣背景头像成功", "发表帖子告诉成员更换背景头像信息吗？");
                    } else if (!TextUtils.isEmpty(iconPath) && TextUtils.isEmpty(bgImagePath)) {
                        showConfirmDialog("更换兴趣头像成功", "发表帖子告诉成员更换背景头像信息吗？");
                    } else if (TextUtils.isEmpty(iconPath) && !TextUtils.isEmpty(bgImagePath)) {
                        showConfirmDialog("更换兴趣背景成功", "发表帖子告诉成员更换背景头像信息吗？");
                    } else {
                        // only the colour changed: no dialog follows, so close right away
                        ToastUtils.show(getContext(), "修改成功");
                        finishActivity();
                    }
                    EventBus.getDefault().post(new InterestChangedEvent2(interest));
                } else if ("IST004".equalsIgnoreCase(orgionResponse.getCode())) {
                    ToastUtils.show(getActivity(), R.string.interest_message_error);
                } else {
                    showMessage(Code.parse(getActivity(), orgionResponse));
                }
            }
        });

    }

    /**
     * Asks whether to announce the change in a post. Either button closes the screen, and the
     * positive one sends the post first. Cancelling with back closes only the dialog and leaves
     * the screen open.
     */
    private void showConfirmDialog(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                publishSettingPost();
                finishActivity();
            }
        });
        dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishActivity();
            }
        });
        dialog.create().show();
    }


    /**
     * Chooses the post type from the changed images. Type 3 means both changed. Type 1, with an
     * icon size of 200, means only the icon changed. Otherwise type 2 with an image size of 200 is
     * used, the background-only case.
     */
    private void publishSettingPost() {
        RequestParams params = RequestParams.create();
        params.put("interest_id", interest.getId());
        if (!TextUtils.isEmpty(bgImagePath) && !TextUtils.isEmpty(iconPath)) {
            params.put("type", 3);
        } else if (!TextUtils.isEmpty(iconPath)) {
            params.put("type", 1);
            params.put("icon_size", 200);
        } else {
            params.put("type", 2);
            params.put("img_size", 200);
        }
        // The reply goes only to the base callback; the screen is finished right after this call
        // without waiting for it.
        RequestBuilder.create(this).url("https://api2.app.example/interest/setting/set_post")
                .params(params).responseType(com.caltavan.nn.entity.response.Response.class).execute(new ApiCallback<com.caltavan.nn.entity.response.Response>(this) {
            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
            }

            @Override
            public void onResponse(ApiResponse<com.caltavan.nn.entity.response.Response> response, com.caltavan.nn.entity.response.Response orgionResponse) {
                super.onResponse(response, orgionResponse);
            }
        });
    }


    @Override
    public void onClick(int id) {
        selectColor(id);
    }

    /**
     * 0 means no colour has been picked on this screen, and save leaves colour_id out in that
     * case.
     */
    private int colourId;

    /**
     * Marks the tapped view selected and clears every other view in both rows, recording the
     * colour at the matching list position. Row two's positions are offset by row one's view
     * count; for example, view 2 of row two with 5 views in row one maps to colours.get(7). The
     * last loop finds that colour by id and restyles the title bar with it.
     */
    private void selectColor(int id) {
        int childCount = radiogroup1.getChildCount();
        for (int i = 0; i < childCount; i++) {
            SelectColorView selectColorView = (SelectColorView) radiogroup1.getChildAt(i);
            if (selectColorView.getId() == id) {
                selectColorView.setSelect(true);
                colourId = colours.get(i).getId();
            } else {
                selectColorView.setSelect(false);
            }
        }
        int childCount2 = radiogroup2.getChildCount();
        for (int i = 0; i < childCount2; i++) {
            SelectColorView colorView = (SelectColorView) radiogroup2.getChildAt(i);
            if (colorView.getId() == id) {
                colorView.setSelect(true);
                colourId = colours.get(i + childCount).getId();
            } else {
                colorView.setSelect(false);
            }
        }
        // If no view matched, colourId keeps its previous value, so the previous choice's theme is
        // applied again.
        for (int i = 0, size = colours.size(); i < size; i++) {
            InterestColour interestColour = colours.get(i);
            if (interestColour.getId() == colourId) {
                applyColourTheme(interestColour);
                break;
            }
        }
    }

    private ImagePicker imageCropper;

    /**
     * Created lazily and then reused, because case 2 of handleCropResult asks this same instance
     * for the camera URI after the picker returns.
     */
    private ImagePicker getImageCropper() {
        if (imageCropper == null) {
            imageCropper = ImagePicker.with(this);
        }
        return imageCropper;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleCropResult(requestCode, resultCode, data);

    }

    /**
     * Paths of the cropped files. Each stays null until a crop for that pager page succeeds, and
     * save and publishSettingPost treat null or empty as unchanged.
     */
    private String bgImagePath;
    private String iconPath;

    // 1: picked from the album, 2: taken with the camera, 3: cropped image;
    // pager page 0 is the background, the other page the icon
    private void handleCropResult(int requestCode, int resultCode, Intent data) {
        // The page showing when a result arrives decides which image the result belongs to, so
        // both the crop arguments and the field written follow myPager.getCurrentItem().
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // This branch tests data rather than resultCode. The album result lists paths
                    // under "datas", and only the first one is cropped.
                    ArrayList<String> selected = data.getStringArrayListExtra("datas");
                    if (selected != null && !selected.isEmpty()) {
                        String path = selected.get(0);
                        if (myPager.getCurrentItem() == 0) {
                            getImageCropper().crop(Uri.fromFile(new File(path)), 750, 750, 1, 1);
                        } else {
                            getImageCropper().crop(Uri.fromFile(new File(path)), 640, 640, 1, 1);
                        }
                    }
                }
                break;
            case 2:
                Uri uri = getImageCropper().getCameraUri();
                // The photo location comes from the cropper, not from data, and is cropped only
                // when the camera reported RESULT_OK.
                if (resultCode == Activity.RESULT_OK && uri != null) {
                    if (myPager.getCurrentItem() == 0) {
                        getImageCropper().crop(uri, 750, 750, 1, 1);
                    } else {
                        getImageCropper().crop(uri, 640, 640, 1, 1);
                    }
                }
                break;
            case 3:
                if (data != null) {
                    Uri resultUri = data.getData();
                    if (resultUri != null) {
                        String path = resultUri.getPath();
                        if (path != null) {
                            if (myPager.getCurrentItem() == 0) {
                                // Storing the path marks the image as changed for save, and the
                                // adapter shows the new image on its page.
                                bgImagePath = path;
                                adapter.setBackgroundPath(path);
                            } else {
                                iconPath = path;
                                adapter.setIconPath(path);
                            }
                        }
                    }
                }
                break;
        }
    }


    private static final int PERMISSION_REQUEST_CODE = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The annotated requestImagePermission opens the picker once every permission is granted.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app settings dialog, because the system will no longer
        // prompt. A plain denial leaves the picker closed.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    public void requestImagePermission() {
        // Both camera and external-storage read access are required. If either is missing, the
        // rationale is shown and both are requested under PERMISSION_REQUEST_CODE.
        String[] imagePermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), imagePermission)) {
            getImageCropper().showPicker();
        } else {
            EasyPermissions.requestPermissions(this, "软件未获取到读取内存的权限,将无法上传活动封面,您需要授予这些权限么?", PERMISSION_REQUEST_CODE, imagePermission);
        }
    }

    /**
     * Restyles the title bar from a colour. The complete button and the title take the text
     * colour. A white background ("FFFFFF", any case) gets the plain back icon, and any other
     * background gets the shadowed one. A null colour changes nothing; otherwise both hex strings
     * must parse once '#' is prefixed, or Color.parseColor throws.
     */
    private void applyColourTheme(InterestColour colour) {
        if (colour != null) {
            String bgColor = colour.getTitle_bg_color();
            int textColor = Color.parseColor("#" + colour.getTitle_text_color());
            complete.setTextColor(textColor);
            if (bgColor.equalsIgnoreCase("FFFFFF")) {
                closeCion.setImageResource(R.drawable.nav_icon_back);
            } else {
                closeCion.setImageResource(R.drawable.nav_icon_back_shadow);
            }
            String textColorStr = colour.getTitle_text_color();
            title.setTextColor(Color.parseColor("#" + textColorStr));
            setTitleBarColor(tabBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
        }
    }
}
