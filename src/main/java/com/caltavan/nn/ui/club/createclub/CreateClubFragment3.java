/*
 * Runs the third step of club creation. The screen shows the club's description and honors, lets
 * the user edit each one in a separate text editor fragment, and submits the whole club as a form
 * post. The club and the match being signed up for are shared with earlier steps through
 * GlobalStore, and each edit is written back into the stored Club so that submitClub sends it.
 * flowType decides which preview opens and what happens after a successful create: 1 shows a
 * dialog that leads to match sign-up, and 2 posts an event and finishes the activity.
 */
package com.caltavan.nn.ui.club.createclub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubMatch;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.entity.ClubTeam;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.ClubProfileFragment;
import com.caltavan.nn.ui.clubmatch.UIClubMatchSiginUpFragment;
import com.caltavan.nn.ui.event.ClubHolder;
import com.caltavan.nn.ui.talentmarket.TransferOptionFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建俱乐部第三步 -- 添加描述和主要荣誉.
 * - 荣誉以换行区隔.
 */

public class CreateClubFragment3 extends BaseFragment {

    @Bind(R.id.des_hint)
    TextView desHint;
    @Bind(R.id.setting_des)
    RelativeLayout settingDes;
    @Bind(R.id.des_text)
    TextView desText;
    @Bind(R.id.honors_hint)
    TextView honorsHint;
    @Bind(R.id.setting_honors)
    RelativeLayout settingHonors;
    @Bind(R.id.honors_text)
    TextView honorsText;
    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;
    @Bind(R.id.submit)
    Button submit;

    /**
     * Selects the flow for openPreview and handleCreated: 1 is sign-up, 2 is create-only. It stays
     * 0 unless setFlowType is called, and with any other value both switches do nothing.
     */
    private int flowType;

    public CreateClubFragment3() {
        super();
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }


