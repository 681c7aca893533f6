/*
 * Shows a search screen over the same invite user list, used inside the invite picker. It loads
 * nothing until the user submits a keyword from the input field. Each result page is then matched
 * against the picker's current selection. Checkbox changes are forwarded to the parent fragment,
 * which owns the selection and its six-user cap. The parent is looked up in onCreate.
 * buildRequestParams and the check callbacks depend on it, so a search fragment with no such
 * parent cannot build requests.
 */
package com.caltavan.nn.ui.club.chatroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.CheckableUserAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.my.UserListFragment;
import com.caltavan.nn.utils.KeyboardUtils;

import java.util.Arrays;

public class InviteSearchFragment extends UserListFragment
		implements CheckableUserAdapter.CheckedChangeListener {

	CheckableUserAdapter adapter7;
	private Club club;
	EditText searchInput;
	InviteUsersFragment parentFragment;
	View.OnClickListener cancelListener;

	public static void startSearch(Fragment fragment, Club club) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("club", club);
		bundle.putString("fname", InviteSearchFragment.class.getName());
		DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
	}

	/**
	 * Can be called before or after the view exists: the listener is stored here and also applied
	 * in onCreateView, so either order ends with the cancel button wired.
	 */
	public void setCancelListener(@Nullable View.OnClickListener listener) {
		cancelListener = listener;

		if (getView() != null) {
			getView().findViewById(R.id.cancel).setOnClickListener(cancelListener);
		}
	}

	/**
	 * Ignores empty keywords and a missing club. Otherwise it resets paging, empties the list and
	 * requests the first page. The keyword itself is not sent; buildRequestParams rereads the
	 * input field.
	 */
	public void search(String keyword) {
		if (club != null && !TextUtils.isEmpty(keyword)) {
			reset();
			BaseListAdapter adapter = getListAdapter();
			adapter.clearItems();
			adapter.notifyDataSetChanged();
			onLoadNextPage(getRequestHelper(), getListAdapter());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same endpoint as the parent list; the non-empty "search" parameter is what
		// narrows the results.
		setApiPath("https://club.chatapp.example/club/chat/invite_user_list");
		Bundle bundle = getArguments();
		if (bundle != null) {
			club = (Club) bundle.getSerializable("club");
		}
		parentFragment = (InviteUsersFragment) getParentFragment();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list view built by the superclass is placed below the search bar inside this
		// fragment's layout.
		View v = super.onCreateView(inflater, container, savedInstanceState);


		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.im_chatroom_invite_users_search, container, false);

		View cancel = layout.findViewById(R.id.cancel);
		cancel.setOnClickListener(cancelListener);
		layout.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Pull-to-refresh and paging are turned off, so results come only from search().
		setRefreshEnabled(false);
		setLoadMoreEnabled(false);

		searchInput = layout.findViewById(R.id.input);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts to the keyboard's search action, or to an Enter key press on key down
				// only, so one press does not run two searches.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					String keyword = searchInput.getText() == null ? "" : searchInput.getText().toString();
					search(keyword);
					// The keyboard is hidden after a 200 ms delay rather than at once.
					postRunnableDelayed(new Runnable() {
						@Override
						public void run() {
							KeyboardUtils.hideKeyboard(getActivity());
						}
					}, 200);
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});

		return layout;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected PagingParams buildRequestParams(int loadMode) {
		PagingParams params = super.buildRequestParams(loadMode);
		params.put("club_id", club.getId());
		// Taken from the field at request time, so any later page request uses whatever text is
		// currently typed.
		params.put("search", searchInput.getText() == null ? "" : searchInput.getText().toString());
		// In invite mode the group id is sent as well, matching the parent's own request.
		if (parentFragment.isInviteMode()) {
			params.put("group_id", parentFragment.getGroupId());
		}

		return params;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Left empty so that mode changes never start a load; only search() does.
	 */
	@Override
	protected void onModeLoad(int loadMode) {

	}

	@Override
	protected boolean isResponseIgnored(GsonRequest<Response> request, Response response) {
		return false;
	}

	@Override
	public BaseListAdapter createAdapter() {
		adapter7 = new CheckableUserAdapter(this);
		adapter7.setShowAction(true);
		adapter7.setCheckBoxVisible(true);
		adapter7.setShowTag(true);
		adapter7.setCheckedChangeListener(this);
		return adapter7;
	}

	@Override
	public void setAdapter(RecyclerView.Adapter adapter2) {
		super.setAdapter(adapter2);
	}

	@Override
	protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
		super.onRequestSuccess(request, response);
		// Marks users in the new results as checked when the parent already holds them.
		adapter7.syncCheckedState(parentFragment.getSelectedUsers());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int pos) {
		User user = adapter7.getUser(pos);
		// An uncheck always goes through, and so does a check while the parent is below its cap.
		// When a check arrives with six users already chosen, both the checkbox and the user's
		// flag are reverted.
		if (!isChecked || !parentFragment.isSelectionFull()) {
			parentFragment.updateUserNote(user);
		} else {
			buttonView.setChecked(false);
			user.setChecked(false);
		}
	}

    /**
     * Called by the parent when a user is removed from its avatar strip, so the matching search
     * row can reflect the user's new flag. It does nothing before the adapter exists.
     */
    public void addUser(User user) {
        if (adapter7 != null) {
            adapter7.syncCheckedState(Arrays.asList(user));
            adapter7.notifyDataSetChanged();
        }
    }
}
