/*
 * Binds the recording fragment's views from a layout source. Each of the thirteen view fields is
 * looked up by id as a required view and cast to the field's declared type. Eight of those views
 * also get a debouncing click listener, and every one of these listeners forwards to the
 * fragment's single onClick, which switches on the view id. unbind only clears the fields again.
 */
package com.caltavan.nn.ui.post;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

/**
 * T is bounded by RecordAudioFragment, so the fields and onClick used below are reachable through
 * target without casts.
 */
public class RecordAudioFragment$$ViewBinder<T extends RecordAudioFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Binding happens in one pass: a view is found, assigned, and given its listener before the next
   * id is looked up. A missing id stops the whole bind with an error at that point.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView fails if the id is absent from source; the description string only names
    // the field or method in that error message.
    view = finder.findRequiredView(source, R.id.audio_wave_rect_view, "field 'audioWaveRectView'");
    // castView casts to whatever type target's field declares, so a layout view of a different
    // class fails here rather than at first use.
    target.audioWaveRectView = finder.castView(view, R.id.audio_wave_rect_view, "field 'audioWaveRectView'");
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    // The debouncing listener drops further clicks until the first one has been dispatched, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ok, "field 'ok' and method 'onClick'");
    target.ok = finder.castView(view, R.id.ok, "field 'ok'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // time is display only and gets no listener; the same holds for the text labels and the wave
    // view.
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.record, "field 'record' and method 'onClick'");
    target.record = finder.castView(view, R.id.record, "field 'record'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.play, "field 'play' and method 'onClick'");
    target.play = finder.castView(view, R.id.play, "field 'play'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.play_text, "field 'play_text'");
    target.play_text = finder.castView(view, R.id.play_text, "field 'play_text'");
    view = finder.findRequiredView(source, R.id.play_pause, "field 'play_pause' and method 'onClick'");
    target.play_pause = finder.castView(view, R.id.play_pause, "field 'play_pause'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.play_pause_text, "field 'play_pause_text'");
    target.play_pause_text = finder.castView(view, R.id.play_pause_text, "field 'play_pause_text'");
    view = finder.findRequiredView(source, R.id.rerecord, "field 'rerecord' and method 'onClick'");
    target.rerecord = finder.castView(view, R.id.rerecord, "field 'rerecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rerecord_text, "field 'rerecord_text'");
    target.rerecord_text = finder.castView(view, R.id.rerecord_text, "field 'rerecord_text'");
    view = finder.findRequiredView(source, R.id.record_state_play, "field 'record_state_play' and method 'onClick'");
    target.record_state_play = finder.castView(view, R.id.record_state_play, "field 'record_state_play'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.record_state_pause, "field 'record_state_pause' and method 'onClick'");
    target.record_state_pause = finder.castView(view, R.id.record_state_pause, "field 'record_state_pause'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the field references are cleared. Listeners attached in bind stay on the views
   * themselves.
   */
  @Override
  public void unbind(T target) {
    target.audioWaveRectView = null;
    target.close = null;
    target.ok = null;
    target.time = null;
    target.record = null;
    target.play = null;
    target.play_text = null;
    target.play_pause = null;
    target.play_pause_text = null;
    target.rerecord = null;
    target.rerecord_text = null;
    target.record_state_play = null;
    target.record_state_pause = null;
  }
}
