/*
 * Form screen for publishing an item under an interest: a name, a price or a free flag, a
 * description, up to five images and an optional meeting address. launch passes the interest and
 * any first image paths as arguments. onCreate reads them, and onViewCreated shows the images and
 * wires the title bar to publish or to a discard prompt. Images return from
 * TransactionPickerActivity under request code 1, after an EasyPermissions check. The address
 * returns from LocationPickerFragment under code 300. publish reads imagePaths, address and the
 * coordinates, posts a multipart request and, on success, opens the detail screen, hands a result
 * to the caller and finishes.
 */
package com.caltavan.nn.ui.interest.transaction;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.Secondhandgoods;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.SecondhandgoodResponse;
import com.caltavan.nn.im.location.LocationPickerFragment;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class UICreateTransactionFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    private static final int PERMISSION_REQUEST_CODE = 101;
    @Bind(R.id.image_icon1)
    CircleImageView imageIcon1;
    @Bind(R.id.image_icon2)
    CircleImageView imageIcon2;
    @Bind(R.id.image_icon3)
    CircleImageView imageIcon3;
    @Bind(R.id.image_icon4)
    CircleImageView imageIcon4;
    @Bind(R.id.image_icon5)
    CircleImageView imageIcon5;
    @Bind(R.id.name_edit)
    EditText nameEdit;
    @Bind(R.id.reference_price_tv)
    TextView referencePriceTv;
    @Bind(R.id.element_edit)
    EditText elementEdit;
    @Bind(R.id.element_tv)
    TextView elementTv;
    @Bind(R.id.free_icon)
    ImageView freeIcon;
    @Bind(R.id.tv1)
    TextView tv1;
    @Bind(R.id.free_check_box)
    LinearLayout freeCheckBox;
    /**
     * Its selected state decides whether publish sends is_face and requires an address. onClick
     * toggles it and shows or hides the address bar.
     */
    @Bind(R.id.setting_member_join)
    ImageView face;
    @Bind(R.id.address_tv)
    TextView addressTv;
    @Bind(R.id.address_select_bar)
    RelativeLayout addressSelectBar;
    @Bind(R.id.content_edit)
    EditText contentEdit;
    @Bind(R.id.image_bar)
    LinearLayout imageBar;
    @Bind(R.id.tab_bar)
    TemplateTitle tabBar;
    @Bind(R.id.address_icon)
    ImageView addressIcon;
    @Bind(R.id.address_tv_jiantou)
    ImageView addressTvJiantou;
    /**
     * Read from the arguments in onCreate. publish sends its id, and the detail screen receives
     * it.
     */
    private Interest interest;
    /**
     * Local image paths in slot order. The picker adds only as many as fill five slots, and
     * publish uploads them all as files.
     */
    private List<String> imagePaths;
    /**
     * Set from the code 300 result. clearAddress resets it to an empty string and both coordinates
     * to 0.0, and publish rejects an empty address while face is selected.
     */
    private String address;
    private double latitude;
    private double longitude;
    /**
     * Created lazily by getUploader, so PhotoHelper.from runs at most once per fragment instance.
     */
    private PhotoHelper uploader;
    // guards against submitting the same item twice while a request is running
    private boolean canSubmit = true;

    /**
     * The bundle names this class under "fname" next to the data keys read in onCreate. The host
     * is started for a result, and publish later sets that result before finishing.
     */
    public static void launch(Fragment fragment, Interest interest, ArrayList<String> list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("interest", interest);
        bundle.putStringArrayList("list", list);
        bundle.putString("fname", UICreateTransactionFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.interest = (Interest) arguments.getSerializable("interest");
            this.imagePaths = arguments.getStringArrayList("list");
            // A missing list becomes empty, so later size() calls work. If the arguments are null,
            // imagePaths stays null until onViewCreated replaces it.
            if (this.imagePaths == null) {
                this.imagePaths = new ArrayList<>();
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false. The container only supplies layout parameters, and the fragment
        // manager attaches the view.
        View inflate = layoutInflater.inflate(R.layout.ui_create_transation_fragment, viewGroup, false);
        // Fills the @Bind fields through the generated binder. Until onDestroyView they are
        // non-null.
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Path i is shown in imageBar child i. Paths past the child count are kept for upload but
        // not shown; with five children, a sixth path is sent yet never drawn.
        if (imagePaths != null) {
            for (int i = 0; i < imagePaths.size(); i++) {
                if (i < this.imageBar.getChildCount()) {
                    View childAt = this.imageBar.getChildAt(i);
                    if (childAt instanceof RelativeLayout) {
                        // A slot may be a RelativeLayout wrapping the image view as its first
                        // child.
                        childAt = ((RelativeLayout) childAt).getChildAt(0);
                    }
                    ImageView imageView = (ImageView) childAt;
                    // The slot that now shows an image stops taking focus and clicks.
                    imageView.setFocusable(false);
                    imageView.setClickable(false);
                    Glide.with(this).load(this.imagePaths.get(i)).centerCrop().crossFade().into(imageView);
                }
            }
        } else {
            this.imagePaths = new ArrayList<>();
        }
        // The title bar's right text publishes the form, and its back action asks before
        // discarding.
        this.tabBar.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UICreateTransactionFragment.this.publish();
            }
        });
        this.tabBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UICreateTransactionFragment.this.showCancelDialog();
            }
        });
        // The colour is optional. Its strings carry no '#', so "ff6600" becomes "#ff6600".
        // An empty title text colour is skipped.
        if (!(this.interest == null || this.interest.getColour() == null)) {
            InterestColour colour = this.interest.getColour();
            if (!TextUtils.isEmpty(colour.getTitle_text_color())) {
                this.tabBar.setThemeColor(Color.parseColor("#" + colour.getTitle_text_color()));
            }
            // Background and status bar colours are passed as the raw strings without '#'. The
            // final true is handed on unchanged.
            applyThemeColorStrings(this.tabBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
        }
        this.elementEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The free option appears the first time the price field gains
                // focus and then stays visible.
                if (hasFocus && UICreateTransactionFragment.this.freeCheckBox.getVisibility() == View.GONE) {
                    UICreateTransactionFragment.this.freeCheckBox.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The positive button finishes the host activity and so drops every entered value. The neutral
     * button only closes the dialog. The activity null check covers a tap after the fragment was
     * detached.
     */
    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("取消将清除当前编辑的所有内容，是否继续？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (UICreateTransactionFragment.this.getActivity() != null) {
                    UICreateTransactionFragment.this.getActivity().finish();
                }
            }
        });
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();
    }

    @Override
    public boolean canFinishOnBack() {
        // Back presses get the same confirmation as the title bar's back action. Leaving happens
        // only through the dialog's positive button.
        showCancelDialog();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields. Callbacks that arrive after this must not touch views, which is
        // why the publish callback checks isAdded first.
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.free_check_box, R.id.image_icon1, R.id.image_icon2, R.id.image_icon3, R.id.image_icon4, R.id.image_icon5, R.id.setting_member_join, R.id.address_select_bar, R.id.element_edit})
    public void onClick(View view) {
        // Every image slot opens the same picker, whichever slot was tapped. The picker fills
        // slots from the first empty one, not from the tapped one.
        switch (view.getId()) {
            case R.id.image_icon1:
            case R.id.image_icon2:
            case R.id.image_icon3:
            case R.id.image_icon4:
            case R.id.image_icon5:
                pickImages();
                return;
            case R.id.free_check_box:
                // Turning free off re-enables the price and restores the dark label colour. Both
                // directions clear the price text, so a typed price never survives a toggle, and
                // publish omits money while free is selected.
                if (freeIcon.isSelected()) {
                    freeIcon.setSelected(false);
                    elementEdit.setEnabled(true);
                    elementEdit.setText("");
                    elementTv.setTextColor(Color.parseColor("#333333"));
                    referencePriceTv.setTextColor(Color.parseColor("#333333"));
                    return;
                }
                freeIcon.setSelected(true);
                elementEdit.setEnabled(false);
                elementEdit.setText("");
                elementTv.setTextColor(Color.parseColor("#e0ddd9"));
                referencePriceTv.setTextColor(Color.parseColor("#e0ddd9"));
                return;
            case R.id.setting_member_join:
                // Turning the option off hides the bar and wipes the chosen address. Turning it on
                // again needs a fresh pick, because publish rejects an empty address.
                if (face.isSelected()) {
                    face.setSelected(false);
                    addressSelectBar.setVisibility(View.GONE);
                    clearAddress();
                    return;
                }
                face.setSelected(true);
                addressSelectBar.setVisibility(View.VISIBLE);
                return;
            case R.id.address_select_bar:
                // 300 is the request code that onActivityResult tests for the address result.
                LocationPickerFragment.start(getActivity(), 300);
                return;
            default:
                return;
        }
    }

    /**
     * Returns the address bar to its empty look, with the icon shown and the text and arrow
     * hidden.
     */
    private void clearAddress() {
        address = "";
        latitude = 0.0;
        longitude = 0.0;
        addressTv.setText("");
        addressIcon.setVisibility(View.VISIBLE);
        addressTv.setVisibility(View.GONE);
        addressTvJiantou.setVisibility(View.GONE);
    }

    private void showAddress(String str) {
        // An empty or null address leaves the views as they are.
        if (!TextUtils.isEmpty(str)) {
            addressTv.setText(str);
            addressIcon.setVisibility(View.GONE);
            addressTv.setVisibility(View.VISIBLE);
            addressTvJiantou.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Image results are checked first for every request code. Each helper switches only on its
        // own code, so the two never overlap.
        handleImageResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 300:
                // The result code is not tested, so any returned intent is read. Missing
                // coordinate extras become 0.0.
                if (intent != null) {
                    addressIcon.setVisibility(View.GONE);
                    addressTv.setVisibility(View.VISIBLE);
                    addressTvJiantou.setVisibility(View.VISIBLE);
                    this.address = intent.getStringExtra("address");
                    this.latitude = intent.getDoubleExtra("latitude", 0.0d);
                    this.longitude = intent.getDoubleExtra("longitude", 0.0d);
                    showAddress(this.address);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Code 1 matches the request passed to TransactionPickerActivity.start in pickImages(int). A
     * null or empty "datas" list changes nothing.
     */
    private void handleImageResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 1:
                if (intent != null) {
                    ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("datas");
                    if (stringArrayListExtra == null || stringArrayListExtra.isEmpty()) {
                        return;
                    }
                    // Only free slots are filled. For example, with 2 paths held and 4 returned,
                    // remaining is 3, so the first three are appended and shown in slots 2, 3 and
                    // 4. If five or more paths are held, remaining is zero or negative and nothing
                    // is added.
                    int remaining = 5 - imagePaths.size();
                    for (int index = 0; index < remaining && index < stringArrayListExtra.size(); index++) {
                        imagePaths.add(stringArrayListExtra.get(index));
                        loadImage(imagePaths.size() - 1);
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void loadImage(int i) {
        int childCount = imageBar.getChildCount();
        int size = imagePaths.size();
        // Both bounds are checked, so an index without a slot or without a path is skipped
        // quietly.
        if (i < childCount && i < size) {
            View childAt = imageBar.getChildAt(i);
            if (childAt instanceof RelativeLayout) {
                childAt = ((RelativeLayout) childAt).getChildAt(0);
            }
            // Unlike onViewCreated, this path checks the type and skips a slot that holds no
            // ImageView instead of failing on the cast.
            if (!(childAt instanceof ImageView)) {
                return;
            }
            ImageView imageView = (ImageView) childAt;
            imageView.setFocusable(false);
            imageView.setClickable(false);
            Glide.with(this).load(imagePaths.get(i)).centerCrop().crossFade().into(imageView);
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(i, permissions, grantResults);
        // Passes the grant results to EasyPermissions. It then calls onPermissionsGranted or
        // onPermissionsDenied, and reruns pickImages() when all were granted.
        EasyPermissions.onRequestPermissionsResult(i, permissions, grantResults, this);
    }

    private PhotoHelper getUploader() {
        if (this.uploader == null) {
            this.uploader = PhotoHelper.from(this);
        }
        return this.uploader;
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        // Only when the user chose not to be asked again does the settings dialog open. A plain
        // denial does nothing, and the next tap on a slot asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Run again once the permissions are granted at the prompt: EasyPermissions can only call a
     * method without parameters.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    public void pickImages() {
        // Asks for no more than the free slots. With 3 paths held, the picker may return at most
        // 2.
        pickImages(5 - imagePaths.size());
    }

    public void pickImages(int i) {
        String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};
        // Both camera and storage access must be held before the picker opens. Otherwise
        // EasyPermissions shows its rationale and asks for both under PERMISSION_REQUEST_CODE.
        if (EasyPermissions.hasPermissions(getContext(), permissions)) {
            TransactionPickerActivity.start(this, i, 1);
        } else {
            EasyPermissions.requestPermissions(this, "权限不足,您需要授予这些权限么?", PERMISSION_REQUEST_CODE, permissions);
        }
    }

    private void publish() {
        // While false, taps on the publish action are ignored, so one form is not sent twice.
        if (this.canSubmit) {
            String name = this.nameEdit.getText().toString();
            String money = this.elementEdit.getText().toString();
            // Files are built from the paths before validation. Building a File does not check
            // that it exists.
            List<File> imageFiles = getImageFiles();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(getContext(), "请输入物品名称");
                return;
            }
            String content = this.contentEdit.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(getContext(), "请输入简介");
                return;
            }
            // Cleared before the remaining checks. Every early return after this line must set it
            // back to true, as the address check does.
            this.canSubmit = false;
            RequestParams params = RequestParams.create();
            params.put("interest_id", this.interest.getId());
            params.put("name", name);
            // All images go as one list under an array-style key. With no images an empty list is
            // sent.
            params.put("userfile[]", imageFiles);
            params.put("content", content);
            // is_face and the address fields are sent only while the option is selected. When it
            // is off, no address is sent even if one was picked earlier.
            if (this.face.isSelected()) {
                params.put("is_face", 1);
                if (TextUtils.isEmpty(this.address)) {
                    ToastUtils.show(getContext(), "请选择地址");
                    this.canSubmit = true;
                    return;
                }
                params.put("address", this.address);
                params.put("latitude", this.latitude);
                params.put("longitude", this.longitude);
            }
            // money is sent as the raw field text and may be empty. No numeric check happens here.
            if (!this.freeIcon.isSelected()) {
                params.put("money", money);
            }
            // The response is parsed as SecondhandgoodResponse, and the success branch below
            // checks that type again.
            RequestBuilder.create(this).post("https://api.app.example/interest/unused/publish_unused").setParams(params).setResponseClass(SecondhandgoodResponse.class).send(new ResultCallback<Response>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        UICreateTransactionFragment.this.showMessage(error.getMessage());
                    }
                    // Re-enabled on any error, whether or not a message could be shown.
                    UICreateTransactionFragment.this.canSubmit = true;
                }

                @Override
                public void onFormSuccess(FormRequest<Response> apiResponse, Response response) {
                    super.onFormSuccess(apiResponse, response);
                    UICreateTransactionFragment.this.canSubmit = true;
                    // The reply may arrive after the fragment was detached. Then nothing is shown
                    // and no activity is touched, though publishing is re-enabled above.
                    if (UICreateTransactionFragment.this.isAdded()) {
                        // A failed, missing or differently typed response shows the server message
                        // when there is one. A success with null data does nothing more.
                        if (response == null || !response.isSuccess() || !(response instanceof SecondhandgoodResponse)) {
                            if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                                UICreateTransactionFragment.this.showMessage(response.getMessage());
                            }
                        } else if (((SecondhandgoodResponse) response).getData() != null) {
                            Secondhandgoods data = ((SecondhandgoodResponse) response).getData();
                            int is_publisth = ((SecondhandgoodResponse) response).getIs_publisth();
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", data);
                            bundle.putInt("publisth", is_publisth);
                            intent.putExtras(bundle);
                            UICreateTransactionFragment.this.canSubmit = true;
                            UITransactionDetailsFragment.start(UICreateTransactionFragment.this, UICreateTransactionFragment.this.interest, data);
                            // The caller receives the published item under "data" and the server's
                            // is_publisth flag under "publisth", marked with the list fragment's
                            // result code. Then this screen closes behind the detail screen just
                            // opened.
                            UICreateTransactionFragment.this.getActivity().setResult(UITransactionListFragment.RESULT_GOODS_PUBLISHED, intent);
                            UICreateTransactionFragment.this.getActivity().finish();
                        }
                    }
                }
            });
        }
    }

    private void showMessage(String str) {
        // A null message or a detached fragment shows nothing, because the dialog needs a live
        // context.
        if (str != null && isAdded()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(str);
            builder.setPositiveButton("确定", null);
            builder.create();
            builder.show();
        }
    }

    /**
     * One File per path in slot order, with no existence check. The list is empty when no images
     * were chosen.
     */
    private List<File> getImageFiles() {
        List<File> arrayList = new ArrayList<>();
        int size = this.imagePaths.size();
        for (int i = 0; i < size; i++) {
            arrayList.add(new File(this.imagePaths.get(i)));
        }
        return arrayList;
    }
}
