/*
 * Binds UIInviteInterestFragment's banner image, name text and title bar to its fields, and routes
 * taps on the copy-link, invite and QR buttons to target.onClick through debouncing listeners.
 * unbind clears the three fields. bind runs from ButterKnife.bind in onCreateView and unbind from
 * ButterKnife.unbind in onDestroyView.
 */
package com.caltavan.nn.ui.club;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

public class UIInviteInterestFragment$$ViewBinder<T extends UIInviteInterestFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup throws with the quoted description if the layout lacks the id, so the layout
        // must define all six ids.
        view = finder.findRequiredView(source, R.id.interest_banner, "field 'interestBanner'");
        target.interestBanner = finder.castView(view, R.id.interest_banner, "field 'interestBanner'");
        view = finder.findRequiredView(source, R.id.banner_interestname, "field 'bannerInterestname'");
        target.bannerInterestname = finder.castView(view, R.id.banner_interestname, "field 'bannerInterestname'");
        view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
        // These three ids are click-only, so unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.clip_url, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.invite_friend, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.share_qr, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.interestBanner = null;
        target.bannerInterestname = null;
        target.titleBar = null;
    }
}
