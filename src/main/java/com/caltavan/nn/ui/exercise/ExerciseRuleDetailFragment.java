/*
 * Edits a rule's text on its own screen and returns it to the caller as an activity result. start
 * opens the screen with the current text, and onViewCreated prefills the editor along with a
 * counter of characters left out of 500 that each edit updates. Commit returns the text with
 * RESULT_RULE_EDIT unless it exceeds 500 characters, in which case a dialog appears and the screen
 * stays open. Close, and back through canFinishOnBack, finish at once when the editor is empty,
 * and otherwise confirm before returning RESULT_RULE_CLEAR.
 */
package com.caltavan.nn.ui.exercise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.wdget.NREditText;

public class ExerciseRuleDetailFragment extends BaseFragment implements TextWatcher {

    /**
     * Puts the text and this class's name into a bundle and hands both, with the calling fragment,
     * to DelegateFragmentActivity to open for a result.
     */
    public static void start(Fragment fragment, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("fname", ExerciseRuleDetailFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

    @Bind(R.id.edit)
    NREditText edit;
    @Bind(R.id.text_length)
    TextView textLength;

    /**
     * Saved in onCreate so that onViewCreated can read the prefill text.
     */
    private Bundle arguments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_event_rule, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The watcher is attached before setText, so the prefill also passes through
        // onTextChanged.
        edit.addTextChangedListener(this);
        if (arguments != null) {
            String previousRule = arguments.getString("content");
            if (!TextUtils.isEmpty(previousRule)) {
                edit.setText(previousRule);
                edit.setSelection(edit.getText().length());
                // A 120-character rule shows 380; text longer than 500 shows a negative count.
                int remain = 500 - previousRule.length();
                textLength.setText(String.valueOf(remain));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.close, R.id.commit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                exit();
                break;
            case R.id.commit:
                commit();
                break;
        }
    }

    private void exit() {
        if (isContentEmpty()) {
            // An empty editor finishes without setting any result.
            getActivity().finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("取消将清除当前编辑的所有内容,是否继续?");
            builder.setNegativeButton("否", null);
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.hideKeyboard(getView());
                        // The clear code is set without any data.
                        getActivity().setResult(UICreateExerciseFragment2.RESULT_RULE_CLEAR);
                        getActivity().finish();
                    }
                });
                }
            });
            builder.create().show();
        }
    }

    private boolean isContentEmpty() {
        return TextUtils.isEmpty(edit.getText().toString());
    }

    @Override
    public boolean canFinishOnBack() {
        // Back always goes through exit, and true is returned whether the screen closes now or
        // waits on the dialog.
        exit();
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts the editor's whole text, not just s: 503 characters give -3, shown in the first
        // color, while 500 or fewer use the second.
        int remain = 500 - edit.getText().length();
        if (remain < 0) {
            textLength.setTextColor(0xFFE35F47);
        } else {
            textLength.setTextColor(0xFFD0D0D0);
        }
        textLength.setText(String.valueOf(remain));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void showLimitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("规则字数不能大于500");
        builder.setPositiveButton("是", null);
        builder.create().show();
    }

    private void commit(){
        if (isAdded()) {
            int length = edit.getText().length();
            // Exactly 500 characters may be committed; 501 shows the limit dialog instead.
            if (length > 500) {
                showLimitDialog();
            } else {
                String text = edit.getText().toString();
                // The activity's own intent is reused when present, so it returns with "content"
                // set to the edited text, replacing any earlier value under that key.
                Intent intent = getActivity().getIntent();
                if (intent == null) {
                    intent = new Intent();
                }
                intent.putExtra("content", text);
                KeyboardUtils.hideKeyboard(getView());
                getActivity().setResult(UICreateExerciseFragment2.RESULT_RULE_EDIT, intent);
                getActivity().finish();
            }
        }
    }
}
