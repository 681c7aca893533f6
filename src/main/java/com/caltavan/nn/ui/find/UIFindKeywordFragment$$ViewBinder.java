package com.caltavan.nn.ui.find;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.common.UIKeywordSearchFragment$$ViewBinder;

/**
 * Both bind and unbind call super first, so the fields inherited from UIKeywordSearchFragment are
 * handled along with search_keyword_content.
 */
public class UIFindKeywordFragment$$ViewBinder<T extends UIFindKeywordFragment>
        extends UIKeywordSearchFragment$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // findRequiredView throws if the layout has no view with this id.
        view = finder.findRequiredView(source, R.id.search_keyword_content, "field 'search_keyword_content'");
        target.search_keyword_content = view;
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.search_keyword_content = null;
    }
}
