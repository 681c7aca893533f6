/*
 * Hosts one transfer-job form page as a child fragment inside the delegate activity and routes
 * back presses through it. The page class name and the job come from the arguments bundle, with
 * WriteTransferJobFragment1 as the fallback page, and that same bundle is handed on to the child.
 * On back, an overlay TransferOptionFragment or EditMatchUndergoFragment in the parent manager is
 * closed first; only then do the child pages get the back press, and the activity finishes when
 * just one child remains. A JobUpdateEvent of type 5 on the EventBus also finishes the activity.
 */
package com.caltavan.nn.ui.talentmarket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.TransferJob;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.JobUpdateEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransferJobFragment extends BaseFragment {

    public TransferJob job;

    private int type;

    private String className;

    private Bundle arguments;

    /**
     * Lazily creates an empty job, so callers never get null, even when the arguments carried
     * none.
     */
    public TransferJob getJob() {
        if (job == null) {
            job = new TransferJob();
        }
        return job;
    }

    public static void showCreate(Fragment fragment){
        Bundle bundle = new Bundle();
        bundle.putSerializable("transferJob",new TransferJob());
        bundle.putString("className", WriteTransferJobFragment1.class.getName());
        bundle.putInt("type",1);
        DelegateFragmentActivity.startFragmentForResult(fragment,TransferJobFragment.class);
    }

    /**
     * Packs the job, the child page class name and type 2 into the bundle passed to the delegate
     * activity.
     */
    public static void showEdit(Fragment fragment,TransferJob job,String className){
        Bundle bundle = new Bundle();
        bundle.putSerializable("transferJob",job);
        bundle.putString("className", className);
        bundle.putInt("type",2);
        DelegateFragmentActivity.startFragmentForResult(fragment, TransferJobFragment.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        // Kept as a field because onViewCreated passes this same bundle to the child page; with no
        // arguments, job and className stay null.
        arguments = getArguments();
        if(arguments != null) {
            job = (TransferJob) arguments.getSerializable("transferJob");
            className = arguments.getString("className");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateLayout(R.layout.ui_write_trabsfer_job__fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (TextUtils.isEmpty(className)) {
            className = WriteTransferJobFragment1.class.getName();
        }

        FragmentManager manager = getChildFragmentManager();
        // The child manager restores its fragments after recreation, so a child is added only
        // while the container is still empty, which avoids a second copy.
        if (manager.findFragmentById(R.id.container) == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.container, Fragment.instantiate(getContext(), className, arguments));
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean canFinishOnBack() {
        FragmentManager manager = getFragmentManager();
        List<Fragment> fragmentList = manager.getFragments();
        for (int i = 0, n = fragmentList.size(); i < n; i++ ) {
            Fragment fragment = fragmentList.get(i);
            if (fragment instanceof TransferOptionFragment) {
                manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                return true;
            }

            if (fragment instanceof EditMatchUndergoFragment) {
                manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                return true;
            }
        }
        fragmentList = getChildFragmentManager().getFragments();
        // Exactly one child means the activity finishes; with more children, hidden ones are
        // skipped, so only shown pages receive onBack.
        if(fragmentList.size() == 1){
            getActivity().finish();
        }else {
            for (int i = 0; i < fragmentList.size(); i++) {
                if (!fragmentList.get(i).isHidden() && fragmentList.get(i) instanceof OnBackHandler) {
                    ((OnBackHandler) fragmentList.get(i)).onBack();
                }
            }
        }

        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JobUpdateEvent jobUpdateEvent) {
        // isAdded guards getActivity, which returns null once the fragment is detached; event
        // types other than 5 are ignored.
        if(isAdded()) {
            switch (jobUpdateEvent.getType()) {
                case 5:
                    getActivity().finish();
                    break;
            }
        }
    }
}
