/*
 * Drives the first step of a club auth form: picking a club, entering a company name and address,
 * and adding a business licence image, in new, edit or view mode. The ClubAuth being filled lives
 * in GlobalStore under CACHE_KEY. Every field handler reads it through getAuth, writes one value,
 * updates the matching label and recolours the save action. The mode comes from the "type"
 * argument read in onCreate, and setupViews, the title listeners and onViewClicked all branch on
 * it. Both static starters put an auth into the store before the fragment is shown.
 */
package com.caltavan.nn.ui.clubauth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAuth;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.club.createclub.InputSearchClubActivity;
import com.caltavan.nn.ui.event.ClubHolder;
import com.caltavan.nn.ui.talentmarket.TransferOptionFragment;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.utils.KeyboardUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UIClubAuthStep1 extends ClubAuthBaseFragment {

    /**
     * Mode values passed in the "type" argument; the title listeners compare type against the
     * literals 1, 2 and 3, which equal these.
     */
    public static final int TYPE_NEW = 1;
    public static final int TYPE_EDIT = 2;
    public static final int TYPE_VIEW = 3;
    public static final String CACHE_KEY = "club_auth";

    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;
    @Bind(R.id.progress)
    ProgressBar progress;
    @Bind(R.id.club_name)
    TextView clubName;
    @Bind(R.id.company_name)
    TextView companyName;
    @Bind(R.id.address)
    TextView address;
    @Bind(R.id.business_license)
    TextView businessLicense;

    private int type;
    private ClubAuthCallback callback;


    /**
     * Back finishes the whole host activity in new mode; in edit or view mode, or when no type was
     * set, it calls goBack instead.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (type == 1) {
                getActivity().finish();
            } else {
                goBack();
            }
        }
    };

    /**
     * The more action differs by mode: new mode opens step two with the same type, edit mode hands
     * the stored auth to the callback and then drops it from the store, and view mode just goes
     * back. Edit mode without a callback does nothing.
     */
    private View.OnClickListener moreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (type == 1) {
                UIClubAuthStep2.show(getActivity(), type);
            }

            if (type == 2 && callback != null) {
                callback.onClubAuthChosen(getAuth(), 1);
                // The auth is removed only after the callback has received it, because getAuth
                // reads from the store.
                GlobalStore.remove(CACHE_KEY);
                goBack();
            }

            if (type == 3) {
                goBack();
            }
        }
    };

    // The auth being edited is shared between the steps through the global store.
    private ClubAuth getAuth() {
        Object object = GlobalStore.get(CACHE_KEY);
        // When the key is missing or holds something other than a ClubAuth, a fresh ClubAuth is
        // returned but not stored, so each such call gives a new object.
        return (object != null && object instanceof ClubAuth) ? (ClubAuth) object : new ClubAuth();
    }


    /**
     * Starts the step as its own screen for a result from the given fragment, after seeding the
     * store with an empty auth whose auth type is 2.
     */
    public static void startFromFragment(Fragment fragment, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);

        ClubAuth clubAuth = new ClubAuth();
        clubAuth.setAuthType(2);
        GlobalStore.put(CACHE_KEY, clubAuth);

        DelegateFragmentActivity.startFragmentForResult(fragment, UIClubAuthStep1.class, bundle);
    }

    /**
     * Adds the step over the activity's content area with a back stack entry, so back pops it. The
     * given auth goes into the store, and the callback is set on the instance rather than in the
     * arguments. commitAllowingStateLoss lets the add go through even after the activity has saved
     * its state.
     */
    public static void startInActivity(FragmentActivity activity, int type, ClubAuth auth, ClubAuthCallback callback) {


        Bundle bundle = new Bundle();
        bundle.putInt("type", type);

        GlobalStore.put(CACHE_KEY, auth);

        UIClubAuthStep1 step1 = new UIClubAuthStep1();
        step1.setArguments(bundle);
        step1.setCallback(callback);

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(android.R.id.content, step1);
        transaction.addToBackStack("UIClubAuthStep1");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key falls back to TYPE_NEW; with no arguments at all, type stays 0, which
            // matches none of the modes.
            type = bundle.getInt("type", TYPE_NEW);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.ui_club_auth_step_1, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews has to run after ButterKnife.bind in onCreateView: it uses the bound fields,
        // and its setClickable(false) calls must come after the click listeners that bind
        // attached.
        setupViews(view);
    }

    private void setupViews(View view) {

        // View mode makes the four rows inert, hides their arrows and the progress bar, and then
        // fills the labels from the stored auth.
        if (type == TYPE_VIEW) {
            view.findViewById(R.id.set_club_name).setClickable(false);
            view.findViewById(R.id.set_address).setClickable(false);
            view.findViewById(R.id.set_business_license).setClickable(false);
            view.findViewById(R.id.set_company_name).setClickable(false);

            progress.setVisibility(View.GONE);

            view.findViewById(R.id.set_club_name).findViewById(R.id.arrow).setVisibility(View.GONE);
            view.findViewById(R.id.set_address).findViewById(R.id.arrow).setVisibility(View.GONE);
            view.findViewById(R.id.set_business_license).findViewById(R.id.arrow).setVisibility(View.GONE);
            view.findViewById(R.id.set_company_name).findViewById(R.id.arrow).setVisibility(View.GONE);

            fillAuthInfo(getAuth());

            templateTitle.setBackText("");
            templateTitle.setCanBack(true);
            templateTitle.setBackImg(getResources().getDrawable(R.drawable.nav_icon_back_2x));
            templateTitle.setMoreText("");
            templateTitle.setMoreTextAction(null);
        } else if (type == TYPE_EDIT) {
            // Edit mode shows the stored values and colours the save action as enabled from the
            // start.
            progress.setVisibility(View.GONE);
            fillAuthInfo(getAuth());

            templateTitle.setBackText("");
            templateTitle.setBackImg(getResources().getDrawable(R.drawable.nav_icon_back_2x));
            templateTitle.setMoreText("保存");
            templateTitle.setMoreTextColor(getColorById(R.color.color_primary));
        } else if (type == TYPE_NEW) {
            templateTitle.setBackText("");
            templateTitle.setBackImg(getResources().getDrawable(R.drawable.nav_icon_back_2x));
        }

        templateTitle.setBackListener(backListener);
        templateTitle.setMoreTextAction(moreListener);
    }

    private void fillAuthInfo(ClubAuth auth) {
        if (auth != null) {

            // The club name is written only when a club is set, so otherwise the label keeps its
            // current text; the licence label shows a fixed marker when a licence path is stored
            // and is blank when not.
            if (auth.getClub() != null) {
                clubName.setText(auth.getClub().getName());
            }
            companyName.setText(auth.getCompanyName());
            address.setText(auth.getCompanyAddress());
            if (!TextUtils.isEmpty(auth.getBusinessLicense())) {
                businessLicense.setText("已上传");
            } else {
                businessLicense.setText("");
            }

        }
    }

    public void setCallback(ClubAuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubHolder holder) {
        // isAdded skips events that arrive while the fragment is not attached; the club is written
        // to both the label and the stored auth, as in handleClubResult.
        if (isAdded()) {
            Club club = holder.getClub();
            if (club != null) {
                clubName.setText(club.getName());

                getAuth().setClub(club);

                refreshSaveButton();
            }
        }
    }

    private boolean isInputComplete() {
        // The licence is checked through its label, which holds the marker text once a licence is
        // set. For example, after a club is picked, both texts are entered and an image is chosen,
        // all four labels are non-empty and the save action turns primary.
        return !TextUtils.isEmpty(clubName.getText()) &&
                !TextUtils.isEmpty(companyName.getText()) &&
                !TextUtils.isEmpty(address.getText()) &&
                !TextUtils.isEmpty(businessLicense.getText());
    }

    private void refreshSaveButton() {
        if (isInputComplete()) {
            templateTitle.setMoreTextColor(getColorById(R.color.color_primary));
        } else {
            templateTitle.setMoreTextColor(getColorById(R.color.color_disable));
        }
    }

    @OnClick({R.id.set_club_name, R.id.set_company_name, R.id.set_address, R.id.set_business_license})
    public void onViewClicked(View view) {
        // Clicks are ignored in view mode, on top of the rows being made unclickable in
        // setupViews.
        if (type != TYPE_VIEW) {
            switch (view.getId()) {
                case R.id.set_club_name:
                    InputSearchClubActivity.startForAuth(this, REQUEST_SEARCH_CLUB);
                break;
                case R.id.set_company_name:
                    editCompanyName();
                    break;
                case R.id.set_address:
                    editAddress();
                    break;
                case R.id.set_business_license:
                    // This row does not record a licence itself; the licence is stored later, in
                    // onImagesSelected or onImageSelected.
                    requestCameraPermission();
                    break;
            }
        }

    }

    /**
     * Opens a text entry screen prefilled with the current address; its back action returns
     * without touching the label or the stored auth.
     */
    private void editAddress() {
        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.title = "地址";
        options.hint = "请在这里输入";
        options.text = address.getText().toString();
        final TransferOptionFragment transferOption = TransferOptionFragment.showInFragmentActivity(getActivity(), options);
        transferOption.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferOption.goBack();
            }
        });
        // The more action accepts: the typed text is copied into the label and the auth.
        transferOption.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                address.setText(transferOption.getInputText());
                getAuth().setCompanyAddress(transferOption.getInputText());
                transferOption.goBack();
                refreshSaveButton();
            }
        });
    }

    /**
     * Same flow as editAddress, but for the company name: back discards the input, and the more
     * action copies it into the label and the stored auth.
     */
    private void editCompanyName() {
        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.title = "公司名称";
        options.hint = "请在这里输入";
        options.text = companyName.getText().toString();
        final TransferOptionFragment transferOption = TransferOptionFragment.showInFragmentActivity(getActivity(), options);
        transferOption.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferOption.goBack();
            }
        });
        transferOption.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                companyName.setText(transferOption.getInputText());
                getAuth().setCompanyName(transferOption.getInputText());
                transferOption.goBack();
                refreshSaveButton();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; handleClubResult skips a null intent and an intent without a
        // club extra.
        if (requestCode == REQUEST_SEARCH_CLUB){
            handleClubResult(data);
        }

    }

    /**
     * Request code passed to the club search screen and matched in onActivityResult.
     */
    private static final int REQUEST_SEARCH_CLUB = 109;

    private void handleClubResult(Intent intent) {
        if (intent != null){
            final Club club = (Club) intent.getSerializableExtra("club");
            if (club != null){
                clubName.setText(club.getName());
                getAuth().setClub(club);
                refreshSaveButton();
            }
        }
    }

    @Override
    protected void onImagesSelected(ArrayList<String> images) {
        // Only the first selected path is stored as the licence; a null or empty list leaves
        // everything unchanged.
        if (images != null && !images.isEmpty()) {
            businessLicense.setText("已上传");
            getAuth().setBusinessLicense(images.get(0));
            refreshSaveButton();
        }
    }

    @Override
    protected void onImageSelected(String path, Uri uri) {
        // The stored licence path is taken from the image helper's output URI and resolved to a
        // file path through DocumentPathResolver.
        Uri mImageUri = getImageHelper().getOutputUri();
        businessLicense.setText("已上传");
        getAuth().setBusinessLicense(DocumentPathResolver.getFilePath(getContext(),mImageUri));
        refreshSaveButton();
    }
}
