/*
 * Shows and edits a club authentication form of name, job, phone, email and front and back ID card
 * images, backed by a ClubAuth kept in GlobalStore under "club_auth". The step passed to show22 or
 * showWithAuth picks the mode: step 2 makes the title's right text a confirm that hands the
 * ClubAuth to the callback, step 3 makes every row read-only, and step 1 moves on to
 * UIClubAuthConvention once all rows are filled. Text rows open a TransferOptionFragment editor
 * whose confirm updates both the row and the ClubAuth. ID card rows go through the base class
 * permission and picker flow and come back in onImageSelected or onImagesSelected. Changes end in
 * updateSubmitColor, which colors the confirm text according to isAllFilled.
 */
package com.caltavan.nn.ui.clubauth;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubAuth;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.talentmarket.TransferOptionFragment;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.utils.KeyboardUtils;

import java.util.ArrayList;

public class UIClubAuthTencentStep2 extends ClubAuthBaseFragment {

    /**
     * Chooses the mode in onViewCreated and moreClickListener: 1 goes on to UIClubAuthConvention,
     * 2 confirms through the callback, and 3 is read-only. Any other value, including the default
     * 0, leaves the title as laid out and makes its right text do nothing.
     */
    private int step;

    /**
     * Only used in step 2. When null, the confirm click neither reports nor closes the screen.
     */
    private ClubAuthCallback callback;

    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;
    @Bind(R.id.progress)
    ProgressBar progress;
    @Bind(R.id.user_name)
    TextView userName;
    @Bind(R.id.job)
    TextView job;
    @Bind(R.id.idcard_back)
    TextView idCardBack;
    @Bind(R.id.idcard_front)
    TextView idCardFront;
    @Bind(R.id.phone)
    TextView phone;
    @Bind(R.id.email)
    TextView email;

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Returns the instance stored under "club_auth" when it is a ClubAuth. Otherwise it returns a
     * new ClubAuth that is not stored, so setter calls made through it are kept only in the
     * TextViews, not in any shared object.
     */
    public ClubAuth getClubAuth() {
        Object object = GlobalStore.get("club_auth");
        return object != null && object instanceof ClubAuth ? (ClubAuth) object : new ClubAuth();
    }

    public void setCallback(ClubAuthCallback callback) {
        this.callback = callback;
    }

    /**
     * Unlike showWithAuth, stores no ClubAuth or callback, so the form shows whatever "club_auth"
     * already holds and a step 2 confirm does nothing. commitAllowingStateLoss lets this run after
     * the activity has saved its state, at the price of the transaction not being restored.
     */
    public static void show22(FragmentActivity fragment, int step) {
        UIClubAuthTencentStep2 f = new UIClubAuthTencentStep2();
        f.setStep(step);
        FragmentTransaction tx = fragment.getSupportFragmentManager().beginTransaction();
        tx.add(android.R.id.content, f);
        tx.addToBackStack("UIClubAuthTencentStep2");
        tx.commitAllowingStateLoss();
    }

