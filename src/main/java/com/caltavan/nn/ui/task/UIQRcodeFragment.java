/*
 * Shows a QR code image fetched from a server for either the user or a club, and lets it be shared
 * or saved. onCreate reads the type key and club from the arguments and picks the endpoint;
 * onCreateView binds the views and swaps in club texts; onActivityCreated finds the image view and
 * calls loadQrCodes. On success the response list is kept in qrImages and the entry at index is
 * loaded into the image through Glide. The title bar's more button opens an InvitaionWindow, whose
 * save action first passes the storage permission check. onDestroy deletes the cached images in
 * the background and drops the list.
 */
package com.caltavan.nn.ui.task;

import bolts.Task;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.util.Util;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.QRImageUrl;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.QRImageRespones;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.Callable;

public class UIQRcodeFragment extends BaseFragment {

    /**
     * ARG_KEY carries the type string; onCreate compares it with TYPE_QR and TYPE_CLUB to pick the
     * endpoint.
     */
    public static final String ARG_KEY = "KEY";
    public static final String TYPE_QR = "qr";
    public static final String TYPE_CLUB = "club";
    public static final String TYPE_USER = "user";
    public String type;
    /**
     * ================邀请二维码======================
     */
    @Bind(R.id.text_one)
    TextView textOne;
    @Bind(R.id.text_tow)
    TextView textTow;
    @Bind(R.id.titlebar)
    TemplateTitle titlebar;
    /**
     * Holds the list from the last successful response: null before that and after onDestroy.
     * index selects the entry to show and starts at 0.
     */
    public List<QRImageUrl> qrImages;
    /**
     * Null until the title bar's more button is tapped; requestStoragePermission and
     * onRequestPermissionsResult call saveQrImage on it.
     */
    InvitaionWindow invitationWindow;
    public int index = 0;
    private Club club;
    private ImageView invitationImage;
    /**
     * Only the TYPE_QR and TYPE_CLUB branches of onCreate assign this endpoint.
     */
    private String url;

