/*
 * Lets the user type a club name of at most 11 characters, searches the server for it and routes
 * to the next screen by the number of results and the type set by the host activity. The text
 * watcher keeps the counter, clear button and title action in step with the text. The title action
 * runs searchClub, whose callback passes a successful ClubsResponse to handleSearchResponse. No
 * results opens a dialog that starts club creation with the typed name, one result is routed by
 * its status and authentication flags, and several open a result list. setType must be called
 * before onViewCreated, which reads type to choose the title and prompt.
 */
package com.caltavan.nn.ui.club.createclub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubMatch;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.clubmatch.UIClubMatchSiginUpFragment;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.utils.GlobalStore;

import java.util.List;

/**
 * 输入俱乐部名称搜索俱乐部
 */
public class InputClubNameFragment extends BaseFragment {


    @Bind(R.id.input)
    protected EditText input;
    @Bind(R.id.input_close)
    ImageView inputClose;
    @Bind(R.id.input_number)
    TextView inputNumber;
    @Bind(R.id.templateTitle)
    protected TemplateTitle templateTitle;

    /**
     * Captured from the input when a search starts; reused by the create-club dialog and passed to
     * the result list, so it holds the searched text rather than the current text.
     */
    protected String clubName;

    /**
     * Body of the dialog shown when a search finds no club; onViewCreated replaces it with the
     * authentication wording when type is TYPE_AUTH.
     */
    protected String message = "抱歉，您的俱乐部信息暂未收录进示例官方俱乐部资料库中，提交赛事报名资料前需要填写俱乐部信息。确认填写吗？";
    /**
     * One of InputSearchClubActivity.TYPE_SIGN_UP or TYPE_AUTH; defaults to 0 until setType is
     * called, in which case neither routing branch in handleClubs acts.
     */
    private int type;

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Recomputes the remaining-character counter and the enabled state of the title's action
        // on every edit; the action starts disabled and is re-enabled only when text is present.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            View moreText = templateTitle.findViewById(R.id.btn_more);
            TextView text = templateTitle.findViewById(R.id.txt_more);
            moreText.setEnabled(false);
            text.setTextColor(getColorById(R.color.color_disable));

            int len = input.getText().length();
            // Remaining characters against the limit of 11 set in onViewCreated; for example 4
            // typed characters show "7". max keeps the count from going negative if longer text is
            // set programmatically.
            int result = Math.max(0, 11 - len);
            inputNumber.setText(String.valueOf(result));
            // Empty text hides the clear button and counter with GONE and disables search, so an
            // empty name cannot be submitted from the title action.
            if (len > 0) {
                inputClose.setVisibility(View.VISIBLE);
                inputNumber.setVisibility(View.VISIBLE);
                moreText.setEnabled(true);
                text.setTextColor(getColorById(R.color.color_primary));
            } else {
                inputClose.setVisibility(View.GONE);
                inputNumber.setVisibility(View.GONE);
                moreText.setEnabled(false);
                text.setTextColor(getColorById(R.color.color_disable));
            }

