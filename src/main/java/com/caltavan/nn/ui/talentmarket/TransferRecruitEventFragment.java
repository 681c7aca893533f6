/*
 * Editor for one event entry made of a date, a short text and a long text, pushed over
 * android.R.id.content with a back-stack entry. Passing a map opens it in edit mode, which shows a
 * delete button and fills the fields from that map; a null map means a new entry. Confirming
 * writes the three fields into the map, creating the map if needed, and then runs the caller's
 * moreAction, which can read the result through getEventData. Deleting removes the map from the
 * event list of the TransferRecruit cached in GlobalStore and then runs backAction.
 */
package com.caltavan.nn.ui.talentmarket;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.TransferRecruit;
import com.caltavan.nn.entity.TransferRecruitClubInfo;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.window.DatePickerWindow;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.DialogUtils2;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.utils.KeyboardUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大事记编辑页面
 */
public class TransferRecruitEventFragment extends BaseFragment {

    private TemplateTitle title;
    private TextView timeView;
    private EditText profileEdit;
    private EditText profile2Edit;

    private View.OnClickListener moreAction;
    private View.OnClickListener backAction;

    /**
     * Null means create mode. On confirm it is passed to the TransferRecruitClubInfo setters, and
     * on delete it is the object removed from the cached event list.
     */
    private Map<String, String> eventData;

    /**
     * Create mode: no data is passed, so the delete button stays hidden.
     */
    public static TransferRecruitEventFragment showEvent(Fragment parent) {
        return showEventWithData(parent, null);
    }

    public static TransferRecruitEventFragment showEventWithData(Fragment parent, Map<String, String> data) {
        TransferRecruitEventFragment fragment = new TransferRecruitEventFragment();
        // Set before the transaction commits, so onViewCreated already sees it.
        fragment.setEventData(data);

        FragmentManager fragmentManager = parent.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(android.R.id.content, fragment);
        transaction.addToBackStack("UITransfersRecruitEventFragment");
        transaction.commitAllowingStateLoss();

        return fragment;
    }