    /**
     * Packs the user, the type key and this class's name under "fname", then opens
     * DelegateFragmentActivity for a result from the calling fragment.
     */
    public static void startForUser(Fragment fragment, User user, String key) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        bundle.putString(ARG_KEY, key);
        bundle.putString("fname", UIQRcodeFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

    /**
     * Same as startForUser but stores the club under "club", which onCreate reads back for the
     * club_id parameter and the title colours.
     */
    public static void startForClub(Fragment fragment, Club club, String key) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        bundle.putString(ARG_KEY, key);
        bundle.putString("fname", UIQRcodeFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // This type drives three later choices: the endpoint here, the texts in onCreateView, and
        // whether loadQrCodes sends club_id.
        type = args.getString(ARG_KEY);
        club = (Club) args.getSerializable("club");
        if (type.equals(TYPE_QR)) {
            url = "http://api.service.example/user/top/qr_code_list";
        } else if (type.equals(TYPE_CLUB)) {
            url = "http://api.service.example/club/top/qr_code_list";
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_invitation_qr, container, false);
        // Fills textOne, textTow and titlebar through the generated ViewBinder; it must run before
        // the club texts are set just below.
        ButterKnife.bind(this, view);
        if (type.equals(TYPE_CLUB)) {
            textOne.setText("点击右上角分享二维码分享CLUB");
            textTow.setText("邀请好友一起玩耍");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitleBar();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The image view is looked up here rather than bound, and it must be set before
        // loadQrCodes, because showQrImage loads into it.
        invitationImage = getView().findViewById(R.id.invitaiton_image);
        loadQrCodes();
    }

    public final void loadQrCodes() {
        RequestParams params = RequestParams.create();
        // club_id is sent only for the club type with a club present; otherwise the request goes
        // out with empty parameters.
        if (type.equals(TYPE_CLUB)) {
            if (club != null) {
                params.put("club_id", club.getId());
            }
        }


        RequestBuilder.create(getContext())
                .post(url)
                .setParams(params)
                .setResponseClass(QRImageRespones.class)
                .send(new ResultCallback<Response>(getContext()) {
                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response data) {
                        super.onFormSuccess(request, data);
                        // The response can arrive after the fragment is detached; isAdded stops
                        // the image load in that case.
                        if (isAdded()) {
                            if (data.isSuccess()) {
                                QRImageRespones entity = (QRImageRespones) data;
                                qrImages = entity.getData();
                                // An empty list shows nothing; otherwise the image at index, 0 on
                                // the first load, is shown.
                                if (!qrImages.isEmpty()) {
                                    showQrImage(qrImages.get(index).getApp_qr_code());
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        showNetworkError(error);
                    }
                });
    }

    @Override
    public void showNetworkError(VolleyError error) {
        super.showNetworkError(error);
    }

    /**
     * Loads the URL as a bitmap with a placeholder colour, centre-cropped, and keeps both source
     * and transformed results on disk (DiskCacheStrategy.ALL); nothing loads when requestManager
     * returns null.
     */
    public final void showQrImage(String url) {
        RequestManager requestManager = requestManager();
        if (requestManager != null) {
            requestManager.load(url)
                    .asBitmap()
                    .placeholder(R.color.color_image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(invitationImage);
        }
    }

    /**
     * While the fragment is added it returns Glide.with(this), tying the load to the fragment's
     * lifecycle; when it is not added it returns null.
     */
    private RequestManager requestManager() {
        if (this != null) {
            if (isAdded()) {
                return Glide.with(this);
            }

        } else {
            Activity activity = getActivity();
            if (!activity.isFinishing()) {
                return Glide.with(activity);
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the three view fields that the ViewBinder set in bind.
        ButterKnife.unbind(this);
    }

    /**
     * Saving needs WRITE_EXTERNAL_STORAGE. If it is granted, the save runs at once. Otherwise the
     * request uses code 400 and the save resumes in onRequestPermissionsResult. invitationWindow
     * is set by the title bar's more button, which also installs the save listener.
     */
    public void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    400);
        } else {
            invitationWindow.saveQrImage();
        }
    }

    /**
     * Advances index with wrap-around: with 3 images, index 2 becomes 3, which exceeds 2, so it
     * resets to 0.
     */
    public void nextQrImage() {
        index++;
        if (index > qrImages.size() - 1) {
            index = 0;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 400 matches the code used in requestStoragePermission; only one permission is asked, so
        // only the first result is checked, and a denial leaves the save undone.
        if (requestCode == 400
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            invitationWindow.saveQrImage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clearQrCache must run before qrImages is nulled, since it reads the list when it is
        // called.
        clearQrCache();
        qrImages = null;
    }

    /**
     * Deletes the disk-cached QR images from Glide's cache directory in the background.
     */
    public void clearQrCache() {
        // Copying the reference lets the background task keep iterating after onDestroy sets
        // qrImages to null.
        final List<QRImageUrl> images = qrImages;
        final Callable<Void> clearFuture = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (images == null) {
                    return null;
                }
                for (int i = 0; i < images.size(); i++) {
                    // For each QR URL the file name is rebuilt as the hex SHA-256 of a
                    // StringSignature over that URL plus ".0", inside Glide's photo cache
                    // directory.
                    File dir = Glide.getPhotoCacheDir(Niuren.getInstance());
                    StringSignature key = new StringSignature(images.get(i).getApp_qr_code());
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                    key.updateDiskCacheKey(messageDigest);
                    String safeKey = Util.sha256BytesToHex(messageDigest.digest());
                    File result = new File(dir, safeKey + ".0");
                    // Files that are not present are skipped.
                    if (result.exists()) {
                        result.delete();
                    }
                }
                return null;
            }
        };
        // The file deletion runs through Task, not inline in onDestroy.
        Task.callInBackground(clearFuture);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to UMShareAPI, so share flows started from this screen receive
        // their callbacks.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    private void setupTitleBar() {
        //设置主题颜色
        if (club != null) {
            // The colours are applied only for a club that has a colour. The stored values have no
            // "#", so one is prefixed, e.g. "ff0000" becomes "#ff0000"; the title text colour is
            // set only when it is non-empty.
            if (club.getColour() != null) {
                ClubColour colour = club.getColour();
                applyThemeColorStrings(titlebar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
                if (!TextUtils.isEmpty(colour.getTitle_text_color())) {
                    titlebar.setThemeColor(Color.parseColor("#" + colour.getTitle_text_color()));
                }
                titlebar.setBackgroundColor(Color.parseColor("#" + colour.getTitle_bg_color()));
            }
        }

        titlebar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        titlebar.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap creates a new window and replaces the field, so later saves use the
                // latest window.
                invitationWindow = new InvitaionWindow(UIQRcodeFragment.this);
                invitationWindow.showAtBottom();
                // Saving goes through requestStoragePermission, so the write happens only once
                // WRITE_EXTERNAL_STORAGE is granted.
                invitationWindow.setSaveListener(new InvitaionWindow.SaveListener() {
                    @Override
                    public void onSave() {
                        requestStoragePermission();
                    }
                });
            }
        });
    }
}
