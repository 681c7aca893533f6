/*
 * Shows the first page of a multi-page form that fills in a `TransferJob` owned by the parent
 * `TransferJobFragment`. Every edit is written both to a `TextView` here and to that shared job.
 * Each text field is edited in a `TransferOptionFragment` overlay, the club in a
 * `ClubPickerWindow` popup, and the photo through a permission check, an image picker and a crop
 * step. A `TextWatcher` recolours the title's action text as the form becomes complete. That
 * action either posts the edited job and closes the activity (edit mode) or hides this page and
 * shows `WriteTransferJobFragment2`.
 */
package com.caltavan.nn.ui.talentmarket;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.TransferJob;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.JobUpdateEvent;
import com.caltavan.nn.ui.window.ClubPickerWindow;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.utils.PhotoHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class WriteTransferJobFragment1 extends BaseFragment implements OnBackHandler, EasyPermissions.PermissionCallbacks {

    private static final int PERMISSION_REQUEST_CODE = 101;

    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;
    @Bind(R.id.photo)
    ImageView photo;
    @Bind(R.id.add_photo)
    RelativeLayout addPhoto;
    @Bind(R.id.game_id)
    TextView gameId;
    @Bind(R.id.member_name)
    TextView memberName;
    @Bind(R.id.contact_way)
    TextView contactWay;
    @Bind(R.id.belong_club)
    TextView belongClub;

    /**
     * 1 is the create flow. The argument value 2 switches to edit mode, which changes the title
     * texts, hides the photo row and makes the action save instead of advancing.
     */
    private int editMode = 1;

    /**
     * Set in `onCreate` from the parent fragment. Every read of form state and every write of an
     * edited value goes through its `getJob()`.
     */
    private TransferJobFragment jobHost;
    /**
     * Stays null until the first successful advance. After that the same instance is shown again,
     * so its inputs survive going back and forth.
     */
    private WriteTransferJobFragment2 nextFragment;


    /**
     * Starts as a location whose city is set in `onCreate`. The club picker is seeded with it and
     * replaces it on selection, so reopening the picker starts from the last choice.
     */
    private Location selectedLocation;
    private Club selectedClub;


    // Highlights the title action once every required field is filled in
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isFormComplete()) {
                templateTitle.setMoreTextColor(Color.parseColor("#4ed5c7"));
            } else {
                templateTitle.setMoreTextColor(Color.parseColor("#999999"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private boolean isFormComplete() {
        // All five checks must pass, and `TextUtils.isEmpty` counts null as empty. For example,
        // with all four texts filled but no icon path on the job, the result is false and the
        // action stays grey. In edit mode the photo row is hidden, so the icon must already be on
        // the loaded job.
        return !TextUtils.isEmpty(gameId.getText())
                && !TextUtils.isEmpty(memberName.getText())
                && !TextUtils.isEmpty(contactWay.getText())
                && !TextUtils.isEmpty(belongClub.getText())
                && !TextUtils.isEmpty(jobHost.getJob().getIcon());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing bundle or a missing "type" key both leave the default 1.
            editMode = getArguments().getInt("type", 1);
        }
        selectedLocation = new Location();
        selectedLocation.setCity("全部");
        // The fragment must be a child of `TransferJobFragment`; any other parent type fails this
        // cast.
        jobHost = (TransferJobFragment) getParentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.write_trabsfer_job_1, container, false);
        // Binding must happen before `onViewCreated`, which touches `templateTitle` and the text
        // views.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (editMode == 2) {
            templateTitle.setTitleText("修改转会信息（1/3）");
            templateTitle.setMoreText("保存");
            templateTitle.setBackText("取消");
            view.findViewById(R.id.add_photo).setVisibility(View.GONE);
            view.findViewById(R.id.photo_line).setVisibility(View.GONE);
        }
        // One button serves both modes. It is checked on each click, and `editMode` is fixed once
        // `onCreate` has run.
        templateTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editMode == 2) {
                    submitEdit();
                } else {
                    goToNextStep();
                }
            }
        });
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Runs after the title is configured, so the colour set while loading the job applies to
        // the final title.
        bindJobData();
    }

    private void submitEdit() {
        if (isFormComplete()) {
            // Nothing happens on an incomplete form: no event is posted and the activity stays
            // open.
            EventBus.getDefault().post(new JobUpdateEvent(4, jobHost.getJob()));
            getActivity().finish();
        }
    }

    private void goToNextStep() {
        if (isFormComplete()) {
            // The transaction uses the parent's child manager because the next page is added to
            // the parent's `R.id.container`.
            FragmentTransaction transaction = getParentFragment().getChildFragmentManager().beginTransaction();
            // On the first advance the page is created and added. Later advances only swap
            // visibility and keep the existing instance.
            if (nextFragment == null) {
                nextFragment = new WriteTransferJobFragment2();
                transaction.hide(this);
                transaction.add(R.id.container, nextFragment, "WriteTransferJobFragment2");
            } else {
                transaction.hide(this);
                transaction.show(nextFragment);
            }
            // Allowing state loss lets the switch run even after state has been saved. Such a
            // transaction is not restored if the activity is recreated.
            transaction.commitAllowingStateLoss();
        }
    }

    private void bindJobData() {
        // Watchers are attached before the `setText` calls below, so loading saved values also
        // recolours the title.
        belongClub.addTextChangedListener(textWatcher);
        gameId.addTextChangedListener(textWatcher);
        memberName.addTextChangedListener(textWatcher);
        contactWay.addTextChangedListener(textWatcher);
        TransferJob job = jobHost.getJob();
        if (job != null) {
            if (job.getClub() != null) {
                selectedClub = job.getClub();
                belongClub.setText(selectedClub.getName());
            }
            if (!TextUtils.isEmpty(job.getNickName())) {
                gameId.setText(job.getNickName());
            }
            if (!TextUtils.isEmpty(job.getName())) {
                memberName.setText(job.getName());
            }
            // A local file path, such as one stored after cropping, is loaded as a `File`. Any
            // other non-empty value is handed to Glide as a string.
            if (!TextUtils.isEmpty(job.getIcon())) {
                File file = new File(job.getIcon());
                if (file.exists()) {
                    Glide.with(this).load(file).centerCrop().into(photo);
                } else {
                    Glide.with(this).load(job.getIcon()).centerCrop().into(photo);
                }

            }

            if (!TextUtils.isEmpty(job.getContact())) {
                contactWay.setText(job.getContact());
            }
            // Needed in addition to the watcher because no `setText` runs when every loaded text
            // is empty.
            templateTitle.setMoreTextColor(isFormComplete() ? Color.parseColor("#4ed5c7") : Color.parseColor("#999999"));
        }
    }

    private PhotoHelper photoPicker;


    /**
     * Created lazily from this fragment and reused, so a later callback can still read
     * `getOutputUri()`.
     */
    private PhotoHelper getPhotoPicker() {
        if (photoPicker == null) {
            photoPicker = PhotoHelper.from(this);
        }
        return photoPicker;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is routed here. Request codes other than 1, 2 and 3 fall through the switch
        // untouched.
        onPhotoResult(requestCode, resultCode, data);
    }

    private void onPhotoResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                Uri outputUri = getPhotoPicker().getOutputUri();
                // A cancelled or failed result, or a missing output Uri, leaves the photo
                // unchanged.
                if (resultCode == Activity.RESULT_OK && outputUri != null) {
                    getPhotoPicker().cropImageWithAspect(outputUri, 160, 224, 3, 5);
                }
                break;
            case 1:
                if (data != null) {
                    ArrayList<String> photos = data.getStringArrayListExtra("datas");
                    // Only the first returned path is cropped. A missing or empty list is ignored.
                    if (photos != null && !photos.isEmpty()) {
                        String path = photos.get(0);
                        // Uses the same crop arguments as the other branch, applied to the picked
                        // file.
                        getPhotoPicker().cropImageWithAspect(Uri.fromFile(new File(path)), 160, 224, 3, 5);
                    }
                }
                break;
            case 3:
                if (data != null) {
                    Uri resultUri = data.getData();
                    if (resultUri != null) {
                        String path = resultUri.getPath();
                        // Stores the Uri's path as the icon, which `bindJobData` later loads as a
                        // local file while it exists.
                        jobHost.getJob().setIcon(path);
                        Glide.with(this).load(new File(path)).centerCrop().into(photo);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches to `onPermissionsGranted` or `onPermissionsDenied`, and
        // reruns the method annotated with this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Opens the single-image picker. For PERMISSION_REQUEST_CODE the annotated
     * requestPhotoPermission rerun opens it instead, once every requested permission is granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            getPhotoPicker().pickSingleImageFromFragment();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // A plain denial does nothing. Only a permanent denial shows the dialog that sends the
        // user to app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Called directly on a tap, and again by EasyPermissions after both permissions are granted.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    public void requestPhotoPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Both camera and storage read access are needed before the picker opens. Otherwise the
        // request shows the rationale text.
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            getPhotoPicker().pickSingleImageFromFragment();
        } else {
            EasyPermissions.requestPermissions(this, "权限不足，您要授权么?", PERMISSION_REQUEST_CODE, perms);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so nothing may touch the views after this point.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.add_photo, R.id.set_game_id, R.id.setting_member_name, R.id.set_contact_way, R.id.set_belong_club})
    public void onViewClicked(View view) {
        // Every id bound to this method appears here, and each id maps to exactly one editor.
        switch (view.getId()) {
            case R.id.add_photo:
                requestPhotoPermission();
                break;
            case R.id.set_game_id:
                showGameIdDialog();
                break;
            case R.id.setting_member_name:
                showNameDialog();
                break;
            case R.id.set_contact_way:
                showContactDialog();
                break;
            case R.id.set_belong_club:
                showClubDialog();
                break;
        }
    }

    /**
     * Opens the contact editor prefilled with the current text and capped at 50 characters. Back
     * discards the input. Confirm hides the keyboard, copies the input to the view and to the
     * job's contact, then removes the overlay.
     */
    private void showContactDialog() {
        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "联系方式";
        options.hint = "比如\"12345679(QQ)\"\"sample88(微信)\"";
        options.maxLength = 50;
        options.text = contactWay.getText().toString();
        final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragment(getParentFragment(), options);
        optionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal goes through the manager returned by the parent fragment's
                // `getFragmentManager()`.
                getParentFragment().getFragmentManager().beginTransaction().remove(optionFragment).commitAllowingStateLoss();
            }
        });
        optionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                // Setting the text fires the watcher, so the title colour updates at once.
                contactWay.setText(optionFragment.getInputText());
                jobHost.getJob().setContact(optionFragment.getInputText());
                getParentFragment().getFragmentManager().beginTransaction().remove(optionFragment).commitAllowingStateLoss();
            }
        });

    }

    /**
     * Same flow as the contact editor, with a 10-character cap, writing to the job's name.
     */
    private void showNameDialog() {
        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "选手的真实姓名";
        options.hint = "请在这里输入";
        options.maxLength = 10;
        options.text = memberName.getText().toString();
        final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragment(getParentFragment(), options);
        optionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragment().getFragmentManager().beginTransaction().remove(optionFragment).commitAllowingStateLoss();
            }
        });
        optionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                memberName.setText(optionFragment.getInputText());
                jobHost.getJob().setName(optionFragment.getInputText());
                getParentFragment().getFragmentManager().beginTransaction().remove(optionFragment).commitAllowingStateLoss();
            }
        });

    }

    /**
     * Same flow again, with a 30-character cap. The game id is stored as the job's nickname.
     */
    private void showGameIdDialog() {
        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "选手的游戏ID";
        options.hint = "请在这里输入";
        options.text = gameId.getText().toString();
        options.maxLength = 30;
        final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragment(getParentFragment(), options);
        optionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragment().getFragmentManager().beginTransaction().remove(optionFragment).commitAllowingStateLoss();
            }
        });
        optionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                gameId.setText(optionFragment.getInputText());
                jobHost.getJob().setNickName(optionFragment.getInputText());
                getParentFragment().getFragmentManager().beginTransaction().remove(optionFragment).commitAllowingStateLoss();
            }
        });
    }

    private void showClubDialog() {
        // The picker opens on the current club and location. The listener receives the popup so it
        // can close it after a choice.
        ClubPickerWindow.show(this, selectedClub, selectedLocation, new ClubPickerWindow.OnClubSelectedListener() {
            @Override
            public void onClubSelected(PopupWindow child, Location location, Club club) {
                // Both selections are kept so the next opening starts from them. The club also
                // goes into the shared job for later pages and saving.
                selectedLocation = location;
                selectedClub = club;
                belongClub.setText(club.getName());
                jobHost.getJob().setClub(club);
                if (child instanceof ClubPickerWindow) {
                    ((ClubPickerWindow) child).hide();
                }
            }
        });
    }

    @Override
    public void onBack() {
        getActivity().finish();
    }
}
