/*
 * Edits one match-experience record (MatchHonor) in a full-screen form that shows live character
 * counters and a date picker for the match time. show44 builds the fragment with the record in its
 * arguments and adds it on top of the activity content. onCreate reads the record back.
 * onViewCreated wires the caller's callbacks and the input listeners, then fills the form from the
 * record. Each edit re-runs isFormValid to recolour the title bar's action text. The caller never
 * gets the record directly: it calls getHonor, which copies the current widget values into the
 * record first.
 */
package com.caltavan.nn.ui.talentmarket;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.MatchHonor;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.schedule.ScrollEditText;
import com.caltavan.nn.ui.window.DatePickerWindow;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.wdget.RoundRectangleTextView;

/**
 * 编辑比赛经历Fragment
 */

public class EditMatchUndergoFragment extends BaseFragment {

    /**
     * Bound by the generated ViewBinder. Each "...Num" TextView is the remaining-characters
     * counter for the input that comes just before it.
     */
    @Bind(R.id.match_name)
    EditText matchName;
    @Bind(R.id.match_name_num)
    TextView matchNameNum;
    @Bind(R.id.match_duty)
    EditText matchDuty;
    @Bind(R.id.match_duty_num)
    TextView matchDutyNum;
    @Bind(R.id.performance)
    ScrollEditText performance;
    @Bind(R.id.performance_num)
    TextView performanceNum;
    @Bind(R.id.toggle_button)
    ToggleButton toggleButton;
    @Bind(R.id.sketch)
    EditText sketch;
    @Bind(R.id.sketch_num)
    TextView sketchNum;
    @Bind(R.id.sketch_group)
    RelativeLayout sketchGroup;
    @Bind(R.id.match_time_tv)
    TextView matchTimeTv;
    @Bind(R.id.delete)
    RoundRectangleTextView delete;
    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;

    /**
     * The record being edited. It comes from the arguments in onCreate, is shown by populateViews,
     * and is written back by updateHonor and by the date picker callback.
     */
    private MatchHonor honor;
    /**
     * These three callbacks are kept in fields because a caller can set them before the view
     * exists. onViewCreated applies them once the widgets are bound.
     */
    private View.OnClickListener moreTextListener;
    private View.OnClickListener backListener;
    private View.OnClickListener deleteListener;

    /**
     * Reads the bound widgets, so call this only while the view exists. The returned record always
     * holds the form's current values.
     */
    public MatchHonor getHonor() {
        updateHonor();
        return honor;
    }

    //从UI读入用户输入信息到honor
    public void updateHonor() {
        // A null record (for example, one passed as null to show44) is replaced by an empty one,
        // so the setters below always have a target.
        if (honor == null) {
            honor = new MatchHonor();
        }

        String time = matchTimeTv.getText().toString();
        // Every '/' in the shown time becomes '-', so "a/b/c" is stored as "a-b-c". An empty time
        // is stored as it is.
        if (!TextUtils.isEmpty(time)) {
            time = time.replaceAll("/", "-");
        }

        honor.setMatchAt(time);
        honor.setMatchName(matchName.getText().toString());
        honor.setDuty(matchDuty.getText().toString());
        honor.setDes(performance.getText().toString());
        // Stores the toggle as a number, 1 if checked and 0 otherwise. populateViews checks for
        // exactly 1 when it reads it back.
        honor.setIsReward(toggleButton.isChecked() ? 1 : 0);
        honor.setRewardDes(sketch.getText().toString());

    }

