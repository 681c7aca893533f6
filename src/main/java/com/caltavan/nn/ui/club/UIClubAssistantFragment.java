/*
 * Lets the user pick up to three club assistants from a member list or a search overlay, then save
 * them to the server. onCreateView embeds a ClubAssistantFragment list in container, and tapping
 * that list's header input stacks a search fragment on top. Item clicks in either list append the
 * chosen user to the club's shared assistant list. refreshAssistants then renders that list as
 * removable rows and puts the count on the submit button. Submitting asks for confirmation, posts
 * the comma-joined user ids, notifies ClubNotifier and offers to open permission settings.
 */
package com.caltavan.nn.ui.club;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.UserSearchAdapter;
import com.caltavan.nn.adapter.holder.SearchBarViewHolder;
import com.caltavan.nn.adapter.holder.SearchInputViewHolder;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.event.ClubNotifier;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.CommonUtils;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.wdget.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.caltavan.nn.utils.KeyboardUtils;
public class UIClubAssistantFragment extends BaseFragment implements SearchBarViewHolder.OnSearchListener{

    /**
     * Null until the first showSearchFragment call, and replaced by a new instance on each call.
     * refreshAssistants checks it so that removing an assistant also updates the search list.
     */
    UIClubAssistantSearchFragment searchFragment;

