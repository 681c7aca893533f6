/*
 * Connects UIinterestSynopsisChangeFragment to its inflated layout. bind looks up seven views by
 * id, casts each into the matching field, and attaches click listeners to close and commit that
 * both call the fragment's single onClick. unbind sets the same seven fields back to null, so
 * views are not held after they are destroyed.
 */
package com.caltavan.nn.ui.club;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIinterestSynopsisChangeFragment$$ViewBinder<T extends com.caltavan.nn.ui.club.UIinterestSynopsisChangeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    // DebouncingOnClickListener passes only the first of rapid repeated taps to doClick, so one
    // tap cannot trigger onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Both bound views call the same method; the fragment switches on the view id to tell
        // close from commit.
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
    target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.content_length, "field 'contentLength'");
    target.contentLength = finder.castView(view, R.id.content_length, "field 'contentLength'");
    view = finder.findRequiredView(source, R.id.close_icon, "field 'closeIcon'");
    target.closeIcon = finder.castView(view, R.id.close_icon, "field 'closeIcon'");
    // Commit gets the same debounced forwarding as close, so a quick double tap does not send the
    // introduction twice.
    view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
    target.commit = finder.castView(view, R.id.commit, "field 'commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Each field bound above is cleared here, so a field added to bind needs a matching line in
    // unbind.
    target.close = null;
    target.title = null;
    target.tabBar = null;
    target.content = null;
    target.contentLength = null;
    target.closeIcon = null;
    target.commit = null;
  }
}
