/*
 * Lets the user pick up to six club members and then either creates a private chat room with them
 * or invites them to an existing chat group, depending on the "type" argument. The full list comes
 * from the invite user list endpoint. Checked users are kept in selectedUsers and shown as a row
 * of removable avatars, and the title's action text is enabled only while that list is non-empty.
 * Tapping the list header adds an InviteSearchFragment as a child. That fragment reads this
 * fragment's mode, group id and live selection, and reports its own checks through updateUserNote
 * and isSelectionFull. The title action sends the request and closes the activity without waiting
 * for the reply; the outcome is shown only as toasts.
 */
package com.caltavan.nn.ui.club.chatroom;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.CheckableUserAdapter;
import com.caltavan.nn.cache.ClubCache;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.ChatroomInfo;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ChatroomInfoResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.event.dispatcher.ConversationManager;
import com.caltavan.nn.im.message.GroupItem;
import com.caltavan.nn.im.message.GroupManager;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.my.UserListFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class InviteUsersFragment extends UserListFragment
		implements CheckableUserAdapter.CheckedChangeListener {

	/**
	 * Upper bound on the selection. It is enforced by the check callbacks here and in the search
	 * fragment, and it also sets how many avatar slots refreshSelectedUsers sizes for.
	 */
	public static final int MAX_SELECTED_USERS = 6;

	CheckableUserAdapter adapter6;
	InviteSearchFragment searchFragment;
	LinearLayout selectedUsersContainer;
	private String type;
	private Club club;
	private String groupId;
	TemplateTitle titleBar;


	/**
	 * Opens the picker in create mode; the club passed here supplies the club_id for both the list
	 * and the create request.
	 */
	public static void startCreate(Fragment fragment, Club club) {
		Bundle bundle = new Bundle();
		bundle.putString("type", "create");
		bundle.putSerializable("club", club);
        bundle.putString("fname", InviteUsersFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

	/**
	 * Opens the picker in invite mode for an existing group id. The club is then resolved in
	 * onCreate from the group registry.
	 */
	public static void startInviteFromFragment(Fragment fragment, String identify) {
		Bundle bundle = new Bundle();
		bundle.putString("type", "invite");
		bundle.putSerializable("identify", identify);
		bundle.putString("fname", InviteUsersFragment.class.getName());
		DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
	}

	public static void startInviteFromActivity(Activity activity, String identify) {
		Bundle bundle = new Bundle();
		bundle.putString("type", "invite");
		bundle.putSerializable("identify", identify);
		bundle.putString("fname", InviteUsersFragment.class.getName());
		DelegateFragmentActivity.startFragmentActivity(activity, bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setApiPath("https://club.chatapp.example/club/chat/invite_user_list");
		Bundle bundle = getArguments();
		type = bundle.getString("type");

		// In invite mode the club stays null if the group is unknown. buildRequestParams and
		// onViewCreated then skip club_id and the title colouring.
		switch (type) {

			case "create":
				club = (Club) bundle.getSerializable("club");
				break;

			case "invite":
				groupId = bundle.getString("identify");
				GroupItem groupItem = GroupManager.getInstance().findGroup(groupId);
				if (groupItem != null) {
					club = groupItem.getClub();
					// Prefer the cached club, which may carry more details
					Club tc = ClubCache.getInstance().get(String.valueOf(club.getId()));
					if (tc != null) {
						club = tc;
					}
				}
				break;
		}
	}

	public boolean isInviteMode() {
		return type != null && "invite".equals(type);
	}

	public boolean isCreateMode() {
		return type != null && "create".equals(type);
	}

	public String getGroupId() {
		return groupId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View superView = super.onCreateView(inflater, container, savedInstanceState);

		// The superclass list is placed inside this layout's list container. The header used to
		// open search is found inside that container.
		ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.im_chatroom_invite_users, container, false);

		selectedUsersContainer = contentView.findViewById(R.id.im_selected_users);
		selectedUsersContainer.setVisibility(View.GONE);

		LinearLayout uiContainer = contentView.findViewById(R.id.container_invite_user_list);
		uiContainer.addView(superView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		View header = uiContainer.findViewById(R.id.im_chatroom_invite_users_header);
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final FragmentManager fragmentManager = getChildFragmentManager();

				Bundle bundle = new Bundle();
				bundle.putSerializable("club", club);
				// A new search fragment is made on every header tap, carrying only the club. It
				// reaches the mode and the selection through getParentFragment, which is why it is
				// added with the child fragment manager.
				searchFragment = new InviteSearchFragment();
				searchFragment.setArguments(bundle);
				searchFragment.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel removes the search fragment directly. Clearing the field stops
						// the avatar-strip clicks from forwarding to a detached fragment.
						fragmentManager.beginTransaction().remove(searchFragment).commitAllowingStateLoss();
						searchFragment = null;
					}
				});
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.add(R.id.container, searchFragment);
				transaction.addToBackStack(null);
				transaction.commitAllowingStateLoss();
			}
		});

		setRefreshEnabled(false);
		setLoadMoreEnabled(false);

		titleBar = contentView.findViewById(R.id.templateTitle);

		titleBar.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		titleBar.setMoreTextAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMoreClicked();
			}
		});

		// The action text starts disabled and dimmed because nothing is selected yet;
		// refreshSelectedUsers toggles it later.
		TextView moreText = titleBar.findViewById(R.id.txt_more);
		moreText.setEnabled(false);
		moreText.setAlpha(0.5f);

		return contentView;
	}


	private void onMoreClicked() {
		if (isCreateMode()) {
			createChatroom();
		} else if (isInviteMode()) {
			inviteUsers();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected PagingParams buildRequestParams(int loadMode) {
		PagingParams params = super.buildRequestParams(loadMode);
		if (club != null) {
			params.put("club_id", club.getId());
		}
		// The main list always asks with an empty search term, which the search fragment replaces
		// with its typed text.
		params.put("search", "");
		if (isInviteMode()) {
			params.put("group_id", groupId);
		}

		return params;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (club != null) {
			ClubColour colour = club.getColour();
			applyClubColourToTitle(titleBar, club.getColour());
			// Colour values are stored without a leading "#", so one is prepended before parsing.
			titleBar.setThemeColor(Color.parseColor("#" + colour.getTextColorPrimary()));
		}
	}

	@Override
	protected void onModeLoad(int loadMode) {
		// Unlike the search fragment, this list loads a page whenever a load mode is triggered.
		onLoadNextPage(getRequestHelper(), getListAdapter());
	}

	@Override
	protected boolean isResponseIgnored(GsonRequest<Response> request, Response response) {
		return false;
	}

	@Override
	public BaseListAdapter createAdapter() {
		adapter6 = new CheckableUserAdapter(this);
		adapter6.setShowAction(true);
		adapter6.setCheckBoxVisible(true);
		adapter6.setShowTag(true);
		adapter6.setCheckedChangeListener(this);
		return adapter6;
	}

	@Override
	public void setAdapter(RecyclerView.Adapter adapter2) {
		super.setAdapter(adapter2);
	}

	@Override
	protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
		super.onRequestSuccess(request, response);
	}

	@Override
	protected void handleResponse(GsonRequest<Response> request, Response response) {
		super.handleResponse(request, response);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int pos) {
		User user = adapter6.getUser(pos);
		// The branch follows the user's own checked flag, not the isChecked argument: a checked
		// user is added and an unchecked one is removed. Checking a seventh user is undone on both
		// the checkbox and the flag.
		if (!isChecked || !isSelectionFull()) {
			if (user.isChecked()) {
				addSelectedUser(user);
			} else {
				updateUserState(user);
			}
		} else {
			buttonView.setChecked(false);
			user.setChecked(false);
		}
	}

	public boolean isSelectionFull() {
		// Uses equality with the cap. Both check callbacks refuse a new check once this returns
		// true.
		return selectedUsers.size() == MAX_SELECTED_USERS;
	}

	final List<User> selectedUsers = new ArrayList<>();

	/**
	 * Users are matched by id, so the same person found in the search list is not added twice. A
	 * duplicate leaves the list and the avatar strip untouched.
	 */
	public boolean addSelectedUser(User user) {
		for (User eu: selectedUsers) {
			if (eu.getId() == user.getId()) {
				return false;
			}
		}

		selectedUsers.add(user);
		refreshSelectedUsers();
		return false;
	}

	/**
	 * Removes the first entry with the user's id and rebuilds the strip. It returns whether
	 * anything was removed; when nothing matches, the strip is left as it was.
	 */
	public boolean updateUserState(User user) {
		boolean exists = false;
		for (Iterator<User> iterator = selectedUsers.iterator(); iterator.hasNext(); ) {
			User eu = iterator.next();
			if (eu.getId() == user.getId()) {
				exists = true;
				iterator.remove();
				refreshSelectedUsers();
				break;
			}
		}
		return exists;
	}

	public void refreshSelectedUsers() {
		TextView moreText = titleBar.findViewById(R.id.txt_more);
		if (isCollectionEmpty(selectedUsers)) {
			moreText.setEnabled(false);
			moreText.setAlpha(0.5f);
		} else {
			moreText.setEnabled(true);
			moreText.setAlpha(1.0f);
		}

		if (isCollectionEmpty(selectedUsers)) {
			selectedUsersContainer.setVisibility(View.GONE);
		} else {
			// The whole strip is rebuilt on each call, so the avatars always follow the order of
			// selectedUsers.
			selectedUsersContainer.removeAllViews();
			selectedUsersContainer.setVisibility(View.VISIBLE);
			int width = selectedUsersContainer.getMeasuredWidth();
			// Before the first layout pass the measured width is 0, so the screen width is used
			// instead.
			if (width == 0) {
				width = getResources().getDisplayMetrics().widthPixels;
			}
			// Size the avatars so that MAX_SELECTED_USERS fit in one row with equal spacing
			final int commonSpacing = DensityUtils.dpToPx(getActivity(), 8.0f);
			// Six slots plus seven gaps fill the width. At 1080 px and a density of 3, the gap is
			// 24 px, so each slot is (1080 - 24 * 7) / 6 = 152 px.
			final int commonWidth = (width - (commonSpacing*(MAX_SELECTED_USERS +1))) / MAX_SELECTED_USERS;
			// This is the ratio of the slot width to an 80 dp design size. In the same example it
			// is 152 / 240 ≈ 0.63, and it scales the close icon from its layout size.
			final float scaleRate = commonWidth * 1.0f / DensityUtils.dpToPx(getActivity(), 80.0f);
			for (final User selected: selectedUsers) {
				final View child = inflateLayout(R.layout.im_selected_users, selectedUsersContainer, false);
				child.setClickable(true);
				final ImageView faceView = child.findViewById(R.id.faceUrl);
				final ImageView close = child.findViewById(R.id.close);
				final TextView nameView = child.findViewById(R.id.name);
				ViewGroup.LayoutParams layoutParams = faceView.getLayoutParams();
				layoutParams.width = commonWidth;
				layoutParams.height = commonWidth;
				faceView.setLayoutParams(layoutParams);

				ViewGroup.LayoutParams lp = close.getLayoutParams();
				lp.width = (int) (lp.width * scaleRate);
				lp.height = (int)(lp.height * scaleRate);
				close.setLayoutParams(lp);

				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) child.getLayoutParams();
				param.width = commonWidth;
				// Each child gets only a left margin. Six of them take 6 * (152 + 24) = 1056 px,
				// which leaves the seventh 24 px gap on the right.
				param.leftMargin = commonSpacing;
				child.setLayoutParams(param);

				// The image is loaded into a plain target that sets the drawable itself, so the
				// resized ImageView is not changed by the image request.
				Glide.with(this).load(selected.getIcon())
					.placeholder(R.color.color_image_placeholder)
					.into(new SimpleTarget<GlideDrawable>() {
						@Override
						public void onResourceReady(GlideDrawable resource,
								GlideAnimation<? super GlideDrawable> glideAnimation) {
							faceView.setImageDrawable(resource);
						}
					});

				nameView.setText(selected.getNickname());
				selectedUsersContainer.addView(child);
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Tapping an avatar deselects that user in three places: the selection
						// list, the user's flag, and the search results if a search fragment is
						// open. The main list is then synced against the remaining selection.
						updateUserState(selected);
						selected.setChecked(false);
						if (searchFragment != null) {
							searchFragment.addUser(selected);
							adapter6.notifyDataSetChanged();
						}

						adapter6.syncCheckedState(getSelectedUsers());
						adapter6.notifyDataSetChanged();
					}
				});
			}
		}
	}

	/**
	 * Returns the live list, not a copy. The search fragment reads it to mark its results, so
	 * changes here are seen there directly.
	 */
	public List<User> getSelectedUsers() {
		return selectedUsers;
	}

	/**
	 * Entry point for checks made in the search fragment. The main list's row for the user is
	 * updated first, then the selection is changed according to the user's flag. It does nothing
	 * until this fragment's adapter exists.
	 */
	public void updateUserNote(User user) {
		if (adapter6 != null) {
			adapter6.syncCheckedState(Arrays.asList(user));
			adapter6.notifyDataSetChanged();
			if (user.isChecked()) {
				addSelectedUser(user);
			} else {
				updateUserState(user);
			}
		}
	}

	void inviteUsers() {
		List<User> users = getSelectedUsers();
		// Needs both a selection and a group id. Otherwise the tap does nothing and the activity
		// stays open.
		if (!isCollectionEmpty(users) && !TextUtils.isEmpty(groupId)) {
			StringBuffer sb = new StringBuffer();
			// Ids are joined with commas in selection order, so users 12 and 7 give "12,7".
			for (int i = 0; i < users.size(); i++) {
				sb.append(String.valueOf(users.get(i).getId()));
				if (i < users.size() -1) {
					sb.append(",");
				}
			}
			RequestParams params = RequestParams.create();
			params.put("user_ids", sb.toString());
			params.put("group_id", groupId);
			RequestBuilder.create(Niuren.getContext())
					.post("https://club.chatapp.example/club/chat/invite_user")
					.setParams(params)
					.setResponseClass(Response.class)
					.send(new ResultCallback<Response>() {
						@Override
						public void onErrorResponse(VolleyError error) {
							super.onErrorResponse(error);
							ToastUtils.show("添加聊天室成员失败");
						}
						@Override
						public void onFormSuccess(FormRequest<Response> request, Response response) {
							super.onFormSuccess(request, response);
							if (response.isSuccess()) {
								// the chat server added them to the IM group too
								TIMGroupManagerExt.getInstance().inviteGroupMember(groupId, ids(users), null);
								ToastUtils.show("添加聊天室成员成功");
							} else {
								ToastUtils.show(response.getMessage() + ", 添加聊天室成员失败");
							}
						}
					});
			// Runs as soon as the request is queued, before any reply. The callbacks can only
			// report through toasts.
			getActivity().finish();
		}
	}

	void createChatroom() {
		List<User> users = getSelectedUsers();
		// Create mode needs only a non-empty selection. club is used without a null check, and it
		// is set in create mode from the arguments.
		if (!isCollectionEmpty(users)) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < users.size(); i++) {
				sb.append(String.valueOf(users.get(i).getId()));
				if (i < users.size() -1) {
					sb.append(",");
				}
			}
			RequestParams params = RequestParams.create();
			params.put("members", sb.toString());
			params.put("club_id", club.getId());
			// Type 2 is also the value passed to createChatroomGroup below.
			params.put("type", 2);
			RequestBuilder.create(Niuren.getContext())
					.post("https://club.chatapp.example/club/chat/set")
					.setParams(params)
					.setResponseClass(ChatroomInfoResponse.class)
					.send(new ResultCallback<Response>() {
						@Override
						public void onErrorResponse(VolleyError error) {
							super.onErrorResponse(error);
							ToastUtils.show("聊天室创建失败");
						}
						@Override
						public void onFormSuccess(FormRequest<Response> request, Response response) {
							super.onFormSuccess(request, response);
							if (response.isSuccess()) {
								// The cast relies on the response class set on this request.
								ChatroomInfoResponse data = (ChatroomInfoResponse) response;
								String identity = data.getData().getId();
								// After the server creates the room, its returned id is looked up
								// through the IM SDK. The group is registered locally and a
								// conversation opened only when details come back.
								// the room's IM group with the invited users, which the chat server made under the room's id
								GroupManager.createChatroomGroup(identity, 2, chatroomName(data.getData(), users), "", data.getData().getFaceUrl(), club, ids(users), new Runnable() {
									@Override
									public void run() {
										TIMGroupManagerExt.getInstance().getGroupDetailInfo(Arrays.asList(identity), new TIMValueCallBack() {
											@Override
											public void onSuccess(Object o) {
												handleGroupDetails((List)o);
											}
											@Override
											public void onError(int i, String s) {

											}
											public void handleGroupDetails(List<TIMGroupDetailInfo> data) {
												if (data != null && data.size() > 0) {
													ToastUtils.show("聊天室创建成功");
													TIMGroupDetailInfo g = data.get(0);
													GroupManager.getInstance().addGroup(g);
													ConversationManager.getInstance().addConversation(g.getGroupId());
												}
											}
										});
									}
								});
							} else {
								ToastUtils.show(response.getMessage() + ",聊天室创建失败");
							}
						}
					});
			getActivity().finish();
		}
	}

	/**
	 * Converts user ids to strings in list order, for the IM SDK calls.
	 */
	private static List<String> ids(List<User> users) {
		List<String> ids = new ArrayList<>();
		for (User user : users) {
			ids.add(String.valueOf(user.getId()));
		}
		return ids;
	}

	/** The name the server gave the private room, else its members' nicknames. */
	private static String chatroomName(ChatroomInfo info, List<User> users) {
		if (!TextUtils.isEmpty(info.getName())) {
			return info.getName();
		}
		// Nicknames are joined with "、" and no leading separator, so "Ann" and "Bo" give "Ann、Bo";
		// an empty user list gives an empty name.
		StringBuilder name = new StringBuilder();
		for (User user : users) {
			name.append(name.length() > 0 ? "、" : "").append(user.getNickname());
		}
		return name.toString();
	}

}
