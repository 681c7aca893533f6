/*
 * Binds the apply-gold fragment's views with ButterKnife. It finds each required view in the
 * source by resource id, casts it and stores it in the matching public field of the fragment. It
 * also gives the close view a debounced click listener that forwards to the fragment's onClick.
 * The fragment calls bind from onCreateView, before any field is read, and calls unbind from
 * onDestroyView, which clears the eight fields again.
 */
package com.caltavan.nn.ui.my;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIAuthApplyGoldFragment$$ViewBinder<T extends com.caltavan.nn.ui.my.UIAuthApplyGoldFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error when the id is absent from the source, and the
        // quoted description names the field that error refers to.
        view = (View) finder.findRequiredView(source, R.id.user_apply_gold_num_value, "field 'userApplCountInMonth'");
        target.userApplCountInMonth = finder.castView(view, R.id.user_apply_gold_num_value, "field 'userApplCountInMonth'");
        view = (View) finder.findRequiredView(source, R.id.user_aplay_value, "field 'userAplay'");
        target.userAplay = finder.castView(view, R.id.user_aplay_value, "field 'userAplay'");
        view = (View) finder.findRequiredView(source, R.id.user_gold_value, "field 'userGold'");
        target.userGold = finder.castView(view, R.id.user_gold_value, "field 'userGold'");
        view = (View) finder.findRequiredView(source, R.id.user_user_exchange_rank_value, "field 'userExchangeRank'");
        target.userExchangeRank = finder.castView(view, R.id.user_user_exchange_rank_value, "field 'userExchangeRank'");
        view = (View) finder.findRequiredView(source, R.id.user_exchange_gold_value, "field 'userExchangeGold'");
        target.userExchangeGold = finder.castView(view, R.id.user_exchange_gold_value, "field 'userExchangeGold'");
        view = (View) finder.findRequiredView(source, R.id.user_apply_gold_value, "field 'userApplyGold'");
        target.userApplyGold = finder.castView(view, R.id.user_apply_gold_value, "field 'userApplyGold'");
        view = (View) finder.findRequiredView(source, R.id.user_money_value, "field 'userApplyMoney'");
        target.userApplyMoney = finder.castView(view, R.id.user_money_value, "field 'userApplyMoney'");
        view = (View) finder.findRequiredView(source, R.id.user_gold_apply_hit, "field 'userApplyGoldHit'");
        target.userApplyGoldHit = finder.castView(view, R.id.user_gold_apply_hit, "field 'userApplyGoldHit'");
        // The close view is not kept in a field; only its click is wired, so unbind has nothing to
        // clear for it.
        view = (View) finder.findRequiredView(source, R.id.close, "method 'onClick'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches the
        // fragment's onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the eight view fields are nulled here; the listener set on the close view is left
        // on that view.
        target.userApplCountInMonth = null;
        target.userAplay = null;
        target.userGold = null;
        target.userExchangeRank = null;
        target.userExchangeGold = null;
        target.userApplyGold = null;
        target.userApplyMoney = null;
        target.userApplyGoldHit = null;
    }
}
