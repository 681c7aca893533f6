/*
 * Binds the schedule detail fragment's layout to its fields and click handler in two steps: bind
 * fills the fields, and unbind clears them again. For each field, bind looks up a view by id in
 * the source, casts it to the field's type and stores it on the target. It then routes clicks from
 * six more views to the target's single onViewClicked method. These six views are not kept in
 * fields, so unbind does not touch them. Bind has to run after the layout is inflated, and unbind
 * runs when the view is torn down.
 */
package com.caltavan.nn.ui.club.schedule;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIScheduleDetailFragment$$ViewBinder<T extends UIScheduleDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // castView turns the found View into the field's declared type, such as ImageView or
        // TextView. A view whose class does not match the field fails here with the same
        // description.
        view = finder.findRequiredView(source, R.id.type_color, "field 'typeColor'");
        target.typeColor = finder.castView(view, R.id.type_color, "field 'typeColor'");
        view = finder.findRequiredView(source, R.id.type_txt, "field 'typeTxt'");
        target.typeTxt = finder.castView(view, R.id.type_txt, "field 'typeTxt'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
        target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
        view = finder.findRequiredView(source, R.id.address_tv, "field 'addressTv'");
        target.addressTv = finder.castView(view, R.id.address_tv, "field 'addressTv'");
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = finder.castView(view, R.id.content, "field 'content'");
        view = finder.findRequiredView(source, R.id.limit_txt, "field 'limitTxt'");
        target.limitTxt = finder.castView(view, R.id.limit_txt, "field 'limitTxt'");
        view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
        target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
        view = finder.findRequiredView(source, R.id.join_image, "field 'joinImage'");
        target.joinImage = finder.castView(view, R.id.join_image, "field 'joinImage'");
        view = finder.findRequiredView(source, R.id.join_num, "field 'joinNum'");
        target.joinNum = finder.castView(view, R.id.join_num, "field 'joinNum'");
        view = finder.findRequiredView(source, R.id.refuse_image, "field 'refuseImage'");
        target.refuseImage = finder.castView(view, R.id.refuse_image, "field 'refuseImage'");
        view = finder.findRequiredView(source, R.id.refuse_num, "field 'refuseNum'");
        target.refuseNum = finder.castView(view, R.id.refuse_num, "field 'refuseNum'");
        view = finder.findRequiredView(source, R.id.join_txt, "field 'joinTxt'");
        target.joinTxt = finder.castView(view, R.id.join_txt, "field 'joinTxt'");
        view = finder.findRequiredView(source, R.id.refuse_txt, "field 'refuseTxt'");
        target.refuseTxt = finder.castView(view, R.id.refuse_txt, "field 'refuseTxt'");
        view = finder.findRequiredView(source, R.id.action_root, "field 'actionRoot'");
        target.actionRoot = finder.castView(view, R.id.action_root, "field 'actionRoot'");
        view = finder.findRequiredView(source, R.id.root, "field 'root'");
        target.root = finder.castView(view, R.id.root, "field 'root'");
        // The six click views all share one handler, and onViewClicked tells them apart with
        // view.getId(). A new clickable id needs both a listener here and a case in that switch.
        view = finder.findRequiredView(source, R.id.time_root, "method 'onViewClicked'");
        // DebouncingOnClickListener holds back a rapid second click, so one tap cannot start a
        // screen or a request twice. doClick runs only for clicks that get through.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.address_root, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.action_join, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.action_refuse, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.lunch_limit_join, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.lunch_limit_refuse, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.typeColor = null;
        target.typeTxt = null;
        target.title = null;
        target.timeTv = null;
        target.addressTv = null;
        target.content = null;
        target.limitTxt = null;
        target.titlebar = null;
        target.joinImage = null;
        target.joinNum = null;
        target.refuseImage = null;
        target.refuseNum = null;
        target.joinTxt = null;
        target.refuseTxt = null;
        target.actionRoot = null;
        target.root = null;
    }
}
