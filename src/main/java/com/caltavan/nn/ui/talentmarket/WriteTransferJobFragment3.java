/*
 * Final step of the job form: it shows a summary of the job held by the parent TransferJobFragment
 * and collects the price and the quote deadline. The parent's job object is shared state that the
 * price dialog and date picker write into, and the title action and send button change colour once
 * both values are shown. In create mode the title action opens a detail preview and send posts the
 * whole job as a form, then notifies lists with a JobUpdateEvent and closes the activity; in edit
 * mode the title action posts the job and closes. ButterKnife must bind in onCreateView before
 * onViewCreated uses any field.
 */
package com.caltavan.nn.ui.talentmarket;

import org.greenrobot.eventbus.EventBus;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.TransferJob;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.TransferJobResponse;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.JobUpdateEvent;
import com.caltavan.nn.ui.window.DatePickerWindow;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.RoundRectangleTextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 输入报价截止时间的界面
 */
public class  WriteTransferJobFragment3 extends BaseFragment implements OnBackHandler {

    /**
     * Set by ButterKnife.bind in onCreateView and cleared by unbind in onDestroyView; they are
     * null outside that window.
     */
    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;
    @Bind(R.id.game_id_tv)
    TextView gameIdTv;
    @Bind(R.id.position_tv)
    TextView positionTv;
    @Bind(R.id.member_photo)
    ImageView memberPhoto;
    @Bind(R.id.member_value)
    TextView memberValue;
    @Bind(R.id.end_time)
    TextView endTime;
    @Bind(R.id.send)
    RoundRectangleTextView send;
    /**
     * The parent fragment that owns the job being edited across the form steps; the cast in
     * onCreate fails if this fragment is nested in any other parent.
     */
    private TransferJobFragment jobHost;

