/*
 * Binds the three text views of the invitation screen into an InvitationFragment and sends taps on
 * the close and start-QR items to its onClick through debouncing listeners. unbind clears the
 * three fields.
 */
package com.caltavan.nn.ui.task;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class InvitationFragment$$ViewBinder<T extends InvitationFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.title = finder.castView(finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
        target.invitationGold = finder.castView(finder.findRequiredView(source, R.id.invitation_gold, "field 'invitationGold'"), R.id.invitation_gold, "field 'invitationGold'");
        target.invitaitonNum = finder.castView(finder.findRequiredView(source, R.id.invitaiton_num, "field 'invitaitonNum'"), R.id.invitaiton_num, "field 'invitaitonNum'");
        // The clickable items are looked up only to attach listeners and are not stored, so unbind
        // has nothing to clear for them. onClick tells them apart by ID.
        finder.<View>findRequiredView(source, R.id.close, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        finder.<View>findRequiredView(source, R.id.start_qrimage, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.title = null;
        target.invitationGold = null;
        target.invitaitonNum = null;
    }
}
