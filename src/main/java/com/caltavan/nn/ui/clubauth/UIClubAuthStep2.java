/*
 * Second page of the club authentication flow: a fragment showing name, phone, email and the back
 * and front ID card status, all read from and written to one ClubAuth object kept in GlobalStore
 * under "club_auth". Text rows are edited through a TransferOptionFragment opened over the
 * activity. ID card rows record which side is pending before asking for the camera, so the image
 * callbacks know where to store the chosen path. The "type" argument picks the mode: 1 opens a
 * convention page from the title action, 2 saves by handing the shared ClubAuth to a callback, and
 * 3 is read-only.
 */
package com.caltavan.nn.ui.clubauth;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import java.util.Collection;

/**
 * 俱乐部认证第二页
 */
public class UIClubAuthStep2 extends ClubAuthBaseFragment {


    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;
    @Bind(R.id.progress)
    ProgressBar progress;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.phone)
    TextView phone;
    @Bind(R.id.email)
    TextView email;
    @Bind(R.id.idcard_back)
    TextView idCardBack;
    @Bind(R.id.idcard_front)
    TextView idCardFront;

    /**
     * Mode of the page, 1, 2 or 3, as handled in setupViews and the title action; onCreate
     * replaces it with the "type" argument whenever arguments are set.
     */
    private int stepType = 1;

    /**
     * Set only through setCallback or showWithAuth; when it is null, the save action in mode 2
     * does nothing, not even closing the page.
     */
    private ClubAuthCallback callback;
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goBack();
        }
    };
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In mode 3 nothing runs here; setupViews also passes null as the title action for
            // that mode.
            if (stepType == 1) {
                UIClubAuthConvention.show(getActivity(), stepType);
            } else if (stepType == 2) {
                if (callback == null) return;

                // Passes the shared ClubAuth, which already holds every edit and chosen image
                // path, together with mode 2 to the callback, then leaves the page.
                callback.onClubAuthChosen(loadClubAuth(), 2);
                goBack();
            } else if (stepType == 3) {
            }
        }
    };
    /**
     * Attached to all five value views, so any setText from editing, populating or image selection
     * recolours the title action.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshSubmitColor();
        }
    };
    /**
     * Returns the ClubAuth stored under "club_auth", creating and storing an empty one when the
     * entry is missing or holds another type. Callers therefore never get null, and every edit in
     * this class lands on the stored object.
     */
    private ClubAuth loadClubAuth() {
        Object object = GlobalStore.get("club_auth");
        if (object == null || !(object instanceof ClubAuth)) {
            ClubAuth created = new ClubAuth();
            GlobalStore.put("club_auth", created);
            object = created;
        }

        return (ClubAuth) object;
    }
    public void setCallback(ClubAuthCallback callback) {
        this.callback = callback;
    }

    /**
     * 显示
     */
    public static void show(FragmentActivity activity,int type) {
        // Unlike showWithAuth, this sets no callback and stores no ClubAuth, so the page shows
        // whatever is already under "club_auth", or an empty one.
        FragmentManager manager = activity.getSupportFragmentManager();
        UIClubAuthStep2 fragment = new UIClubAuthStep2();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(android.R.id.content, fragment);
        transaction.addToBackStack("UIClubAuthStep2");
        // commitAllowingStateLoss lets this run after the activity has saved its state, at the
        // cost that the transaction can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public static void showWithAuth(FragmentActivity activity, ClubAuth auth, int type, ClubAuthCallback callback) {
        FragmentManager manager = activity.getSupportFragmentManager();
        UIClubAuthStep2 fragment = new UIClubAuthStep2();
        fragment.setCallback(callback);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // Stored before the fragment's views exist, so loadClubAuth in setupViews finds this
        // object and fills the rows from it; it replaces any ClubAuth already stored.
        GlobalStore.put("club_auth", auth);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(android.R.id.content, fragment);
        transaction.addToBackStack("UIClubAuthStep2");
        transaction.commitAllowingStateLoss();
    }


    /**
     * Takes effect only if the fragment has no arguments or the call comes after onCreate, since
     * onCreate overwrites stepType from the "type" argument.
     */
    public void setStepType(int stepType) {
        this.stepType = stepType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, which matches none of the handled modes.
            stepType = bundle.getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_club_auth_step_2, container, false);
        // Runs the ViewBinder, which fails if any of the bound ids is absent from
        // ui_club_auth_step_2.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews(view);
    }

    private void setupViews(View view) {
        name.addTextChangedListener(textWatcher);
        phone.addTextChangedListener(textWatcher);
        idCardBack.addTextChangedListener(textWatcher);
        idCardFront.addTextChangedListener(textWatcher);
        email.addTextChangedListener(textWatcher);

        // Set before the switch so that mode 3 can replace the action with null.
        templateTitle.setMoreTextAction(moreClickListener);
        templateTitle.setBackListener(backClickListener);

        // Mode 1, and any unhandled value, leaves the title and progress bar as the layout defines
        // them. Mode 2 hides progress and shows a save action. Mode 3 hides progress, makes the
        // five rows unclickable and hides their arrows.
        switch (stepType) {
            case 2:
                progress.setVisibility(View.GONE);
                templateTitle.setCanBack(true);
                templateTitle.setBackText("");
                templateTitle.setBackImg(getResources().getDrawable(R.drawable.nav_icon_back_2x));
                templateTitle.setMoreText("保存");

                // The primary colour set here is only provisional; populateFields then recolours
                // the action by form completeness.
                templateTitle.setMoreTextColor(getColorById(R.color.color_primary));
                break;
            case 3:
                templateTitle.setBackText("");
                templateTitle.setCanBack(true);
                templateTitle.setBackImg(getResources().getDrawable(R.drawable.nav_icon_back_2x));
                templateTitle.setMoreText("");
                templateTitle.setMoreTextAction(null);
                templateTitle.setMoreTextColor(getColorById(R.color.color_primary));
                progress.setVisibility(View.GONE);
                view.findViewById(R.id.set_name).setClickable(false);
                view.findViewById(R.id.set_phone).setClickable(false);

                view.findViewById(R.id.set_email).setClickable(false);
                view.findViewById(R.id.set_idcard_back).setClickable(false);
                view.findViewById(R.id.set_idcard_front).setClickable(false);
                view.findViewById(R.id.set_name).findViewById(R.id.arrow).setVisibility(View.GONE);
                view.findViewById(R.id.set_phone).findViewById(R.id.arrow).setVisibility(View.GONE);

                view.findViewById(R.id.set_email).findViewById(R.id.arrow).setVisibility(View.GONE);
                view.findViewById(R.id.set_idcard_back).findViewById(R.id.arrow).setVisibility(View.GONE);
                view.findViewById(R.id.set_idcard_front).findViewById(R.id.arrow).setVisibility(View.GONE);
                break;
        }

        // Runs last, after the mode setup, so its refreshSubmitColor decides the final
        // title-action colour.
        populateFields(loadClubAuth());
    }

    /**
     * ID card rows show a fixed status text instead of the stored path; a non-empty path becomes
     * "已提交", so a ClubAuth with both paths stored counts as complete.
     */
    private void populateFields(ClubAuth auth) {

        if(auth != null) {
            name.setText(auth.getCorporationName());
            phone.setText(auth.getPhone());
            email.setText(auth.getEmail());
            if (!TextUtils.isEmpty(auth.getIdCardBack())) {
                idCardBack.setText("已提交");
            } else {
                idCardBack.setText("");
            }
            if (!TextUtils.isEmpty(auth.getIdCardFront())) {
                idCardFront.setText("已提交");
            } else {
                idCardFront.setText("");
            }
            refreshSubmitColor();

        }
    }

    /**
     * Checks the displayed texts, not the ClubAuth, so any status text counts for the ID card
     * rows. For example, with name, phone and email set and only the front path stored, the back
     * row is empty and this returns false.
     */
    private boolean isFormComplete() {
        return !TextUtils.isEmpty(name.getText()) && !TextUtils.isEmpty(phone.getText())
                && !TextUtils.isEmpty(email.getText()) && !TextUtils.isEmpty(idCardFront.getText())
                && !TextUtils.isEmpty(idCardBack.getText());
    }

    private void refreshSubmitColor() {
        if (isFormComplete()) {
            templateTitle.setMoreTextColor(getColorById(R.color.color_primary));
        } else {
            templateTitle.setMoreTextColor(getColorById(R.color.color_disable));
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields through the ViewBinder's unbind, so they stay null until
        // the view is created again.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.set_name, R.id.set_phone, R.id.set_email, R.id.set_idcard_back, R.id.set_idcard_front})
    public void onViewClicked(View view) {
        // Read-only mode; setupViews also makes these rows unclickable.
        if(stepType == 3){
            return;
        }
        switch (view.getId()) {
            case R.id.set_name:
                editName();
                break;
            case R.id.set_phone:
                editPhone();
                break;
            case R.id.set_email:
                editEmail();
                break;
            case R.id.set_idcard_back:
                // 1 marks the front and 2 the back; onImageSelected and onImagesSelected store the
                // path on that side and reset this to 0.
                pendingImageType = 2;
                requestCameraPermission();
                break;
            case R.id.set_idcard_front:
                pendingImageType = 1;
                requestCameraPermission();
                break;
        }
    }

    /**
     * Opens the shared text editor prefilled with the current email. On confirm, it writes the
     * input both to the row and to the shared ClubAuth, then closes the editor.
     */
    private void editEmail() {
        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "联系邮箱";
        options.hint = "请在这里输入";
        options.text = email.getText().toString();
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
                email.setText(optionFragment.getInputText());
                loadClubAuth().setEmail(optionFragment.getInputText());
                optionFragment.goBack();
            }
        });
    }

    /**
     * Same flow as editEmail; the name is stored as the ClubAuth's corporation name.
     */
    private void editName() {
        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "姓名";
        options.hint = "请在这里输入";
        options.text = name.getText().toString();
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
                name.setText(optionFragment.getInputText());
                loadClubAuth().setCorporationName(optionFragment.getInputText());
                optionFragment.goBack();
            }
        });
    }

    /**
     * Same flow as editEmail, but sets numericInput instead of hideNumber on the options.
     */
    private void editPhone() {
        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "联系电话";
        options.hint = "请在这里输入";
        options.text = phone.getText().toString();
        options.numericInput = true;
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
                loadClubAuth().setPhone(optionFragment.getInputText());

                optionFragment.goBack();
            }
        });
    }


    @Override
    protected void onImagesSelected(ArrayList<String> paths) {
        // An empty selection leaves pendingImageType as it was, so a later selection still targets
        // the same side.
        if (isCollectionEmpty((Collection) paths)) {
            return;
        }

        if (pendingImageType == 1) {
            // Only the first path is used, even if several were chosen.
            loadClubAuth().setIdCardFront(paths.get(0));
            idCardFront.setText("已上传");
            pendingImageType = 0;
        } else if(pendingImageType == 2){
            loadClubAuth().setIdCardBack(paths.get(0));
            idCardBack.setText("已上传");
            pendingImageType = 0;
        }
        refreshSubmitColor();
    }

    @Override
    protected void onImageSelected(String path, Uri uri) {
        // Same storing rule as onImagesSelected, applied to a single path; the uri is not used.
        if (pendingImageType == 1) {
            loadClubAuth().setIdCardFront(path);
            idCardFront.setText("已上传");
            pendingImageType = 0;
        } else if(pendingImageType == 2){
            loadClubAuth().setIdCardBack(path);
            idCardBack.setText("已上传");
            pendingImageType = 0;
        }
        refreshSubmitColor();
    }

    /**
     * Which ID card side is waiting for an image: 0 none, 1 front, 2 back. While it is 0, selected
     * images are ignored apart from the colour refresh.
     */
    private int pendingImageType = 0;
}
