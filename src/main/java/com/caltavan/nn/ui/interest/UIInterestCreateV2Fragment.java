/*
 * Screen for creating an interest. The user picks a cover image through an ImagePicker dialog
 * (camera or gallery, then a 512×512 crop), enters a name and an optional introduction, and
 * submits. The submit button stays disabled until the name field holds text; nameWatcher and
 * onContentViewCreated both drive this through setSubmitEnabled. onActivityResult chains the
 * picker results into a crop and keeps the cropped file path in picturePath. submit requires that
 * path, checks lengths with countNameLength and queues the create request on Niuren.requestQueue,
 * then closes the page without waiting for the response.
 */
package com.caltavan.nn.ui.interest;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseRecyclerAdapter;
import com.caltavan.nn.adapter.ColorAdapter;
import com.caltavan.nn.common.AccountManager;
import com.caltavan.nn.common.PreferenceUtils;
import com.caltavan.nn.entity.UserConfig;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.net.InterestFavoriteCallback;
import com.caltavan.nn.net.RequestFactory;
import com.caltavan.nn.ui.BaseFragment;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.utils.ColorUtils;
import com.caltavan.nn.utils.ImagePicker;
import com.caltavan.nn.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Listens in three roles: as a dialog listener for the picker's camera/gallery choice, as a view
 * click listener for the buttons, and as an item listener for colour taps.
 */
