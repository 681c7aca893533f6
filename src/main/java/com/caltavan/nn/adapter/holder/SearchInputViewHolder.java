/*
 * Turns a tap on the row's search field into an onInputClick callback to whichever listener was
 * set; with no listener set, the tap is ignored.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caltavan.nn.R;

/**
 * Desc: 搜索输入框
 */
public class SearchInputViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private OnSearchInputClickListener listener;

    public SearchInputViewHolder(Activity context, View itemView) {
        super(itemView);
        itemView.findViewById(R.id.search_input_edit_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.search_input_edit_text:
                // The view is passed on as a TextView, so the layout must use a TextView or a
                // subclass for this id.
                notifyInputClick((TextView) view);
                break;
        }
    }

    protected void notifyInputClick(TextView editText){
        if(listener != null){
            listener.onInputClick(editText);
        }
    }

    public void setOnInputClickListener(OnSearchInputClickListener listener){
        this.listener = listener;
    }

    public interface OnSearchInputClickListener{
        void onInputClick(TextView editText);
    }
}
