/*
 * Connects each tappable item of the job detail popup menu to the window's one click handler. bind
 * looks up twelve views by resource id in the source. It gives each a debouncing click listener
 * that passes the tapped view to the target's onViewClicked, where the view id picks the action.
 * Adding a menu item therefore needs a lookup here and a case in that handler's switch. unbind has
 * an empty body, so nothing is detached when the target unbinds.
 */
package com.caltavan.nn.ui.window;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class TransfersJobDetailMenuWindow$$ViewBinder<T extends com.caltavan.nn.ui.window.TransfersJobDetailMenuWindow> implements ButterKnife.ViewBinder<T>
{
  /**
   * Called while the popup's constructor binds its layout, before the window hides items that do
   * not apply; GONE views get listeners too but receive no taps.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    View view;
    // findRequiredView throws when the id is missing, naming the description string, so every id
    // bound here must exist in the inflated layout.
    view = (View) finder.findRequiredView(source, R.id.menu_weibo, "method 'onViewClicked'");
    // The debouncing listener ignores further clicks until the main thread re-enables them after
    // the current one, so a fast double tap runs the action once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.menu_qzone, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.menu_weixin, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.menu_weixin_pyq, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.menu_qq, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.menu_delete, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.menu_details_obtained, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.menu_details_shelf, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.menu_unfavorite, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.menu_favorite, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.menu_update, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Empty, so the listeners set in bind stay attached and keep their reference to target.
   */
  @Override
  public void unbind(T target)
  {
  }
}
