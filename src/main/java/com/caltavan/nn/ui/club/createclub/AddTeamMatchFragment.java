/*
 * Shows a full-screen form for adding or editing one team honor: a match date picked from a date
 * picker, a match name and a record text. show stacks the fragment over the activity content and
 * passes in the honor and a callback. The view setup attaches focus and text listeners that drive
 * each field's remaining-character counter and clear icon and enable the title's save action once
 * all three fields are filled. Save copies the texts into the shared TeamHonor and reports it
 * through onSave, while delete reports it through onDelete; both then leave the screen.
 */
package com.caltavan.nn.ui.club.createclub;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.TeamHonor;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.window.DatePickerWindow;
import com.caltavan.nn.utils.KeyboardUtils;

import org.joda.time.DateTime;

public class AddTeamMatchFragment extends BaseFragment {
    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;
    @Bind(R.id.time)
    TextView time;
    @Bind(R.id.match_name)
    EditText matchName;
    @Bind(R.id.profile_close)
    ImageView profileClose;
    @Bind(R.id.match_name_num)
    TextView matchNameNum;
    @Bind(R.id.honor)
    EditText honor;
    @Bind(R.id.honor_close)
    ImageView honorClose;
    @Bind(R.id.honor_num)
    TextView honorNum;
    @Bind(R.id.delete)
    TextView delete;
    /**
     * The honor being edited. The date picker writes its match time directly, and save writes
     * record and match into it, so the caller receives this same object back.
     */
    private TeamHonor teamHonor;

    /**
     * Receives the save and delete results; when it is null, save does nothing and delete only
     * leaves the screen.
     */
    public AddTeamMatchFragment.OnHonorActionListener honorListener;

    public interface OnHonorActionListener {
        void onSave(TeamHonor teamHonor);

        void onDelete(TeamHonor teamHonor);
    }

    public void setHonorListener(OnHonorActionListener honorListener) {
        this.honorListener = honorListener;
    }

    public void setTeamHonor(TeamHonor teamHonor) {
        this.teamHonor = teamHonor;
    }

