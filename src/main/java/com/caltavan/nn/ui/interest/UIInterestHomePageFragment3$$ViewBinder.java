/*
 * Binds the promptBar field of UIInterestHomePageFragment3 to the R.id.prompt_bar view. bind
 * requires the view to exist, casts it to RelativeLayout and assigns it; unbind clears the field.
 * The fragment calls these through ButterKnife.bind and ButterKnife.unbind.
 */
package com.caltavan.nn.ui.interest;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class UIInterestHomePageFragment3$$ViewBinder<T extends UIInterestHomePageFragment3> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.prompt_bar, "field 'promptBar'");
        target.promptBar = (RelativeLayout) finder.castView(view, R.id.prompt_bar, "field 'promptBar'");
    }

    @Override
    public void unbind(T target) {
        target.promptBar = null;
    }
}
