/*
 * Chat message of action 3 carrying a transfer job. The first constructor serializes the job with
 * Gson under extras "data", adds "action", then writes the whole extras map as UTF-8 JSON bytes
 * into one custom element of a new message. The second constructor reverses this: it parses
 * element 0's bytes through parseBytes, then rebuilds the job from extras "data". Display runs
 * through createMessageViewHolder, then bindView, which hands the message to the holder and
 * updates the send-status views.
 */
package com.caltavan.nn.im.message;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.TransferJobMessageHolder;
import com.caltavan.nn.entity.TransferJob;
import com.caltavan.nn.im.adapter.ChatAdapter.MessageViewHolder;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferJobMessage extends BaseMessage {

	private TransferJob transferJob;

	public TransferJob getTransferJob() {
		return transferJob;
	}

	@Override
	public TIMMessage getMessage() {
		return super.getMessage();
	}

	public TransferJobMessage(TransferJob transferJob, Context context){
		this.context = context;
		this.transferJob = transferJob;
		this.message = new TIMMessage();
		setAction(3);
		// The job JSON is stored as a string inside the outer JSON, so a reader parses twice: once
		// for the envelope, once for the job.
		String dataJson = new Gson().toJson(transferJob);
		this.extras.put("data", dataJson);
		// The action is stored as a string such as "3"; parseBytes reads it back with getInt,
		// which org.json converts from a numeric string.
		this.extras.put("action", String.valueOf(getAction()));
		String msg = new Gson().toJson(this.extras);
		TIMCustomElem elem = new TIMCustomElem();
		elem.setData(msg.getBytes(Charset.forName("UTF-8")));
		this.message.addElement(elem);
	}

	public TransferJobMessage(TIMMessage message, Context context){
		this.message = message;
		this.context = context;
		// Requires element 0 to be a custom element; any other element type makes this cast throw.
		TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
		byte[] data = elem.getData();
		parseBytes(data);
		String elemData = this.extras.get("data");
		// Gson returns null for a null string, so transferJob is null when no "data" was stored.
		this.transferJob = new Gson().fromJson(elemData, TransferJob.class);
	}

	@Override
	protected void parseBytes(byte[] bytes) {
		try {
			String json = new String(bytes, "UTF-8");
			JSONObject jsonObject = new JSONObject(json);
			// Both keys must be present; if either is missing nothing is stored and no error is
			// logged.
			if(jsonObject.has("action") && jsonObject.has("data")){
				this.action = jsonObject.getInt("action");
				this.extras.put("data", jsonObject.getString("data"));
			}
		} catch (IOException | JSONException e) {
			// Parse errors are only logged, so the constructor continues with whatever extras
			// holds.
			Log.e(TAG, "parse json error");
		}
	}

	@Override
	public void release() {

	}

	@Override
	public CharSequence getSummary() {
		return "[转会信息]";
	}

	@Override
	public MessageViewHolder createMessageViewHolder(final ViewGroup parent, int viewType) {
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		View jobView = layoutInflater.inflate(R.layout.item_tranfer_job_message, parent, false);
		return new TransferJobMessageHolder(jobView, parent.getContext());
	}

	@Override
	public void updateStatusView(MessageViewHolder viewHolder) {
		// Statuses other than the three handled leave both indicators as they were.
		TIMMessageStatus status = message.status();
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
		if (holder instanceof TransferJobMessageHolder) {
			TransferJobMessageHolder messageHolder = (TransferJobMessageHolder) holder;
			messageHolder.bindMessage(this, getMessage());
			updateStatusView(messageHolder);
		}
	}
}