    public static void showWithAuth(FragmentActivity fragment, ClubAuth clubAuth, int step, ClubAuthCallback callback) {
        UIClubAuthTencentStep2 f = new UIClubAuthTencentStep2();
        f.setStep(step);
        f.setCallback(callback);
        // Stored before the transaction, so fillAuth in onViewCreated finds it.
        GlobalStore.put("club_auth", clubAuth);
        FragmentTransaction tx = fragment.getSupportFragmentManager().beginTransaction();
        tx.add(android.R.id.content, f);
        tx.addToBackStack("UIClubAuthTencentStep2");
        tx.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ui_club_auth_tencent, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switch (step) {
            case 2:
                templateTitle.setCanBack(true);
                templateTitle.setBackText("");
                templateTitle.setMoreText("确定");
                progress.setVisibility(View.GONE);
                break;
            case 3:
                disableEditing(view);
                break;
        }
        // Runs after the mode setup, so updateSubmitColor inside fillAuth colors the confirm text
        // that step 2 has just set.
        fillAuth(getClubAuth());
        templateTitle.setBackListener(backClickListener);
        templateTitle.setMoreTextAction(moreClickListener);
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goBack();
        }
    };
    View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An incomplete form is ignored here; the disabled color from updateSubmitColor is the
            // only hint.
            if (step == 1) {
                if (isAllFilled()) {
                    UIClubAuthConvention.show(getActivity(), step);
                }
            } else if (step == 2) {
                if (callback != null) {
                    // The callback gets the ClubAuth before the global entry is removed, because
                    // getClubAuth reads that entry. Afterwards a later screen starts without it.
                    callback.onClubAuthChosen(getClubAuth(), 2);
                    GlobalStore.remove("club_auth");
                    goBack();
                }
            } else if (step == 3) {

            }
        }
    };

    /**
     * Must run after ButterKnife.bind, because setting a click listener makes a view clickable
     * again. Each row keeps its listener but stops taking clicks, and its arrow child is hidden,
     * so every row layout needs a child with id arrow.
     */
    private void disableEditing(View view) {
        if (view != null) {
            progress.setVisibility(View.GONE);
            templateTitle.setMoreText("");
            templateTitle.setBackText("");
            templateTitle.setCanBack(true);
            view.findViewById(R.id.set_user_name).setClickable(false);
            view.findViewById(R.id.set_job).setClickable(false);
            view.findViewById(R.id.set_phone).setClickable(false);
            view.findViewById(R.id.set_idcard_back).setClickable(false);
            view.findViewById(R.id.set_idcard_front).setClickable(false);
            view.findViewById(R.id.set_email).setClickable(false);
            view.findViewById(R.id.set_user_name).findViewById(R.id.arrow).setVisibility(View.GONE);
            view.findViewById(R.id.set_job).findViewById(R.id.arrow).setVisibility(View.GONE);
            view.findViewById(R.id.set_phone).findViewById(R.id.arrow).setVisibility(View.GONE);
            view.findViewById(R.id.set_idcard_back).findViewById(R.id.arrow).setVisibility(View.GONE);
            view.findViewById(R.id.set_idcard_front).findViewById(R.id.arrow).setVisibility(View.GONE);
            view.findViewById(R.id.set_email).findViewById(R.id.arrow).setVisibility(View.GONE);
        }
    }

    /**
     * Writes only non-empty text values, so an empty value leaves its row as it was. An ID card
     * row gets the marker text when a path is stored and is cleared otherwise, and isAllFilled
     * later counts that marker text as filled.
     */
    private void fillAuth(ClubAuth clubAuth) {
        if (clubAuth != null) {
            if (!TextUtils.isEmpty(clubAuth.getCorporationName())) {
                userName.setText(clubAuth.getCorporationName());
            }
            if (!TextUtils.isEmpty(clubAuth.getDuty())) {
                job.setText(clubAuth.getDuty());
            }
            if (!TextUtils.isEmpty(clubAuth.getPhone())) {
                phone.setText(clubAuth.getPhone());
            }
            if (!TextUtils.isEmpty(clubAuth.getEmail())) {
                email.setText(clubAuth.getEmail());
            }
            if (!TextUtils.isEmpty(clubAuth.getIdCardBack())) {
                idCardBack.setText("已上传");
            } else {
                idCardBack.setText("");
            }
            if (!TextUtils.isEmpty(clubAuth.getIdCardFront())) {
                idCardFront.setText("已上传");
            } else {
                idCardFront.setText("");
            }
            updateSubmitColor();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({
            R.id.set_user_name,
            R.id.set_phone,
            R.id.set_email,
            R.id.set_idcard_front,
            R.id.set_idcard_back,
            R.id.set_job})
    public void onViewClicked(View view) {
        // ID card rows record the side in pendingImageType (1 front, 2 back) before asking for
        // permission. The image result arrives later through the base class, and only this field
        // says which side it belongs to.
        switch (view.getId()) {
            case R.id.set_user_name:
                editUserName();
                break;
            case R.id.set_job:
                editJob();
                break;
            case R.id.set_phone:
                editPhone();
                break;
            case R.id.set_email:
                editEmail();
                break;
            case R.id.set_idcard_front:
                pendingImageType = 1;
                requestCameraPermission();
                break;
            case R.id.set_idcard_back:
                pendingImageType = 2;
                requestCameraPermission();
                break;
        }
    }

    /**
     * Opens a TransferOptionFragment prefilled with the current email. Back closes it without
     * changes. Confirm hides the keyboard, writes the input to the row and to the stored ClubAuth,
     * closes the editor and recolors the confirm text.
     */
    private void editEmail() {
        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "联系邮箱";
        options.hint = "请在这里输入";
        options.text = email.getText().toString();
        final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragmentActivity(getActivity(), options);
        optionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionFragment.goBack();
            }
        });
        optionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                email.setText(optionFragment.getInputText());
                optionFragment.goBack();
                getClubAuth().setEmail(optionFragment.getInputText());
                updateSubmitColor();
            }
        });
    }

    /**
     * 0 means no side is pending. Each stored image resets it to 0, so a later unrelated result
     * stores nothing.
     */
    private int pendingImageType;

    /**
     * Reads the TextViews, not the ClubAuth. Example: all four texts are entered and the front
     * card is picked but the back is not, so idCardBack is empty and the result is false. The
     * confirm text then stays in the disabled color, and step 1 will not go on.
     */
    private boolean isAllFilled() {
        return !TextUtils.isEmpty(userName.getText()) && !TextUtils.isEmpty(job.getText())
                && !TextUtils.isEmpty(phone.getText()) && !TextUtils.isEmpty(idCardBack.getText())
                && !TextUtils.isEmpty(idCardFront.getText()) && !TextUtils.isEmpty(email.getText());
    }

    private void updateSubmitColor() {
        if (isAllFilled()) {
            templateTitle.setMoreTextColor(getColorById(R.color.color_primary));
        } else {
            templateTitle.setMoreTextColor(getColorById(R.color.color_disable));
        }
    }

    @Override
    protected void onImagesSelected(ArrayList<String> images) {
        // Only the first path of the list is used. With nothing pending the image is dropped, but
        // the color is still refreshed.
        if (!isCollectionEmpty(images)) {
            // 身份证正面
            if (pendingImageType == 1) {
                getClubAuth().setIdCardFront(images.get(0));
                idCardFront.setText("已上传");
                pendingImageType = 0;
                // 身份证反面
            } else if (pendingImageType == 2) {
                getClubAuth().setIdCardBack(images.get(0));
                idCardBack.setText("已上传");
                pendingImageType = 0;
            }
            updateSubmitColor();
        }
    }

    @Override
    protected void onImageSelected(String path, Uri uri) {
        // A null path is ignored and leaves pendingImageType set, so a retry still goes to the
        // same side.
        if (path != null) {
            // 身份证正面
            if (pendingImageType == 1) {
                getClubAuth().setIdCardFront(path);
                idCardFront.setText("已上传");
                pendingImageType = 0;
                // 身份证反面
            } else if (pendingImageType == 2) {
                getClubAuth().setIdCardBack(path);
                idCardBack.setText("已上传");
                pendingImageType = 0;
            }
            updateSubmitColor();
        }
    }


    /**
     * Same flow as editEmail, but for the phone row and with hideNumber also set on the options.
     */
    private void editPhone() {
        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "联系电话";
        options.hint = "请在这里输入";
        options.text = phone.getText().toString();
        options.hideNumber = true;
        final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragmentActivity(getActivity(), options);
        optionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionFragment.goBack();
            }
        });
        optionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                phone.setText(optionFragment.getInputText());
                optionFragment.goBack();
                getClubAuth().setPhone(optionFragment.getInputText());
                updateSubmitColor();
            }
        });
    }

    /**
     * The name row is stored as the ClubAuth corporation name, which fillAuth reads back into this
     * row.
     */
    private void editUserName() {
        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "姓名";
        options.hint = "请在这里输入";
        options.text = userName.getText().toString();
        options.hideNumber = true;
        final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragmentActivity(getActivity(), options);
        optionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionFragment.goBack();
            }
        });
        optionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                userName.setText(optionFragment.getInputText());
                getClubAuth().setCorporationName(optionFragment.getInputText());
                optionFragment.goBack();
                updateSubmitColor();
            }
        });
    }

    /**
     * The job row is stored as the ClubAuth duty.
     */
    private void editJob() {
        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "职位";
        options.hint = "请在这里输入";
        options.text = job.getText().toString();
        options.hideNumber = true;
        final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragmentActivity(getActivity(), options);
        optionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionFragment.goBack();
            }
        });
        optionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                job.setText(optionFragment.getInputText());
                optionFragment.goBack();
                getClubAuth().setDuty(optionFragment.getInputText());
                updateSubmitColor();
            }
        });
    }
}
