/*
 * Connects UIIMConversationFragmentTEST to its layout: the group-id and message EditText fields
 * are looked up and cast, and four buttons get click listeners that forward to the fragment's
 * onClick. Each listener is a DebouncingOnClickListener, which drops further clicks that arrive
 * before the first one has been handled. unbind clears only the two fields.
 */
package com.caltavan.nn.ui.message;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIIMConversationFragmentTEST$$ViewBinder<T extends UIIMConversationFragmentTEST> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, quoting the given description, when the id is absent from source.
    // The layout must therefore contain all six ids.
    view = finder.findRequiredView(source, R.id.im_selected_group_id, "field 'im_selected_group_id'");
    target.im_selected_group_id = finder.castView(view, R.id.im_selected_group_id, "field 'im_selected_group_id'");
    view = finder.findRequiredView(source, R.id.im_message, "field 'im_message'");
    target.im_message = finder.castView(view, R.id.im_message, "field 'im_message'");
    view = finder.findRequiredView(source, R.id.im_room_create, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.im_room_get, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.im_conversation_list_get, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.im_conversation_send_message, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    // The click listeners stay attached to the views; only the field references are cleared.
    target.im_selected_group_id = null;
    target.im_message = null;
  }
}
