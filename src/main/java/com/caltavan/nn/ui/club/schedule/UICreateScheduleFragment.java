/*
 * Lets a user fill in a new club schedule (title, description, place, category, start and end
 * time, participant limit, sign-up check with an optional closing time, and whether to post it)
 * and sends it to the server. The club arrives through the fragment arguments. Address and
 * category come back through onActivityResult from picker screens. Times come from DateTimePicker
 * and are kept as Date tags on their text fields. submitSchedule reads all of this, validates it
 * in order and builds RequestParams; on a successful response it broadcasts the start time on
 * EventBus and closes the screen.
 */
package com.caltavan.nn.ui.club.schedule;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.ScheduleCategory;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.location.LocationPickerFragment;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.StringHolder2;
import com.caltavan.nn.ui.window.DateTimePicker;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.HtmlParser;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.CircleImageView;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UICreateScheduleFragment extends BaseFragment {

    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;
    @Bind(R.id.title_edit)
    EditText titleEdit;
    @Bind(R.id.title_num)
    TextView titleNum;
    @Bind(R.id.content_edit)
    EditText contentEdit;
    @Bind(R.id.content_num)
    TextView contentNum;
    @Bind(R.id.address_tv)
    TextView addressTv;
    @Bind(R.id.type_color)
    CircleImageView typeColor;
    @Bind(R.id.type_txt)
    TextView typeTxt;
    @Bind(R.id.start_time_tv)
    EditText startTimeTv;
    @Bind(R.id.end_time_tv)
    EditText endTimeTv;
    @Bind(R.id.limit_num_tv)
    EditText limitNumTv;
    @Bind(R.id.toggle_button)
    ToggleButton toggleButton;
    @Bind(R.id.closing_tv)
    EditText closingTv;
    @Bind(R.id.send_post)
    ToggleButton sendPost;
    @Bind(R.id.closing_date_root)
    LinearLayout closingDateRoot;
    /**
     * onActivityResult uses these request codes to tell the address picker's result from the
     * category picker's.
     */
    private static final int requestCodeAddress = 101;
    private static final int requestCodeCategory = 102;

    /**
     * address, latitude and longitude are set together in onAddressPicked and are sent only when
     * address is non-empty; until a pick the coordinates stay 0.
     */
    private String address;
    private double latitude;
    private double longitude;
    /**
     * Starts as the default category from onCreate and is replaced by the category picker's
     * result; if it is null, category_id is not sent.
     */
    private ScheduleCategory category;

    private Club club;

    /**
     * Kept as a field, not a local, so the response callback can post the exact start string that
     * was sent.
     */
    private String beginAt = null;

    /**
     * Opens this fragment inside DelegateFragmentActivity with the club stored under the "club"
     * key, which onCreate reads back.
     */
    public static void  startCreateSchedule(Fragment fragment, Club club){
        Bundle args = new Bundle();
        args.putSerializable("club", club);
        DelegateFragmentActivity.startFragment(fragment.getContext(), UICreateScheduleFragment.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is chosen before any view exists; refreshCategory displays it once
        // onViewCreated runs.
        category = ScheduleCategory.getDefultCategory();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments club stays null. Then no club_id is sent and the title bar keeps
            // its default colours.
            club = (Club) bundle.getSerializable("club");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflateLayout(R.layout.ui_create_schedule, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners go on first. When the club has a colour, applyColour then sets the back
        // listener a second time.
        setupListeners();

        refreshCategory();

        if (club != null) {
            applyColour(club.getColour());
        }

    }

    private void refreshCategory() {
        if (category != null) {
            // Category colours are stored without the leading hash, so "#" is prepended;
            // Color.parseColor throws IllegalArgumentException for a string that is not a valid
            // colour.
            typeColor.setImageDrawable(new ColorDrawable(Color.parseColor("#" + category.getColour())));
            typeTxt.setText(category.getName());
        }
    }

    private void setupListeners() {
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // The title bar's text action triggers submitSchedule.
        templateTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSchedule();
            }
        });

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s. The counter shows characters left out of
                // 30: 25 typed shows 5 in the normal colour, 30 shows 0 in red, and 32 shows -2 in
                // red.
                Editable editable = titleEdit.getText();
                if (TextUtils.isEmpty(editable)) {
                    titleNum.setVisibility(View.INVISIBLE);
                } else {
                    titleNum.setVisibility(View.VISIBLE);
                    int num = 30 - editable.length();
                    if (num > 0) {
                        titleNum.setTextColor(getColorById(R.color.color_content_desc));
                    } else {
                        titleNum.setTextColor(Color.parseColor("#ea3323"));
                    }
                    titleNum.setText(String.valueOf(num));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Returns early once unbind in onDestroyView has set the field to null.
                if (titleEdit == null) return;
                if (hasFocus) {
                    if (TextUtils.isEmpty(titleEdit.getText())) {
                        titleNum.setVisibility(View.INVISIBLE);
                    } else {
                        titleNum.setVisibility(View.VISIBLE);
                    }
                } else {
                    titleNum.setVisibility(View.INVISIBLE);
                }
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Editable editable = contentEdit.getText();
                if (TextUtils.isEmpty(editable)) {
                    contentNum.setVisibility(View.INVISIBLE);
                } else {
                    contentNum.setVisibility(View.VISIBLE);
                    // Same counting as the title, but against 500: 480 characters show 20, and 500
                    // shows 0 in red.
                    int num = 500 - editable.length();

                    if (num > 0) {
                        contentNum.setTextColor(getColorById(R.color.color_content_desc));
                    } else {
                        contentNum.setTextColor(Color.parseColor("#ea3323"));
                    }
                    contentNum.setText(String.valueOf(num));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (contentEdit == null) return;
                if (hasFocus) {
                    if (TextUtils.isEmpty(contentEdit.getText())) {
                        contentNum.setVisibility(View.INVISIBLE);
                    } else {
                        contentNum.setVisibility(View.VISIBLE);
                    }
                    // On focus the box grows to 92dp. On losing focus it shrinks back to 44dp only
                    // when empty, so a box that already holds text keeps the larger height.
                    ViewGroup.LayoutParams layoutParams = contentEdit.getLayoutParams();
                    if(layoutParams.height != DensityUtils.dpToPx(getContext(),92f)){
                        layoutParams.height = DensityUtils.dpToPx(getContext(),92f);
                        contentEdit.setLayoutParams(layoutParams);
                    }
                } else {
                    if (TextUtils.isEmpty(contentEdit.getText())) {
                        ViewGroup.LayoutParams layoutParams = contentEdit.getLayoutParams();
                        layoutParams.height = DensityUtils.dpToPx(getContext(),44f);
                        contentEdit.setLayoutParams(layoutParams);
                    }
                    contentNum.setVisibility(View.INVISIBLE);
                }
            }
        });

        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The closing date row is shown only while sign-up checking is on. Hiding it keeps
                // closingTv's tag, but submitSchedule reads that tag only while the toggle is
                // checked.
                if(isChecked){
                    closingDateRoot.setVisibility(View.VISIBLE);
                }else{
                    closingDateRoot.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Validates in a fixed order: title, then content, then both times. The first failure shows a
     * toast and returns without sending. Address, category and club are optional and are simply
     * left out when absent.
     */
    private void submitSchedule() {
        RequestParams params = RequestParams.create();


        Editable editable = titleEdit.getText();
        if (TextUtils.isEmpty(editable)) {
            ToastUtils.show(getContext(), "请输入日程标题");
            return;
        } else {
            // The HTML produced by HtmlParser.toHtml is reduced by extractParagraphText to the
            // joined inner contents of its <p> elements.
            params.put("name", extractParagraphText(HtmlParser.toHtml(editable, 0)));
        }

        editable = contentEdit.getText();
        if (TextUtils.isEmpty(editable)) {
            ToastUtils.show(getContext(), "请输入日程说明");
            return;
        } else {
            params.put("content",  extractParagraphText(HtmlParser.toHtml(editable, 0)));
        }

        if(!TextUtils.isEmpty(address)){
            params.put("address", address);
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        }
        if(category != null){
            params.put("category_id",category.getId());
        }

        if(club != null){
            params.put("club_id",club.getId());
        }

        // pickDateTime stores each chosen Date as the field's tag, so a missing tag means that
        // time was never picked. Equal start and end pass, because only a start later than the end
        // is rejected.
        if(startTimeTv.getTag() == null || endTimeTv.getTag() == null){
            ToastUtils.show(getContext(), "请选择开始时间和结束时间");
            return;
        }else{
            Date startTime = (Date)startTimeTv.getTag();
            Date endTime = (Date)endTimeTv.getTag();
            if(startTime.getTime() > endTime.getTime()){
                ToastUtils.show(getContext(), "开始时间必须小于结束时间");
                return;
            }else{
                // The server receives 24-hour times: a start labelled 下午 2:05 is sent with the
                // time part 14:05.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                beginAt = simpleDateFormat.format(startTime);
                String endAt = simpleDateFormat.format(endTime);
                params.put("begin_at",beginAt);
                params.put("end_at",endAt);
            }
        }

        editable = limitNumTv.getText();
        // An empty field sends "0". Otherwise the text from showLimitDialog, such as "50人", is
        // sent as "50".
        if(TextUtils.isEmpty(editable)){
            params.put("limit_user_num","0");
        }else{
            // drop the trailing unit character appended by the limit dialog
            int length = editable.length();
            params.put("limit_user_num",editable.subSequence(0,length-1));
        }

        // if_check_partin is 1 while the toggle is on. check_partin_end_at is added only if a
        // closing time was also picked, so checking can be on with no closing time.
        if(toggleButton.isChecked()){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            params.put("if_check_partin",1);
            if(closingTv.getTag() != null){
                Date checkDate = (Date)closingTv.getTag();
                params.put("check_partin_end_at",simpleDateFormat.format(checkDate));
            }
        }else{
            params.put("if_check_partin",0);
        }

        // if_post follows the send-post toggle as 1 or 0.
        if(sendPost.isChecked()){
            params.put("if_post",1);
        }else{
            params.put("if_post",0);
        }

        // Both callbacks check isAdded before touching the UI, because the reply can arrive after
        // the fragment has been detached.
        RequestBuilder.create(this)
                .post("http://club.example/club/schedule/set")
                .setParams(params)
                .setResponseClass(Response.class)
                .send(new ResultCallback<Response>(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if(isAdded()){
                            ToastUtils.show(getContext(),error.getMessage());
                        }
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> mRequest, Response response) {
                        super.onFormSuccess(mRequest, response);

                        if(isAdded()){
                            // On success, the start string is broadcast as a StringHolder2 event,
                            // a toast is shown and the screen closes. Otherwise the server's
                            // message is shown.
                            if(response.isSuccess()){
                                if(!TextUtils.isEmpty(beginAt)){
                                    EventBus.getDefault().post(new StringHolder2(beginAt));
                                }
                                ToastUtils.show(getContext(),"发布成功");
                                goBack();
                            }else if(response != null){
                                ToastUtils.show(getContext(),response.getMessage());
                            }
                        }

                    }
                });
    }

    /**
     * Collects group 1 of each non-greedy <p ...>...</p> match, in order and with no separator:
     * "<p dir=ltr>Hi</p><p>there</p>" yields "Hithere". Text outside any <p> element is dropped,
     * and input with no match gives an empty string.
     */
    private String extractParagraphText(String content){
        StringBuilder stringBuilder = new StringBuilder();
        Pattern pattern = Pattern.compile("<p.*?>(.*?)</p>");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()){
            stringBuilder.append(matcher.group(1));
        }
        return stringBuilder.toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, which is why the focus listeners check for null and the
        // response callback checks isAdded.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that arrive while the fragment is detached are ignored, since both handlers
        // update views.
        if (!isAdded()) return;

        if (requestCode == requestCodeAddress && resultCode == Activity.RESULT_OK) {
            onAddressPicked(data);
        }

        if (requestCode == requestCodeCategory && resultCode == Activity.RESULT_OK) {
            onCategoryPicked(data);
        }

    }

    private void onCategoryPicked(Intent data) {
        if (data != null) {
            // The picker returns the chosen category as a Serializable extra under "item". A
            // missing extra keeps the current category.
            Serializable serialized = data.getSerializableExtra("item");
            if (serialized != null) {

                category = (ScheduleCategory) serialized;
                refreshCategory();

            }

        }
    }

    void onAddressPicked(Intent data) {
        if (data != null) {
            data.getStringExtra("title");
            String address = data.getStringExtra("address");
            // A missing coordinate defaults to 0.
            double latitude = data.getDoubleExtra("latitude", 0f);
            double longitude = data.getDoubleExtra("longitude", 0f);

            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;

            addressTv.setText(address);
        }
    }

    /**
     * The binder routes clicks from each id in this list here. A row container and the field
     * inside it lead to the same action, so tapping either opens the same picker or dialog.
     */
    @OnClick({R.id.start_time_tv, R.id.end_time_tv, R.id.start_time_root, R.id.end_time_root, R.id.address_root, R.id.type_root,R.id.limit_num_root,R.id.limit_num_tv,R.id.closing_date_root,R.id.closing_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_time_root:
            case R.id.start_time_tv:
                pickDateTime(startTimeTv);
                break;
            case R.id.end_time_root:
            case R.id.end_time_tv:
                pickDateTime(endTimeTv);
                break;
            case R.id.address_root:
                // Started on the activity with requestCodeAddress, which onActivityResult matches
                // before calling onAddressPicked.
                LocationPickerFragment.startForResult(getActivity(), requestCodeAddress, "确定");
                break;
            case R.id.type_root:
                openCategoryPicker();
                break;
            case R.id.limit_num_root:
            case R.id.limit_num_tv:
                showLimitDialog();
                break;
            case R.id.closing_date_root:
            case R.id.closing_tv:
                pickDateTime(closingTv);
            default:
                break;
        }
    }

    private void openCategoryPicker() {
        UISelectScheduleCategoryFragment.launchForResult(this,club,category,requestCodeCategory,0);
    }


    /**
     * The input accepts digits only, up to 6 characters, which stays within int range for
     * Integer.valueOf. Values up to 1000 are accepted and larger ones only show a toast. For
     * example, 250 becomes "250人", while 1500 leaves limitNumTv unchanged, and so does empty
     * input.
     */
    private void showLimitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("参与人员限制");
        builder.setMessage("参与人员最多可设置为1000人");
        View limitView = LayoutInflater.from(getContext()).inflate(R.layout.create_album_edit_text,null,false);
        final EditText limitEdit = limitView.findViewById(R.id.editText);

        limitEdit.setHint("请输入人员");
        limitEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter lengthFilter = new InputFilter.LengthFilter(6);
        limitEdit.setFilters(new InputFilter[]{lengthFilter});
        builder.setView(limitView);
        builder.setNeutralButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String limitStr = limitEdit.getText().toString();
                if (!TextUtils.isEmpty(limitStr)) {

                    if(Integer.valueOf(limitStr)>1000){
                        KeyboardUtils.hideKeyboard(limitEdit);
                        ToastUtils.show(getContext(),"参与人员最多可设置为1000人");
                    }else{
                        limitNumTv.setText(limitStr + "人");
                    }

                }
            }
        });
        builder.create();
        builder.show();
    }


    /**
     * Pads 0 to 9 with a leading zero: 7 gives "07", and 12 stays "12".
     */
    private static String twoDigits(int n) {
        return (n < 10) ? "0" + n : String.valueOf(n);
    }

    /**
     * Hides the keyboard and opens the picker. When a time is chosen, the Date is stored as the
     * view's tag for submitSchedule and a readable label is shown. The picker's month is 1-based,
     * so Calendar receives month - 1 while the label shows month unchanged.
     */
    private void pickDateTime(final TextView textView) {
        if (textView == null) return;
        KeyboardUtils.hideKeyboard(getActivity());
        DateTimePicker.show(this,club, new DateTimePicker.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(int year, int month, int day, int hour,
                                      int min) {

                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month - 1, day, hour, min);
                String text = null;

                String half = "上午";
                // Converts to 12-hour form for the label only. The calendar was already set with
                // the 24-hour value. For example, 15 shows "下午 3", 12 "下午 12" and 0 "上午 12".
                if (hour >= 12) {
                    hour = hour - 12;
                    half = "下午";
                }
                if (hour == 0) {
                    hour = 12;
                }

                // For example, month 3, day 9 at 15:05 gives the year followed by "/03/09 下午
                // 3:05". The hour is not zero-padded.
                text = String.format("%s/%s/%s %s %s:%s", year, twoDigits(month),
                        twoDigits(day), half, hour, twoDigits(min));

                Date time = calendar.getTime();
                time.getTime();
                textView.setTag(time);
                textView.setText(text);
            }
        });
    }

    /**
     * Applies the club's title text and background colours, stored without "#", to the title bar.
     * It also passes the background and status bar colours to applyThemeColorStrings. A null
     * colour leaves the default look.
     */
    private void applyColour(ClubColour colour) {
        if(colour != null){
            String title_text_color = colour.getTitle_text_color();
            templateTitle.setThemeColor(Color.parseColor("#" + title_text_color));
            templateTitle.setBackgroundColor(Color.parseColor("#" + colour.getTitle_bg_color()));
            templateTitle.setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });

            applyThemeColorStrings(templateTitle
                    , colour.getTitle_bg_color()
                    , colour.getStatusBarColor()
                    , true);
        }
    }
}
