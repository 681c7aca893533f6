/*
 * Connects CalculationProcessFragment to the views of its inflated layout. bind looks up each view
 * by id, casts it into the matching field and routes the clickable views to the fragment's
 * onClick. unbind clears those same fields again. The fragment calls ButterKnife.bind in
 * onCreateView and ButterKnife.unbind in onDestroyView, so the fields are only non-null between
 * those two calls.
 */
package com.caltavan.nn.ui.shop;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class CalculationProcessFragment$$ViewBinder<T extends CalculationProcessFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that quotes the description string when the id is absent
   * from the layout. Every view listed here must therefore exist in the layout, or binding stops
   * at the first missing one.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.recycler_a, "field 'recyclerA'");
    target.recyclerA = finder.castView(view, R.id.recycler_a, "field 'recyclerA'");
    view = finder.findRequiredView(source, R.id.recycler_b, "field 'recyclerB'");
    target.recyclerB = finder.castView(view, R.id.recycler_b, "field 'recyclerB'");
    view = finder.findRequiredView(source, R.id.luck_code, "field 'luckCode'");
    target.luckCode = finder.castView(view, R.id.luck_code, "field 'luckCode'");
    view = finder.findRequiredView(source, R.id.clase_btext, "field 'closeBtext' and method 'onClick'");
    target.closeBtext = finder.castView(view, R.id.clase_btext, "field 'closeBtext'");
    // The debouncing listener filters rapid repeat clicks before forwarding to onClick. All five
    // clickable views share the one onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.clase_atext, "field 'closeAtext' and method 'onClick'");
    target.closeAtext = finder.castView(view, R.id.clase_atext, "field 'closeAtext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.close_a, "field 'closeA' and method 'onClick'");
    target.closeA = finder.castView(view, R.id.close_a, "field 'closeA'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.close_b, "field 'closeB' and method 'onClick'");
    target.closeB = finder.castView(view, R.id.close_b, "field 'closeB'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.end_view, "field 'endView'");
    target.endView = finder.castView(view, R.id.end_view, "field 'endView'");
    view = finder.findRequiredView(source, R.id.num_a, "field 'numA'");
    target.numA = finder.castView(view, R.id.num_a, "field 'numA'");
    view = finder.findRequiredView(source, R.id.num_b, "field 'numB'");
    target.numB = finder.castView(view, R.id.num_b, "field 'numB'");
    // The close view only gets a listener and no field, which is why unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields assigned in bind are set back to null here. The click listeners stay on the
   * views, which are discarded along with the view hierarchy.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.recyclerA = null;
    target.recyclerB = null;
    target.luckCode = null;
    target.closeBtext = null;
    target.closeAtext = null;
    target.closeA = null;
    target.closeB = null;
    target.root = null;
    target.endView = null;
    target.numA = null;
    target.numB = null;
  }
}