    /**
     * Adds the fragment over the activity's content root and puts it on the back stack, so the
     * back key removes it. A null activity or fragment manager makes this a no-op.
     * commitAllowingStateLoss lets the commit go ahead even after the activity has saved its
     * state.
     */
    public static void show11(FragmentActivity activity, int flowType) {
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                CreateClubFragment3 fragment = new CreateClubFragment3();
                fragment.setFlowType(flowType);
                transaction.add(android.R.id.content, fragment);
                transaction.addToBackStack("CreateClubFragment3");
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Reads the club stored under "sigin_up_club". When that key is missing or holds another type,
     * a new Club is returned, and it is not stored, so each call gets a separate instance.
     */
    private Club getSignUpClub() {
        Object object = GlobalStore.get("sigin_up_club");
        if (null == object || !(object instanceof Club)) {
            return new Club();
        }

        return (Club) object;
    }

    /**
     * Same lookup for the match being signed up for, with a new unstored ClubMatch as the
     * fallback.
     */
    private ClubMatch getSignUpClubMatch() {
        Object object = GlobalStore.get("sigin_up_club_match");
        if (null == object || !(object instanceof ClubMatch)) {
            return new ClubMatch();
        }

        return (ClubMatch) object;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.create_club_fragment3, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        //Title setting
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(CreateClubFragment3.this).commitAllowingStateLoss();
            }
        });
        templateTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreview();
            }
        });

        //Refresh current club.
        refreshClubTexts();
    }

    /**
     * 开启预览.
     */
    private void openPreview() {
        // Flow 1 opens the preview in mode 1 and flow 2 in mode 4; any other flowType opens
        // nothing.
        switch (flowType){
            case 1:
                //报名流程 跳转的预览.
                ClubPreviewFragment.show(getActivity(), getSignUpClub(), 1);

                break;
            case 2:
                //仅创建流程 跳转到的预览.
                ClubPreviewFragment.show(getActivity(), getSignUpClub(), 4);
                break;
        }

    }

    /**
     * getSignUpClub never returns null, so this block always runs. A non-empty value is shown and
     * its hint made INVISIBLE, which keeps the hint's space. An empty or null value makes the text
     * GONE and shows the hint.
     */
    private void refreshClubTexts() {
        Club club = getSignUpClub();
        if (null != club) {
            //-----设置描述信息-
            String des = club.getDes();
            if (!TextUtils.isEmpty(des)) {
                desText.setText(des);
                desText.setVisibility(View.VISIBLE);
                desHint.setVisibility(View.INVISIBLE);
            } else {
                desText.setVisibility(View.GONE);
                desHint.setVisibility(View.VISIBLE);
            }

            //----设置主要荣誉-
            if (!TextUtils.isEmpty(club.getHonors())) {
                honorsText.setText(club.getHonors());
                honorsText.setVisibility(View.VISIBLE);
                honorsHint.setVisibility(View.INVISIBLE);
            } else {
                honorsText.setVisibility(View.GONE);
                honorsHint.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view while on the back stack, so the bound fields are
        // cleared here along with the view.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.submit, R.id.setting_des, R.id.setting_honors})
    public void onViewClicked(View view) {
        // The three ids handled here are the ones the view binder hooks up to this method.
        switch (view.getId()) {
            case R.id.submit:
                submitClub();
                break;
            case R.id.setting_des:
                // 设置描述信息

                //长文本输入框.
                // 预设文本: desText.getText()

                final ClubProfileFragment profile = ClubProfileFragment.showHistory(getActivity(), desText.getText().toString());
                profile.setMoreAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = profile.getInputText();

                        KeyboardUtils.hideKeyboard(getActivity());

                        // Applies the same visibility rule as refreshClubTexts, so an emptied
                        // description brings the hint back.
                        if (!TextUtils.isEmpty(text)) {
                            desHint.setVisibility(View.INVISIBLE);
                            desText.setVisibility(View.VISIBLE);
                        } else {
                            desHint.setVisibility(View.VISIBLE);
                            desText.setVisibility(View.GONE);
                        }
                        desText.setText(text);

                        // Update sign up club data.
                        getSignUpClub().setDes(profile.getInputText());

                        // Pops the latest back-stack entry, whereas the honors editor is removed
                        // by reference.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
                profile.setBackAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Hide keyboard.
                        KeyboardUtils.hideKeyboard(getActivity());

                        // Back leaves the on-screen text and the stored description unchanged.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
                break;
            case R.id.setting_honors:
                // 设置主要荣誉
                showHonorsEditor();
                break;
        }
    }

    /**
     * Turns the stored club into request params and posts them to the create endpoint. Local image
     * files are put as File values. The response callbacks touch the UI only while the fragment is
     * still added.
     */
    private void submitClub() {
        //start submit Club data.
        Club club = getSignUpClub();
        if (null != club) {
            RequestParams params = RequestParams.create();
            params.put("name", club.getName());
            params.put("established_at", club.getEstablishedAt());
            Location location = club.getLocation();
            if (null != location) {
                params.put("city_id", location.getCityId());
                params.put("latitude", location.getLatitude());
                params.put("longitude", location.getLongitude());
                params.put("address", location.getAddress());
            }
            params.put("introduction", club.getIntroduction());
            // If the icon path names an existing file, the file itself is sent; otherwise the raw
            // icon string is sent under the same key.
            File file = new File(club.getIcon());
            if (file.exists()) {
                params.put("icon", file);
            } else {
                params.put("icon", club.getIcon());
            }

            // honors and des are added only when non-empty, so a blank field is left out of the
            // request rather than sent as an empty value.
            if (!TextUtils.isEmpty(club.getHonors())) {
                params.put("honors", club.getHonors());
            }
            if (!TextUtils.isEmpty(club.getDes())) {
                params.put("des", club.getDes());
            }

            //------注入队伍信息
            List<ClubTeam> teams = club.getTeams();

            //--传递每个队员的图像数据.
            //将每个映射到一个键值.
            try {
                if (!isCollectionEmpty(teams)) {
                    int size = teams.size();
                    for (int i = 0; i < size; i++) {
                        ClubTeam clubTeam = teams.get(i);

                        //-团队成员，如果有.
                        List<ClubMember> clubMembers = clubTeam.getMembers();
                        if (!isCollectionEmpty(clubMembers)) {
                            //遍历.
                            int length = clubMembers.size();
                            for(int j = 0; j < length; j++){
                                // The key joins the team index and the member index with no
                                // separator. For example, team 0, member 3 gives "icon03".
                                String icon_key = "icon"+i+""+j;

                                ClubMember clubMember = clubMembers.get(j);

                                //同时更改本地数据.
                                clubMember.setKey_icon(icon_key);

                                if (null != clubMember && !TextUtils.isEmpty(clubMember.getIcon())) {

                                    File f = new File(clubMember.getIcon());
                                    // Only files that exist are attached. A member whose icon path
                                    // is missing on disk still gets a key, but no file param.
                                    if (f.exists()) {
                                        //参数编号写为:   icon00 ,代表的是队伍0的第0个成员.
                                        params.put(icon_key, f);
                                    }
                                }

                            }
                        }
                    }
                }
            }catch(Exception ex){
                // An exception anywhere in the team loop is logged, and the request still goes out
                // with whatever params were added before it.
                Log.i("CreateClubFragment3", ex.getMessage());
            }

            // Teams JSON is sent whenever the list is non-null, so an empty list is sent as "[]".
            if (null != teams) {
                //各个队伍序列化信息
                String teams_json = new Gson().toJson(teams);

                Log.i("teams_json", teams_json);


                params.put("teams", teams_json);
            }


            RequestBuilder.create(this).post("http://club.example/club/top/create")
                    .setParams(params).setResponseClass(ClubResponse.class).send(new ResultCallback<Response>() {
                @Override
                public void onErrorResponse(VolleyError t) {
                    super.onErrorResponse(t);
                    // isAdded stops the toast from using a context after the fragment was removed
                    // while the request was in flight.
                    if (isAdded()) {
                        ToastUtils.show(getContext(), t.getMessage());
                    }
                }

                @Override
                public void onFormSuccess(FormRequest<Response> request, Response result) {
                    super.onFormSuccess(request, result);
                    if (isAdded()) {
                        // A success flag on a response of another type falls to the else branch,
                        // and only its message is shown.
                        if (result.isSuccess() && result instanceof ClubResponse) {
                            ClubResponse clubResponse = (ClubResponse) result;
                            Club _club = clubResponse.getData();

                            //Successed.
                            handleCreated(_club);
                        } else {
                            ToastUtils.show(getContext(), result.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * 成功 -- 处理创建完毕之后的操作.
     *
     * @param club 创建成功的俱乐部.
     */
    private void handleCreated(Club club) {
        // Any flowType other than 1 or 2 does nothing after a successful create.
        switch (flowType) {
            case 1:
                //显示一个对话框.
                showSuccessDialog(club);
                break;
            case 2:
                //仅仅只是创建俱乐部：直接返回. 不再提示成功信息.
                //- 发送 ClubHolder 事件
                ClubHolder holder = new ClubHolder(club);
                EventBus.getDefault().post(holder);

                if (!getActivity().isFinishing()) {
                    //-finish current activity.
                    getActivity().finish();
                }
                break;
        }

    }

    /**
     * 显示成功对话框.
     */
    private void showSuccessDialog(final Club club) {
        // A null club from the response shows no dialog and leaves the screen as it is.
        if (null != club) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("提示：");
            String info = "俱乐部信息提交成功，我们的工作人员将在1到3个工作日内对您提交的俱乐部信息进行审核，" +
                    "审核结果将通过站内私信的形式进行回复。请务必密切关注您当前账户的私信接受情况";
            builder.setMessage(info);
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On confirm, the stored match and the created club are handed to the match
                    // sign-up screen, and this activity is finished.
                    ClubMatch clubMatch = getSignUpClubMatch();


                    //只保留与要报名比赛同一游戏的团队.
                    if (null != clubMatch.getGame()) {
                        List<ClubTeam> teams = filterTeamsByGame(clubMatch.getGame(), club);
                        club.setTeams(teams);
                    }


                    UIClubMatchSiginUpFragment.start(getActivity(), clubMatch, club);
                    getActivity().finish();
                }
            });

            builder.create();
            builder.show();
        }
    }

    /**
     * Keeps the teams whose game id equals the match's game id, in their original order; a null or
     * empty team list gives an empty list. For example, with teams for games 3, 5 and 3 and a
     * match game of 3, the first and third teams are kept.
     */
    private List<ClubTeam> filterTeamsByGame(Game rowGame, Club club) {
        List<ClubTeam> teams_rows = club.getTeams();
        List<ClubTeam> filterTeams = new ArrayList<>();

        if (!isCollectionEmpty(teams_rows)) {
            int size = teams_rows.size();
            for (int i = 0; i < size; i++) {
                if (teams_rows.get(i).getGame().getId() == rowGame.getId()) {
                    filterTeams.add(teams_rows.get(i));
                }
            }
        }

        return filterTeams;
    }

    /**
     * 显示文本编辑器.(荣誉).
     */
    private void showHonorsEditor() {
        final TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "主要荣誉";
        options.hint = "俱乐部主要荣誉主要是对于您所在的俱乐部获得成绩的描述。例如“2017年王者荣耀NEST全国冠军”，两条荣誉之间可用换行区隔。";
        options.maxLength = 0;
        options.alwaysEnableMore = true;
        options.singleLine = false;
        // The 200 dp height limit is converted to pixels for the current screen density.
        options.maxHeight = DensityUtils.dpToPx(getContext(), 200.0F);
        // The editor is pre-filled with the honors currently on screen; per the hint, separate
        // honors go on separate lines.
        options.text = honorsText.getText().toString();
        options.hideNumber = true;
        final TransferOptionFragment editor = TransferOptionFragment.showInFragmentActivity(getActivity(), options);
        // Back removes the editor by reference, discarding its input and keeping the old honors.
        editor.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(editor).commitAllowingStateLoss();
            }
        });
        editor.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //完成编辑.
                KeyboardUtils.hideKeyboard(getActivity());
                String text = editor.getInputText();
                if (!TextUtils.isEmpty(text)) {
                    honorsHint.setVisibility(View.INVISIBLE);
                    honorsText.setVisibility(View.VISIBLE);
                } else {
                    honorsHint.setVisibility(View.VISIBLE);
                    honorsText.setVisibility(View.GONE);
                }

                // The text is set even when empty, so clearing the editor clears the honors both
                // on screen and in the stored club.
                honorsText.setText(text);

                // Update Club data.
                getSignUpClub().setHonors(text);

                // Removes exactly this editor, whatever sits on top of the back stack.
                getActivity().getSupportFragmentManager().beginTransaction().remove(editor).commitAllowingStateLoss();

            }
        });


    }

}
