/*
 * Lets a user choose up to three assistants for an interest and submit them to the server. The
 * interest arrives serialized in the arguments. Its assistant list is the shared state that the
 * embedded list fragment, the pushed search fragment and the strip of chosen users all read and
 * change. Item taps in either child append to that list, delete buttons in the strip remove from
 * it, and each change redraws the strip and the submit label. Submitting asks for confirmation and
 * posts the ids. It then broadcasts an AssistantChangedEvent and offers the permissions screen.
 */
package com.caltavan.nn.ui.interest;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.AlbumAdapterBase;
import com.caltavan.nn.adapter.AssistantListAdapter;
import com.caltavan.nn.adapter.search.SearchAdapter;
import com.caltavan.nn.adapter.search.SearchInputAdapter;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiRequest;
import com.caltavan.nn.net.ApiResult;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.AssistantChangedEvent;
import com.caltavan.nn.utils.ColorUtils;
import com.caltavan.nn.utils.DialogHelper;
import com.caltavan.nn.utils.DisplayUtils;
import com.caltavan.nn.utils.ErrorUtils;
import com.caltavan.nn.wdget.CircleImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UIInterestAssistantFragment extends BaseFragment implements SearchInputAdapter.TextInputListener {

    /**
     * Deserialized from the arguments. Its assistant list is changed in place by the taps and
     * deletes, and it is what submitAssistants sends.
     */
    private Interest interest;
    private InterestAssistantListFragment listFragment;
    /**
     * Null until showSearch runs; each call replaces it with a fresh instance.
     */
    InterestAssistantSearchFragment searchFragment;
    List<User> assistantUsers;

    @Bind(R.id.title) TextView title;
    @Bind(R.id.close) TextView close;
    @Bind(R.id.tab_bar) RelativeLayout tabBar;
    @Bind(R.id.assistants) public LinearLayout assistants;
    @Bind(R.id.submit) public TextView submit;
    @Bind(R.id.container) public FrameLayout container;

    /**
     * Opens this fragment in a host activity, passing the interest under the "interest" key that
     * onCreate reads back.
     */
    public static void start(Fragment fragment, Interest interest) {
        Bundle args = new Bundle();
        args.putSerializable("interest", interest);
        DelegateFragmentActivity.start(fragment, UIInterestAssistantFragment.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments the interest stays null; the tap handlers return early and
        // refreshAssistants hides the strip in that case.
        if (null != args) {
            interest = (Interest) args.getSerializable("interest");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.ui_interest_assistant, container, false);
        ButterKnife.bind(this, contentView);

        // Close has no ButterKnife click binding, so its taps are routed by hand to this
        // fragment's onClick, where they fall through to super.onClick.
        View close = contentView.findViewById(R.id.close);
        if (null != close) {
            close.setClickable(true);
            close.setOnClickListener(this);
        }

        // The list child gets the same arguments, so it reads the same interest.
        // commitAllowingStateLoss lets the replace run even after state was saved, but the
        // transaction is then not kept on restore.
        listFragment = (InterestAssistantListFragment) Fragment.instantiate(getActivity(), InterestAssistantListFragment.class.getName(), getArguments());
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        tran.replace(R.id.container, listFragment);
        tran.commitAllowingStateLoss();

        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
            }
        });

        // Adds the tapped user to the shared list unless the list is full or already holds that
        // user. Example: with ids 4 and 9 chosen, tapping id 9 returns at the duplicate check.
        // Tapping id 12 makes three, and every later tap is ignored.
        listFragment.setOnItemClickListener(new AlbumAdapterBase.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position, long id) {

                if (interest == null) {
                    return;
                }

                // Storing the new empty list back on the interest makes later taps,
                // refreshAssistants and submitAssistants all work on this same list object.
                List<User> assistants = interest.getAssistant();
                if(assistants == null) {
                    assistants = new ArrayList<>();
                    interest.setAssistant(assistants);
                }

                // 副手最多 3 人
                if (assistants.size() < 3) {

                    // The adapter's selection is pointed at the shared list, and only the tapped
                    // row is redrawn to show it as selected.
                    AssistantListAdapter adapter = (AssistantListAdapter) listFragment.getAdapter();
                    User user = adapter.getItem(position);
                    if (user == null) {
                        return;
                    }

                    for(User u : assistants) {
                        // Users are compared by id, so a separate object for the same person still
                        // counts as already chosen.
                        if (u.getId() == user.getId()) {

                            return;
                        }
                    }

                    assistants.add(user);
                    adapter.setSelectedUsers(assistants);
                    adapter.notifyItemChanged(position);
                    refreshAssistants();
                }
            }
        });

        // Tapping the list's search box pushes the search child over the list.
        listFragment.setOnSearchClickListener(new SearchAdapter.OnSearchClickListener() {
            @Override
            public void onSearchClick(TextView view) {
                showSearch();
            }
        });

        refreshAssistants();

        return contentView;
    }


    /**
     * Adds a fresh search fragment on top of the list in the same container and records it on the
     * back stack, so popBackStack removes it and shows the list again. Its tap handler applies the
     * same add rules to the same shared assistant list, but reads users from the search adapter.
     */
    public void showSearch() {


        final FragmentManager fm = getChildFragmentManager();
        searchFragment = (InterestAssistantSearchFragment) Fragment.instantiate(getActivity(), InterestAssistantSearchFragment.class.getName(), getArguments());

        FragmentTransaction tran = fm.beginTransaction();
        tran.add(R.id.container, searchFragment);
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();

        searchFragment.setOnItemClickListener(new AlbumAdapterBase.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position, long id) {

                if (interest == null) {
                    return;
                }

                List<User> assistants = interest.getAssistant();
                if(assistants == null) {
                    assistants = new ArrayList<>();
                    interest.setAssistant(assistants);
                }

                // 副手最多 3 人
                if (assistants.size() < 3) {

                    AssistantListAdapter adapter = (AssistantListAdapter) searchFragment.getAdapter();
                    User user = adapter.getItem(position);
                    if (user == null) {
                        return;
                    }

                    for(User u : assistants) {
                        if (u.getId() == user.getId()) {

                            return;
                        }
                    }

                    assistants.add(user);
                    adapter.setSelectedUsers(assistants);
                    adapter.notifyItemChanged(position);
                    refreshAssistants();
                }
            }
        });

        // When the search field loses focus the search layer is popped; typing is left to the
        // search child.
        searchFragment.setTextInputListener(new SearchInputAdapter.TextInputListener() {
            @Override
            public void onFocusChange(EditText editText, boolean isFocus) {
                if (!isFocus) {
                    fm.popBackStack();
                }
            }

            @Override
            public void onTextChange(EditText editText, String text) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }

    /**
     * Rebuilds the chosen-user strip from scratch. When nothing is chosen it hides both the strip
     * and submit. Otherwise it shows the count label and inflates one row per user, with an
     * avatar, the name followed by a grey day count, and a delete button.
     */
    private void refreshAssistants() {


        if(interest == null || isEmpty(interest.getAssistant())) {
            assistants.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            return;
        }

        final List<User> users = interest.getAssistant();

        submit.setVisibility(View.VISIBLE);
        // Shows the chosen count out of the limit of three; e.g. two users fill the placeholder
        // with 2, giving 2/3.
        submit.setText(String.format("确认(%d/3)", users.size()));
        assistants.setVisibility(View.VISIBLE);
        // Clearing first stops rows from doubling up, because each call re-adds every user.
        assistants.removeAllViews();

        for (int i = 0; i < users.size(); i++) {

            final User user = users.get(i);
            final View itemView = getLayoutInflater(getArguments()).inflate(R.layout.item_interest_assistant, assistants, false);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            // Only rows after the first get the 10dp top gap, so the strip starts flush.
            if (i > 0) {
                lp.topMargin = DisplayUtils.dpToPx(getActivity(), 10.0F);
            }
            assistants.addView(itemView);

            CircleImageView icon = (CircleImageView) itemView.findViewById(R.id.icon);
            Glide.with(this).load(user.getIcon())
                .placeholder(R.color.color_image_placeholder)  // 加载中的占位图
                .diskCacheStrategy(DiskCacheStrategy.RESULT)   // 设置缓存
                .f()
                .g()
                .into(icon);                                   // 填充图片

            // The font tag colours only the day count grey. Example: nickname Ann with day 5
            // renders as Ann(5天), with the number and unit in grey.
            String text = user.getNickname() + "(<font color=\"#ff999999\">" + user.getDay() + "天</font>)";

            final TextView name = (TextView) itemView.findViewById(R.id.name);
            name.setText(Html.fromHtml(text));

            View delete = itemView.findViewById(R.id.close);
            // Deleting removes this row and the user from the shared list directly, without a full
            // rebuild. It then pushes the updated list to each attached child so their selected
            // marks clear. Submit is not hidden on this path, so after the last delete it stays
            // visible with a count of 0.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    assistants.removeView(itemView);
                    users.remove(user);

                    if (assistants.getChildCount() == 0) {
                        assistants.setVisibility(View.GONE);
                    }

                    submit.setText(String.format("确认(%d/3)", users.size()));
                    // The isAdded check skips a search child that has already been popped.
                    if (searchFragment != null && searchFragment.isAdded()) {
                        searchFragment.updateAssistants(interest.getAssistant());
                    }

                    if (listFragment != null && listFragment.isAdded()) {
                        listFragment.updateAssistants(interest.getAssistant());
                    }
                }
            });
        }
    }


    /**
     * Clears the field when it loses focus and reapplies ColorUtils colouring; on text changes
     * only the colouring is reapplied.
     */
    @Override
    public void onFocusChange(EditText editText, boolean isFocus) {
        if (!isFocus) {
            editText.setText("");
            ColorUtils.applyTo(editText);
        }
    }

    @Override
    public void onTextChange(EditText editText, String text) {
        ColorUtils.applyTo(editText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The interest is dereferenced without a null check here, so this fragment needs arguments
        // that carry one.
        applyColour(interest.getColour());
    }

    /**
     * ButterKnife binds only submit to this method; close also arrives here through the listener
     * set by hand, and any id other than submit goes only to the base handling.
     */
    @OnClick({R.id.submit})
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.submit:
                showConfirmDialog();
                break;
        }
    }

    /**
     * The request is sent only from the confirm button; the neutral button just dismisses the
     * dialog.
     */
    private void showConfirmDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("确认修改？");
        builder.setNegativeButton("确认修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitAssistants();
            }
        });
        builder.setNeutralButton("不修改", null);
        builder.show();
    }

    /**
     * Both choices finish this screen; one of them first opens the member permission screen for
     * the same interest.
     */
    private void showSuccessDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("修改兴趣副手成功\n你要设置兴趣副手权限吗？");
        builder.setNegativeButton("管理成员权限", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIUserPermissionSetFragment.launch(UIInterestAssistantFragment.this, interest);
                finish();
            }
        });
        builder.setNeutralButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Sends the ids of the users in the shared list, not the User objects. Example: assistants 4
     * and 12 go as user_id [4, 12] alongside interest_id. A loading dialog covers the request. It
     * is dismissed on error, and on a response only while the fragment is still attached.
     */
    private void submitAssistants() {
        if (interest == null) {
            return;
        }

        final List<Integer> users = new ArrayList<>();
        for (User user : interest.getAssistant()) {
            users.add(user.getId());
        }

        final Dialog dialog = DialogHelper.createLoadingDialog(getActivity());
        dialog.show();

        final RequestParams rp = RequestParams.create();
        rp.put("interest_id", interest.getId());
        rp.put("user_id", users);

        String url = "https://api.example/interest/top/change_assistant";

        ApiRequest.with(getActivity()).request(url, rp, new ApiCallback<Response>(getActivity()) {

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (null != dialog) {
                    dialog.dismiss();
                }

                ErrorUtils.handleError(UIInterestAssistantFragment.this.getActivity(), error);
            }

            @Override
            public void onResponse(ApiResult<Response> result, Response resp) {
                super.onResponse(result, resp);

                // Response handling is skipped once the fragment is detached, so no dialogs open
                // on a screen that has gone.
                if(UIInterestAssistantFragment.this.isAdded()) {
                    if (null != dialog) {
                        dialog.dismiss();
                    }

                    if (resp.isSuccess()) {

                        // The event carries the interest with its updated assistant list to
                        // subscribers such as the manage screen.
                        EventBus.getDefault().post(new AssistantChangedEvent(interest));
                        showSuccessDialog();

                    } else {

                        ErrorUtils.handleFailure(UIInterestAssistantFragment.this.getActivity(), resp);
                    }
                }
            }
        });

    }


    /**
     * Colour strings are stored without the leading #, so one is added before parsing; e.g. 3a3a3a
     * becomes #3a3a3a. Only an empty string skips a value.
     */
    private void applyColour(InterestColour colour) {

        if (colour != null) {
            String titleBgColor = colour.getTitle_bg_color();
            if (!TextUtils.isEmpty(titleBgColor)) {

                tabBar.setBackgroundColor(Color.parseColor("#" + titleBgColor));
                setStatusBarColor(Color.parseColor("#" + titleBgColor));
                // A white bar gets accent-coloured close and submit text, and any other bar gets
                // white text. Only the all-upper and all-lower spellings of white match.
                if (titleBgColor.equals("FFFFFF") || titleBgColor.equals("ffffff")) {
                    close.setTextColor(Color.parseColor("#4ed5c7"));
                    submit.setTextColor(Color.parseColor("#4ed5c7"));
                } else {
                    close.setTextColor(Color.parseColor("#FFFFFF"));
                    submit.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
            String titleTextColor = colour.getTitle_text_color();
            if (!TextUtils.isEmpty(titleTextColor)) {
                title.setTextColor(Color.parseColor("#" + titleTextColor));
            }
        }
    }
}
