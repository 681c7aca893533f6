/*
 * Inflates the ui_template layout, which holds a TemplateTitle and a container, into this view and
 * lets callers add content views to that container. The add methods return this so calls can be
 * chained, and create builds an instance from a context alone.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

/**
 * 带标题栏的模板布局
 */

public class UITemplateView extends LinearLayout {
    private LinearLayout container;
    private TemplateTitle templateTitle;

    public UITemplateView(Context context) {
        this(context, null);
    }

    public UITemplateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UITemplateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root and no attach flag, inflate attaches the layout's views to this
        // view, so findViewById below can find them.
        inflater.inflate(R.layout.ui_template,this);

        container = findViewById(R.id.container);
        templateTitle = findViewById(R.id.templateTitle);

    }

    public TemplateTitle getTemplateTitle(){return this.templateTitle;}

    /**
     * LayoutParams here is LinearLayout.LayoutParams, inherited through the class. The added view
     * fills the container's width and takes its own height.
     */
    public UITemplateView addWrapContent(View view) {
        container.addView(view,new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
                ));
        return this;
    }


    public UITemplateView addMatchParent(View view) {
        container.addView(view,new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
        return this;
    }

    public static UITemplateView create(Context context) {
        return new UITemplateView(context);
    }
}