public class UIInterestCreateV2Fragment extends BaseFragment implements DialogInterface.OnClickListener, View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Created on the first cover tap and reused after that. It is also rebuilt in onActivityResult
     * when the fragment was recreated while the camera was open.
     */
    private ImagePicker pictureSelector;
    private View slidingPanel;

    private ImageView coverImage;
    private ImageView coverIcon;
    private ImageView coverBackground;
    private UserConfig userConfig;
    private RecyclerView colorRecyclerView;
    private ColorAdapter colorAdapter;

    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // TextUtils.isEmpty is true only for null or zero length, so whitespace-only text
            // still enables submit; submit itself checks the length again.
            setSubmitEnabled(!TextUtils.isEmpty(charSequence));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Set only by the crop-result branch of onActivityResult. submit shows a toast and stops while
     * this is empty.
     */
    private String picturePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The create, close and cover buttons all route to onClick below. The name field's watcher
        // keeps the submit button state in step with its text.
        View root = inflateLayout(R.layout.ui_create_interest_v2);
        root.findViewById(R.id.create).setOnClickListener(this);
        root.findViewById(R.id.close).setOnClickListener(this);

        coverImage = (ImageView)root.findViewById(R.id.image);
        root.findViewById(R.id.cover_select_ico_image_view).setOnClickListener(this);
        root.findViewById(R.id.interest_create_select_area_off_image_view).setOnClickListener(this);
        EditText et = (EditText) root.findViewById(R.id.interest_name);
        et.addTextChangedListener(nameWatcher);

        TextView descText = (TextView) root.findViewById(R.id.interest_create_pay_desc);
        // The fee line is hidden when either fee is empty. With no stored config, it keeps
        // whatever the layout shows by default.
        UserConfig config = PreferenceUtils.getUserConfig();
        if (config != null) {
            String publicFee = config.getPay_public_interest();
            String privateFee = config.getPay_private_interest();
            if (TextUtils.isEmpty(publicFee) || TextUtils.isEmpty(privateFee)) {
                descText.setVisibility(View.GONE);
            } else {
                String text = getString(R.string.interest_create_pay_desc, publicFee, privateFee);
                descText.setText(text);
            }
        }
        return root;
    }

    /**
     * Looks the button up from the root view on each call, so it needs the view to exist already.
     * Enabled means opaque white text; disabled means semi-transparent white.
     */
    private void setSubmitEnabled(boolean enabled) {
        TextView submitButton = (TextView) getRootView().findViewById(R.id.create);
        submitButton.setEnabled(enabled);
        if (enabled) {
            submitButton.setTextColor(0xFFFFFFFF);
        } else {
            submitButton.setTextColor(0x89FFFFFF);
        }
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        // The name field is empty when the view is created, so submit starts disabled until
        // nameWatcher sees text.
        setSubmitEnabled(false);
    }

    /**
     * Fills the colour list from the stored user config and preselects a random entry, applying
     * its colour to the cover background and icon.
     */
    private void initColorPicker() {
        userConfig = PreferenceUtils.getUserConfig();
        if (userConfig != null) {
            List<String> colors = userConfig.getInterest_color();
            colorAdapter = new ColorAdapter(getHostActivity());
            colorAdapter.setData(colors);
            colorAdapter.setOnItemClickListener(this);
            colorAdapter.setRecyclerView(colorRecyclerView);

            Random random = new Random();
            // nextInt needs a positive bound, so the colour list must be non-empty. For example,
            // with 5 colours the pick falls in 0..4 and that entry is marked selected.
            int position = random.nextInt(colors.size());
            int c = colorAdapter.getItem(position).getColor();
            applyColor(c);
            colorAdapter.setSelected(position);
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        int c = colorAdapter.getItem(position).getColor();
        applyColor(c);
    }

    private void applyColor(int color) {
        coverBackground.setBackgroundColor(color);
        coverIcon.setColorFilter(color);
    }

    /**
     * Uses setBackground on Jelly Bean and later, and the older setBackgroundDrawable below that.
     */
    public static void setBackgroundCompat(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.cover_select_ico_image_view:
            case R.id.image:
                // The first tap creates the picker and shows it with the upload-avatar title.
                // Later taps reuse it with the generic upload title.
                if (pictureSelector == null) {
                    pictureSelector = ImagePicker.create(this).show(R.string.user_head_upload_title, R.array.picture_selected_add, this);
                } else {
                    pictureSelector.show(R.string.dialog_title_upload, R.array.picture_selected_add, this);
                }
                break;
            case R.id.interest_create_select_area_off_image_view:
                panelBottom();
                break;
            case R.id.create:
                submit();
                break;
        }
    }

    private void showPanel() {
        slidingPanel.setVisibility(View.VISIBLE);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float y = metrics.heightPixels;
        ViewCompat.setY(slidingPanel, y);
    }

    private void panelTop() {
        if (slidingPanel != null) {
            slidingPanel.getTop();
        }
    }

    private void panelBottom() {
        if (slidingPanel != null) {
            slidingPanel.getBottom();
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
        // Position 0 starts the camera and 1 opens the gallery; any other position does nothing.
        if (position == 0) {
            pictureSelector.takePhoto();
        } else if (position == 1) {
            pictureSelector.pickFromGallery();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three request codes: 1 carries gallery paths in the "datas" extra, 2 follows the camera,
        // and 3 carries the cropped image. Codes 1 and 2 both feed into the crop that code 3
        // answers.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    ArrayList<String> pictures = data.getStringArrayListExtra("datas");
                    if (pictures != null && !pictures.isEmpty()) {
                        // Only the first selected path is used, even if several come back.
                        String path = pictures.get(0);
                        Uri uri = Uri.fromFile(new File(path));
                        pictureSelector.crop(uri, 512, 512);
                    }
                }
                break;
            case 2: {
                // Null when the fragment was recreated while the camera app was open.
                if (pictureSelector == null) {
                    pictureSelector = ImagePicker.create(this);
                }
                Uri uri = pictureSelector.getCameraUri();
                // The camera result is cropped only when the capture succeeded and the picker
                // still knows the output URI.
                if (resultCode == Activity.RESULT_OK && uri != null) {
                    pictureSelector.crop(uri, 512, 512);
                }
                break;
            }
            case 3:
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // This path becomes the cover uploaded by submit. The bitmap is decoded at
                        // full size just for the preview.
                        picturePath = uri.getPath();
                        Bitmap image = BitmapFactory.decodeFile(picturePath);
                        coverImage.setImageBitmap(image);
                    }
                }
                break;
        }
    }

    /**
     * Checks run in order: logged in, cover chosen, name non-empty, name length 4 to 16,
     * introduction at most 200. The first failure shows its toast and returns.
     */
    private void submit() {
        if (!AccountManager.isLogin()) {
            ToastUtils.show(getHostActivity(), R.string.code_tkn001_unlogin);
            return;
        }
        if (TextUtils.isEmpty(picturePath)) {
            ToastUtils.show(getHostActivity(), R.string.interest_error_please_selected_picture);
            return;
        }
        View root = getRootView();
        EditText nameEt = (EditText) root.findViewById(R.id.interest_name);
        EditText contentEt = (EditText) root.findViewById(R.id.interest_content);
        CheckBox typeCb = (CheckBox) root.findViewById(R.id.interest_create_type_check_box);
        String name = nameEt.getText().toString();
        String content = contentEt.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getHostActivity(), R.string.interest_error_please_input_name);
            return;
        }
        int len = countNameLength(name);
        // Example: "ab中文" has 8 UTF-8 bytes and 4 characters, so (8+4)/2 = 6, which is within
        // 4..16 and accepted.
        if (len < 4 || len > 16) {
            ToastUtils.show(getHostActivity(), R.string.interest_error_invalid_name);
            return;
        }
        if (countNameLength(content) > 200) {
            ToastUtils.show(getHostActivity(), R.string.interest_error_invalid_introduce);
            return;
        }
        RequestParams params = RequestParams.create();
        params.put("name", name);
        params.put("content", content);
        // A checked box sends type 0; an unchecked one sends 2.
        params.put("type", typeCb.isChecked() ? 0 : 2);
        params.setContentHash(ColorUtils.encode(content));
        if (!TextUtils.isEmpty(picturePath)) {
            params.put("userfile", new File(picturePath));
        }
        InterestFavoriteCallback callback = new InterestFavoriteCallback();
        Niuren.requestQueue.add(RequestFactory.create("https://api.service.example/interest/top/create", params, callback));
        // The page closes right after queuing. Any result is handled only by
        // InterestFavoriteCallback.
        finishPage();
    }

    /**
     * Opens this fragment inside DelegateFragmentActivity, which is told the fragment's class name
     * through FRAGMENT_NAME_EXTRA.
     */
    public static void start(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), DelegateFragmentActivity.class);
        intent.putExtra(DelegateFragmentActivity.FRAGMENT_NAME_EXTRA, UIInterestCreateV2Fragment.class.getName());
        fragment.startActivity(intent);
    }

    /**
     * 按字节估算长度：英文字符计1个，中文字符计2个
     */
    public int countNameLength(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        int len;
        try {
            // Each UTF-8 byte plus each character, halved. "abc" gives (3+3)/2 = 3, and "中" gives
            // (3+1)/2 = 2. Integer division rounds down, so "a中" gives (4+2)/2 = 3.
            len = name.getBytes("utf-8").length + name.length();
            len = len/2;
        } catch (Exception e) {
            // If UTF-8 encoding throws, the plain character count is used instead.
            len = name.length();
        }
        return len;
    }
}
