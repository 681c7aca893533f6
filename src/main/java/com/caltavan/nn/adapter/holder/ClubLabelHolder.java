/*
 * Shows one club label row as "#name" with an optional check box and location icon, and reports
 * taps to a listener. The adapter calls bind with the label and a selectable flag. A tap reaches
 * the listener only while a label is bound, selection is on and a listener is set.
 */
package com.caltavan.nn.adapter.holder;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.ClubLabelAdapter;
import com.caltavan.nn.entity.ClubLabel;

public class ClubLabelHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {

	private ClubLabelAdapter.LabelListener listener;

	private ClubLabel label;
	private Fragment fragment;
	public View rootView;
	private TextView nameText;
	private CheckBox checkBox;
	private ImageView locationIcon;
	private boolean selectable;
	

	public void setListener(
			ClubLabelAdapter.LabelListener listener) {
		this.listener = listener;
	}
	


	public ClubLabelHolder(View itemView, Fragment fragment) {
		super(itemView);
		this.fragment = fragment;
		rootView = itemView;
		nameText = itemView.findViewById(R.id.text);
		checkBox = itemView.findViewById(R.id.check_box);
		locationIcon = itemView.findViewById(R.id.location);
		itemView.setOnClickListener(this);
	}

	/**
	 * 清空数据, 并移除点击监听.
	 */
	public void clearLabel() {
		if (label != null) {
			this.label = null;
			// Once this listener is removed, taps are no longer handled, because bind does not
			// register it again.
			rootView.setOnClickListener(null);
		}
	}

	public void bind(ClubLabel label,boolean selectable) {
		// A null label is ignored, so the row keeps whatever it showed before.
		if (label == null) {
			return;
		}
		this.label = label;
		this.selectable = selectable;
		
		nameText.setText("#"+label.getName());
		updateSelection(selectable, label);
	}

	private void updateSelection(boolean selectable,ClubLabel label) {
		if (selectable) {
			checkBox.setVisibility(View.VISIBLE);
			locationIcon.setVisibility(View.VISIBLE);
			checkBox.setChecked(label.isSelect());
		}else {
			checkBox.setVisibility(View.GONE);
			locationIcon.setVisibility(View.GONE);
			// Turning selection off also clears the select flag on the label object itself, not
			// just the check box.
			label.setSelect(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null && selectable&&label != null) {
			// The listener gets the adapter position minus one; for example, a tap on adapter
			// position 3 reports index 2.
			listener.onLabelSelected(label,getAdapterPosition()-1);
		}
	}

}
