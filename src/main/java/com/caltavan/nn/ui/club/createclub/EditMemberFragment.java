/*
 * Shows a full-screen form for creating or editing one club member, keeps the form's text views
 * and a ClubMember object in step, and reports the result to a caller-supplied listener. show()
 * stores the member and listener before the fragment is added; onViewCreated then starts a blank
 * member when none was given, hooks up the title bar and fills the views from the member. Each row
 * opens an editor or picker whose confirm action writes the new value to both the view and the
 * member. Photos go through a permission check, then a picker, then a crop step handled in
 * onActivityResult. A text watcher and the crop result both recolor the title's save action to
 * show whether the form is complete.
 */
package com.caltavan.nn.ui.club.createclub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.talentmarket.TransferOptionFragment;
import com.caltavan.nn.ui.window.DatePickerWindow;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.wdget.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handles EasyPermissions callbacks itself so the photo flow can continue or send the user to app
 * settings after a permission prompt.
 */
public class EditMemberFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {


    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;
    @Bind(R.id.photo)
    ImageView photo;
    @Bind(R.id.add_photo)
    RelativeLayout addPhoto;
    @Bind(R.id.game_id)
    TextView gameId;
    @Bind(R.id.set_game_id)
    RelativeLayout setGameId;
    @Bind(R.id.position)
    TextView position;
    @Bind(R.id.set_position)
    RelativeLayout setPosition;
    @Bind(R.id.member_name)
    TextView memberName;
    @Bind(R.id.setting_member_name)
    RelativeLayout settingMemberName;
    @Bind(R.id.bornAt)
    TextView bornAt;
    @Bind(R.id.set_born_at)
    RelativeLayout setBornAt;
    @Bind(R.id.transfer_hint)
    TextView transferHint;
    @Bind(R.id.set_transfer)
    RelativeLayout setTransfer;
    @Bind(R.id.transfer)
    TextView transfer;
    @Bind(R.id.honors_hint)
    TextView honorsHint;
    @Bind(R.id.arrow)
    ImageView arrow;
    @Bind(R.id.set_honors)
    RelativeLayout setHonors;
    @Bind(R.id.honors)
    TextView honors;

    /**
     * The member being edited. Every editor writes into this same object, and it is the instance
     * handed to onMemberSaved or onMemberDeleted.
     */
    private ClubMember member;
    /**
     * May stay null; every call on it is guarded, so save and delete then just close the fragment.
     */
    private OnMemberEditListener listener;

