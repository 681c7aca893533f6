/*
 * Shows a TransferJob as a read-only summary, lets the user replace its photo or open edit screens
 * for it, and submits it to the server. The job arrives as a serializable argument through start
 * and is read in onCreate; bindJobToViews copies it into the bound views once the view exists and
 * again whenever a JobUpdateEvent of type 4 brings a replacement. Photo picking runs a permission
 * check, then gallery or camera, then a crop; the crop's local path becomes the job icon, which
 * submitJob uploads as a file. A successful submit posts a type 5 event and closes the hosting
 * activity.
 */
package com.caltavan.nn.ui.talentmarket;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.MatchHonor;
import com.caltavan.nn.entity.TransferJob;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.TransferJobResponse;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.JobUpdateEvent;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.wdget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so EasyPermissions can report grant and denial results for the
 * photo permissions back to this fragment.
 */
public class UITransfersJobEditInfoFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    @Bind(R.id.member_photo)
    CircleImageView memberPhoto;
    @Bind(R.id.game_id)
    TextView gameId;
    @Bind(R.id.member_name)
    TextView memberName;
    @Bind(R.id.contact)
    TextView contact;
    @Bind(R.id.belong_club)
    TextView belongClub;
    @Bind(R.id.city)
    TextView city;
    @Bind(R.id.career_begin_at)
    TextView careerBeginAt;
    @Bind(R.id.game_name)
    TextView gameName;
    @Bind(R.id.position)
    TextView position;
    @Bind(R.id.role)
    TextView role;
    @Bind(R.id.match_group_list)
    LinearLayout matchGroupList;
    @Bind(R.id.price)
    TextView price;
    @Bind(R.id.end_time)
    TextView endTime;
    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;

    /**
     * Created on first use by getPhotoPicker and reused for every later pick, camera result and
     * crop.
     */
    private PhotoHelper photoPicker;
    /**
     * Null until the arguments supply it; replaced by type 4 events and changed in place when a
     * crop sets its icon. submitJob and the edit clicks read it without a null check, so it must
     * be set before those run.
     */
    private TransferJob job;

    /**
     * Puts the job under the key "job", which onCreate reads back, and opens this fragment inside
     * DelegateFragmentActivity rather than adding it to the caller.
     */
    public static void start(Fragment fragment, TransferJob job) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("job", job);
        DelegateFragmentActivity.startFragment(fragment.getContext(), UITransfersJobEditInfoFragment.class, bundle);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists: an update arriving then still replaces job, because
        // bindJobToViews only returns early, and onViewCreated later shows it.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no bundle or no "job" entry, job stays null and bindJobToViews shows nothing.
            job = (TransferJob) bundle.getSerializable("job");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.ui_transfers_job_edit_info, container, false);
        // Fills the annotated fields, which onViewCreated and bindJobToViews use right after.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // job is read when the action is clicked, not here, so the detail screen opens with
        // whatever job the latest event left in place.
        templateTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferJobDetailFragment.startWithType(UITransfersJobEditInfoFragment.this,job,2);
            }
        });
        bindJobToViews();
    }

    /**
     * Copies the job's display values into the views and returns without changes when job is null
     * or the view is not created yet. For example, a club without a location shows club_group but
     * hides city_group, and no club hides both.
     */
    private void bindJobToViews() {
        if (job == null || getView() == null) {
            return;
        }
        // The icon is either what the job arrived with or the local path set by a crop in
        // handlePickResult.
        Glide.with(getContext()).load(job.getIcon()).centerCrop().into(memberPhoto);
        gameId.setText(job.getNickName());
        memberName.setText(job.getName());
        contact.setText(job.getContact());
        if (job.getClub() != null) {
            belongClub.setText(job.getClub().getName());
            (getView().findViewById(R.id.club_group)).setVisibility(View.VISIBLE);
            if (job.getClub().getLocation() != null) {
                city.setText(job.getClub().getLocation().getCity());
                (getView().findViewById(R.id.city_group)).setVisibility(View.VISIBLE);
            } else {
                (getView().findViewById(R.id.city_group)).setVisibility(View.GONE);
            }
        }else{
            (getView().findViewById(R.id.club_group)).setVisibility(View.GONE);
            (getView().findViewById(R.id.city_group)).setVisibility(View.GONE);
        }

        careerBeginAt.setText(job.getShowCareerBeginAt());
        // Without a game, gameName keeps the text it already had.
        if (job.getGame() != null) {
            gameName.setText(job.getGame().getName());
        }

        if (!TextUtils.isEmpty(job.getPosition())) {
            position.setText(job.getPosition());
        } else {
            (getView().findViewById(R.id.position_group)).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(job.getRole())) {
            role.setText(job.getRole());
        } else {
            (getView().findViewById(R.id.role_group)).setVisibility(View.GONE);
        }
        
        // The honor rows are rebuilt on every call: removeAllViews clears earlier rows so a rebind
        // after an update adds no duplicates, and null entries are skipped.
        if (isCollectionEmpty(job.getHonor())) {
            (getView().findViewById(R.id.match_title)).setVisibility(View.GONE);
            matchGroupList.setVisibility(View.GONE);
        } else {
            (getView().findViewById(R.id.match_title)).setVisibility(View.VISIBLE);
            matchGroupList.setVisibility(View.VISIBLE);
            matchGroupList.removeAllViews();
            List<MatchHonor> honors = job.getHonor();
            int size = honors.size();
            for (int i = 0; i < size; i++) {
                final MatchHonor honor = honors.get(i);
                if (honor == null) {
                    continue;
                }
                // Inflated without attaching so it takes matchGroupList's layout params, then
                // added explicitly at the end of the loop.
                View hView = getLayoutInflater().inflate(R.layout.item_mathc_honer, matchGroupList, false);

                // 左侧
                View leftGroup = hView.findViewById(R.id.left_group);
                // On this screen the shared honor row shows only its right-hand content.
                leftGroup.setVisibility(View.GONE);

                // 右侧内容
                // 时间
                ((TextView) (hView.findViewById(R.id.time_tv))).setText(honor.getShowMatchAt());
                // 赛事
                ((TextView) (hView.findViewById(R.id.name_tv))).setText(honor.getMatchName());
                // 担任职务
                TextView dutyTv = hView.findViewById(R.id.duty_tv);
                if (TextUtils.isEmpty(honor.getDuty())) {
                    (hView.findViewById(R.id.duty_group)).setVisibility(View.GONE);
                } else {
                    (hView.findViewById(R.id.duty_group)).setVisibility(View.VISIBLE);
                    dutyTv.setText(honor.getDuty());
                }

                // 获得荣誉
                TextView rewardTv = hView.findViewById(R.id.reward_tv);
                if (TextUtils.isEmpty(honor.getRewardDes())) {
                    (hView.findViewById(R.id.reward_group)).setVisibility(View.GONE);
                } else {
                    (hView.findViewById(R.id.reward_group)).setVisibility(View.VISIBLE);
                    rewardTv.setText(honor.getRewardDes());
                }

                // 描述
                TextView tv = hView.findViewById(R.id.des_tv);
                if (TextUtils.isEmpty(honor.getDes())) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    // The description is shown after a fixed label; an empty description hides the
                    // whole line.
                    tv.setText("选手表现简述：" + honor.getDes());
                }
                // 隐藏虚线 和 编辑按钮
                hView.findViewById(R.id.dotted_line).setVisibility(View.GONE);
                hView.findViewById(R.id.edit).setVisibility(View.GONE);

                matchGroupList.addView(hView);
            }
        }
        // 工资
        price.setText(job.getShowPrice());
        // 合同截止日期
        endTime.setText(job.getShowEndAt());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JobUpdateEvent event) {
        // Events that arrive while the fragment is detached are dropped, so getActivity is not
        // reached without a host.
        if(!isAdded()) return;
        // Type 4 swaps in the event's job and redraws; type 5 closes the hosting activity; any
        // other type is ignored.
        switch (event.getType()){
            case 4:
                job = event.getJob();
                bindJobToViews();
                break;
            case 5:
                getActivity().finish();
                break;
        }
    }

    /**
     * Builds form parameters from job and posts them. id is left out when it is 0, and club_id and
     * game_id only when club or game is present. honor is sent as one JSON string, and icon as a
     * File only when it names an existing local file, so a value that is not a local path is not
     * sent.
     */
    private void submitJob() {
        RequestParams params = RequestParams.create();
        // 球员id
        params.put("nickname",job.getNickName());
        params.put("contact",job.getContact());
        if (job.getId()!=0){
            params.put("id",job.getId());
        }
        // 俱乐部id
        if(job.getClub()!=null){
            params.put("club_id",job.getClub().getId());
        }
        // 真实名字
        params.put("name",job.getName());
        // 游戏id
        if(job.getGame()!=null){
            params.put("game_id",job.getGame().getId());
        }
        // 开始从业时间
        params.put("career_begin_at",job.getCareerBeginAt());
        // 位置
        params.put("position",job.getPosition());
        // 角色
        params.put("role",job.getRole());
        // 工资
        params.put("price",job.getPrice());
        // 合同截止日期
        params.put("end_at",job.getEndAt());
        // 赛事列表
        if(!isCollectionEmpty(job.getHonor())){
            params.put("honor",new Gson().toJson(job.getHonor()));
        }
        //头像
        if(!TextUtils.isEmpty(job.getIcon())){
            File photo = new File(job.getIcon());
            if(photo.exists()) {
                params.put("icon", photo);
            }
        }
        // The response is parsed as TransferJobResponse, which is why onFormSuccess casts it back.
        RequestBuilder.create(this).setParams(params).post("http://api.example/transfer/top/set").setResponseClass(TransferJobResponse.class).send(new ResultCallback<Response>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only reach the base callback; the screen stays open.
                super.onErrorResponse(error);
            }

            @Override
            public void onFormSuccess(FormRequest<Response> request, Response response) {
                super.onFormSuccess(request, response);
                // A detached fragment or a response that is not a success leaves the screen as it
                // is.
                if (!isAdded() || !response.isSuccess()) {
                    return;
                }
                TransferJobResponse res = (TransferJobResponse) response;
                TransferJob job = res.getData();
                // Other subscribers get the saved job from the server; this fragment's own
                // subscriber also treats type 5 as a request to finish.
                EventBus.getDefault().post(new JobUpdateEvent(5,job));
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null and no further JobUpdateEvent reaches this
        // fragment.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.commit, R.id.add_photo,R.id.member_photo,R.id.edit_1,R.id.edit_2,R.id.edit_3})
    public void onViewClicked(View view) {
        // add_photo and member_photo both start the photo flow; the three edit ids open
        // TransferJobFragment's edit mode with the current job and the class name of the step to
        // show.
        switch (view.getId()) {
            case R.id.commit:
                submitJob();
                break;
            case R.id.add_photo:
            case R.id.member_photo:
                pickPhoto();
                break;
            case R.id.edit_1:
                TransferJobFragment.showEdit(this, job, WriteTransferJobFragment1.class.getName());
                break;
            case R.id.edit_2:
                TransferJobFragment.showEdit(this, job, WriteTransferJobFragment2.class.getName());
                break;
            case R.id.edit_3:
                TransferJobFragment.showEdit(this, job, WriteTransferJobFragment3.class.getName());
                break;
        }
    }

    private PhotoHelper getPhotoPicker() {
        if (photoPicker == null) {
            photoPicker = PhotoHelper.from(this);
        }
        return photoPicker;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handlePickResult(requestCode, resultCode, data);
    }

    private void handlePickResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // image picked from the gallery
            case 1:
                if (data != null) {
                    // Only the first picked path is used, and it is sent to the crop with the same
                    // arguments as the camera branch.
                    ArrayList<String> pickedSelected = data.getStringArrayListExtra("datas");
                    if (pickedSelected != null && !pickedSelected.isEmpty()) {
                        Uri source = Uri.fromFile(new File(pickedSelected.get(0)));
                        getPhotoPicker().cropImageWithAspect(source, 160, 224,3,5);
                    }
                }

                break;
            // photo taken with the camera
            case 2:
                // The camera image location comes from the picker, not from data, and is cropped
                // only when the camera returned RESULT_OK.
                Uri uri = getPhotoPicker().getOutputUri();
                if (resultCode == Activity.RESULT_OK && uri != null) {
                    getPhotoPicker().cropImageWithAspect(uri, 160, 224,3,5);
                }
                break;
            // cropped image
            case 3:
                if (data != null) {
                    Uri uri2 = data.getData();
                    if (uri2 != null) {
                        String path2 = uri2.getPath();
                        // Storing the cropped file's path as the icon is what makes submitJob
                        // upload it; the preview is refreshed at once without rebinding the whole
                        // job.
                        job.setIcon(path2);
                        Glide.with(UITransfersJobEditInfoFragment.this).load(new File(path2)).centerCrop().into(memberPhoto);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // For PERMISSION_REQUEST_CODE the annotated pickPhoto rerun opens the picker, once every
        // requested permission is granted.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            getPhotoPicker().pickSingleImageFromFragment();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when a permission is permanently denied; otherwise
        // nothing happens and the user can tap the photo again to be asked again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    private static final int PERMISSION_REQUEST_CODE = 101;

    /**
     * Needs both camera and storage read access. With both granted it opens the picker directly;
     * otherwise it asks with a rationale, and once all are granted EasyPermissions calls this
     * method again, which then passes the check.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    public void pickPhoto() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            getPhotoPicker().pickSingleImageFromFragment();
        } else {
            EasyPermissions.requestPermissions(this, "权限不足，您要授权么?", PERMISSION_REQUEST_CODE, perms);
        }
    }

}
