/*
 * Binds the words fragment's title bar: bind looks up the required templateTitle view and stores
 * it on the target, and unbind clears it again.
 */
package com.caltavan.nn.ui.club;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

public class UIClubWordsFragment$$ViewBinder<T extends UIClubWordsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.templateTitle = finder.castView(finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'"), R.id.templateTitle, "field 'templateTitle'");
    }

    @Override
    public void unbind(T target) {
        target.templateTitle = null;
    }
}
