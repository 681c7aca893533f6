/*
 * Edits the club-information part of a transfer recruit draft and uploads it. The draft lives in
 * GlobalStore under CACHE_KEY; it is created in onCreate and removed in onDestroy, and handlers
 * read it back from the store rather than holding it in a field. Clicks open option, profile and
 * event sub-fragments whose confirm actions write into the draft's club info and call
 * refreshContent, which rebuilds the views and updates the title's save button. Saving sends the
 * club info through TransferRemoteService and, on reply, either closes the screen in preview mode
 * or moves on to the second step.
 */
package com.caltavan.nn.ui.talentmarket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.caltavan.nn.R;
import com.caltavan.nn.club.TransferRemoteService;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.TransferRecruit;
import com.caltavan.nn.entity.TransferRecruitClubInfo;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.DateUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the four ids bound by its ViewBinder; the title bar's back and
 * save actions use separate anonymous listeners.
 */
public class UIWriteTransferRecruitFragment1 extends BaseFragment implements View.OnClickListener{

    /**
     * Key of the shared draft in GlobalStore; every reader casts the stored value to
     * TransferRecruit.
     */
    public static final String CACHE_KEY = "key_cache_transfer_recruit";
    private TemplateTitle titleBar;
    /**
     * Starts the fragment for a result without passing arguments, so mode keeps its "write"
     * default.
     */
    static public void startWrite(Fragment from) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "write");
        DelegateFragmentActivity.startFragmentForResult(from, UIWriteTransferRecruitFragment1.class);
    }
    /**
     * Passes type "preview", which changes the tip text and makes a successful save finish the
     * activity instead of opening the next step.
     */
    static public void startPreview(Fragment from) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "preview");
        DelegateFragmentActivity.startFragmentForResult(from, UIWriteTransferRecruitFragment1.class, bundle);
    }

    /**
     * Only the value "preview" changes behavior; any other value follows the write path in
     * initMode and saveRecruit.
     */
    private String mode = "write";
    private TransferRemoteService dataManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment keeps the draft already stored under the key. Otherwise a fresh
        // draft with an empty club info is stored.
        TransferRecruit recruit = savedInstanceState == null ? null : (TransferRecruit)GlobalStore.get(CACHE_KEY);
        boolean restored = recruit != null;
        if (!restored) {
            recruit = new TransferRecruit();
            recruit.setClubInfo(new TransferRecruitClubInfo());
            GlobalStore.put(CACHE_KEY, recruit);
        }

        // A missing "type" argument keeps write mode.
        Bundle extras = getArguments();
        if (extras != null) {
            mode = extras.getString("type", "write");
        }
        // Created before loadClubInfo subscribes to it; saveRecruit reuses the same instance.
        dataManager = TransferRemoteService.create();
        // Only a fresh draft is filled from the server, so a restored draft's local edits are not
        // overwritten.
        if (!restored) {
            loadClubInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unless the screen is being recreated, late network callbacks after this find no draft
        // and do nothing.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            GlobalStore.remove(CACHE_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateLayout(R.layout.ui_transfer_recruit_clubinfo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        titleBar = view.findViewById(R.id.templateTitle);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The title's more action is the save; updateMoreButton enables or disables its button by
        // how complete the draft is.
        titleBar.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRecruit();
            }
        });
        // Both calls need the view, so they run here; the values themselves are filled in by
        // refreshContent from onResume.
        initMode();
        updateMoreButton();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void initMode() {
        if (mode.equals("preview")) {
            View view = getView();
            TextView textView = view.findViewById(R.id.tips_txt);
            textView.setText("越完善的俱乐部信息越有利于您的人才招聘信息的转播");
        }
    }

    /**
     * Save is allowed only when a club is set and the games text is non-empty; profile and events
     * are optional. For example, a set club with games "" gives a disabled button and the disable
     * color.
     */
    private void updateMoreButton() {
        TransferRecruit recruit = (TransferRecruit)GlobalStore.get(CACHE_KEY);
        View view = getView();
        if(view == null || recruit == null) return;
        TransferRecruitClubInfo clubInfo = recruit.getClubInfo();

        boolean isComplete = true;

        if(clubInfo.getClub() == null){
            isComplete = false;
        }else if(TextUtils.isEmpty(clubInfo.getGames())) {
            isComplete = false;
        }
        // Both views are looked up inside the title bar, not in the fragment's own layout.
        View btn_more = titleBar.findViewById(R.id.btn_more);
        TextView txt_more = titleBar.findViewById(R.id.txt_more);
        if(isComplete){
            btn_more.setEnabled(true);
            txt_more.setTextColor(getColorById(R.color.color_primary));
        }else{
            btn_more.setEnabled(false);
            txt_more.setTextColor(getColorById(R.color.color_disable));
        }

    }

    @OnClick({R.id.transfer_recruit_game_list, R.id.club_profile, R.id.transfer_recruit_event_add, R.id.transfer_recruit_event_btn})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        TransferRecruit recruit = (TransferRecruit)GlobalStore.get(CACHE_KEY);
        // The sub-fragment confirm callbacks below mutate this captured club info and then call
        // refreshContent to redraw from the store.
        final TransferRecruitClubInfo clubInfo = recruit.getClubInfo();

        View view = getView();
        switch (v.getId()) {
            case R.id.transfer_recruit_game_list: {
                final TextView textView = view.findViewById(R.id.transfer_recruit_game_list_value);
                final TransferOptionFragment.Options options = new TransferOptionFragment.Options();
                // The editor is prefilled with the games text currently shown and limited to
                // maxLength 30.
                options.maxLength = 30;
                options.title = "俱乐部主营项目";
                options.hint = "比如\"堡垒之夜、绝地求生、王者荣耀\"";
                options.text = textView.getText();

                final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragment(this, options);
                optionFragment.setBackAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionFragment.goBack();
                    }
                });
                // Confirm stores the input as the games string, closes the editor and redraws;
                // back only closes it and leaves the draft unchanged.
                optionFragment.setMoreAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String gameList = optionFragment.getInputText();
                        clubInfo.setGames(gameList);
                        optionFragment.goBack();
                        refreshContent();
                    }
                });
            }
            break;
            case R.id.club_profile: {
                final TextView textView = view.findViewById(R.id.transfer_recruit_profile_value);
                final TransferOptionFragment.Options options = new TransferOptionFragment.Options();
                // Multi-line with maxLength 500, unlike the single games field.
                options.singleLine = false;
                options.maxLength = 500;
                options.title = "俱乐部简介";
                options.hint = "俱乐部简介主要是对于您所在的俱乐部目前的大致情况，成立历史等的概括介绍。\n您可以通过描述俱乐部的成立时间，大致规模或者获得的主要成绩来让大家对俱乐部有一个基本的认识";
                options.text = textView.getText();

                final TransferRecruitClubProfileFragment profileFragment = TransferRecruitClubProfileFragment.show(this, options);
                profileFragment.setBackAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        profileFragment.goBack();
                    }
                });
                profileFragment.setMoreAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String profile = profileFragment.getInputText();
                        clubInfo.setClubProfile(profile);
                        profileFragment.goBack();
                        refreshContent();
                    }
                });
            }
            break;
            // Both the add row and the header button open an empty event editor.
            case R.id.transfer_recruit_event_btn:
            case R.id.transfer_recruit_event_add: {
                final TransferRecruitEventFragment eventFragment = TransferRecruitEventFragment.showEvent(this);
                eventFragment.setMoreAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Map<String, String>> events = clubInfo.getEvents();
                        Map<String, String> eventObject = eventFragment.getEventData();
                        if(eventObject != null){
                            // Removing an equal map first keeps a re-saved event from appearing
                            // twice; where it is appended does not matter because refreshContent
                            // sorts the list.
                            events.remove(eventFragment.getEventData());
                            events.add(eventFragment.getEventData());

                            eventFragment.goBack();
                            refreshContent();
                        }
                    }
                });
            }
            break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshContent();
    }

    /**
     * Rebuilds every displayed value from the stored draft and can be called repeatedly because
     * the event container is cleared first. It does nothing before the view exists or after the
     * draft is removed, which covers network replies that arrive late.
     */
    private void refreshContent() {
        View view = getView();
        TransferRecruit recruit = (TransferRecruit)GlobalStore.get(CACHE_KEY);
        if(view == null || recruit == null) return;
        final TransferRecruitClubInfo clubInfo = recruit.getClubInfo();

        Club club = clubInfo.getClub();
        if(club != null){
            TextView textView = view.findViewById(R.id.transfer_recruit_club_name);
            textView.setText(club.getName());
        }

        TextView textView = view.findViewById(R.id.transfer_recruit_game_list_value);
        textView.setText(clubInfo.getGames());

        TextView txt_profile = view.findViewById(R.id.transfer_recruit_profile_value);
        TextView txt_profile_option = view.findViewById(R.id.transfer_recruit_profile_option);
        txt_profile.setText(clubInfo.getClubProfile());
        // The profile text shows when non-empty; otherwise the placeholder option row shows in its
        // place.
        txt_profile.setVisibility(TextUtils.isEmpty(txt_profile.getText())?View.GONE:View.VISIBLE);
        txt_profile_option.setVisibility(TextUtils.isEmpty(txt_profile.getText())?View.VISIBLE:View.GONE);

        LinearLayout transfer_recruit_event_add = view.findViewById(R.id.transfer_recruit_event_add);
        LinearLayout transfer_evens = view.findViewById(R.id.transfer_evens);
        // Start from the empty state: no event list and the add row visible.
        transfer_evens.removeAllViews();
        transfer_evens.setVisibility(View.GONE);
        transfer_recruit_event_add.setVisibility(View.VISIBLE);

        View transfer_recruit_event_btn = view.findViewById(R.id.transfer_recruit_event_btn);

        List<Map<String, String>> events = clubInfo.getEvents();
        // Sorts the draft's own list in place, so the stored order changes too.
        Collections.sort(events, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                Map<String, String> p0 = (Map<String, String>)o;
                Map<String, String> p1 = (Map<String, String>)t1;
                return compareByTime(p0, p1);
            }

            public int compareByTime(Map<String, String> o, Map<String, String> t1) {
                String t0 = TransferRecruitClubInfo.getTime(o);
                String t2 = TransferRecruitClubInfo.getTime(t1);

                int result = DateUtils.compareTime(t0, t2);
                // Inverts compareTime's sign, so a result of 5 becomes -1 and o sorts before t1;
                // events appear in the reverse of compareTime's order.
                return result > 0? -1: (result == 0? 0: 1);
            }
        });

        // With events, the list and header button replace the add row; with none, the add row set
        // above stays and the button hides.
        if(!isCollectionEmpty(events)){
            transfer_recruit_event_btn.setVisibility(View.VISIBLE);
            transfer_evens.setVisibility(View.VISIBLE);
            transfer_recruit_event_add.setVisibility(View.GONE);

            for (final Map<String, String> event : events) {
                final View item_view = inflateLayout(R.layout.item_transfer_event, transfer_evens, false);
                TextView txt_update = item_view.findViewById(R.id.update);
                TextView txt_time = item_view.findViewById(R.id.time);
                TextView txt_item_profile = item_view.findViewById(R.id.profile);
                TextView txt_event = item_view.findViewById(R.id.event);

                txt_time.setText(TransferRecruitClubInfo.getTime(event));
                txt_item_profile.setText(TransferRecruitClubInfo.getProfile1(event));
                txt_event.setText(TransferRecruitClubInfo.getProfile2(event));

                // The second description line hides when that event has no such text.
                txt_event.setVisibility(TextUtils.isEmpty(txt_event.getText())? View.GONE: View.VISIBLE);

                // Each row's update link reopens the event editor prefilled with that row's map.
                txt_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final TransferRecruitEventFragment eventFragment = TransferRecruitEventFragment.showEventWithData(UIWriteTransferRecruitFragment1.this, event);
                        eventFragment.setMoreAction(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<Map<String, String>> events = clubInfo.getEvents();
                                Map<String, String> eventObject = eventFragment.getEventData();
                                if(eventObject != null){
                                    // Same remove-then-add step as for new events, so an equal
                                    // entry is not kept twice.
                                    events.remove(eventFragment.getEventData());
                                    events.add(eventFragment.getEventData());
                                    eventFragment.goBack();
                                    refreshContent();
                                }
                            }
                        });
                        // Back here also calls refreshContent, which the add-event editor's back
                        // action does not.
                        eventFragment.setBackAction(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                eventFragment.goBack();
                                refreshContent();
                            }
                        });
                    }
                });
                transfer_evens.addView(item_view);
            }
        }else{
            transfer_recruit_event_btn.setVisibility(View.GONE);
        }



        // Runs last so the save button reflects the draft just drawn.
        updateMoreButton();

    }

    private void loadClubInfo(){

        // Errors are ignored, so a failed load leaves the empty club info from onCreate in place.
        dataManager.fetchTopClubInfo().subscribe(new Observer<TransferRecruitClubInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(TransferRecruitClubInfo clubInfo) {
                handleClubInfo(clubInfo);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            // A null reply keeps the existing club info but still redraws; a missing draft means
            // the fragment has been destroyed, so nothing happens.
            public void handleClubInfo(TransferRecruitClubInfo clubInfo){
                TransferRecruit recruit = (TransferRecruit)GlobalStore.get(CACHE_KEY);
                if(recruit != null){
                    if(clubInfo != null){
                        recruit.setClubInfo(clubInfo);
                    }
                    refreshContent();
                }
            }
        });

    }

    /**
     * Uploads the current club info; nothing is sent once the draft has been removed.
     */
    private void saveRecruit(){
        final TransferRecruit recruit = (TransferRecruit)GlobalStore.get(CACHE_KEY);
        if(recruit != null){
            final TransferRecruitClubInfo clubInfo = recruit.getClubInfo();
            dataManager.updateTopClubInfo(clubInfo).subscribe(new Observer<TransferRecruitClubInfo>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(TransferRecruitClubInfo newClubInfo) {
                    handleClubInfo(newClubInfo);
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }

                public void handleClubInfo(TransferRecruitClubInfo newClubInfo){
                    TransferRecruit recruit = (TransferRecruit)GlobalStore.get(CACHE_KEY);
                    if(recruit != null && newClubInfo != null){
                        // Only the server-assigned id is copied back; the other local fields stay
                        // as edited.
                        recruit.getClubInfo().setId(newClubInfo.getId());
                        // Preview mode shows a success toast and finishes the hosting activity;
                        // write mode continues to the second step.
                        if("preview".equals(mode)){
                            ToastUtils.show("保存成功");
                            if(getActivity() != null){
                                getActivity().finish();
                            }
                        }else{
                            openNextStep();
                        }
                    }
                }
            });
        }
    }

    private void openNextStep(){
        // Hands this fragment to UIWriteTransferRecruitFragment2.promptRecruitName as the origin
        // of the next step.
        UIWriteTransferRecruitFragment2.promptRecruitName(this);
    }

}
