/*
 * Chat message of action 4 carrying a transfer recruitment, encoded and decoded like other custom
 * messages: the recruit's Gson JSON under "data" plus "action", held as UTF-8 bytes in one custom
 * element and read back from element 0. Its nested view holder builds a card from the recruit and
 * the IM message: side and margins by sender, the sender name in group chats, a time header,
 * avatars, club icon and name, title, location line, position and update time. Clicking the card
 * opens the recruit edit screen with the bound recruit.
 */
package com.caltavan.nn.im.message;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.TransferRecruit;
import com.caltavan.nn.entity.TransferRecruitClubInfo;
import com.caltavan.nn.im.adapter.ChatAdapter;
import com.caltavan.nn.im.adapter.ChatAdapter.MessageViewHolder;
import com.caltavan.nn.im.utils.TimeFormatter;
import com.caltavan.nn.wdget.RoundCoordinatorLayout;
import com.caltavan.nn.ui.talentmarket.WriteTransferRecruitInfoFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferRecruitMessage extends BaseMessage {
	public TransferRecruitMessage(TransferRecruit transferRecruit, Context context) {
		this.context = context;
		this.recruit = transferRecruit;
		this.message = new TIMMessage();
		setAction(4);
		String dataJson = new Gson().toJson(transferRecruit);
		this.extras.put("data", dataJson);
		this.extras.put("action", String.valueOf(getAction()));
		// The extras map itself is serialized, so the payload is an outer JSON object whose "data"
		// value is the recruit JSON as a string.
		String msg = new Gson().toJson(this.extras);
		TIMCustomElem elem = new TIMCustomElem();
		elem.setData(msg.getBytes(Charset.forName("UTF-8")));
		this.message.addElement(elem);
	}

	public TransferRecruitMessage(TIMMessage message, Context context) {
		this.message = message;
		this.context = context;
		// Requires element 0 to be a custom element; any other element type makes this cast throw.
		TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
		byte[] data = elem.getData();
		parseBytes(data);
		String elemData = this.extras.get("data");
		// Gson returns null for a null string; getRecruit then supplies an empty recruit instead.
		this.recruit = new Gson().fromJson(elemData, TransferRecruit.class);
	}

	@Override
	protected void parseBytes(byte[] bytes) {
		try {
			String json = new String(bytes, "UTF-8");
			JSONObject jsonObject = new JSONObject(json);
			// If either key is missing nothing is stored and no error is logged.
			if (jsonObject.has("action") && jsonObject.has("data")) {
				this.action = jsonObject.getInt("action");
				this.extras.put("data", jsonObject.getString("data"));
			}
		} catch (IOException | JSONException e) {
			// Parse errors are only logged, so the constructor continues with whatever extras
			// holds.
			Log.e(TAG, "parse json error");
		}
	}

	private TransferRecruit recruit;

	public TransferRecruit getRecruit() {
		// Lazily creates an empty recruit, so callers never get null, even after a failed parse.
		if (recruit == null) {
			recruit = new TransferRecruit();
		}
		return recruit;
	}

	@Override
	public void release() {

	}

	@Override
	public CharSequence getSummary() {
		return "[招募信息]";
	}


	@Override
	public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		View jobView = layoutInflater.inflate(R.layout.item_tranfer_recruit_message, parent, false);
		return new TransferRecruitViewHolder(jobView, parent.getContext());
	}

	@Override
	public void updateStatusView(MessageViewHolder viewHolder) {
		TIMMessageStatus status = message.status();
		// Statuses other than the three handled leave both indicators as they were.
		switch (status) {
			case Sending:
				viewHolder.sendErrorIcon.setVisibility(View.GONE);
				viewHolder.sendingProgress.setVisibility(View.VISIBLE);
				break;
			case SendSucc:
				viewHolder.sendErrorIcon.setVisibility(View.GONE);
				viewHolder.sendingProgress.setVisibility(View.GONE);
				break;
			case SendFail:
				viewHolder.sendErrorIcon.setVisibility(View.VISIBLE);
				viewHolder.sendingProgress.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void bindView(MessageViewHolder holder, Context context) {
		// Only the holder type built by createMessageViewHolder is bound; any other holder is
		// ignored.
		if (holder instanceof TransferRecruitViewHolder) {
			TransferRecruitViewHolder messageHolder = (TransferRecruitViewHolder) holder;
			messageHolder.bindMessage(this, getMessage());
			updateStatusView(messageHolder);
		}
	}

	/**
	 * Holder for the recruit card; bindMessage keeps the shown recruit so onClick can open it, and
	 * the whole item view is the click target.
	 */
	public static class TransferRecruitViewHolder extends ChatAdapter.MessageViewHolder implements View.OnClickListener {
		private Context context;

		private TextView systemMessageView;
		private ImageView rightAvatarView;
		private ImageView leftAvatarView;
		private TextView senderView;

		private ImageView clubIconView;
		private TextView clubNameView;

		private TextView titleView;
		private RoundCoordinatorLayout leftPostLayout;
		private ImageView photoView;
		private TextView locationView;
		private TextView positionView;
		private TextView timeView;

		public TransferRecruitViewHolder(View itemView, Context context) {
			super(itemView);
			this.context = context;
			systemMessageView = itemView.findViewById(R.id.systemMessage);
			rightAvatarView = itemView.findViewById(R.id.rightAvatar);
			leftAvatarView = itemView.findViewById(R.id.leftAvatar);
			senderView = itemView.findViewById(R.id.sender);

			clubIconView = itemView.findViewById(R.id.club_icon);
			clubNameView = itemView.findViewById(R.id.club_name);

			leftPostLayout = itemView.findViewById(R.id.left_post);
			photoView = itemView.findViewById(R.id.photo);
			positionView = itemView.findViewById(R.id.position);
			locationView = itemView.findViewById(R.id.location);
			timeView = itemView.findViewById(R.id.time);
			titleView = itemView.findViewById(R.id.title);

			itemView.setOnClickListener(this);
		}

		/**
		 * Set by bindMessage; stays null before the first bind, and then clicks do nothing.
		 */
		private TransferRecruit recruit;

		private void bindMessage(TransferRecruitMessage message, TIMMessage imMessage) {
			if (message == null || imMessage == null) {
				return;
			}

			recruit = message.getRecruit();
			if (recruit == null) {
				return;
			}

			// Margins are set on every bind for both sides, so a reused holder never keeps the
			// previous message's offsets.
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) leftPostLayout.getLayoutParams();


			// Own messages get 20dp left and 6dp right, pushing the card toward the right avatar;
			// received messages mirror this with 6dp left and 20dp right.
			if (imMessage.isSelf()) {
				leftAvatarView.setVisibility(View.INVISIBLE);
				rightAvatarView.setVisibility(View.VISIBLE);
				layoutParams.leftMargin = DensityUtils.dpToPx(context, 20.0F);
				layoutParams.rightMargin = DensityUtils.dpToPx(context, 6.0F);
			} else {
				leftAvatarView.setVisibility(View.VISIBLE);
				rightAvatarView.setVisibility(View.INVISIBLE);
				layoutParams.leftMargin = DensityUtils.dpToPx(context, 6.0F);
				layoutParams.rightMargin = DensityUtils.dpToPx(context, 20.0F);
			}
			leftPostLayout.setLayoutParams(layoutParams);


			// 显示昵称
			StringBuilder titleBuilder = new StringBuilder();
			// The sender name shows only outside one-to-one chats, and never on the user's own
			// messages.
			if (imMessage.getConversation().getType() == TIMConversationType.C2C) {
				senderView.setText("");
				senderView.setVisibility(View.GONE);
			} else {
				// Fallback order: group name card, then profile nickname, then the raw sender id;
				// an empty value moves on to the next source.
				String sender = "";
				if (imMessage.getSenderGroupMemberProfile() != null) {
					sender = imMessage.getSenderGroupMemberProfile().getNameCard();
				}

				if (sender.equals("") && imMessage.getSenderProfile() != null) {
					sender = imMessage.getSenderProfile().getNickName();
				}

				if (sender.equals("")) {
					sender = imMessage.getSender();
				}


				senderView.setText(sender);

				if (imMessage.isSelf()) {
					senderView.setVisibility(View.GONE);
				} else {
					senderView.setVisibility(View.VISIBLE);
				}
			}

			// 显示系统消息
			boolean showSystemMessage = message.isShowTime();
			// The formatted time is written whenever it is non-null, but the header is visible
			// only when the message is flagged to show time.
			String sysMessage = TimeFormatter.format(imMessage.timestamp());

			if (sysMessage != null) {
				systemMessageView.setText(sysMessage);
			}

			systemMessageView.setVisibility(showSystemMessage ? View.VISIBLE : View.GONE);

			loadAvatars(message, imMessage);

			// Without club info both images and the club name are cleared, so a reused holder
			// shows no club from an earlier message.
			TransferRecruitClubInfo clubInfo = recruit.getClubInfo();
			StringBuilder localtion = new StringBuilder();
			if (clubInfo != null && clubInfo.getClub() != null) {
				// The club icon fills both the photo and the small club icon.
				com.bumptech.glide.Glide.with(context)
						.load(clubInfo.getClub().getIcon())
						.centerCrop()
						.dontAnimate()
						.placeholder(R.color.background)
						.into(photoView);
				// The location line starts with the club city when the club has a location.
				if (clubInfo.getClub().getLocation() != null) {
					localtion.append(clubInfo.getClub().getLocation().getCity());
				}

				titleBuilder.append(clubInfo.getClub().getName());
				titleBuilder.append("  正在火热招募  ");

				com.bumptech.glide.Glide.with(context)
						.load(clubInfo.getClub().getIcon())
						.centerCrop()
						.dontAnimate()
						.placeholder(R.color.background)
						.into(clubIconView);
				clubNameView.setText(clubInfo.getClub().getName());
			} else {
				com.bumptech.glide.Glide.clear(photoView);
				photoView.setImageDrawable(null);
				com.bumptech.glide.Glide.clear(clubIconView);
				clubIconView.setImageDrawable(null);
				clubNameView.setText("");
			}

			// The title is club name, a fixed phrase, recruit name, then a fixed suffix; without a
			// club it is only the recruit name plus the suffix.
			String title = titleBuilder
					.append(recruit.getRecruitName())
					.append(",快来围观")
					.toString();

			titleView.setText(title);

			// Location reads city|game|position, so city "X", game "G" and position "P" give
			// "X|G|P"; without a club location it starts with the separator, as "|G|P".
			StringBuilder position = new StringBuilder();
			if (recruit.getGame() != null) {
				position.append(recruit.getGame().getName());
				localtion.append("|").append(recruit.getGame().getName());
			}

			if (!TextUtils.isEmpty(recruit.getRecruitPosition())) {
				localtion.append("|").append(recruit.getRecruitPosition());
			}

			locationView.setText(localtion);

			// The position line is the game name, a space, then the recruit position, so without a
			// game it begins with a space.
			position.append(" ").append(recruit.getRecruitPosition());

			positionView.setText(position);
			// Shows the recruit's update time as stored, without formatting.
			timeView.setText(recruit.getUpdateAt());
		}

		/**
		 * Own messages load the avatar asynchronously from the self profile into the right view.
		 * Other senders use the message's sender profile for the left view, falling back to the
		 * friend list in one-to-one chats when the profile has no face URL.
		 */
		private void loadAvatars(TransferRecruitMessage message, TIMMessage imMessage) {
			if (imMessage.isSelf()) {
				// 加载自己的头像
				message.getSelfProfile(new TIMValueCallBack() {
					@Override
					public void onSuccess(Object o) {
						bindProfile((TIMUserProfile) o);
					}

					@Override
					public void onError(int i, String s) {
					}

					public void bindProfile(TIMUserProfile profile) {
						String photo = profile.getFaceUrl();
						com.bumptech.glide.Glide.with(leftAvatarView.getContext())
								.load(photo)
								.asBitmap()
								.placeholder(R.color.color_image_placeholder)
								.into(rightAvatarView);
					}
				});
			} else {
				// 加载对方的头像
				TIMUserProfile profile = imMessage.getSenderProfile();
				String photo = null;
				// A null sender profile leaves photo null, so nothing loads and the left avatar
				// keeps its prior image.
				if (profile != null) {
					photo = profile.getFaceUrl();
					if (TextUtils.isEmpty(photo) && imMessage.getConversation().getType() == TIMConversationType.C2C) {
						// 没有头像，尝试在好友信息中获取
						FriendInfo friendInfo = FriendshipManager.getInstance().getFriend(imMessage.getSender());
						if (friendInfo != null) {
							photo = friendInfo.getFaceUrl();
						}
					}
				}

				if (!TextUtils.isEmpty(photo)) {
					Context context = leftAvatarView.getContext();
					// 判断activity是否已经销毁
					if (context != null) {
						// isDestroyed exists only from API 17, so older versions and non-Activity
						// contexts load without the check.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof Activity) {
							if (!((Activity) context).isDestroyed()) {
								com.bumptech.glide.Glide.with(this.context)
										.load(photo)
										.asBitmap()
										.placeholder(R.color.color_image_placeholder)
										.into(leftAvatarView);
							}
						} else {
							com.bumptech.glide.Glide.with(this.context)
									.load(photo)
									.asBitmap()
									.placeholder(R.color.color_image_placeholder)
									.into(leftAvatarView);
						}
					}

				}
			}
		}

		@Override
		public void onClick(View v) {
			// Requires a FragmentActivity context and a bound recruit; otherwise the click does
			// nothing.
			if (recruit != null && v.getContext() instanceof FragmentActivity) {
				WriteTransferRecruitInfoFragment.open((FragmentActivity) v.getContext(), recruit);
			}
		}
	}
}