    /**
     * Created on first use by getPhotoPicker and then reused, so the output URI read in
     * onActivityResult comes from the same helper that was used earlier.
     */
    private PhotoHelper photoPicker;
    /**
     * Must match the value in the AfterPermissionGranted annotation, so EasyPermissions reruns
     * requestCameraPermission once all permissions under this code are granted.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;

    public void setOnMemberEditListener(OnMemberEditListener listener) {
        this.listener = listener;
    }

    /**
     * The member and listener are set before the transaction, so they are in place by the time
     * onViewCreated reads them. Passing a null member opens the form for a new member.
     */
    public static void show(FragmentActivity activity, ClubMember member, OnMemberEditListener listener) {
        EditMemberFragment fragment = new EditMemberFragment();
        fragment.setMember(member);
        fragment.setOnMemberEditListener(listener);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, fragment);
        transaction.addToBackStack("EditMemberFragment");
        // Commits even after the activity has saved its state, accepting that this add may not be
        // restored later.
        transaction.commitAllowingStateLoss();
    }

    /**
     * A member counts as complete when it has an icon path and the game ID, position, name and
     * birth date views are all non-empty. The icon comes from the member, the rest from the views,
     * because the photo has no text to check.
     */
    private boolean isFormValid() {
        return !TextUtils.isEmpty(member.getIcon()) &&
                !TextUtils.isEmpty(gameId.getText()) &&
                !TextUtils.isEmpty(position.getText()) &&
                !TextUtils.isEmpty(memberName.getText()) &&
                !TextUtils.isEmpty(bornAt.getText());
    }

    public TextView getMemberName() {
        return memberName;
    }

    /**
     * Only has an effect before the view is created; onViewCreated decides new-versus-edit from
     * this value.
     */
    public void setMember(ClubMember member) {
        this.member = member;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.edit_member_fragment, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No member means a new entry, so the delete row is hidden; an existing member shows it.
        // After this branch member is never null, which isFormValid and the editors rely on.
        if (member == null) {
            member = new ClubMember();
            view.findViewById(R.id.delete).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.delete).setVisibility(View.VISIBLE);
        }
        // The watchers go on before fillViews, so filling the views already triggers
        // afterTextChanged and sets the initial save color.
        gameId.addTextChangedListener(textWatcher);
        position.addTextChangedListener(textWatcher);
        memberName.addTextChangedListener(textWatcher);
        bornAt.addTextChangedListener(textWatcher);
        // Saving happens only when the form is complete. On an incomplete form the tap does
        // nothing and the fragment stays open.
        templateTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFormValid()) {
                    if (listener != null) {
                        listener.onMemberSaved(member);
                    }
                    goBack();
                }
            }
        });
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Copies the member into the views. For a new member every getter returns whatever
        // ClubMember defaults to.
        fillViews();
    }

    private void fillViews() {
        // The game ID row shows and edits the member's nickname.
        gameId.setText(member.getNickname());
        position.setText(member.getPosition());
        // The stored date is reformatted for display. If it cannot be formatted, the exception is
        // dropped and the birth date view keeps its layout text.
        try {
            if (!TextUtils.isEmpty(member.getBornAt())) {
                String bornAtText = DateUtils.formatDate(member.getBornAt(), "yyyy/MM/dd");
                bornAt.setText(bornAtText);
            }
        } catch (Exception e) {

        }
        memberName.setText(member.getName());

        // An icon string that names an existing local file, such as a fresh crop, loads as a File.
        // Any other string is handed to Glide as a plain model.
        if (!TextUtils.isEmpty(member.getIcon())) {
            File file = new File(member.getIcon());
            if (file.exists()) {
                Glide.with(getContext()).load(file).dontAnimate().centerCrop().placeholder(R.color.background).into(photo);
            } else {
                Glide.with(getContext()).load(member.getIcon()).dontAnimate().centerCrop().placeholder(R.color.background).into(photo);
            }
        }

        // When honors text is present, the hint turns INVISIBLE and keeps its place in the row
        // while the text shows. When it is empty, the text view is GONE and the hint shows.
        if (!TextUtils.isEmpty(member.getHonors())) {
            honorsHint.setVisibility(View.INVISIBLE);
            honors.setVisibility(View.VISIBLE);
            honors.setText(member.getHonors());
        } else {
            honorsHint.setVisibility(View.VISIBLE);
            honors.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(member.getTransfer())) {
            transferHint.setVisibility(View.INVISIBLE);
            transfer.setVisibility(View.VISIBLE);
            transfer.setText(member.getTransfer());
        } else {
            transferHint.setVisibility(View.VISIBLE);
            transfer.setVisibility(View.GONE);
        }
    }

    /**
     * Built on first use so that a helper tied to this fragment exists only once a photo action
     * needs one.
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
        // Every result goes through handleActivityResult, which ignores request codes it does not
        // handle.
        handleActivityResult(requestCode, resultCode, data);
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Three request codes form the photo flow. 1 and 2 both hand an image to the crop step,
        // and 3 takes the crop step's output.
        switch (requestCode) {
            // Expects a "datas" string list of file paths. A missing intent or an empty list ends
            // the flow without cropping.
            case 1:
                if (data == null) {
                    return;
                }
                ArrayList<String> datas = data.getStringArrayListExtra("datas");
                if (datas == null || datas.isEmpty()) {
                    return;
                }
                // Only the first path is used, even if several were returned.
                String path = datas.get(0);
                getPhotoPicker().cropImageWithAspect(Uri.fromFile(new File(path)), 160, 224, 3, 5);
                break;
            // The image location comes from the photo helper, not the intent, so this works even
            // when data is null.
            case 2:
                Uri outputUri = getPhotoPicker().getOutputUri();
                // A cancelled result or a missing output URI ends the flow without cropping.
                if (resultCode == Activity.RESULT_OK) {
                    if (outputUri != null) {
                        getPhotoPicker().cropImageWithAspect(outputUri, 160, 224, 3, 5);
                    }
                }
                break;
            // Stores the cropped file's path as the member icon and shows it, then recolors the
            // save action. No text changed here, so the text watcher would not run.
            case 3:
                if (data == null) {
                    break;
                }
                Uri imageUri = com.soundcloud.android.crop.Crop.getOutput(data); // the crop screen answers in EXTRA_OUTPUT
                if (imageUri != null) {
                    // The URI path is used as a file path, which fillViews and the File load below
                    // both rely on.
                    String imageRealPath = imageUri.getPath();
                    member.setIcon(imageRealPath);
                    Glide.with(this).load(new File(imageRealPath)).centerCrop().into(photo);
                }
                // The recolor runs even when no image came back, so the color always matches the
                // current form state.
                if (isFormValid()) {
                    templateTitle.setMoreTextColor(Color.parseColor("#4ed5c7"));
                } else {
                    templateTitle.setMoreTextColor(getColorById(R.color.color_disable));
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and reruns the annotated method once all permissions are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // For PERMISSION_REQUEST_CODE the annotated requestCameraPermission rerun opens the picker,
        // once every requested permission is granted.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            getPhotoPicker().pickSingleImageFromFragment();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only permanently denied permissions lead to the settings dialog. A plain denial does
        // nothing, and the user can tap the photo row again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    public void requestCameraPermission() {
        String[] perms = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            getPhotoPicker().pickSingleImageFromFragment();
        } else {
            EasyPermissions.requestPermissions(this, "权限不足，您要授权么?", PERMISSION_REQUEST_CODE, perms);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. Later code that touches those fields, such as a late
        // editor callback, would then find null.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.delete, R.id.add_photo, R.id.set_game_id, R.id.set_position, R.id.setting_member_name, R.id.set_born_at, R.id.set_transfer, R.id.set_honors})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Hands the member to the listener before closing. For a new member this row is
            // hidden, so it cannot be tapped.
            case R.id.delete:
                if (listener != null) {
                    listener.onMemberDeleted(member);
                }
                goBack();
                break;

            case R.id.add_photo:
                requestCameraPermission();
                break;

            case R.id.set_game_id:
                showGameIdEditor();
                break;

            case R.id.set_position:
                showPositionEditor();
                break;

            case R.id.setting_member_name:
                showNameEditor();
                break;

            case R.id.set_born_at:
                showBornAtPicker();
                break;

            case R.id.set_transfer:
                showTransferEditor();
                break;

            case R.id.set_honors:
                showHonorsEditor();
                break;
        }
    }

    /**
     * Opens a shared text editor over the activity, pre-filled with the current honors text. Back
     * closes it with no change. Confirm hides the keyboard, writes the text to the view and the
     * member, and closes it.
     */
    private void showHonorsEditor() {
        final TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "个人荣誉";
        options.hint = "对选手的个人荣誉做一简单描述。例如“NEEC第一周周赛亚军”，两条个人荣誉之间可用换行区隔。";
        options.maxLength = 0;
        options.alwaysEnableMore = true;
        options.singleLine = false;
        options.maxHeight = DensityUtils.dpToPx(getContext(), 200.0F);
        options.text = honors.getText().toString();
        options.hideNumber = true;

        // The editor fragment is captured by both click handlers so each can read its input and
        // close it.
        final TransferOptionFragment transferOptionFragment = TransferOptionFragment.showInFragmentActivity(getActivity(), options);
        transferOptionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferOptionFragment.goBack();
            }
        });
        transferOptionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                String honorsText = transferOptionFragment.getInputText();
                // The hint and text visibility follow the same rule as in fillViews, so an emptied
                // entry brings the hint back.
                if (!TextUtils.isEmpty(honorsText)) {
                    honorsHint.setVisibility(View.INVISIBLE);
                    honors.setVisibility(View.VISIBLE);
                } else {
                    honorsHint.setVisibility(View.VISIBLE);
                    honors.setVisibility(View.GONE);
                }
                honors.setText(honorsText);
                member.setHonors(honorsText);
                transferOptionFragment.goBack();
            }
        });
    }

    /**
     * Single-line editor with 30 passed as maxLength. Confirm writes the text to the view, which
     * fires the text watcher, and to the member's nickname.
     */
    private void showGameIdEditor() {
        final TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "选手的游戏ID";
        options.hint = "请在这里输入";
        options.singleLine = true;
        options.maxLength = 30;
        options.text = gameId.getText().toString();
        final TransferOptionFragment transferOptionFragment = TransferOptionFragment.showInFragmentActivity(getActivity(), options);
        transferOptionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferOptionFragment.goBack();
            }
        });
        transferOptionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                gameId.setText(transferOptionFragment.getInputText());
                member.setNickname(transferOptionFragment.getInputText());
                transferOptionFragment.goBack();
            }
        });
    }

    /**
     * Same flow as the honors editor, for the transfer field, with the same rules for hint and
     * text visibility.
     */
    private void showTransferEditor() {
        final TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "转会动向";
        options.hint = "对选手的转会动向做一简单描述。例如“2016年由XX俱乐部转入XX俱乐部”，两条转会动向之间可用换行区隔。";
        options.maxLength = 0;
        options.singleLine = false;
        options.alwaysEnableMore = true;
        options.maxHeight = DensityUtils.dpToPx(getContext(), 200.0F);
        options.text = transfer.getText().toString();
        options.hideNumber = true;

        final TransferOptionFragment transferOptionFragment = TransferOptionFragment.showInFragmentActivity(getActivity(), options);
        transferOptionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferOptionFragment.goBack();
            }
        });
        transferOptionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                String transferText = transferOptionFragment.getInputText();
                if (!TextUtils.isEmpty(transferText)) {
                    transferHint.setVisibility(View.INVISIBLE);
                    transfer.setVisibility(View.VISIBLE);
                } else {
                    transferHint.setVisibility(View.VISIBLE);
                    transfer.setVisibility(View.GONE);
                }
                transfer.setText(transferText);
                member.setTransfer(transferText);
                transferOptionFragment.goBack();
            }
        });
    }

    /**
     * Opens a date picker with 3 as its request code. The chosen date is stored on the member as
     * yyyy-MM-dd and shown as yyyy/MM/dd.
     */
    private void showBornAtPicker() {
        DatePickerWindow.showPickerDefault(this, 3, new DatePickerWindow.OnDateSetListener() {
            @Override
            public void onDateSet(int requestCode, int year, int month, int day) {
                // Joda months run from 1 to 12, so the picker's month gets one added. For example,
                // 1998, 4, 7 becomes 1998-05-07 on the member and 1998/05/07 in the view.
                DateTime dateTime = new DateTime(year, month + 1, day, 0, 0);
                String isoDate = dateTime.toString("yyyy-MM-dd");
                String showDate = dateTime.toString("yyyy/MM/dd");
                bornAt.setText(showDate);
                member.setBornAt(isoDate);
            }
        });
    }

    /**
     * Single-line editor with 10 passed as maxLength. Confirm writes the text to the position view
     * and to the member.
     */
    private void showPositionEditor() {
        final TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "选手位置";
        options.hint = "比如王者荣耀中的“打野”。";
        options.singleLine = true;
        options.maxLength = 10;
        options.text = position.getText().toString();

        final TransferOptionFragment transferOptionFragment = TransferOptionFragment.showInFragmentActivity(getActivity(), options);
        transferOptionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferOptionFragment.goBack();
            }
        });
        transferOptionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                position.setText(transferOptionFragment.getInputText());
                member.setPosition(transferOptionFragment.getInputText());
                transferOptionFragment.goBack();
            }
        });
    }

    /**
     * Single-line editor with 10 passed as maxLength. Confirm writes the text to the name view and
     * to the member's name.
     */
    private void showNameEditor() {
        final TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "选手真实姓名";
        options.hint = "请在这里输入";
        options.singleLine = true;
        options.maxLength = 10;
        options.text = memberName.getText().toString();
        final TransferOptionFragment transferOptionFragment = TransferOptionFragment.showInFragmentActivity(getActivity(), options);
        transferOptionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferOptionFragment.goBack();
            }
        });
        transferOptionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                memberName.setText(transferOptionFragment.getInputText());
                member.setName(transferOptionFragment.getInputText());
                transferOptionFragment.goBack();
            }
        });
    }

    /**
     * Implemented by the caller. onMemberSaved runs only for a complete form, and onMemberDeleted
     * only for an existing member. Both receive the edited object.
     */
    public interface OnMemberEditListener {
        void onMemberSaved(ClubMember member);

        void onMemberDeleted(ClubMember member);
    }

    /**
     * Attached to the four text views that isFormValid checks. Only afterTextChanged does
     * anything.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, including the ones made by fillViews and the editors. It colors
            // the save action with a fixed color when the form is complete and with the disabled
            // color otherwise.
            if (isFormValid()) {
                templateTitle.setMoreTextColor(Color.parseColor("#4ed5c7"));
            } else {
                templateTitle.setMoreTextColor(getColorById(R.color.color_disable));
            }
        }
    };
}