    /**
     * Setters run before the transaction so the fields are in place before the view is created.
     * commitAllowingStateLoss lets the fragment be shown even after the activity saved its state,
     * and the back stack entry lets back or goBack remove it.
     */
    public static void show(FragmentActivity fragmentActivity, TeamHonor teamHonor,
                            OnHonorActionListener listener) {
        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
        AddTeamMatchFragment addTeamMatchFragment = new AddTeamMatchFragment();
        addTeamMatchFragment.setTeamHonor(teamHonor);
        addTeamMatchFragment.setHonorListener(listener);
        supportFragmentManager.beginTransaction()
                .add(android.R.id.content, addTeamMatchFragment)
                .addToBackStack("AddTeamMatchFragment").commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_tean_match_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The form counts as complete only when the date, record and match name texts are all
     * non-empty; this gates saving and picks the title action's color.
     */
    private boolean isFormValid() {
        return !TextUtils.isEmpty(time.getText())
                && !TextUtils.isEmpty(honor.getText())
                && !TextUtils.isEmpty(matchName.getText());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing honor is replaced by a fresh one, so later code can write to it without null
        // checks. Delete is offered only when the honor is not empty, as judged by
        // TeamHonor.isEmpty.
        if (teamHonor == null) teamHonor = new TeamHonor();
        if (teamHonor.isEmpty()) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
        }
        // Save checks the form and hides the keyboard. It writes back the two text fields only
        // when a listener exists, because the date was already stored when it was picked, then
        // leaves the screen.
        templateTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFormValid()) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    if (honorListener != null) {
                        teamHonor.setRecord(honor.getText().toString());
                        teamHonor.setMatch(matchName.getText().toString());
                        honorListener.onSave(teamHonor);
                        goBack();
                    }
                }
            }
        });
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                goBack();
            }
        });
        // Counters and clear icons start hidden; the focus and text listeners below are the only
        // things that reveal them.
        matchNameNum.setVisibility(View.GONE);
        profileClose.setVisibility(View.GONE);
        honorClose.setVisibility(View.GONE);
        honorNum.setVisibility(View.GONE);
        // On gaining focus the counter and clear icon are shown, and the same happens whether or
        // not text exists; on losing focus both are hidden. The isAdded check skips changes while
        // the fragment is not attached.
        matchName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isAdded()) {
                    if (hasFocus) {
                        if (matchName.getText().length() > 0) {
                            profileClose.setVisibility(View.VISIBLE);
                            matchNameNum.setVisibility(View.VISIBLE);
                        } else {
                            matchNameNum.setVisibility(View.VISIBLE);
                            profileClose.setVisibility(View.VISIBLE);
                        }
                    } else {
                        matchNameNum.setVisibility(View.GONE);
                        profileClose.setVisibility(View.GONE);
                    }
                }
            }
        });
        honor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isAdded()) {
                    if (hasFocus) {
                        if (honor.getText().length() > 0) {
                            honorClose.setVisibility(View.VISIBLE);
                            honorNum.setVisibility(View.VISIBLE);
                        } else {
                            honorClose.setVisibility(View.VISIBLE);
                            honorNum.setVisibility(View.VISIBLE);
                        }
                    } else {
                        honorNum.setVisibility(View.GONE);
                        honorClose.setVisibility(View.GONE);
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
                // The counter only shows while the field has focus and text. It displays 30 minus
                // the length, so 12 characters show 18. At exactly 30 characters the counter turns
                // red, and clearing the field hides both counter and clear icon.
                if (isAdded()) {
                    if (matchName.isFocused()) {
                        int length = matchName.getText().length();
                        if (length > 0) {
                            matchNameNum.setText(String.valueOf(30 - length));
                            matchNameNum.setVisibility(View.VISIBLE);
                            profileClose.setVisibility(View.VISIBLE);
                            if (length == 30) {
                                matchNameNum.setTextColor(getColorById(R.color.color_red));
                            } else {
                                matchNameNum.setTextColor(getColorById(R.color.color_content_desc));
                            }
                        } else {
                            matchNameNum.setVisibility(View.GONE);
                            profileClose.setVisibility(View.GONE);
                        }
                    } else {
                        matchNameNum.setVisibility(View.GONE);
                        profileClose.setVisibility(View.GONE);
                    }
                }
            }

            // Runs after every edit, including programmatic setText, to recolor the title's save
            // text from the form state.
            @Override
            public void afterTextChanged(Editable s) {
                if (isFormValid()) {
                    templateTitle.setMoreTextColor(getColorById(R.color.color_primary));
                } else {
                    templateTitle.setMoreTextColor(getColorById(R.color.color_disable));
                }
            }
        });
        honor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isAdded()) {
                    if (honor.isFocused()) {
                        int length = honor.getText().length();
                        if (length > 0) {
                            honorNum.setText(String.valueOf(30 - length));
                            honorNum.setVisibility(View.VISIBLE);
                            honorClose.setVisibility(View.VISIBLE);
                            if (length == 30) {
                                honorNum.setTextColor(getColorById(R.color.color_red));
                            } else {
                                honorNum.setTextColor(getColorById(R.color.color_content_desc));
                            }
                        } else {
                            honorNum.setVisibility(View.GONE);
                            honorClose.setVisibility(View.GONE);
                        }
                    } else {
                        honorNum.setVisibility(View.GONE);
                        honorClose.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isAdded()) {
                    if (isFormValid()) {
                        templateTitle.setMoreTextColor(getColorById(R.color.color_primary));
                    } else {
                        // This watcher and the date callback use a literal color for the
                        // incomplete state, while the match name watcher uses the color_disable
                        // resource.
                        templateTitle.setMoreTextColor(Color.parseColor("#e0ddd9"));
                    }
                }
            }
        });
        // Filling runs after the watchers are attached, so the setText calls recolor the save
        // action. The honor text is set last, after the time, so its watcher judges the form with
        // all three fields already loaded. Counters stay hidden because the fields are not
        // focused.
        fillFields();
    }

    private void fillFields() {
        if (teamHonor != null) {
            matchName.setText(teamHonor.getMatch());
            time.setText(teamHonor.getMatchTime());
            honor.setText(teamHonor.getRecord());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; listeners must not touch them after this point.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.profile_close, R.id.time, R.id.honor_close, R.id.delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.time:
                KeyboardUtils.hideKeyboard(getActivity());
                // The picker reports a zero-based month, which is why one is added below. The
                // chosen date is shown with slashes, but the honor stores it with dashes.
                DatePickerWindow.showPickerDefault(this, 3, new DatePickerWindow.OnDateSetListener() {
                    @Override
                    public void onDateSet(int flag, int year, int month, int day) {
                        // Month 0 becomes 1, January. The time is fixed at midnight so only the
                        // date part matters.
                        DateTime dateTime = new DateTime(year, month + 1, day, 0, 0);
                        String text = dateTime.toString("yyyy-MM-dd");
                        String s = dateTime.toString("yyyy/MM/dd");
                        time.setText(s);
                        teamHonor.setMatchTime(text);
                        if (isFormValid()) {
                            templateTitle.setMoreTextColor(getColorById(R.color.color_primary));
                        } else {
                            templateTitle.setMoreTextColor(Color.parseColor("#e0ddd9"));
                        }
                    }
                });
                break;
            case R.id.profile_close:
                // Clearing the text fires the watcher, which hides the counter and clear icon and
                // updates the save color.
                matchName.setText("");
                break;
            case R.id.honor_close:
                honor.setText("");
                break;
            case R.id.delete:
                // Delete reports the honor even when it has no data, then leaves the screen with
                // or without a listener.
                if (honorListener != null) {
                    honorListener.onDelete(teamHonor);
                }
                goBack();
                break;
        }
    }
}