    //编辑模式
    private int editMode = 1;//1:创建发布模式, 2:更新模式

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, or without a "type" entry, the page stays in create mode.
            editMode = getArguments().getInt("type",1);
        }
        jobHost = ((TransferJobFragment) getParentFragment());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.write_trabsfer_job_3, container, false);
        // Fields are bound here, before returning the view, so onViewCreated can already use them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In edit mode the send button is hidden, so saving happens only through the title action,
        // which now reads as save.
        if (editMode==2){
            templateTitle.setTitleText("编辑转会信息（3/3）");
            templateTitle.setMoreText("保存");
            templateTitle.setBackText("取消");

            View send = view.findViewById(R.id.send);
            send.setVisibility(View.GONE);
        }

        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        templateTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until both price and end time are shown; create mode then opens
                // the detail page with type 2 for the shared job.
                if (isInputComplete()){
                    if (editMode == 1) TransferJobDetailFragment.startWithType(WriteTransferJobFragment3.this,jobHost.getJob(),2);
                    else {
                        finishWithResult();
                    }
                }
            }
        });

        fillJobInfo();
    }

    private void finishWithResult() {
        // Posted before finish so list screens receive the edited job while this activity closes.
        EventBus.getDefault().post(new JobUpdateEvent(4, jobHost.getJob()));
        getActivity().finish();
    }

    private void fillJobInfo() {
        // Watchers are attached before the text is filled, so prefilled values in edit mode colour
        // the actions at once.
        memberValue.addTextChangedListener(textWatcher);
        endTime.addTextChangedListener(textWatcher);

        final TransferJob job = jobHost.getJob();
        if (job != null) {
            // Builds "game · position"; with no game but a position set the text begins with " ·
            // ", and with neither it is empty.
            StringBuilder tv = new StringBuilder();
            gameIdTv.setText(job.getNickName());

            if (job.getGame() != null) {
                tv.append(job.getGame().getName());
            }
            if (!TextUtils.isEmpty(job.getPosition())) {
                tv.append(" · ").append(job.getPosition());
            }
            positionTv.setText(tv);
            if (!TextUtils.isEmpty(job.getPrice())){
                // The view shows the price with a currency suffix while the job keeps the bare
                // value that submit sends.
                memberValue.setText(job.getPrice()+"元");
            }
            if (!TextUtils.isEmpty(job.getEndAt())){
                endTime.setText(job.getShowEndAt());
            }
            // The icon may be a local file path or a remote address; the exists check decides
            // whether Glide loads a File or the string.
            if (!TextUtils.isEmpty(job.getIcon())) {
                File imgFile = new File(job.getIcon());
                if (imgFile.exists()) {
                    com.bumptech.glide.Glide.with(getContext()).load(imgFile).centerCrop().into(memberPhoto);
                } else {
                    com.bumptech.glide.Glide.with(getContext()).load(job.getIcon()).centerCrop().into(memberPhoto);
                }
            }
        }
    }

    @Override
    public void onBack() {
        // Edit mode has no earlier step on screen, so back closes the activity.
        if (editMode == 2){
            getActivity().finish();
        }else {
            // Steps are siblings in the parent's child manager; showing step 2 and hiding every
            // other child, this page included, goes back without popping anything.
            FragmentManager fm = getParentFragment().getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null) {
                int size = fragments.size();
                for (int i = 0; i < size; i++) {
                    if (fragments.get(i) instanceof WriteTransferJobFragment2) {
                        ft.show(fragments.get(i));
                    } else {
                        ft.hide(fragments.get(i));
                    }
                }
                // Allowing state loss lets the switch commit even after state has been saved, at
                // the cost of losing it if that state is restored.
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.send, R.id.end_time, R.id.setting_member_value})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send:
                submit();
                break;
            case R.id.end_time:

                DatePickerWindow.showPickerDefault(this, 3, new DatePickerWindow.OnDateSetListener() {
                    @Override
                    public void onDateSet(int view, int year, int month, int day) {
                        // Month is taken as zero-based and both parts are zero-padded: month 0 and
                        // day 5 give "01" and "05", so the date reads year-01-05 in yyyy-MM-dd
                        // form.
                        String m = month + 1 < 10 ? String.valueOf("0" + (month + 1)) : String.valueOf((month + 1));
                        String d = day < 10 ? String.valueOf("0" + day) : String.valueOf(day);
                        String date = String.format("%s-%s-%s", year, m, d);

                        //判断时间是否超过三个月后
                        try {
                            // monthsUntil returns 99 for a past date, so past dates and dates more
                            // than three months ahead both get the toast.
                            if (monthsUntil(date)>3) {
                                ToastUtils.show(getContext(), "请选择近三个月的时间");
                            } else {
                                // The raw date goes into the shared job; the view shows the job's
                                // display form, which fires the watcher.
                                jobHost.getJob().setEndAt(date);
                                endTime.setText(jobHost.getJob().getShowEndAt());
                            }
                        } catch (ParseException e) {
                            // A parse failure is only logged, leaving both the job and the shown
                            // end time unchanged.
                            e.printStackTrace();
                        }
                    }
                });
                break;

            case R.id.setting_member_value:
                showPriceDialog();
                break;
        }
    }

    /**
     * Counts whole calendar months between now and the target, ignoring days: current month index
     * 2 and target index 5 in the same year give 3, accepted, while target index 6 gives 4,
     * rejected. A target earlier than now returns 99; the target parses to midnight, so today's
     * date counts as past too.
     */
    private int monthsUntil(String targetDate) throws ParseException {
       SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
       Calendar c = Calendar.getInstance();//当前时间
       Calendar target = Calendar.getInstance();
       target.setTime(formatter.parse(targetDate));
       if (target.getTime().getTime() < c.getTime().getTime()){
           return 99;
       }
       int dateDiff = (c.get(Calendar.YEAR)-target.get(Calendar.YEAR))*12+(c.get(Calendar.MONTH)-target.get(Calendar.MONTH));
       // The sign is dropped, but a target earlier than now has already returned 99 above.
       return (dateDiff < 0 ? - dateDiff : dateDiff);
    }

    private void submit() {
        // Same guard as the title action, since the send button stays clickable when the input is
        // incomplete.
        if (!isInputComplete()) return;
        TransferJob job = jobHost.getJob();
        RequestParams params = RequestParams.create();
        params.put("nickname", job.getNickName());
        params.put("contact", job.getContact());
        // Club and game ids are added only when those objects are set, so the request simply omits
        // them otherwise.
        if (job.getClub() != null) {
            params.put("club_id", job.getClub().getId());
        }
        params.put("name", job.getName());
        if (job.getGame() != null) {
            params.put("game_id", job.getGame().getId());
        }
        params.put("career_begin_at", job.getCareerBeginAt());
        params.put("position", job.getPosition());
        params.put("role", job.getRole());
        params.put("price", job.getPrice());//报价金额
        params.put("end_at", job.getEndAt());

        // Honors are sent as one JSON string, and only when there is at least one.
        if (!isCollectionEmpty(job.getHonor())) {
            params.put("honor", new Gson().toJson(job.getHonor()));
        }

        if (!TextUtils.isEmpty(job.getIcon())) {
            File imgFile = new File(job.getIcon());
            // Only a local file is uploaded; an icon that is a remote address is left out of the
            // form.
            if (imgFile.exists()) {
                params.put("icon", imgFile);
            }
        }
        Log.i("BaseParams", params.toString());

        // Posted as a form and parsed into TransferJobResponse; request errors go to the
        // callback's base handling and the page stays open.
        RequestBuilder.create(this).setParams(params).post("http://api.example/transfer/top/set").setResponseClass(TransferJobResponse.class).send(new ResultCallback<Response>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

            @Override
            public void onFormSuccess(FormRequest<Response> formRequest, Response response) {
                super.onFormSuccess(formRequest, response);
                // The server's copy of the job is posted with type 5, which lets a list update
                // that row or fetch more when it has no such row.
                if (response.isSuccess()) {
                    TransferJob job = (TransferJob) response.getData();
                    EventBus.getDefault().post(new JobUpdateEvent(5, job));
                    getActivity().finish();
                }
            }
        });
    }

    private void showPriceDialog() {
        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        // The dialog is opened in the parent fragment and prefilled with the job's current price,
        // with numeric input only.
        options.maxLength = 999;
        options.numericInput = true;
        options.text = jobHost.getJob().getPrice();
        options.hint = "请输入转会报价";
        options.label = "转会报价";
        final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragment(getParentFragment(), options);
        optionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = optionFragment.getInputText();
                // The view gets the suffixed text and the job the bare input; setting the text
                // also refreshes the action colours.
                memberValue.setText(content+"元");
                jobHost.getJob().setPrice(content);
                // The dialog is removed through the parent's fragment manager, the same one it was
                // shown in.
                getParentFragment().getFragmentManager().beginTransaction().remove(optionFragment).commitAllowingStateLoss();
            }
        });

        optionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling removes the dialog and leaves the price as it was.
                getParentFragment().getFragmentManager().beginTransaction().remove(optionFragment).commitAllowingStateLoss();
            }
        });
    }



    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both colours follow isInputComplete on every change to either watched field, with
            // one colour for complete input and another otherwise.
            templateTitle.setMoreTextColor(isInputComplete() ? Color.parseColor("#4ed5c7"):Color.parseColor("#999999"));
            send.setBgColor(isInputComplete() ? Color.parseColor("#4ed5c7") : Color.parseColor("#e0ddd9"));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //判断输入是否完整
    public boolean isInputComplete() {
        // Reads the shown text rather than the job fields, so a value counts only once it is
        // displayed.
        return !(TextUtils.isEmpty(memberValue.getText()) ||  TextUtils.isEmpty(endTime.getText()));

    }
}
