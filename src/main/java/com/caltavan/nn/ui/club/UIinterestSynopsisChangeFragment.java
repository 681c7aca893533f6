/*
 * A screen for editing a club's introduction, limited to 100 characters. launch packs the club and
 * this class name into a bundle for DelegateFragmentActivity. onCreate reads the club back,
 * onCreateView binds views, attaches the counter and fills in the current text, and onViewCreated
 * sets the title and the club's colours. Commit checks login, empty text and length, then posts
 * the text. On success it copies the returned introduction into the club, announces it through
 * ClubNotifier and closes.
 */
package com.caltavan.nn.ui.club;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubResponse;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.event.ClubNotifier;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.ToastUtils;

/**
 *
 *修改兴趣简介
 */
public class UIinterestSynopsisChangeFragment extends BaseFragment {

    @Bind(R.id.close)
    RelativeLayout close;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;

    @Bind(R.id.content)
    EditText content;
    @Bind(R.id.content_length)
    TextView contentLength;
    @Bind(R.id.close_icon)
    ImageView closeIcon;
    @Bind(R.id.commit)
    TextView commit;

    /**
     * Read from the arguments in onCreate; it is changed in place on success and then passed to
     * ClubNotifier.
     */
    private Club club;


    private TextWatcher lengthWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts from the field's current text rather than from s. For example, 103 characters
            // give -3, which is shown in red, and 40 give 60, shown in grey.
            int remaining = 100 - content.getText().length();
            if (remaining < 0) {
                contentLength.setTextColor(0xffe35f47);
            } else {
                contentLength.setTextColor(0xffd0d0d0);
            }
            contentLength.setText(String.valueOf(remaining));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Text colours are hex strings without a leading '#', so one is added before parsing. A white
     * title background, compared case-insensitively, gets the plain back icon; any other
     * background gets the shadowed one.
     */
    private   void applyColour(ClubColour colour){
        if(colour != null){
            String bgColor = colour.getTitle_bg_color();
            if(!TextUtils.isEmpty(colour.getTitle_text_color())){
                commit.setTextColor(Color.parseColor("#"+colour.getTitle_text_color()));
                title.setTextColor(Color.parseColor("#"+colour.getTitle_text_color()));
            }
            if(bgColor.equalsIgnoreCase("FFFFFF")){
                closeIcon.setImageResource(R.drawable.nav_icon_back);
            }else{

                closeIcon.setImageResource(R.drawable.nav_icon_back_shadow);
            }

            // The raw colour strings go to applyThemeColorStrings together with the tab bar.
            applyThemeColorStrings(tabBar,colour.getTitle_bg_color(),colour.getStatusBarColor(),true);
        }
    }

    public static void launch(Fragment fragment, Club club) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        // The delegate activity receives this fragment's class name under "fname".
        bundle.putString("fname", UIinterestSynopsisChangeFragment.class.getName());

        // Started for a result, so the calling fragment is told when this screen closes.
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            club = (Club) args.getSerializable("club");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("CLUB简介");
        // Runs after onCreateView, so the bound title and colour views exist by now.
        applyColour(club.getColour());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_interest_synopsis_change, container, false);
        ButterKnife.bind(this, view);

        // The watcher is added before the text is filled in, so the setText below also runs it.
        content.addTextChangedListener(lengthWatcher);

        if (club != null && !TextUtils.isEmpty(club.getIntroduction())) {
            content.setText(club.getIntroduction());
            // A 40-character introduction gives 60 here, the same value the watcher computes.
            int remaining = 100 - club.getIntroduction().length();
            contentLength.setText(String.valueOf(remaining));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound view fields, so they are not used after this point.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.close, R.id.commit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                goBack();
                break;

            case R.id.commit:
                submitIntroduction();
                break;
        }
    }

    /**
     * The checks run in a fixed order: login first, then empty text, then length. Each failure
     * shows a toast and sends nothing.
     */
    private void submitIntroduction() {
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
            return;
        }

        RequestParams requestParams = RequestParams.create();
        requestParams.put("club_id", club.getId());

        String introduction = content.getText().toString();
        if (TextUtils.isEmpty(introduction)) {
            ToastUtils.show(getContext(), "用一句话介绍一下你的CLUB吧");
            return;
        }

        // The same 100-character limit drives the red counter in lengthWatcher.
        if (introduction.length() > 100) {
            ToastUtils.show(getContext(), "不能超过100字哦~");
            return;
        }

        requestParams.put("introduction", introduction);

        RequestBuilder.create(this)
                .post("http://api.example/club/top/set")
                .setParams(requestParams)
                .setResponseClass(ClubResponse.class)
                .send(new ResultCallback<Response>(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

            @Override
            public void onFormSuccess(FormRequest<Response> request, Response result) {
                super.onFormSuccess(request, result);
                // The reply can arrive after the screen has closed, so views and navigation are
                // skipped then.
                if (!isAdded()) {
                    return;
                }

                if (result.isSuccess()) {
                    // Only the introduction is copied from the returned club into the local one
                    // before it is broadcast; other fields of the reply are ignored.
                    if (result instanceof ClubResponse && ((ClubResponse) result).getData() != null) {
                        ClubResponse clubResponse = (ClubResponse) result;
                        String updateIntroduction = clubResponse.getData().getIntroduction();
                        club.setIntroduction(updateIntroduction);
                        ClubNotifier.getInstance().updateClub(club);
                    }

                    // Success closes the screen even when the reply carries no club data.
                    goBack();
                } else if ("IST004".equalsIgnoreCase(result.getCode())) {
                    ToastUtils.show(getActivity(), R.string.interest_message_error);
                } else {
                    showToastMessage(Code.parse(getActivity(), result));
                }
            }
        });
    }
}