    public void setEventData(Map<String, String> eventData) {
        this.eventData = eventData;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateLayout(R.layout.ui_transfer_recruit_event, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title = view.findViewById(R.id.templateTitle);
        timeView = view.findViewById(R.id.time);
        profileEdit = view.findViewById(R.id.profile);
        profile2Edit = view.findViewById(R.id.profile2);
        View delete = view.findViewById(R.id.delete);
        // Delete is shown only when data was passed in.
        delete.setVisibility(eventData == null ? View.GONE : View.VISIBLE);
        if (eventData != null) {
            title.setTitleText("修改大事记");
            // Edit mode also moves focus onto the title.
            title.setFocusable(true);
            title.requestFocus();
        }
        // Runs before the text watchers below are attached, so filling the fields here does not
        // trigger them; bindEventData hides the counters and updates the more button itself.
        bindEventData();

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirm(v);
            }
        });

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked value is shown as year/month/day without zero padding. It then
                // re-checks the more button, since the date is one of the two fields that button
                // requires.
                DatePickerWindow.showPickerDefault(TransferRecruitEventFragment.this, 3, new com.caltavan.nn.ui.window.DatePickerWindow.OnDateSetListener() {
                    @Override
                    public void onDateSet(int type, int year, int month, int day) {
                        String pickerString = year + "/" + month + "/" + day;
                        timeView.setText(pickerString);

                        updateMoreButton();
                    }
                });
            }
        });

        final View close1 = view.findViewById(R.id.profile_close);
        final TextView number1 = view.findViewById(R.id.profile_number);
        // Counters and clear buttons start INVISIBLE, which keeps their space, so the layout does
        // not shift when they appear.
        close1.setVisibility(View.INVISIBLE);
        number1.setVisibility(View.INVISIBLE);

        // The clear button and counter show only while the field is focused and non-empty, and
        // they hide on blur.
        profileEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int len = profileEdit.getText().length();
                    if (len > 0) {
                        close1.setVisibility(View.VISIBLE);
                        number1.setVisibility(View.VISIBLE);
                    }
                } else {
                    close1.setVisibility(View.INVISIBLE);
                    number1.setVisibility(View.INVISIBLE);
                }
            }
        });

        close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileEdit.setText("");
            }
        });

        profileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = profileEdit.getText().length();
                // The check uses isFocusable, not hasFocus, so text set while the field is
                // unfocused can also show the controls.
                if (len > 0 && profileEdit.isFocusable()) {
                    close1.setVisibility(View.VISIBLE);
                    number1.setVisibility(View.VISIBLE);
                } else {
                    close1.setVisibility(View.INVISIBLE);
                    number1.setVisibility(View.INVISIBLE);
                }

                // The limit is only counted down here, not enforced: 12 characters show 18, and
                // past 30 the counter stays at 0.
                int profileMaxLen = 30;
                int hint = Math.max(0, profileMaxLen - len);
                number1.setText(String.valueOf(hint));

                // Every edit re-checks whether the date and the short text are both filled.
                updateMoreButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final View close2 = view.findViewById(R.id.profile2_close);
        final TextView number2 = view.findViewById(R.id.profile2_number);
        close2.setVisibility(View.INVISIBLE);
        number2.setVisibility(View.INVISIBLE);

        close2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profile2Edit.setText("");
            }
        });

        profile2Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int len = profile2Edit.getText().length();
                    if (len > 0) {
                        close2.setVisibility(View.VISIBLE);
                        number2.setVisibility(View.VISIBLE);
                    }
                } else {
                    close2.setVisibility(View.INVISIBLE);
                    number2.setVisibility(View.INVISIBLE);
                }
            }
        });

        profile2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = profile2Edit.getText().length();
                if (len > 0 && profile2Edit.isFocusable()) {
                    close2.setVisibility(View.VISIBLE);
                    number2.setVisibility(View.VISIBLE);
                } else {
                    close2.setVisibility(View.INVISIBLE);
                    number2.setVisibility(View.INVISIBLE);
                }

                // Same counting for the long text with a limit of 500; 120 characters show 380.
                int profileMaxLen = 500;
                int hint = Math.max(0, profileMaxLen - len);
                number2.setText(String.valueOf(hint));

                updateMoreButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This listener also resizes the field: 100 dp while focused, and back to wrap_content on
        // blur only when it is empty, so a filled long text keeps its taller height.
        profile2Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final ViewGroup.LayoutParams lp = profile2Edit.getLayoutParams();
                if (hasFocus) {
                    lp.height = DensityUtils.dpToPx(getContext(), 100.0F);
                    profile2Edit.setLayoutParams(lp);
                } else {
                    if (TextUtils.isEmpty(profile2Edit.getText())) {
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        profile2Edit.setLayoutParams(lp);
                    }
                }
                if (hasFocus) {
                    int len = profile2Edit.getText().length();
                    if (len > 0) {
                        close2.setVisibility(View.VISIBLE);
                        number2.setVisibility(View.VISIBLE);
                    }
                } else {
                    close2.setVisibility(View.INVISIBLE);
                    number2.setVisibility(View.INVISIBLE);
                }


            }
        });

        // Back hides the keyboard before calling goBack.
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(TransferRecruitEventFragment.this.getActivity());

                goBack();
            }
        });

        // Confirm works through the more image. With no TransferRecruit cached under this key, it
        // returns without saving and without calling moreAction.
        title.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                TransferRecruit transferRecruit = (TransferRecruit) GlobalStore.get("key_cache_transfer_recruit");
                if (transferRecruit == null) {
                    return;
                }

                if (eventData == null) {
                    // New entry: a fresh map is created here, and getEventData returns it
                    // afterwards.
                    eventData = new HashMap<>();
                }
                // All three fields are written as currently shown, including an empty long text.
                TransferRecruitClubInfo.setTime(eventData, timeView.getText().toString());
                TransferRecruitClubInfo.setProfile1(eventData, profileEdit.getText().toString());
                TransferRecruitClubInfo.setProfile2(eventData, profile2Edit.getText().toString());

                KeyboardUtils.hideKeyboard(TransferRecruitEventFragment.this.getActivity());

                if (moreAction != null) {
                    moreAction.onClick(clickView);
                }
            }
        });
    }

    /**
     * On OK the entry is removed, then backAction runs with the delete view that was clicked.
     */
    private void showDeleteConfirm(final View view) {
        DialogUtils2.showCancelableDialog(getActivity(), "确认删除此条大事记吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TransferRecruit transferRecruit = (TransferRecruit) GlobalStore.get("key_cache_transfer_recruit");
                // Expects a TransferRecruit in the cache. List.remove(Object) matches by equals,
                // so for maps the first entry with equal contents is removed, even if it is a
                // different but identical entry; nothing is removed when none matches.
                List<Map<String, String>> eventList = transferRecruit.getClubInfo().getEvents();
                if (eventList != null) {
                    eventList.remove(eventData);
                }

                if (backAction != null) {
                    backAction.onClick(view);
                }
            }
        });
    }

    /**
     * Only stored; the title's more-image handler reads it at click time, so it can be set after
     * the editor is shown.
     */
    public void setMoreAction(View.OnClickListener moreAction) {
        this.moreAction = moreAction;
    }

    public void setBackAction(View.OnClickListener backAction) {
        this.backAction = backAction;
    }

    /**
     * In create mode this stays null until confirm creates the map.
     */
    public Map<String, String> getEventData() {
        return eventData;
    }

    /**
     * The more text is enabled only when both the date and the short text are non-empty; the long
     * text is optional. It reads the title field, so it must run only after onViewCreated.
     */
    private void updateMoreButton() {
        getView();
        TextView moreTxt = title.findViewById(R.id.txt_more);
        if (!TextUtils.isEmpty(timeView.getText()) && !TextUtils.isEmpty(profileEdit.getText())) {
            moreTxt.setEnabled(true);
            moreTxt.setTextColor(getColorById(R.color.color_primary));
        } else {
            moreTxt.setEnabled(false);
            moreTxt.setTextColor(getColorById(R.color.color_disable));
        }
    }

    /**
     * Does nothing until both the view and the data exist. Counters and clear buttons are hidden
     * at the end because, once the watchers are attached, setText runs them and they can show
     * those controls.
     */
    public void bindEventData() {
        View view = getView();
        Map<String, String> map = getEventData();
        if (view == null || map == null) {
            return;
        }

        timeView.setText(TransferRecruitClubInfo.getTime(map));
        profileEdit.setText(TransferRecruitClubInfo.getProfile1(map));
        profile2Edit.setText(TransferRecruitClubInfo.getProfile2(map));

        updateMoreButton();

        view.findViewById(R.id.profile_number).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.profile2_number).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.profile_close).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.profile2_close).setVisibility(View.INVISIBLE);
    }
}