    /**
     * 新建并添加到当前页面
     *
     * @param currentFragment 当前Fragment
     * @return 新建的Fragment
     */
    public static EditMatchUndergoFragment show44(Fragment currentFragment, MatchHonor honor) {
        EditMatchUndergoFragment fragment = new EditMatchUndergoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("honor", honor);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = currentFragment.getFragmentManager()
                .beginTransaction();
        // The fragment is added over android.R.id.content instead of replacing it, and goes on the
        // back stack, so pressing back removes it and shows the calling page again.
        transaction.add(android.R.id.content, fragment);
        transaction.addToBackStack("EditMatchUndergoFragment");
        // The commit is asynchronous and still goes through if the state has already been saved.
        // So when this method returns, the view is not yet created, and the setters below must
        // store their listeners.
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "honor" key matches the one show44 writes. If there are no arguments, the form
        // starts from a new empty record.
        Bundle bundle = getArguments();
        if (bundle != null) {
            honor = (MatchHonor) bundle.getSerializable("honor");
        } else {
            honor = new MatchHonor();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.ui_edit_match_undergo, container, false);
        // Binding happens here, before onViewCreated, so every widget field is set when the
        // listeners and populateViews run.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The title depends on whether the loaded record already has a match name. The name is the
        // only field checked.
        if (honor != null && !TextUtils.isEmpty(honor.getMatchName())) {
            templateTitle.setTitleText("修改比赛经历");
        } else {
            templateTitle.setTitleText("编辑比赛经历");

        }

        // Applies callbacks that were set before the view existed. Callbacks set later reach the
        // widgets through the setters.
        templateTitle.setBackListener(backListener);
        templateTitle.setMoreTextAction(moreTextListener);
        delete.setOnClickListener(deleteListener);
        bindListeners();

    }

    public void setMoreTextListener(View.OnClickListener moreTextListener) {
        this.moreTextListener = moreTextListener;
        // Before onCreateView the title view is still null. In that case only the field is set,
        // and onViewCreated applies it.
        if (templateTitle != null) {
            templateTitle.setMoreTextAction(moreTextListener);
        }
    }

    public void setBackListener(View.OnClickListener backListener) {
        this.backListener = backListener;
        if (templateTitle != null) {
            templateTitle.setBackListener(backListener);
        }
    }

    public void setDeleteListener(View.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
        if (delete != null) {
            delete.setOnClickListener(deleteListener);
        }
    }

    /**
     * 判断是否达到提交的标准
     */
    public boolean isFormValid() {
        // Required fields are the name, the time and the duty. The reward text is required only
        // while the toggle is checked. The performance text is never required.
        if (TextUtils.isEmpty(matchName.getText()) || TextUtils.isEmpty(matchTimeTv.getText()) ||
                TextUtils.isEmpty(matchDuty.getText()) || (toggleButton.isChecked() && TextUtils.isEmpty(sketch.getText()))) {
            return false;
        } else {
            return true;
        }
    }

