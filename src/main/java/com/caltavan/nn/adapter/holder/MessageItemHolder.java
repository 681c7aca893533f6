/*
 * Renders one message-list row inside a swipeable item: the sender name or note, plain-text
 * content, date, type icon, a send-state indicator and, in choice-edit mode, a check box. The base
 * holder drives the lifecycle. initViews and bindClickListener wire up the views, reset repaints
 * everything from the bound Message, and onClick handles delete, row taps and check toggles. A
 * delete sends a request and, on success, removes the message from the adapter and from the local
 * notice database. The checked state lives on the Message, so it survives recycling.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Task;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.MessageAdapter2;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.utils.NiuHtmlUtils;
import com.caltavan.nn.wdget.SwipeView;

import java.util.concurrent.Callable;

public class MessageItemHolder extends MessageViewHolder3 {
	
	private TextView contentText;
	private TextView dateText;
	private ImageView typeIcon;
	private View editView;
	private View failView;
	private View sendingView;
	private View checkBoxWrap;
	private CheckBox checkBox;
	private View nameMask;
	private CompoundButton.OnCheckedChangeListener checkedListener;
	
	public void setCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
		this.checkedListener = checkedListener;
	}

	public MessageItemHolder(Activity activity,
							 View itemView) {
		super(activity, itemView);
	}
	
	@Override
	public void initViews(View itemView) {
		super.initViews(itemView);
		contentText = itemView.findViewById(R.id.content);
		dateText = itemView.findViewById(R.id.date);
		typeIcon = itemView.findViewById(R.id.id_type_icon);
		failView = itemView.findViewById(R.id.state_fail);
		editView = itemView.findViewById(R.id.state_edit);
		sendingView = itemView.findViewById(R.id.state_sending);
		checkBoxWrap = itemView.findViewById(R.id.check_box_wrap);
		checkBox = itemView.findViewById(R.id.check_box);
		nameMask = itemView.findViewById(R.id.name_mask);
		// Both check views are optional in the layout, so their click wiring is skipped when
		// either is absent. Clicks on the wrapper reach onClick but fall through to the default
		// branch.
		if (checkBoxWrap != null) {
			checkBoxWrap.setOnClickListener(this);
		}
		if (checkBox != null) {
			checkBox.setOnClickListener(this);
		}
	}
	
	@Override
	protected void bindClickListener(View itemView) {
		// 侧滑控件的子view
		View contentView = itemView.findViewById(R.id.swipe_content);
		if (contentView != null) {
			contentView.setOnClickListener(this);
		}
		View deleteView = itemView.findViewById(R.id.delete);
		if (deleteView != null) {
			deleteView.setOnClickListener(this);
		}
		
		// The swipe listener is attached only if it was already set when this runs; calling
		// setSwipeListener later does not attach it by itself.
		if (swipeListener != null && itemView instanceof SwipeView) {
			((SwipeView) itemView).setOnSwipeChangeListener(swipeListener);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.delete:
			deleteMessage();
			break;
		case R.id.swipe_content:
			// In choice-edit mode a row tap toggles the check box by hand and copies the new state
			// into the message, so reset can restore it when the row is rebound.
			if (getData().isChoiceEdit()) {
				checkBox.setChecked(!checkBox.isChecked());
				getData().setChecked(checkBox.isChecked());
				if (checkedListener != null) {
					checkedListener.onCheckedChanged(checkBox, checkBox.isChecked());
				}
			}else {
				notifyItemClick(v, position, getItemId());
			}
			break;
		case R.id.check_box:
			// The check box has already toggled itself by the time its click arrives, so its
			// current state is simply copied into the message.
			getData().setChecked(checkBox.isChecked());
			if (checkedListener != null) {
				checkedListener.onCheckedChanged(checkBox, checkBox.isChecked());
			}
			break;

		default:
			break;
		}
	}

	private void deleteMessage() {
		// Adapter and message are captured now, so the callback acts on the tapped message even if
		// the holder is rebound before the response arrives.
		final MessageAdapter2 adapter = getAdapter();
		final Message message = getData();
		RequestParams params = RequestParams.create();
		// The request names the conversation to delete by the peer user of this message.
		params.put("send_by_user_id", UserSession.getPeerUserId(message));
		ApiRequester.create(getActivity()).postResponse("http://club.example/news/top/delete_group", params,
				new ResultCallback<Response>(getActivity()){

			@Override
			public void onJsonSuccess(GsonRequest<Response> request,
					Response result) {
				super.onJsonSuccess(request, result);
				if (result.isSuccess()) {
					// The whole list is refreshed, since this holder may have been recycled or
					// the list changed while the request was in flight.
					adapter.removeItem(message);
					// The removal notice is posted to the main thread's queue, so it runs after
					// the current callback returns, even when this row is detached.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
					
					// 从数据库删除会话.
					Task task2 = null;
					// The notice database record is deleted through Bolts on a background thread,
					// so the database work does not run on the main thread.
					task2.callInBackground(new Callable<Void>(){
						@Override
						public Void call() throws Exception {
							DatabaseHelper.getNoticeDao().deleteMessage(message);
							return null;
						}
					});
				}
			}
		});
	}
	
	private SwipeView.OnSwipeChangeListener swipeListener;
	
	public void setSwipeListener(SwipeView.OnSwipeChangeListener swipeListener) {
		this.swipeListener = swipeListener;
	}
	
	@Override
	public void reset() {
		super.reset();
		
		Message message = getData();
		loadIcon();
		// A non-empty note replaces the name and is drawn in teal; otherwise the plain name is
		// shown in dark grey.
		if (!TextUtils.isEmpty(message.getNote())) {
			nameView.setText(message.getNote());
			nameView.setTextColor(0xFF4ED5C7);
		}else {
			nameView.setText(message.getName());
			nameView.setTextColor(0xFF333333);
		}
		if (nameMask != null) {
			if (message.getType() == Message.TYPE_ADMIN) {
				nameMask.setVisibility(View.VISIBLE);
			}else {
				nameMask.setVisibility(View.GONE);
			}
		}
		
		// Content is stored as HTML and reduced to plain text for the row preview.
		String content = NiuHtmlUtils.htmlToPlainText(message.getContent());
		contentText.setText(content);
		dateText.setText(PostUtils.formatDateString(message.getCreated_at()));
		String idTypeUrl = message.getId_type_url();
		if (!TextUtils.isEmpty(idTypeUrl)) {
			typeIcon.setVisibility(View.VISIBLE);
			loadImage(typeIcon, idTypeUrl);
		}else {
			typeIcon.setVisibility(View.GONE);
		}
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
		// At most one state indicator is shown, checked in the order fail, sending, edit. The
		// content is indented by the shown indicator's last measured width, which is 0 before its
		// first layout; for example, a sending view measured at 40 px shifts the text 40 px. The
		// fail and default cases use no indent.
		if (message.isSendFail()) {
			failView.setVisibility(View.VISIBLE);
			editView.setVisibility(View.GONE);
			sendingView.setVisibility(View.GONE);
			params.leftMargin = 0;
		}else if (message.isSending()) {
			failView.setVisibility(View.GONE);
			editView.setVisibility(View.GONE);
			sendingView.setVisibility(View.VISIBLE);
			params.leftMargin = sendingView.getMeasuredWidth();
		}else if (message.isEdit()) {
			failView.setVisibility(View.GONE);
			editView.setVisibility(View.VISIBLE);
			sendingView.setVisibility(View.GONE);
			params.leftMargin = editView.getMeasuredWidth();
		}else {
			failView.setVisibility(View.GONE);
			editView.setVisibility(View.GONE);
			sendingView.setVisibility(View.GONE);
			params.leftMargin = 0;
		}
		contentText.setLayoutParams(params);
		
		// The swipe menu's open state is kept on the message, so a recycled row opens or closes to
		// match it.
		boolean state = message.getMenuState();
		if (itemView instanceof SwipeView) {
			((SwipeView) itemView).setOpened(state);
		}
		
		if (checkBoxWrap != null) {
			if (message.isChoiceEdit()) {
				checkBoxWrap.setVisibility(View.VISIBLE);
				checkBox.setChecked(message.isChecked());
			}else {
				checkBoxWrap.setVisibility(View.GONE);
			}
		}
	}
}
