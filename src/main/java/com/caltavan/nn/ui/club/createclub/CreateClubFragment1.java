/*
 * Shows the first step of creating a club, or an editor for an existing one, as a form of icon,
 * name, founding month, city, address and introduction. The club is not held in a field: every
 * read and write goes through getClub, which fetches it from GlobalStore under "sigin_up_club", so
 * launch or showAsOverlay must store it before the fragment is shown. Each row click opens a
 * picker or editor fragment, an activity for the address, or the photo flow, and each result
 * writes both the on-screen text and the Club. mode, read from the "type" argument in onCreate,
 * decides what the title's back and more actions do, and the more action proceeds only when
 * isFormComplete holds.
 */
package com.caltavan.nn.ui.club.createclub;

import bolts.Task;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

import com.bumptech.glide.Glide;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.CityGroupAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.im.location.LocationPickerFragment;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.ClubProfileFragment;
import com.caltavan.nn.ui.talentmarket.TransferOptionFragment;
import com.caltavan.nn.ui.window.DateTimePicker;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.wdget.CircleImageView;
import com.caltavan.nn.wdget.DateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 创建俱乐部第一页
 */

public class CreateClubFragment1 extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    /**
     * Mode value for editing an existing club. The other modes handled are the literals 1 and 2,
     * which both finish the activity on back and open CreateClubFragment2 from the more action.
     */
    public static final int MODE_EDIT = 3;

    @Bind(R.id.club_icon)
    CircleImageView clubIcon;
    @Bind(R.id.add_photo)
    RelativeLayout addPhoto;
    @Bind(R.id.photo_line)
    View photoLine;
    @Bind(R.id.club_name)
    TextView clubName;
    @Bind(R.id.setting_club_name)
    LinearLayout settingClubName;
    @Bind(R.id.create_time)
    TextView createTime;
    @Bind(R.id.setting_create_time)
    RelativeLayout settingCreateTime;
    @Bind(R.id.belong_city)
    TextView belongCity;
    @Bind(R.id.setting_belong_city)
    RelativeLayout settingBelongCity;
    @Bind(R.id.detailed_address)
    TextView detailedAddress;
    @Bind(R.id.setting_detailed_address)
    RelativeLayout settingDetailedAddress;
    @Bind(R.id.profile)
    TextView profile;
    @Bind(R.id.arrow)
    ImageView arrow;
    @Bind(R.id.setting_profile)
    RelativeLayout settingProfile;
    @Bind(R.id.profile_text)
    TextView profileText;
    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;

    private static final int REQUEST_PERMISSION = 101;
    private static final int REQUEST_STORAGE_PERMISSION = 102;
    private static final int REQUEST_ADDRESS = 104;

    private PhotoHelper picker;
    private OnClubSavedListener listener;
    /**
     * Set from the "type" argument in onCreate with 1 as the default, so a value given to setMode
     * before onCreate is replaced whenever arguments are present.
     */
    private int mode;
    private boolean embedded = false;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    /**
     * Stores the club for getClub to find, then starts this fragment inside
     * DelegateFragmentActivity for a result, with the mode as the "type" argument; no listener is
     * set on this path.
     */
    public static void launch(Fragment fragment, Club club, int mode) {
        GlobalStore.put("sigin_up_club", club);
        Bundle bundle = new Bundle();
        bundle.putInt("type", mode);
        DelegateFragmentActivity.startFragmentForResult(fragment, CreateClubFragment1.class, bundle);
    }

    /**
     * Adds the fragment over the activity's content view in edit mode with the given listener. The
     * back stack entry lets the back and save actions remove it with popBackStack, and
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state.
     */
    public static void showAsOverlay(FragmentActivity fragmentActivity, Club club, OnClubSavedListener onClubSavedListener) {
        GlobalStore.put("sigin_up_club", club);
        CreateClubFragment1 createClubFragment = new CreateClubFragment1();

        Bundle bundle = new Bundle();
        bundle.putInt("type", MODE_EDIT);
        createClubFragment.setArguments(bundle);
        createClubFragment.setEmbedded(true);
        createClubFragment.setListener(onClubSavedListener);

        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.add(android.R.id.content, createClubFragment);
        ft.addToBackStack("FragmentTransaction");
        ft.commitAllowingStateLoss();
    }

    public void setListener(OnClubSavedListener onClubSavedListener) {
        this.listener = onClubSavedListener;
    }

    /**
     * Falls back to a new Club when nothing, or an object of another type, is stored. The fallback
     * is not put into GlobalStore, so each such call returns a separate object and values set on
     * one are not seen by the next call.
     */
    private Club getClub() {
        Object club = GlobalStore.get("sigin_up_club");
        if (club == null || !(club instanceof Club)) {
            club = new Club();
        }
        return (Club) club;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mode = bundle.getInt("type", 1);
        }
    }

    /**
     * The icon is checked on the Club rather than on a view, so a default or cropped icon path
     * counts. The detailed address is watched for changes but is not required.
     */
    private boolean isFormComplete() {
        return !TextUtils.isEmpty(getClub().getIcon()) && !TextUtils.isEmpty(clubName.getText())
                && !TextUtils.isEmpty(createTime.getText()) && !TextUtils.isEmpty(belongCity.getText())
                && !TextUtils.isEmpty(profileText.getText());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_club_fragment1, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // clubName gets no watcher; its text only changes through showNameEditor, which does not
        // recolor the title.
        createTime.addTextChangedListener(textWatcher);
        belongCity.addTextChangedListener(textWatcher);
        detailedAddress.addTextChangedListener(textWatcher);
        profileText.addTextChangedListener(textWatcher);
        clubName.setText(getClub().getName());
        // Without an icon the default image is written to shared storage, which needs read access
        // granted first.
        if (TextUtils.isEmpty(getClub().getIcon())) {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(getContext(), perms)) {
                saveDefaultIcon();
            } else {
                // A grant here is handled in onPermissionsGranted, which saves the default icon.
                EasyPermissions.requestPermissions(this, "权限不足，您要授权么?", REQUEST_STORAGE_PERMISSION, perms);
            }
        }

        // Modes 1 and 2 hide the club-name arrow because the name row only opens the editor in
        // edit mode; any other mode value leaves the layout as inflated.
        switch (mode) {
            case 1:
                settingClubName.findViewById(R.id.arrow).setVisibility(View.GONE);
                break;
            case 2:
                settingClubName.findViewById(R.id.arrow).setVisibility(View.GONE);
                break;
            case MODE_EDIT:
                templateTitle.setMoreText("保存");
                addPhoto.setVisibility(View.GONE);
                settingClubName.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
                break;
        }
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Modes 1 and 2 run in their own activity and close it, while edit mode pops the
                // back stack entry that showAsOverlay added.
                switch (mode) {
                    case 1:
                        getActivity().finish();
                        break;
                    case 2:
                        getActivity().finish();
                        break;
                    case MODE_EDIT:
                        getActivity().getSupportFragmentManager().popBackStack();
                        break;
                }

            }
        });
        templateTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an incomplete form the tap does nothing. In edit mode the club is handed
                // over and the fragment removed only when a listener is set.
                if (isFormComplete()) {
                    if (mode == MODE_EDIT) {
                        if (listener != null) {
                            listener.onClubSaved(getClub());
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    } else {
                        CreateClubFragment2.show(getActivity(), mode);
                    }
                }
            }
        });
        // Only edit mode fills the views from the stored club; in the other modes only the name
        // set above is shown.
        if (mode == MODE_EDIT) {
            populateViews();
        }

    }

    private void saveDefaultIcon() {
        // The icon path is set before the file exists. The JPEG is written in the background. If
        // the write fails, the task returns false and the path points to a missing file.
        final File defaultIcon = new File(Niuren.getDuangNiuExternalStoragePublicDirectory(), "defClubIcon.jpg");
        getClub().setIcon(defaultIcon.getAbsolutePath());
        if (!defaultIcon.exists()) {
            Task.callInBackground(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    Bitmap map = BitmapFactory.decodeResource(getResources(), R.drawable.club_def_icon);
                    try {
                        FileOutputStream outputStream = new FileOutputStream(defaultIcon);
                        map.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                        return true;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Recolors the title's more action after each change to a watched field, using the same
     * isFormComplete check that the tap runs.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isFormComplete()) {
                templateTitle.setMoreTextColor(getColorById(R.color.color_primary));
            } else {
                templateTitle.setMoreTextColor(getColorById(R.color.color_disable));
            }
        }
    };

    private void populateViews() {
        Club club = getClub();
        if (club != null) {
            // A null icon is treated as an empty path. An existing local file is loaded as a
            // file; any other value goes to Glide as a string.
            File iconFile = new File(club.getIcon() == null ? "" : club.getIcon());

            if (iconFile.exists()) {
                Glide.with(getContext())
                        .load(iconFile)
                        .asBitmap()
                        .centerCrop()
                        .dontAnimate()
                        .into(clubIcon);
            } else {
                Glide.with(getContext())
                        .load(club.getIcon())
                        .asBitmap()
                        .centerCrop()
                        .dontAnimate()
                        .into(clubIcon);
            }

            // The stored date string is reformatted to year and month, with MM padding the month
            // to two digits.
            String establishedAt = club.getEstablishedAt();
            if (!TextUtils.isEmpty(establishedAt)) {
                String create_time = DateUtils.formatDate(establishedAt, "yyyy年MM月");
                createTime.setText(create_time);
            }
            if (club.getLocation() != null) {
                Location location = club.getLocation();
                belongCity.setText(location.getCity());
                detailedAddress.setText(location.getAddress());
            }

            String intro = club.getIntroduction();
            profileText.setText(intro);
            if (!TextUtils.isEmpty(intro)) {
                // INVISIBLE keeps the placeholder's space in the layout while the introduction is
                // shown; with no introduction the text view is taken out of the layout with GONE.
                profile.setVisibility(View.INVISIBLE);
                profileText.setVisibility(View.VISIBLE);
            } else {
                profile.setVisibility(View.VISIBLE);
                profileText.setVisibility(View.GONE);
            }
        }
        if (isFormComplete()) {
            templateTitle.setMoreTextColor(getColorById(R.color.color_primary));
        } else {
            templateTitle.setMoreTextColor(getColorById(R.color.color_disable));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked for the address; a null Intent is ignored in
        // handleAddressResult. Every other code goes to handleImageResult, which acts only on 1, 2
        // and 3.
        if (requestCode == REQUEST_ADDRESS) {
            handleAddressResult(data);
        } else {
            handleImageResult(requestCode, resultCode, data);
        }
    }

    void handleAddressResult(Intent data) {
        Log.i("CreateClubFragment1", "onAddressResult");
        if (data != null) {
            data.getStringExtra("title");
            String address = data.getStringExtra("address");
            // Missing coordinates default to 0.
            double lat = data.getDoubleExtra("latitude", 0);
            double lon = data.getDoubleExtra("longitude", 0);

            detailedAddress.setText(address);
            // An existing location keeps its id and city fields and gets only address and
            // coordinates replaced; the city pick in onViewClicked does the converse.
            Location location = getClub().getLocation();
            if (location == null) {
                location = new Location();
            }
            location.setAddress(address);
            location.setLatitude(lat);
            location.setLongitude(lon);
            getClub().setLocation(location);
        }
    }

    private void handleImageResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // picked image
            case 1:
                // Only the first path in "datas" is used; it is cropped to 500 by 500 with a 1:1
                // aspect.
                if (data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("datas");
                    if (paths != null && !paths.isEmpty()) {
                        String path = paths.get(0);
                        getPicker().cropImageWithAspect(Uri.fromFile(new File(path)), 500, 500, 1, 1);
                    }
                }
                break;
            // photo taken
            case 2:
                Uri outputUri = getPicker().getOutputUri();
                // This case reads the picker's stored output URI rather than the Intent, and crops
                // only after RESULT_OK.
                if (resultCode == Activity.RESULT_OK && outputUri != null) {
                    getPicker().cropImageWithAspect(outputUri, 500, 500, 1, 1);
                }
                break;
            // cropped image
            case 3:
                if (data != null) {
                    Uri resultUri = com.soundcloud.android.crop.Crop.getOutput(data); // the crop screen answers in EXTRA_OUTPUT
                    if (resultUri != null) {
                        final String resultUriPath = resultUri.getPath();
                        Glide.with(CreateClubFragment1.this)
                                .load(new File(resultUriPath))
                                .centerCrop()
                                .into(clubIcon);
                        // No watcher covers the icon, so after the path is stored the title color
                        // is refreshed here by hand.
                        getClub().setIcon(resultUriPath);
                        if (isFormComplete()) {
                            templateTitle.setMoreTextColor(getColorById(R.color.color_primary));
                        } else {
                            templateTitle.setMoreTextColor(getColorById(R.color.color_disable));
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Created on first use and then reused, so the output URI read for a taken photo comes from
     * the helper that started the capture, as long as this fragment instance lives.
     */
    private PhotoHelper getPicker() {
        if (picker == null) {
            picker = PhotoHelper.from(this);
        }
        return picker;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The empty-icon check keeps a grant from overwriting an icon set while the request was
        // pending.
        if (requestCode == REQUEST_STORAGE_PERMISSION && TextUtils.isEmpty(getClub().getIcon())) {
            saveDefaultIcon();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings screen is offered only when the user chose not to be asked again; a plain
        // denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * EasyPermissions calls this method again once every permission for code 101 is granted, so
     * the picker opens without another tap.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION)
    public void choosePhoto() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            getPicker().pickSingleImageFromFragment();
        } else {
            // Ask for both permissions
            EasyPermissions.requestPermissions(this, "权限不足，您要授权么?", REQUEST_PERMISSION, perms);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields through the generated binder; code that touches them must
        // not run after this.
        ButterKnife.unbind(this);
    }


    /**
     * Receives the club from the edit-mode more action, after which the fragment pops itself off
     * the back stack.
     */
    public interface OnClubSavedListener {
        void onClubSaved(Club club);
    }

    @OnClick({R.id.add_photo, R.id.setting_club_name, R.id.setting_create_time, R.id.setting_belong_city, R.id.setting_detailed_address, R.id.setting_profile})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.add_photo:
                choosePhoto();
                break;
            case R.id.setting_club_name:
                // Renaming is offered only in edit mode, matching the arrow that onViewCreated
                // shows only in that mode.
                if (mode == MODE_EDIT) {
                    showNameEditor();
                }
                break;
            case R.id.setting_create_time:
                showDatePicker();
                break;
            case R.id.setting_belong_city:
                SelectCityFragment.show12(getActivity(), new CityGroupAdapter.OnCityClickListener() {
                    @Override
                    public void onCityClick(Location location) {
                        if (location != null) {
                            // An existing location keeps its address and coordinates and takes
                            // only id, city and city id from the pick; without one, the picked
                            // object is stored as is.
                            Location loc = getClub().getLocation();
                            if (loc != null) {
                                loc.setId(location.getId());
                                loc.setCity(location.getCity());
                                loc.setCityId(location.getCityId());
                            } else {
                                loc = location;
                            }
                            getClub().setLocation(loc);
                            belongCity.setText(location.getCity());
                            // Closes the city picker that SelectCityFragment.show12 put on the back
                            // stack.
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                });
                break;
            case R.id.setting_detailed_address:
                // The address screen answers in onActivityResult under REQUEST_ADDRESS.
                LocationPickerFragment.startForResultFromFragment(this, REQUEST_ADDRESS, "确定");
                break;
            case R.id.setting_profile:
                // The editor starts with the current introduction. Its more action writes the new
                // text to the view and the club, toggles the placeholder as populateViews does,
                // and pops the editor.
                final ClubProfileFragment profileFragment = ClubProfileFragment.showProfile(getActivity(), profileText.getText().toString());
                profileFragment.setBackAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
                profileFragment.setMoreAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String intro = profileFragment.getInputText();

                        if (!TextUtils.isEmpty(intro)) {
                            profile.setVisibility(View.INVISIBLE);
                            profileText.setVisibility(View.VISIBLE);
                        } else {
                            profile.setVisibility(View.VISIBLE);
                            profileText.setVisibility(View.GONE);
                        }
                        profileText.setText(intro);
                        getClub().setIntroduction(intro);
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
                break;
        }

    }

    /**
     * 日期选择
     */
    private void showDatePicker() {
        // The picker gets the club, and its callback sets both the stored date and the displayed
        // month.
        DateTimePicker.show(CreateClubFragment1.this, getClub(), new DateTimePicker.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(int year, int month, int day, int hour, int miniute) {
                // Numbers print without padding, so month 3 shows as 3月, while populateViews
                // formats the stored date with MM and shows 03月. The stored value is that day at
                // midnight in yyyy-MM-dd form, and hour and minute are dropped.
                String createTime = String.format("%s年%s月", year, month);
                String establishedTime = (new DateTime(year, month, day, 0, 0)).toString("yyyy-MM-dd");
                getClub().setEstablishedAt(establishedTime);
                CreateClubFragment1.this.createTime.setText(createTime);
            }
        }, 1);
    }

    /**
     * 俱乐部名称编辑
     */
    private void showNameEditor() {
        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "俱乐部名称";
        options.hint = "请在这里输入";
        // The editor limits names to 11 characters and starts from the current name.
        options.maxLength = 11;
        options.text = clubName.getText().toString();
        final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragmentActivity(getActivity(), options);
        optionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionFragment.goBack();
            }
        });

        optionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before goBack so it does not stay open over this form.
                // The same input goes to the view and the club, and since clubName has no watcher
                // the title color is not refreshed.
                KeyboardUtils.hideKeyboard(getActivity());

                clubName.setText(optionFragment.getInputText());
                getClub().setName(optionFragment.getInputText());

                optionFragment.goBack();
            }
        });
    }
}