    //输入框的监听器
    private void bindListeners() {
        matchName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each focus handler shows the counter only while its input has focus and is not
                // empty, and hides it on blur.
                if (matchName != null) {
                    if (hasFocus) {
                        // 此处为得到焦点时的处理内容
                        if (TextUtils.isEmpty(matchName.getText())) {
                            matchNameNum.setVisibility(View.INVISIBLE);
                        } else {
                            matchNameNum.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // 此处为失去焦点时的处理内容
                        matchNameNum.setVisibility(View.INVISIBLE);

                    }
                }
            }
        });

        matchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = matchName.getText();
                // Every text watcher and the toggle recolour the title action text: the #4ed5c7
                // colour when the form is valid, #999999 otherwise.
                templateTitle.setMoreTextColor(isFormValid() ? Color.parseColor("#4ed5c7") : Color.parseColor("#999999"));
                if (TextUtils.isEmpty(editable)) {
                    matchNameNum.setVisibility(View.INVISIBLE);
                    matchNameNum.setText("0");
                    matchNameNum.setTextColor(Color.parseColor("#999999"));
                } else {
                    matchNameNum.setVisibility(View.VISIBLE);
                    // The counter shows how many of 30 characters are left. For example, 12
                    // characters give 18 in the normal content colour. At 30 characters it shows 0
                    // and turns to #ea3323, and past 30 it goes negative. Input is not cut off.
                    int num = 30 - editable.length();
                    if (num > 0) {
                        matchNameNum.setTextColor(getColorById(R.color.color_content_desc));
                    } else {
                        matchNameNum.setTextColor(Color.parseColor("#ea3323"));
                    }
                    matchNameNum.setText(String.valueOf(num));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        matchDuty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                templateTitle.setMoreTextColor(isFormValid() ? Color.parseColor("#4ed5c7") : Color.parseColor("#999999"));
                Editable editable = matchDuty.getText();
                if (TextUtils.isEmpty(editable)) {
                    matchDutyNum.setVisibility(View.INVISIBLE);
                    matchDutyNum.setText("0");
                    matchDutyNum.setTextColor(Color.parseColor("#999999"));
                } else {
                    matchDutyNum.setVisibility(View.VISIBLE);
                    // The duty field uses the same 30-character budget and colouring as the match
                    // name.
                    int num = 30 - editable.length();
                    if (num > 0) {
                        matchDutyNum.setTextColor(getColorById(R.color.color_content_desc));
                    } else {
                        matchDutyNum.setTextColor(Color.parseColor("#ea3323"));
                    }
                    matchDutyNum.setText(String.valueOf(num));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        matchDuty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (matchDuty != null) {
                    if (hasFocus) {
                        // 此处为得到焦点时的处理内容
                        if (TextUtils.isEmpty(matchDuty.getText())) {
                            matchDutyNum.setVisibility(View.INVISIBLE);
                        } else {
                            matchDutyNum.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // 此处为失去焦点时的处理内容
                        matchDutyNum.setVisibility(View.INVISIBLE);

                    }
                }
            }
        });

        performance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = performance.getText();
                templateTitle.setMoreTextColor(isFormValid() ? Color.parseColor("#4ed5c7") : Color.parseColor("#999999"));
                if (TextUtils.isEmpty(editable)) {
                    performanceNum.setVisibility(View.INVISIBLE);
                } else {
                    performanceNum.setVisibility(View.VISIBLE);
                    // The performance text has a 500-character budget. For example, 480 characters
                    // leave 20.
                    int num = 500 - editable.length();
                    if (num > 0) {
                        performanceNum.setTextColor(getColorById(R.color.color_content_desc));
                    } else {
                        performanceNum.setTextColor(Color.parseColor("#ea3323"));
                    }
                    performanceNum.setText(String.valueOf(num));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        performance.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (performance != null) {
                    if (hasFocus) {
                        // 此处为得到焦点时的处理内容
                        if (TextUtils.isEmpty(performance.getText())) {
                            performanceNum.setVisibility(View.INVISIBLE);
                        } else {
                            performanceNum.setVisibility(View.VISIBLE);
                        }

                        // On focus the field grows to 92dp so the user can write a longer text.
                        // The height is compared first, so layout is requested only when the
                        // height actually changes.
                        ViewGroup.LayoutParams layoutParams = performance.getLayoutParams();
                        if (layoutParams.height != DensityUtils.dpToPx(getContext(), 92.0F)) {
                            layoutParams.height = DensityUtils.dpToPx(getContext(), 92.0F);
                            performance.setLayoutParams(layoutParams);
                        }

                    } else {
                        // 此处为失去焦点时的处理内容
                        if (TextUtils.isEmpty(performance.getText())) {
                            ViewGroup.LayoutParams layoutParams = performance.getLayoutParams();
                            layoutParams.height = DensityUtils.dpToPx(getContext(), 45.0F);
                            performance.setLayoutParams(layoutParams);
                        }
                        performanceNum.setVisibility(View.INVISIBLE);

                    }
                }
            }
        });

        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The reward description group is shown only while the toggle is checked. GONE
                // also removes its space from the layout.
                if (isChecked) {
                    sketchGroup.setVisibility(View.VISIBLE);
                } else {
                    sketchGroup.setVisibility(View.GONE);
                }
                templateTitle.setMoreTextColor(isFormValid() ? Color.parseColor("#4ed5c7") : Color.parseColor("#999999"));
            }
        });

        // Same focus rule as the other inputs, with a 30-character budget in the watcher below.
        sketch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (sketch != null) {
                    if (hasFocus) {
                        // 此处为得到焦点时的处理内容
                        if (TextUtils.isEmpty(sketch.getText())) {
                            sketchNum.setVisibility(View.INVISIBLE);
                        } else {
                            sketchNum.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // 此处为失去焦点时的处理内容
                        sketchNum.setVisibility(View.INVISIBLE);

                    }
                }
            }
        });

        sketch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = sketch.getText();
                templateTitle.setMoreTextColor(isFormValid() ? Color.parseColor("#4ed5c7") : Color.parseColor("#999999"));

                if (TextUtils.isEmpty(editable)) {
                    sketchNum.setVisibility(View.INVISIBLE);
                    sketchNum.setText("0");
                    sketchNum.setTextColor(Color.parseColor("#999999"));
                } else {
                    sketchNum.setVisibility(View.VISIBLE);
                    int num = 30 - editable.length();
                    if (num > 0) {
                        sketchNum.setTextColor(getColorById(R.color.color_content_desc));
                    } else {
                        sketchNum.setTextColor(Color.parseColor("#ea3323"));
                    }
                    sketchNum.setText(String.valueOf(num));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // populateViews runs after all listeners are attached. Filling the fields therefore fires
        // the watchers and the toggle listener, which set the counters, the sketch group
        // visibility and the action colour.
        populateViews();
    }

    //从honor读出数据显示到UI
    private void populateViews() {

        if (honor != null) {

            // Fields that are empty in the record are skipped, so the widgets keep whatever the
            // layout defines for them.
            if (!TextUtils.isEmpty(honor.getMatchName())) {
                matchName.setText(honor.getMatchName());
            }
            if (!TextUtils.isEmpty(honor.getMatchAt())) {
                // The field is set only when the stored time is present, but the text comes from
                // getShowMatchAt, not from the stored time itself.
                matchTimeTv.setText(honor.getShowMatchAt());
            }
            if (!TextUtils.isEmpty(honor.getDuty())) {
                matchDuty.setText(honor.getDuty());
            }
            if (!TextUtils.isEmpty(honor.getDes())) {
                // A description that is already filled in opens the field at its expanded 92dp
                // height, the same as on focus.
                ViewGroup.LayoutParams layoutParams = performance.getLayoutParams();
                if (layoutParams.height != DensityUtils.dpToPx(getContext(), 92.0F)) {
                    layoutParams.height = DensityUtils.dpToPx(getContext(), 92.0F);
                    performance.setLayoutParams(layoutParams);
                }
                performance.setText(honor.getDes());
            }
            // Only the value 1 counts as a reward. Checking the toggle shows the sketch group
            // through its listener before the reward text is filled in.
            if (honor.getIsReward() == 1) {
                toggleButton.setChecked(true);
                sketch.setText(honor.getRewardDes());
            } else {
                toggleButton.setChecked(false);
            }
            // The delete button is shown only when the loaded record already passes isFormValid,
            // so a new or incomplete record has no delete button.
            boolean isCompleted = isFormValid();
            if (isCompleted) {
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }
            templateTitle.setMoreTextColor(isCompleted ? Color.parseColor("#4ed5c7") : Color.parseColor("#999999"));
            // The setText calls above triggered the watchers and made the counters visible. They
            // are hidden here so that counters appear only once the user focuses an input.
            // sketchNum is not hidden here.
            matchNameNum.setVisibility(View.INVISIBLE);
            matchDutyNum.setVisibility(View.INVISIBLE);
            performanceNum.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields through the ViewBinder's unbind. After this, getHonor and
        // isFormValid would find null widgets.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {

    }

    @OnClick({R.id.match_time_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.match_time_tv:
                // The keyboard is hidden first so that it does not cover the picker.
                KeyboardUtils.hideKeyboard(getActivity()); //隐藏软键盘
                DatePickerWindow.showPickerDefault(this, 3, new DatePickerWindow.OnDateSetListener() {
                    @Override
                    public void onDateSet(int type, int year, int month, int day) {
                        //月数从0开始记录日期则加1  日数小于10则补0
                        String monthStr = month + 1 < 10 ? String.valueOf("0" + (month + 1)) : String.valueOf((month + 1));
                        String dayStr = day < 10 ? String.valueOf("0" + day) : String.valueOf(day);
                        // month is zero-based and values below 10 are padded. For example, month 2
                        // and day 7 give a date ending "-03-07".
                        String date = String.format("%s-%s-%s", year, monthStr, dayStr);
                        // Makes sure a record exists before the date is stored, as updateHonor
                        // does.
                        if (honor == null) {
                            honor = new MatchHonor();
                        }
                        honor.setMatchAt(date);
                        // The display text is read back from the record after the store, so it
                        // matches what populateViews would show for the same value.
                        matchTimeTv.setText(honor.getShowMatchAt());
                    }
                });
                break;
        }
    }
}