    /**
     * Opens this screen for a result through DelegateFragmentActivity, carrying the club as a
     * Serializable under "club", which onCreate reads back.
     */
    public static void start(Fragment fragment, Club club) {
        Bundle args = new Bundle();
        args.putSerializable("club", club);
        DelegateFragmentActivity.startFragmentForResult(fragment, UIClubAssistantFragment.class, args);
    }

    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.close)
    TextView close;
    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;
    @Bind(R.id.assistants)
    public LinearLayout assistants;
    @Bind(R.id.submit)
    public TextView submit;
    @Bind(R.id.container)
    public FrameLayout container;

    /**
     * The member list embedded in container; its adapter supplies the users that item clicks turn
     * into assistants.
     */
    private ClubAssistantFragment memberFragment;
    /**
     * Stays null when no arguments were passed. The click handlers and saveAssistants then return
     * early, and refreshAssistants hides the assistant rows and submit.
     */
    private Club club;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            club = (Club) args.getSerializable("club");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.ui_interest_assistant, container, false);
        ButterKnife.bind(this, parent);

        // 关闭
        View close = parent.findViewById(R.id.close);
        // The close view is made clickable and routed to this fragment's onClick. There it matches
        // no case, so only super.onClick handles it.
        if (close != null) {
            close.setClickable(true);
            close.setOnClickListener(this);
        }

        // 用户信息列表
        memberFragment = (ClubAssistantFragment) Fragment.instantiate(getActivity(), ClubAssistantFragment.class.getName(), getArguments());
        // The member list gets this fragment's own arguments and so sees the same club. replace
        // adds no back-stack entry, so this list stays as the base that the search overlay pops
        // back to.
        final FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, memberFragment);
        transaction.commitAllowingStateLoss();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
            }
        });
        // A tap adds the user at that position only while the club has fewer than three assistants
        // and none with the same id. For example, with ids 4 and 9 chosen, tapping id 9 does
        // nothing and tapping id 11 makes three. Later taps are then ignored until an assistant is
        // removed.
        memberFragment.setItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position, long id) {
                if (club == null){
                    return;
                }
                List<User> assistantList = club.getAssistant();
                // A missing list is replaced by an empty one stored on the club, so
                // refreshAssistants and saveAssistants later read this same instance.
                if (assistantList == null){
                    assistantList = new ArrayList<>();
                    club.setAssistant(assistantList);
                }
                if (assistantList.size() < 3){
                    @SuppressWarnings("unchecked")
                    UserSearchAdapter adapter = (UserSearchAdapter) memberFragment.getListAdapter();
                    User user = adapter.getUser(position);
                    if (user != null){
                        boolean exist = false;
                        for (User item : assistantList){
                            // Duplicates are matched by id, not by object identity.
                            if (item.getId() == user.getId()){
                                exist = true;
                                break;
                            }
                        }
                        if (!exist){
                            assistantList.add(user);
                            // The adapter receives the updated assistant list and only the tapped
                            // row is redrawn. The assistant rows and submit count are then
                            // rebuilt.
                            adapter.setUsers(assistantList);
                            adapter.notifyItemChanged(position);
                            refreshAssistants();
                        }
                    }
                }
            }
        });
        // Tapping the header's search input opens the search overlay instead of searching in
        // place.
        memberFragment.setHeader(new SearchInputViewHolder.OnSearchInputClickListener() {
            @Override
            public void onInputClick(TextView input) {
                showSearchFragment();
            }
        });
        // Draws any assistants already on the club, or hides the row area and submit when there
        // are none.
        refreshAssistants();
        return parent;
    }

    /**
     * Adds a new search fragment over the member list in container and records it on the back
     * stack, so popping returns to the member list. It gets the same arguments, and thus the same
     * club.
     */
    public void showSearchFragment(){
        final FragmentManager fm = getChildFragmentManager();
        searchFragment = (UIClubAssistantSearchFragment) Fragment.instantiate(getActivity(), UIClubAssistantSearchFragment.class.getName(), getArguments());
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.container, searchFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        // Same rule as the member list handler: at most three assistants and no repeated id. The
        // user is read from the search adapter at the tapped position.
        searchFragment.setItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position, long id) {
                if (club == null){
                    return;
                }
                List<User> assistantList = club.getAssistant();
                if (assistantList == null){
                    assistantList = new ArrayList<>();
                    club.setAssistant(assistantList);
                }
                if (assistantList.size() < 3){
                    @SuppressWarnings("unchecked")
                    UserSearchAdapter adapter = (UserSearchAdapter) searchFragment.getListAdapter();
                    User user = adapter.getUser(position);
                    if (user != null){
                        boolean exist = false;
                        for (User item : assistantList){
                            if (item.getId() == user.getId()){
                                exist = true;
                                break;
                            }
                        }
                        if (!exist){
                            assistantList.add(user);
                            adapter.setUsers(assistantList);
                            adapter.notifyItemChanged(position);
                            refreshAssistants();
                        }
                    }
                }
            }
        });
        // When the search field loses focus, the overlay is popped back to the member list.
        // Submitted search text is not acted on here.
        searchFragment.setSearchListener(new SearchBarViewHolder.OnSearchListener() {
            @Override
            public void onSearch(EditText searchEdit, String text) {

            }

            @Override
            public void onFocusChange(EditText searchEdit, boolean hasFocus) {
                if (!hasFocus){
                    fm.popBackStack();
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, so refreshAssistants, which writes to assistants and
        // submit, is only valid while the view exists.
        ButterKnife.unbind(this);
    }

    /**
     * Clears assistants and inflates one row per user on every call, so the rows always mirror
     * club.getAssistant().
     */
    private void refreshAssistants(){
        if (club == null || isCollectionEmpty(club.getAssistant())){
            assistants.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            return;
        }
        final List<User> assistantList = club.getAssistant();
        submit.setVisibility(View.VISIBLE);
        // The label shows the current count against the limit of three; with two assistants it
        // reads (2/3).
        submit.setText(String.format("确认(%d/3)", assistantList.size()));
        assistants.setVisibility(View.VISIBLE);
        assistants.removeAllViews();
        for (int i = 0; i < assistantList.size(); i++) {
            final User user = assistantList.get(i);
            final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_interest_assistant, assistants, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            // Rows after the first get a 10dp top margin, which spaces the rows apart with none
            // above the first.
            if (i > 0){
                params.topMargin = DensityUtils.dpToPx(getActivity(),10.0F);
            }
            assistants.addView(itemView);
            // 图标
            CircleImageView icon = itemView.findViewById(R.id.icon);
            // Loads the user's icon into the round image, showing a placeholder colour until it
            // arrives.
            Glide.with(this).load(user.getIcon())
                    .placeholder(R.color.color_image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .crossFade()
                    .dontAnimate()
                    .into(icon);
            // 名称
            String name = user.getNickname() + "(<font color=\"#ff999999\">" + user.getDay() + "天</font>)";
            // The name is HTML: the nickname followed by the user's day count in grey inside
            // parentheses. Html.fromHtml is needed to apply that font colour.
            TextView nameView = itemView.findViewById(R.id.name);
            nameView.setText(Html.fromHtml(name));
            // 删除
            View close = itemView.findViewById(R.id.close);
            // Removal edits the club's own list, because assistantList is the same instance. It
            // then updates the count and passes the shortened list to whichever child list
            // fragments are still added, so their rows match.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    assistants.removeView(itemView);
                    assistantList.remove(user);
                    // Only the row area hides at zero; submit stays visible and reads (0/3).
                    if (assistants.getChildCount() == 0){
                        assistants.setVisibility(View.GONE);
                    }
                    submit.setText(String.format("确认(%d/3)", assistantList.size()));
                    // 刷新暴露页面的adapter
                    if (searchFragment != null && searchFragment.isAdded()){
                        searchFragment.updateAssistants(club.getAssistant());
                    }
                    if (memberFragment != null && memberFragment.isAdded()){
                        memberFragment.setAssistants(club.getAssistant());
                    }
                }
            });
        }
    }

    /**
     * When the search field loses focus, its text is cleared and the keyboard is hidden.
     */
    @Override
    public void onFocusChange(EditText searchEdit, boolean hasFocus) {
        if (!hasFocus) {
            searchEdit.setText("");
            KeyboardUtils.hideKeyboard(searchEdit);
        }
    }

    /**
     * A submitted search only hides the keyboard; no lookup starts here.
     */
    @Override
    public void onSearch(EditText searchEdit, final String text) {
        // 这时候直接处理
        KeyboardUtils.hideKeyboard(searchEdit);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tints the title bar and status bar from the club's colours once the bound views exist.
        applyColour(club.getColour());
    }

    /**
     * Handles both the submit click bound in the binder and the close click set in onCreateView.
     * super.onClick runs first for every view, and only submit opens the confirmation.
     */
    @Override
    @OnClick({R.id.submit})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.submit:
                showConfirmDialog();
                break;
        }
    }

    /**
     * The confirm action sits on the negative button and calls saveAssistants. The neutral button
     * has no listener, so it only closes the dialog.
     */
    private void showConfirmDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("确认修改？");
        builder.setNegativeButton("确认修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                saveAssistants();
            }
        });
        builder.setNeutralButton("不修改", null);
        builder.show();
    }

    /**
     * Shown after a successful save, and both choices leave this screen. The first choice also
     * opens the permission settings for the club before going back.
     */
    private void showPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("修改CLUB管理员成功\n你要设置CLUB管理员权限吗？");
        builder.setNegativeButton("管理成员权限", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIUserPermissionSetFragment.launch(UIClubAssistantFragment.this, club);
                UIClubAssistantFragment.this.goBack();
            }
        });
        builder.setNeutralButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIClubAssistantFragment.this.goBack();
            }
        });
        builder.show();
    }

    /**
     * Sends the whole current assistant list, not just the changes, joined in list order. For
     * example, ids 12 and 7 become user_ids "12,7", and an empty list sends an empty string.
     */
    private void saveAssistants(){
        if (club == null){
            return;
        }
        List<Integer> userIdListParam = new ArrayList();
        for (User user : club.getAssistant()){
            userIdListParam.add(user.getId());
        }
        // The loading dialog is shown before the request and dismissed in both callbacks.
        final Dialog dialog = DialogUtils.createLoadingDialog(getActivity());
        dialog.show();
        RequestParams params = RequestParams.create();
        params.put("club_id", club.getId());
        StringBuilder builder = new StringBuilder();
        for (Iterator<Integer> iterator = userIdListParam.iterator(); iterator.hasNext();){
            builder.append(iterator.next());
            if (iterator.hasNext()){
                builder.append(",");
            }
        }
        params.put("user_ids", builder.toString());
        // On a network error the dialog closes and the error is shown. On a reply, work happens
        // only while this fragment is still added. A success result publishes the club through
        // ClubNotifier and then opens the permission prompt.
        ApiRequester.create(getActivity()).postResponse("http://club.app.example/club/setting/set_assistant", params, new ResultCallback<Response>(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (dialog != null) {
                    dialog.dismiss();
                }
                CommonUtils.showError(UIClubAssistantFragment.this.getActivity(), error);
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                super.onJsonSuccess(request, response);
                if (UIClubAssistantFragment.this.isAdded()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (response.isSuccess()) {
                        ClubNotifier.getInstance().updateClub(club);
                        showPermissionDialog();
                    } else {
                        CommonUtils.showResponseError(UIClubAssistantFragment.this.getActivity(), response);
                    }
                }
            }
        });

    }

    /**
     * Colours are stored without a leading #, so one is prepended before parsing. A white
     * background, spelled exactly FFFFFF or ffffff, gives close and submit teal text; any other
     * background gives them white text.
     */
    private void applyColour(ClubColour clubColour) {
        if (clubColour != null) {
            String bgColor = clubColour.getTitle_bg_color();
            if (!TextUtils.isEmpty(bgColor)) {
                tabBar.setBackgroundColor(Color.parseColor("#" + bgColor));
                applyStatusBarColorLegacy(Color.parseColor("#" + bgColor));
                if (bgColor.equals("FFFFFF") || bgColor.equals("ffffff")){
                    close.setTextColor(Color.parseColor("#4ed5c7"));
                    submit.setTextColor(Color.parseColor("#4ed5c7"));
                }else{
                    close.setTextColor(Color.parseColor("#FFFFFF"));
                    submit.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
            // The title text colour is applied separately, even when no background colour is set.
            String fontColor = clubColour.getTitle_text_color();
            if (!TextUtils.isEmpty(fontColor)) {
                title.setTextColor(Color.parseColor("#" + fontColor));
            }
        }
    }
}
