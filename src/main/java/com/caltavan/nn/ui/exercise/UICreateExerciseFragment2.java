/*
 * Runs a single-screen form for creating an exercise event, collects its fields and posts them to
 * the server. Clicks come into onClick and open pickers, a rule screen, a repeat screen, a
 * location picker or an image picker. Values come back either through listener callbacks (times,
 * gold) or through onActivityResult (rule, repeat type, address, image), and are kept in fields
 * shared by these methods. Start and end must both be chosen before repeat settings can be opened,
 * and any accepted time change resets the repeat choice. submitExercise validates the form, fills
 * the reused requestParams and calls createEvent. On success, createEvent posts a state on
 * EventBus, clears the form, opens the new event's page when the server returns one, and leaves
 * the screen.
 */
package com.caltavan.nn.ui.exercise;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.ExerciseTime;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.EventRespones;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.im.location.LocationPickerFragment;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.TextFilter;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.LoadStateHolder;
import com.caltavan.nn.ui.window.DateTimePicker;
import com.caltavan.nn.ui.window.NumberPickerWindow;
import com.caltavan.nn.utils.ColorUtils;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.utils.StringUtils;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so EasyPermissions can report the camera and storage request back
 * to this fragment.
 */
public class UICreateExerciseFragment2 extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Created once in onCreate, filled by submitExercise and sent by createEvent; the same object
     * is reused on every submit rather than rebuilt.
     */
    private RequestParams requestParams;

    private static final int REQUEST_STORAGE_PERMISSION = 101;

    /**
     * Key written by both start helpers and read back in onCreate.
     */
    private static final String INTEREST_KEY = "interest";
    @Bind(R.id.close)
    RelativeLayout close;

    @Bind(R.id.commit)
    RelativeLayout commit;

    @Bind(R.id.exercise_name)
    EditText exerciseName;

    @Bind(R.id.add_icon)
    ImageView addIcon;
    @Bind(R.id.jiantou)
    ImageView jiantou;
    @Bind(R.id.exercise_rule)
    RelativeLayout exerciseRule;

    @Bind(R.id.sum_gold_tv)
    TextView sumGoldTv;
    @Bind(R.id.jiantou2)
    ImageView jiantou2;

    @Bind(R.id.exercise_gold_bar)
    LinearLayout exerciseGoldBar;


    @Bind(R.id.line_party_checkbox)
    ImageView linePartyCheckbox;
    @Bind(R.id.address_tv)
    TextView addressTv;
    @Bind(R.id.jiantou3)
    ImageView jiantou3;
    @Bind(R.id.address_tv_bar)
    LinearLayout addressTvBar;
    @Bind(R.id.address_icon)
    ImageView addressIcon;
    @Bind(R.id.address_bar)
    RelativeLayout addressBar;

    @Bind(R.id.start_time_tv)
    TextView startTimeTv;

    @Bind(R.id.start_time_arrow)
    ImageView startTimeArrow;

    @Bind(R.id.start_time_bar)
    RelativeLayout startTimeBar;

    @Bind(R.id.end_time_tv)
    TextView endTimeTv;

    @Bind(R.id.end_time_arrow)
    ImageView endTimeArrow;

    @Bind(R.id.end_time_bar)
    RelativeLayout endTimeBar;

    @Bind(R.id.repeat_tv)
    TextView repeatTv;
    @Bind(R.id.repeat_arrow)
    ImageView repeatArrow;
    @Bind(R.id.repeat_bar)
    RelativeLayout repeatBar;

    @Bind(R.id.send_post_checkbox)
    ImageView sendPostCheckbox;
    @Bind(R.id.exercise_rule_tv)
    TextView exerciseRuleTv;

    @Bind(R.id.repeat_edit)
    EditText repeatEdit;

    @Bind(R.id.repeat_count_bar)
    RelativeLayout repeatCountBar;

    @Bind(R.id.image)
    ImageView image;

    @Bind(R.id.close_tv)
    TextView closeTv;

    @Bind(R.id.title_tv)
    TextView titleTv;

    @Bind(R.id.commit_tv)
    TextView commitTv;

    @Bind(R.id.title_bar)
    RelativeLayout titleBar;

    /**
     * Address and the two coordinates below are set together from the location picker result and
     * zeroed together by clearAddress; they are sent only when the line-party box is selected.
     */
    private String address;

    private double longitude;

    private double latitude;

    /**
     * Stays null when the fragment is created without arguments; applyTitleColour and
     * submitExercise then skip it.
     */
    private Interest interest;

    /**
     * Local path of the cropped cover image, set only by the crop result (request code 3); submit
     * refuses to proceed while it is empty.
     */
    private  String iconPath;

    /**
     * Null or empty means no rule has been written; RESULT_RULE_EDIT sets it and RESULT_RULE_CLEAR
     * empties it.
     */
    private String ruleContent;

    /**
     * startTime and endTime stay null until picked, and go back to null when a pick would put the
     * end before the start.
     */
    private ExerciseTime startTime;

    private ExerciseTime endTime;

    /**
     * 0 means no repeat: the count bar is hidden and number is sent as 0; any other value makes a
     * count in repeatEdit mandatory. repeatTypeText holds the label shown and is compared with the
     * default label when a repeat result arrives.
     */
    private int repeatType = 0;
    private String repeatTypeText = "不要重复";

    /**
     * Created on first use by getImagePicker; read it through that getter, since it is null until
     * then.
     */
    private PhotoHelper imagePicker;

    /** The photo source dialog: 0 picks from the album, 1 takes a photo. */
    private final DialogInterface.OnClickListener sourceListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
                getImagePicker().pickSingleImageFromFragment();
            } else {
                getImagePicker().takePhotoFromFragment();
            }
        }
    };

    /**
     * Result codes returned by the rule and repeat screens; onActivityResult matches them on
     * resultCode, not requestCode.
     */
    public static final int RESULT_RULE_EDIT = 104;
    public static final int RESULT_RULE_CLEAR = 105;
    public static final int RESULT_REPEAT_SET = 106;

    /**
     * The "fname" entry carries this class name so DelegateFragmentActivity knows which fragment
     * to host; this variant expects no result.
     */
    public static void startFromActivity(Activity target, Interest interest) {
        Bundle args = new Bundle();
        args.putSerializable(INTEREST_KEY, interest);
        args.putString("fname", UICreateExerciseFragment2.class.getName());
        DelegateFragmentActivity.startFragmentActivity(target, args);
    }

    /**
     * Same arguments as startFromActivity, but started for a result from the calling fragment.
     */
    public static void startFromFragment(Fragment target, Interest interest) {
        Bundle args = new Bundle();
        args.putSerializable(INTEREST_KEY, interest);
        args.putString("fname", UICreateExerciseFragment2.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(target, args);
    }

    /**
     * Colours the title bar from the interest's stored hex without '#'. White, spelled exactly
     * "FFFFFF" or "ffffff", gets dark #333333 texts; any other value, for example "3F51B5", gets
     * white texts. An empty colour leaves the bar unchanged.
     */
    private void applyTitleColour() {
        if (interest == null) return;
        InterestColour colour = interest.getColour();
        if (!TextUtils.isEmpty(colour.getTitle_bg_color())) {
            // Color.parseColor throws IllegalArgumentException when the stored value is not a
            // valid hex colour.
            int color = Color.parseColor("#" + colour.getTitle_bg_color());
            applyThemeColorStrings(titleBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
            titleBar.setBackgroundColor(color);
            if (colour.getTitle_bg_color().equals("FFFFFF") ||
                    colour.getTitle_bg_color().equals("ffffff")) {
                closeTv.setTextColor(Color.parseColor("#333333"));
                commitTv.setTextColor(Color.parseColor("#333333"));
                titleTv.setTextColor(Color.parseColor("#333333"));
            } else {
                closeTv.setTextColor(Color.parseColor("#ffffff"));
                commitTv.setTextColor(Color.parseColor("#ffffff"));
                titleTv.setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the fragment is built without the start helpers, in which case
        // interest stays null.
        Bundle args = getArguments();
        // Made here rather than in onCreateView, so one params object lives as long as the
        // fragment instance, across view recreation.
        requestParams = RequestParams.create();
        if (args != null) {
            this.interest = (Interest) args.get(INTEREST_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ui_create_exercise, container, false);
        // Must run before any bound field is used; onDestroyView undoes it.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding because it writes titleBar and the three title texts.
        applyTitleColour();
        // The send-post box starts selected, so is_post is sent as 1 unless the user unticks it.
        sendPostCheckbox.setSelected(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this every bound view field is null, which is why the network callback checks
        // isAdded before touching views.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.close, R.id.commit,
            R.id.add_icon, R.id.exercise_rule, R.id.exercise_gold_bar,
            R.id.line_party_checkbox, R.id.address_bar, R.id.start_time_bar, R.id.end_time_bar,
            R.id.repeat_bar, R.id.send_post_checkbox  })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                confirmClose();
                break;

            case R.id.commit:
                commitExercise();
                break;

            case R.id.add_icon:
                openImagePicker();
                break;

            case R.id.exercise_rule:
                openExerciseRule();
                break;

            case R.id.exercise_gold_bar:
                openGoldPicker();
                break;

            case R.id.line_party_checkbox:
                toggleLineParty();
                break;

            case R.id.address_bar:
                openAddressPicker();
                break;

            case R.id.start_time_bar:
                openStartTimePicker();
                break;

            case R.id.end_time_bar:
                openEndTimePicker();
                break;

            case R.id.repeat_bar:
                openRepeatSettings();
                break;

            case R.id.send_post_checkbox:
                toggleSendPost();
                break;

        }
    }

    /**
     * The selected state is the value submitExercise reads for is_post; clicking flips it.
     */
    private void toggleSendPost() {
        KeyboardUtils.hideKeyboard(getView());
        boolean isChecked = sendPostCheckbox.isSelected();
        if (isChecked) {
            sendPostCheckbox.setSelected(false);
        } else {
            sendPostCheckbox.setSelected(true);
        }
    }

    /**
     * Needs both times because it passes the whole days between them, e.g. 1 Mar 10:00 to 3 Mar
     * 09:00 is 47 hours and gives 1.
     */
    private void openRepeatSettings() {
        KeyboardUtils.hideKeyboard(getView());
        if (startTime != null && endTime != null) {
            int days = daysBetween(startTime.getCalendar(), endTime.getCalendar());
            UIExerciseRepeatFragment.start(this, interest, repeatType, repeatTypeText, days, startTime.getCalendar());
        } else {
            ToastUtils.show(getContext(), "请先选择活动时间");
        }
    }

    private void openEndTimePicker() {
        KeyboardUtils.hideKeyboard(getView());
        // The picker's month is handed on one lower, so picker month 3 reaches onEndTimeSelected
        // as 2; the calendar argument is null here.
        DateTimePicker.show(this, null, new DateTimePicker.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
                onEndTimeSelected(year, month - 1, day, hour, minute, null);
            }
        });
    }

    private void openStartTimePicker() {
        KeyboardUtils.hideKeyboard(getView());
        // Same month shift as the end picker: onStartTimeSelected receives the reported month
        // minus one.
        DateTimePicker.show(this, null, new DateTimePicker.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
                onStartTimeSelected(year, month - 1, day, hour, minute, null);
            }
        });
    }

    /**
     * Called after every accepted time change, since the repeat choice was made against the
     * previous range of days.
     */
    private void resetRepeat() {
        this.repeatType = 0;
        this.repeatTypeText = "不要重复";
        repeatTv.setText("不要重复");

        repeatCountBar.setVisibility(View.GONE);
        repeatEdit.setText("");
    }

    private void openAddressPicker() {
        // 300 is the request code that handleAddressResult checks for.
        LocationPickerFragment.start(getActivity(), 300);
    }

    private void openGoldPicker() {
        KeyboardUtils.hideKeyboard(getView());
        // The listener is set after show, and picking appends a two-character unit suffix to the
        // value on display.
        NumberPickerWindow goldPickerDialog = new NumberPickerWindow(this, "create_exercise");
        goldPickerDialog.show();
        goldPickerDialog.setPickListener(new NumberPickerWindow.OnValuePickedListener() {
            @Override
            public void onValuePicked(String text, String postion) {

                // E.g. picking "500" shows "500" followed by the two-character suffix;
                // submitExercise later cuts those two characters off again.
                sumGoldTv.setText(text + "牛币");

            }
        });

    }

    private void openExerciseRule() {
        // The rule screen answers with RESULT_RULE_EDIT carrying "content", or with
        // RESULT_RULE_CLEAR.
        ExerciseRuleDetailFragment.start(this, ruleContent);
    }

    private void commitExercise() {
        submitExercise();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 200 sends requestParams as they currently stand, without running
        // submitExercise's checks again.
        if (resultCode == 200) {
            createEvent(requestParams);
        }
        // Every result passes through both handlers; each one acts only on its own request codes
        // (300 for address; 1, 2 or 3 for images).
        handleAddressResult(requestCode, resultCode, data);
        handleImageResult(requestCode, resultCode, data);

        // Switches on resultCode, so the rule and repeat results are recognised whatever request
        // code started those screens.
        switch (resultCode) {
            case RESULT_RULE_EDIT:
                if (data != null) {
                    String content = data.getStringExtra("content");
                    // Empty content is ignored, keeping any earlier rule.
                    if (!TextUtils.isEmpty(content)) {
                        this.ruleContent = content;
                        exerciseRuleTv.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case RESULT_RULE_CLEAR:
                this.ruleContent = "";
                exerciseRuleTv.setVisibility(View.GONE);
                break;

            case RESULT_REPEAT_SET:
                if (data != null) {
                    this.repeatType = data.getIntExtra("repeat_type", 0);
                    this.repeatTypeText = data.getStringExtra("repeat_type_str");
                    repeatTv.setText(repeatTypeText);
                    // The count bar is shown for any label other than the default one, matching
                    // the repeatType 0 rule in submitExercise.
                    if (repeatTypeText.equals("不要重复")) {
                        repeatCountBar.setVisibility(View.GONE);
                    } else {
                        repeatCountBar.setVisibility(View.VISIBLE);
                    }
                }
                break;

        }
    }

    /**
     * Acts only for request 300 with data; coordinates missing from the intent default to 0.0, and
     * showAddress leaves the display unchanged for an empty address.
     */
    private void handleAddressResult(int requestCode, int resultCode, Intent data) {
        if (data != null && requestCode == 300) {
            address = data.getStringExtra("address");
            latitude = data.getDoubleExtra("latitude", 0.0);
            longitude = data.getDoubleExtra("longitude", 0.0);

            showAddress(address);

        }
    }

    /**
     * Image flow: code 2 (camera) and code 1 (album) each start a square 800 by 800 crop, and code
     * 3 receives the crop result. Only the camera case checks RESULT_OK; the album case relies on
     * data being present.
     */
    private void handleImageResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 2:
                Uri uri = getImagePicker().getOutputUri();
                if (resultCode == Activity.RESULT_OK && uri != null) {
                    getImagePicker().cropImageWithAspect(uri, 800, 800, 1, 1);
                }
                break;

            case 1:
                if (data == null) break;
                // Only the first selected path is used, even when the list holds several.
                ArrayList<String> selectData = data.getStringArrayListExtra("datas");
                if (selectData != null && !selectData.isEmpty()) {
                    Uri selectUri = Uri.fromFile(new File(selectData.get(0)));
                    getImagePicker().cropImageWithAspect(selectUri, 800, 800, 1, 1);
                }
                break;

            case 3:

                if (data == null) break;
                // Crop.getOutput reads the cropped image's URI from the result intent; a null URI
                // or path ends the case without changing iconPath.
                Uri resultUri = com.soundcloud.android.crop.Crop.getOutput(data);
                if (resultUri == null) break;
                String cropPath = resultUri.getPath();
                if (cropPath == null) break;

                this.iconPath = cropPath;
                // centerCrop fills the image view while keeping the aspect ratio, cutting off
                // edges as needed.
                Glide.with(this).load(new File(cropPath)).centerCrop().into(this.image);

                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and
        // rerun the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private PhotoHelper getImagePicker() {
        if (imagePicker == null) {
            imagePicker = PhotoHelper.from(this);
        }
        return imagePicker;
    }


    /**
     * Called with the request code and permission list. For REQUEST_STORAGE_PERMISSION the
     * annotated openImagePicker rerun opens the picker, once every requested permission is granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        if (requestCode != REQUEST_STORAGE_PERMISSION) {
            getImagePicker().showListDialog(R.string.user_head_upload_title, R.array.picture_selected_add, sourceListener);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Once a permission is permanently denied the system no longer shows its prompt, so the
        // user is sent to the app settings screen.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Public because EasyPermissions calls this annotated method itself after a grant.
     * hasPermissions is true only when both camera and storage are granted; otherwise the
     * rationale text is shown and both are requested.
     */
    @AfterPermissionGranted(REQUEST_STORAGE_PERMISSION)
    public void openImagePicker() {
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        if (EasyPermissions.hasPermissions(getContext(), permissions)) {
            getImagePicker().showListDialog(R.string.user_head_upload_title, R.array.picture_selected_add, sourceListener);
        } else {
            EasyPermissions.requestPermissions(this,
                    "软件未获取到读取内存的权限,将无法上传活动封面,您需要授予这些权限么?",
                    REQUEST_STORAGE_PERMISSION, permissions);
        }
    }

    private void showEndBeforeStartError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("结束时间不能大于开始时间");
        builder.setPositiveButton("确定", null);
        builder.create();
        builder.show();
    }

    /**
     * The calendar argument is null when called from the picker; an existing startTime object is
     * updated rather than replaced.
     */
    public void onStartTimeSelected(int year, int month, int dayOfMonth, int hour, int minute, Calendar calendar) {
        if (startTime == null) {
            startTime = new ExerciseTime();
        }
        startTime.setTime(year, month, dayOfMonth, hour, minute, calendar);

        // E.g. end 10:00 and a new start at 11:00 on the same day gives -3,600,000 ms, so the
        // start is discarded and the error dialog shown.
        if (getDurationMillis() < 0) {
            startTime = null;
            startTimeTv.setText("");
            showEndBeforeStartError();
        } else {
            String date = startTime.formatDate();
            startTimeTv.setText(date);
            // Hiding the arrow marks the row as filled; a rejected pick clears the text but leaves
            // the arrow as it was.
            startTimeArrow.setVisibility(View.GONE);
            resetRepeat();
        }

    }

    /**
     * Returns 1 when either time or its calendar is missing, so a single chosen time always
     * passes; callers use only the sign.
     */
    private long getDurationMillis() {
        if (startTime == null || endTime == null) return 1;
        Calendar startCal = startTime.getCalendar();
        Calendar endCal = endTime.getCalendar();
        if (startCal == null || endCal == null) return 1;
        return millisBetween(startCal, endCal);
    }

    public void onEndTimeSelected(int year, int month, int dayOfMonth, int hour, int minute, Calendar calendar) {
        if (endTime == null) {
            endTime = new ExerciseTime();
        }
        endTime.setTime(year, month, dayOfMonth, hour, minute, calendar);

        // Mirrors the start check: equal times give 0 and are accepted, and only an end strictly
        // before the start is rejected.
        if (getDurationMillis() < 0) {
            endTime = null;
            endTimeTv.setText("");
            showEndBeforeStartError();
        } else {
            String date = endTime.formatDate();
            endTimeTv.setText(date);
            endTimeArrow.setVisibility(View.GONE);
            resetRepeat();
        }

    }

    /**
     * Shows the address row and hides the placeholder icon, but only for a non-empty address.
     */
    private void showAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            addressTv.setText(address);
            addressTv.setVisibility(View.VISIBLE);
            addressTvBar.setVisibility(View.VISIBLE);
            addressIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Zeroes the coordinates too, so an offline event needs a fresh pick before submit.
     */
    private void clearAddress() {
        address = "";
        latitude = 0.0;
        longitude = 0.0;
        addressTv.setText("");
        addressTvBar.setVisibility(View.GONE);
        addressIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the address in both directions, so switching the box off and on again requires
     * picking an address again; the address bar is visible only while the box is selected.
     */
    public void toggleLineParty() {
        KeyboardUtils.hideKeyboard(getView());
        boolean isChecked = linePartyCheckbox.isSelected();
        clearAddress();
        if (isChecked) {
            linePartyCheckbox.setSelected(false);
            addressBar.setVisibility(View.GONE);
        } else {
            addressBar.setVisibility(View.VISIBLE);
            linePartyCheckbox.setSelected(true);
        }
    }

    /**
     * Integer division truncates toward zero, so partial days are dropped: 36 hours gives 1, and
     * an end 36 hours before the start gives -1.
     */
    public int daysBetween(Calendar early, Calendar late) {
        long m1 = early.getTimeInMillis();
        long m2 = late.getTimeInMillis();
        long days = (m2 - m1) / (1000 * 60 * 60 * 24);
        String daysText = String.valueOf(days);
        return Integer.parseInt(daysText);
    }

    /**
     * Positive when late is after early, zero when equal and negative otherwise.
     */
    public long millisBetween(Calendar early, Calendar late) {
        long m1 = early.getTimeInMillis();
        long m2 = late.getTimeInMillis();
        return m2 - m1;
    }

    public void submitExercise() {

        String name = StringUtils.valueOf(exerciseName.getText());
        // Filtering comes first, so characters that TextFilter removes do not count toward the
        // two-character minimum.
        name =  TextFilter.filter(name);
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            ToastUtils.show(getContext(), "活动名称2-15个字符");
            return;
        }
        // Checks run in this order and each failure shows a toast and returns before anything is
        // put into requestParams: name, times, rule, icon, address for an offline event, and
        // repeat count.
        if (startTime == null || endTime == null) {
            ToastUtils.show(getContext(), "请选择活动时间");
            return;
        }
        String beginAt = startTime.formatDate();
        String endAt = endTime.formatDate();
        String support_gold = sumGoldTv.getText().toString();
        // An empty gold field, as after clearForm, falls back to "10000" plus the suffix; cutting
        // the last two characters then gives "10000", and a shown "500" plus suffix gives "500".
        if (support_gold == null || support_gold.isEmpty()) support_gold = "10000牛币";
        String prizeStr = support_gold.substring(0, support_gold.length() - 2);

        if (TextUtils.isEmpty(ruleContent)) {
            ToastUtils.show(getContext(), "请填写活动规则");
            return;
        }

        if (TextUtils.isEmpty(iconPath)) {
            ToastUtils.show(getContext(), "请上传活动图片");
            return;
        }

        boolean isSendPost = sendPostCheckbox.isSelected();
        boolean isLineParty = linePartyCheckbox.isSelected();

        Event event = new Event();
        event.setName(name);
        event.setBegin_at(beginAt);
        event.setEndAt(endAt);
        event.setContent(ruleContent);
        event.setSupport_gold(String.valueOf(ColorUtils.toInt(prizeStr)));
        event.setPrize(String.valueOf(ColorUtils.toInt(prizeStr)));
        event.setIcon(iconPath);
        event.setStatus(0);
        event.setRepeat(repeatType);

        if (isLineParty) {
            if (TextUtils.isEmpty(address)) {
                ToastUtils.show(getContext(), "请选择地址");
                return;
            }
            // Coordinates and address go into the request only for an offline event, together with
            // is_offline 1 below.
            requestParams.put("latitude", latitude);
            requestParams.put("longitude", longitude);
            requestParams.put("address", address);

            Location location = new Location();
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAddress(address);

            event.setLocation(location);
        }
        if (repeatType != 0) {
            // A non-zero repeat type needs a count; the text is parsed as an integer both here and
            // again further down.
            if (TextUtils.isEmpty(repeatEdit.getText().toString())) {
                ToastUtils.show(getContext(), "请输入重复次数");
                return;
            }
            event.setNumber(Integer.valueOf(repeatEdit.getText().toString()));
        } else {
            event.setNumber(0);
        }
        event.setId(-1);
        if (interest != null) {
            event.setInterest(interest);
        }

        if (iconPath == null || iconPath.length() < 1) {
            ToastUtils.show(getContext(), "请上传活动图片");
            return;
        }

        requestParams.put("name", name);
        // The server gets formatDateServer while the screen shows formatDate, so the two formats
        // can differ.
        requestParams.put("begin_at", startTime.formatDateServer());
        requestParams.put("end_at", endTime.formatDateServer());
        if (interest != null) {
            requestParams.put("interest_id", interest.getId());
        }
        // The icon is attached as a File built from the crop path.
        requestParams.put("icon", new File(iconPath));
        requestParams.put("content", ruleContent);
        requestParams.put("prize", ColorUtils.toInt(prizeStr));
        if (isLineParty) {
            requestParams.put("is_offline", 1);
        } else {
            requestParams.put("is_offline", 0);
        }

        requestParams.put("repeat", repeatType);
        if (repeatType != 0) {
            int number = Integer.valueOf(repeatEdit.getText().toString());
            requestParams.put("number", number);
        } else {
            requestParams.put("number", 0);
        }
        // Sends the send-post box's selected state as 1 or 0.
        if (isSendPost) {
            requestParams.put("is_post", 1);
        } else {
            requestParams.put("is_post", 0);
        }

        // There is no preview screen to confirm with: the event is created at once, and createEvent
        // opens the created event.
        createEvent(requestParams);
    }

    /**
     * Null params are ignored. The callback only acts while the fragment is added; a failed
     * response without a message shows nothing, and a Volley error goes to showNetworkError.
     */
    public void createEvent(RequestParams params) {

        if (params == null) return;

        String POST_CREATE_EVENT = "https://api2.example/interest/event/create_event";
        RequestBuilder.create(this)
                .post(POST_CREATE_EVENT)
                .setParams(params)
                .setResponseClass(EventRespones.class)
                .send(new ResultCallback<com.caltavan.nn.entity.response.Response>(this) {
                    @Override
                    public void onFormSuccess(FormRequest<com.caltavan.nn.entity.response.Response> response, com.caltavan.nn.entity.response.Response o) {
                        super.onFormSuccess(response, o);
                        if (UICreateExerciseFragment2.this.isAdded()) {
                            if (o.isSuccess()) {
                                ToastUtils.show(Niuren.getContext(), "创建成功");
                                // Announces a success state on the default EventBus for
                                // subscribers elsewhere in the app.
                                EventBus.getDefault().post(LoadStateHolder.successState());

                                // Cleared before the page is closed. The event's page is opened only
                                // when the server returns an Event.
                                clearForm();

                                // The event page is opened only when the response is an
                                // EventRespones whose data is an Event, and it is opened before
                                // goBack leaves this screen.
                                if (o instanceof EventRespones) {
                                    Event event = (Event) o.getData();
                                    if (event != null) {
                                        ExerciseDetailsFragment.launchFromFragment(UICreateExerciseFragment2.this, event);
                                    }
                                }

                                UICreateExerciseFragment2.this.goBack();
                            } else if (o != null && !TextUtils.isEmpty(o.getMessage())) {
                                // A server-side refusal with a message keeps the form filled and
                                // shows the message in a dialog.
                                AlertDialog.Builder builder = new AlertDialog.Builder(UICreateExerciseFragment2.this.getContext());
                                builder.setMessage(o.getMessage());
                                builder.setPositiveButton("确定", null);
                                builder.create();
                                builder.show();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        UICreateExerciseFragment2.this.showNetworkError(error);
                    }
                });
    }

    /**
     * Resets the texts, the rule and the icon path; startTime, endTime, repeatType, the address
     * and the send-post and line-party states are not touched here.
     */
    private void clearForm() {
        ruleContent = null;
        exerciseName.setText("");
        startTimeTv.setText("");
        endTimeTv.setText("");
        sumGoldTv.setText("");
        repeatTv.setText("");
        repeatEdit.setText("");
        iconPath = null;
    }

    /**
     * Counts as empty only when all six listed values are empty; the icon, address and gold fields
     * are not checked.
     */
    private boolean isFormEmpty() {
        return  TextUtils.isEmpty(repeatTv.getText()) &&
                TextUtils.isEmpty(exerciseName.getText()) &&
                TextUtils.isEmpty(endTimeTv.getText()) &&
                TextUtils.isEmpty(startTimeTv.getText()) &&
                TextUtils.isEmpty(ruleContent) &&
                TextUtils.isEmpty(repeatEdit.getText());
    }

    /**
     * A filled form asks for confirmation first; on "yes" the finish is posted so it runs after
     * the dialog's click handler has returned, while an empty form finishes at once.
     */
    private void confirmClose() {
        if (!isFormEmpty()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("提示");
            dialog.setMessage("取消将清除当前编辑的所有内容,是否继续?");
            dialog.setNegativeButton("否", null);
            dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().finish();
                        }
                    });
                }
            });
            dialog.create().show();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Returns true after confirmClose, which itself decides whether the activity finishes now,
     * after confirmation, or not at all.
     */
    @Override
    public boolean canFinishOnBack() {
        confirmClose();
        return  true;
    }
}
