/*
 * Provides a full-screen user search laid over another fragment: the user types a keyword, presses
 * search, and the inherited list loads matching users with the typed text as the search parameter.
 * In MODE_SELECT, clicking a row toggles its checked flag and its entry in selectedUsers, and the
 * commit control is enabled only while at least one user is picked. Confirming hands the list to
 * the SelectionListener through onUsersSelected. Cancelling fades the view out, removes this
 * fragment and any fragment tagged keywordSearchFragment, and calls onCancel. An empty result is
 * shown by adding a no-result view into resultContainer.
 */
package com.caltavan.nn.ui.user;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.UserChoiceAdapter;
import com.caltavan.nn.adapter.holder.UserViewHolder;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.my.UserListFragment;
import com.caltavan.nn.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class UserChoiceSearchFragment extends UserListFragment implements TextView.OnEditorActionListener, BaseListAdapter.ItemClickListener<UserViewHolder> {

    /**
     * Mode copied from the arguments; row clicks toggle selection only when it equals
     * UserChoiceFragment.MODE_SELECT.
     */
    protected int requestCode;
    /**
     * Created on the first row click, so it stays null until then.
     */
    protected List<User> selectedUsers;
    protected UserChoiceFragment.SelectionListener selectionListener;
    /**
     * Holds the inherited list and, when needed, the no-result view laid over it.
     */
    protected FrameLayout resultContainer;
    protected EditText searchInput;
    @Bind(R.id.commit)
    TextView commit;
    @Bind(R.id.commit_x)
    RelativeLayout commitX;
    /**
     * Optional initial text from the keyword argument; it is put into the search box when the view
     * is built.
     */
    private String keyword;

    /**
     * Creates the fragment with MODE_SELECT and attaches the listener before the fragment is
     * added. It then adds the fragment over R.id.container in the activity's support fragment
     * manager under the tag post_search, on the back stack. The commit is only scheduled, so the
     * returned fragment is not yet attached when show returns.
     */
    public static UserChoiceSearchFragment show(Fragment fragment, UserChoiceFragment.SelectionListener userSelector) {
        Bundle bundle = new Bundle();
        bundle.putInt(UserChoiceFragment.REQUEST_CODE, UserChoiceFragment.MODE_SELECT);

        FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
        UserChoiceSearchFragment searchFragment = (UserChoiceSearchFragment) Fragment.instantiate(fragment.getActivity(), UserChoiceSearchFragment.class.getName(), bundle);

        searchFragment.setSelectionListener(userSelector);
        transaction.add(R.id.container, searchFragment, "post_search");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        return searchFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.example/user/search/full");

        Bundle bundle = getArguments();
        if (bundle != null) {
            requestCode = bundle.getInt(UserChoiceFragment.REQUEST_CODE);
            keyword = bundle.getString("keyword");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View list = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.ui_user_choice_search, container, false);
        // Result area that both the list and the no-result view are placed in.
        resultContainer = root.findViewById(R.id.container);
        resultContainer.addView(list);


        searchInput = root.findViewById(R.id.search_input_edit_text);
        searchInput.setOnEditorActionListener(this);
        // Cancel clicks are handled by onClick(View), which runs cancelSearch.
        root.findViewById(R.id.cancel).setOnClickListener(this);
        final View closeSearch = root.findViewById(R.id.search_close);
        // The clear button starts hidden; the text watcher below shows it whenever the box holds
        // text.
        closeSearch.setVisibility(View.GONE);
        closeSearch.setClickable(true);
        closeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the box also removes this fragment and then tells the listener through
                // onClear.
                searchInput.setText("");
                removeSelf();
                if (selectionListener != null) {
                    selectionListener.onClear();
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                // TextUtils.isEmpty treats both null and "" as empty, which hides the clear
                // button.
                if (TextUtils.isEmpty(cs)) {
                    closeSearch.setVisibility(View.GONE);
                } else {
                    closeSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ButterKnife.bind(this, root);
        // Runs after the text watcher is added, so a non-empty keyword also shows the clear
        // button; a null keyword leaves the box empty.
        searchInput.setText(keyword);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Focuses the box and forces the soft keyboard open as soon as the view exists.
        searchInput.setFocusable(true);
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput,InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        UserChoiceAdapter adapter = new UserChoiceAdapter(this);
        adapter.setEditable(true);
        adapter.setItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(UserViewHolder holder, View view, int position, long id) {
        User user = holder.getUser();
        switch (requestCode) {
            case UserChoiceFragment.MODE_SELECT:
                if (selectedUsers == null) {
                    selectedUsers = new ArrayList<>();
                }
                if (user.isChecked()) {
                    user.setChecked(false);
                    if (selectedUsers.contains(user)) {
                        selectedUsers.remove(user);
                    }
                } else {
                    user.setChecked(true);
                    if (!selectedUsers.contains(user)) {
                        selectedUsers.add(user);
                    }
                }
                // The commit control gets one text colour and is enabled while at least one user
                // is selected, and gets the other colour and is disabled once the last user is
                // unticked. For example, ticking A gives size 1 and enables it; unticking A gives
                // size 0 and disables it.
                if (selectedUsers.size() > 0) {
                    commit.setTextColor(0xFF4ED5C7);
                    commitX.setClickable(true);
                    commitX.setEnabled(true);
                } else {
                    commit.setTextColor(0xFF333333);
                    commitX.setClickable(false);
                    commitX.setEnabled(false);
                }
                getListAdapter().notifyItemChanged(position);
                break;
        }
    }

    /**
     * Hides the keyboard, leaves through goBack (which sets RESULT_CANCEL first), and then reports
     * selectedUsers, which may be null. With the listener that UserChoiceFragment builds,
     * returnSelected then replaces that result with RESULT_SELECTED.
     */
    public void confirmSelection() {
        hideKeyboard();
        goBack();
        if (selectionListener != null) {
            selectionListener.onUsersSelected(this, selectedUsers);
        }
    }


    public void hideKeyboard() {

        // Returns early when the fragment is detached, because the system service and getView both
        // need an attached fragment.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }


    @Override
    protected void onModeLoad(int mode) {
        super.onModeLoad(mode);
    }

    /**
     * Every request, for the first page and later ones, sends the current box text as search, so
     * editing the box without pressing search changes what later pages query.
     */
    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        params.put("search", searchInput.getText().toString());
        return params;
    }

    /**
     * Removes this fragment and pops the top back-stack entry, which was pushed when it was shown;
     * does nothing when no fragment manager is attached.
     */
    private void removeSelf() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        fragmentManager.popBackStack();
    }

    /**
     * Handles cancel clicks wired in onCreateView and commit_x clicks routed by the view binder.
     */
    @OnClick(R.id.commit_x)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                cancelSearch();
                break;
            case R.id.commit_x:
                confirmSelection();
                break;

        }
    }

    @Override
    public boolean canFinishOnBack() {
        cancelSearch();
        return true;
    }

    private void cancelSearch() {
        KeyboardUtils.hideKeyboard(getActivity());
        FragmentManager fragmentManager = getFragmentManager();

        // A keyword search fragment added under this tag is hidden at once and removed after the
        // fade ends.
        final Fragment keywordFragment = fragmentManager.findFragmentByTag("keywordSearchFragment");
        if (keywordFragment != null) {
            fragmentManager.beginTransaction().hide(keywordFragment).commitAllowingStateLoss();
        }
        // Fades the view out over 200 ms; the fragments are removed only when the fade ends.
        ObjectAnimator anim = ObjectAnimator.ofFloat(getView(), "alpha", 1f, 0f);
        anim.setDuration(200);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The fragment may be detached by the time the fade ends, so removal is skipped
                // when there is no manager.
                FragmentManager manager = getFragmentManager();
                if (manager != null) {
                    manager.beginTransaction().remove(UserChoiceSearchFragment.this).commitAllowingStateLoss();
                    if (keywordFragment != null) {
                        manager.beginTransaction().remove(keywordFragment).commitAllowingStateLoss();
                    }
                    manager.popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.start();
        // The listener hears onCancel right away, before the 200 ms fade has finished.
        if (selectionListener != null) {
            selectionListener.onCancel();
        }
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        // The keyboard is hidden once results arrive, after the parent has handled them.
        hideKeyboard();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean handle = false;
        // Fires on the IME search action or on an Enter key event; any other action returns false,
        // so the editor keeps its default behaviour.
        if (i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            performSearch();
            handle = true;
        }
        return handle;
    }

    /**
     * Clears the current rows and drops any no-result view. It then turns load-more back on and
     * resets before startRefresh loads the first page with the current text.
     */
    private void performSearch() {
        BaseListAdapter adapter = getListAdapter();
        // The count is read before clearing, so the removal range covers the old rows; for
        // example, 12 rows are reported as positions 0 through 11.
        int count = adapter.getItemCount();
        adapter.clearItems();
        adapter.notifyItemRangeRemoved(0, count);
        hideEmptyView();
        setLoadMoreEnabled(true);
        reset();
        startRefresh();
    }

    @Override
    public void showEmptyView() {
        // Adds the no-result view over the list at full size, unless a view with id empty_view is
        // already inside resultContainer.
        if (resultContainer.findViewById(R.id.empty_view) == null) {
            View emptyView = inflateLayout(R.layout.empty_search_noresult, resultContainer, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            resultContainer.addView(emptyView, params);
        }
    }

    @Override
    public void hideEmptyView() {
        View emptyView = resultContainer.findViewById(R.id.empty_view);
        if (emptyView != null) {
            resultContainer.removeView(emptyView);
        }
    }

    @Override
    public void goBack() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(UserChoiceFragment.RESULT_CANCEL);
        }
        super.goBack();
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        // When the fragment is detached, nothing is done, not even the parent's handling.
        if (isAdded()) {
            View rootView = getView();
            resultContainer.setBackgroundResource(R.color.background);
            rootView.setBackgroundResource(R.color.background);
            // The no-result view appears only when the adapter holds no rows and the response
            // reports an empty list.
            if (getListAdapter().isEmpty() && response.isEmptyList()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }

            // Fewer than 10 items, or no list at all, turns load-more off; for example, 7 results
            // disable it, while 10 keep it and enable refresh.
            if (response.getDatas() == null || response.getDatas().size() < 10) {
                setLoadMoreEnabled(false);
            } else {
                setRefreshEnabled(true);
            }
            super.onRequestSuccess(request, response);
        }
    }

    /**
     * With no listener set, confirm, cancel and clear are handled only inside this fragment.
     */
    public void setSelectionListener(UserChoiceFragment.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }


}