            // At the limit, for example 11 characters giving 0, the counter turns red to show no
            // more input is accepted.
            if (result == 0) {
                inputNumber.setTextColor(getColorById(R.color.color_red));
            } else {
                inputNumber.setTextColor(getColorById(R.color.color_desc));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Read in onViewCreated and handleClubs, so the host calls it before the fragment is added;
     * the activity calls it again after a restore because the field is not saved.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.input_club_name, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Returns the match stored by InputSearchClubActivity.startSignUp, or a fresh empty ClubMatch
     * when nothing of that type is stored under the key.
     */
    private ClubMatch getSignUpClubMatch() {
        ClubMatch clubMatch = null;
        Object obj = GlobalStore.get("sigin_up_club_match");
        if(obj == null || !(obj instanceof ClubMatch)) {
            clubMatch = new ClubMatch();
        }else {
            clubMatch = (ClubMatch) obj;
        }
        return clubMatch;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts both views hidden; the watcher takes over their visibility on the first edit.
        inputClose.setVisibility(View.INVISIBLE);
        inputNumber.setVisibility(View.INVISIBLE);

        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        TextView textView = view.findViewById(R.id.title_message);
        // The authentication flow changes the heading, title and the no-result prompt; the sign-up
        // flow keeps the defaults from the layout and the field initializer.
        if (type == InputSearchClubActivity.TYPE_AUTH) {
            textView.setText("您要申请认证的电子竞技俱乐部的名称是？");
            templateTitle.setTitleText("俱乐部认证");
            setMessage("抱歉，您的俱乐部信息暂未收录进示例官方俱乐部资料库中，提交俱乐部认证信息前需要填写俱乐部信息。确认填写吗？左边取消，右边确认，取消回到认证主页面。");
        }

        // The title's action button is the only trigger for a search.
        templateTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchClub();
            }
        });

        inputClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setText("");
            }
        });

        // The length filter caps input at 11, matching the constant used in the watcher's counter.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        input.addTextChangedListener(textWatcher);

        // After a one-second delay, toggles the keyboard only when an InputMethodManager exists
        // and reports inactive; a null manager counts as active, so nothing is toggled.
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean result = imm == null || imm.isActive();
                if(!result){
                    KeyboardUtils.toggleKeyboard(getActivity());
                }
            }
        }, 1000);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Confirming builds a Club carrying only the searched name and opens club creation with the
     * current type; both buttons finish the host activity.
     */
    protected void showTipDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(getContext());
        build.setTitle("提示：");
        build.setMessage(message);
        build.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Club club = new Club();
                club.setName(clubName);
                CreateClubFragment1.launch(InputClubNameFragment.this, club, type);
                getActivity().finish();
            }
        });
        build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        build.create();
        build.show();
    }

    /**
     * Reads the name, then posts it as the search parameter on top of the default paging
     * parameters; results arrive asynchronously through the callback.
     */
    protected void searchClub() {
        clubName = input.getText().toString();

        showMessageDialog("查找中");
        final PagingParams params = PagingParams.createDefault();
        // An empty name shows a toast and stops before any request is sent.
        if (TextUtils.isEmpty(clubName)) {
            ToastUtils.show(getContext(), "俱乐部名称不能为空");
            return;
        }
        params.put("search", clubName);

        RequestBuilder.create(this)
                .post("http://club.app.example/club/search/search_all")
                .setResponseClass(ClubsResponse.class)
                .setParams(params)
                .send(new ResultCallback<Response>(getContext()) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        // The response can arrive after the fragment has been detached, when
                        // getContext would be unusable, so UI work runs only while the fragment is
                        // added.
                        if (InputClubNameFragment.this.isAdded()) {
                            dismissLoadingDialog();
                            ToastUtils.show(InputClubNameFragment.this.getContext(), volleyError.getMessage());
                        }
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (InputClubNameFragment.this.isAdded()) {
                            dismissLoadingDialog();

                            // A failed response shows the server's message; a successful response
                            // is handled only when it is the ClubsResponse type requested in
                            // setResponseClass.
                            if (response.isSuccess()) {
                                if (response instanceof ClubsResponse) {
                                    handleSearchResponse((ClubsResponse) response);
                                }
                            } else {
                                ToastUtils.show(InputClubNameFragment.this.getContext(), response.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * An empty or missing list opens the create-club dialog; otherwise the list goes to
     * handleClubs.
     */
    protected void handleSearchResponse(ClubsResponse response) {
        List<Club> clubs = response.getData();
        if (isCollectionEmpty(clubs)) {
            showTipDialog();
            return;
        }

        handleClubs(clubs);
    }

    /**
     * Routes by result count: exactly one club is handled in place by type, and more than one
     * opens the result list with the searched name.
     */
    protected void handleClubs(List<Club> clubs) {
        if(clubs == null || clubs.size() == 0) {
            return;
        }

        if(clubs.size() == 1) {
            Club club = clubs.get(0);
            if(type == InputSearchClubActivity.TYPE_SIGN_UP) {
                // For sign-up, a club with status 1 opens the club preview in mode 2; any other
                // status goes straight to the match sign-up page with the stored match, then
                // closes this screen.
                if(club.getStatus() == 1) {
                    ClubPreviewFragment.showDirect(getActivity(), club, 2);
                }else {
                    UIClubMatchSiginUpFragment.start(getActivity(), getSignUpClubMatch(), club);
                    getActivity().finish();
                }
            }else if (type == InputSearchClubActivity.TYPE_AUTH) {
                // For authentication, an already authenticated club only shows a toast and the
                // user stays on this screen.
                if(club.getIsAuth() == 1) {
                    ToastUtils.show(getContext(), "该俱乐部已被认证");
                }else {
                    if(club.getStatus() == 1) {
                        ClubPreviewFragment.showDirect(getActivity(), club, 3);
                    }else {
                        // Hands the chosen club back as RESULT_OK to the caller that used
                        // startForAuth and closes the activity.
                        Intent intent = new Intent();
                        intent.putExtra("club", club);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }
            }
        }else {
            // Several matches: the result list receives the clubs, type and searched name so it
            // can continue the same flow.
            ClubSearchResultFragment.launch(getActivity(), clubs, type, clubName);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is destroyed.
        ButterKnife.unbind(this);
    }
}
