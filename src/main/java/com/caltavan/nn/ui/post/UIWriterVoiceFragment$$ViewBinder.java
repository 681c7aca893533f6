/*
 * Connects the voice editor fragment to its inflated layout. bind looks up four views by id and
 * stores each in the matching public field of the target, and gives two of them a debouncing click
 * listener that forwards to the target's onClick(View). unbind nulls the same four fields, so the
 * fragment holds no views after its layout is torn down.
 */
package com.caltavan.nn.ui.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIWriterVoiceFragment$$ViewBinder<T extends UIWriterVoiceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout lacks this id, so ui_write_voice must contain all
    // four ids used here.
    view = finder.findRequiredView(source, R.id.voice_cover_view, "field 'voice_cover_view' and method 'onClick'");
    target.voice_cover_view = finder.castView(view, R.id.voice_cover_view, "field 'voice_cover_view'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'onClick'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.voice_cover, "field 'voice_cover'");
    target.voice_cover = finder.castView(view, R.id.voice_cover, "field 'voice_cover'");
    view = finder.findRequiredView(source, R.id.voice_cover_add_hint, "field 'voice_cover_add_hint'");
    target.voice_cover_add_hint = finder.castView(view, R.id.voice_cover_add_hint, "field 'voice_cover_add_hint'");
  }

  @Override public void unbind(T target) {
    target.voice_cover_view = null;
    target.delete = null;
    target.voice_cover = null;
    target.voice_cover_add_hint = null;
  }
}
