/*
 * Animates a collapsing header inside an AppBarLayout: as the bar collapses, the gold name and
 * value views shrink, move and change color, the apply view fades, the root background and search
 * icon blend from teal to white and dark, and a refresh starts when the bar returns to fully
 * expanded. Sibling views are found by walking up to the ancestor whose id is dt_title_bar_root,
 * and the gold views are looked up among this layout's own descendants. onMeasure and onLayout
 * recompute the start and target positions through updateTitleLayout. OffsetChangedListener then
 * turns each offset into per-view offsets stored in RefreshHelper objects tagged on the views. A
 * SmartRefreshLayout listener switches between a determinate progress bar and an indeterminate
 * loading bar.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.R;
import android.support.design.widget.AppBarLayout;
import android.support.v4.math.MathUtils;
import android.support.v4.util.ObjectsCompat;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.utils.ColorUtils;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.MathUtils2;
import com.caltavan.nn.wdget.design.ThemeUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Provides a nice implementation of the 'collapsing larger title' title bar pattern
 */
public class DtTitleBarLayout extends RelativeLayout {
    private static final int DURATION = 600;
    /**
     * Set by findRootView to the first ancestor, or this view itself, whose id is
     * dt_title_bar_root. While it stays null, initViews keeps retrying all of its lookups.
     */
    private View rootView;
    private ImageView searchIcon;
    private ImageView writePostIcon;
    private TextView titleText;
    private View header;
    private View toolbar;
    private ProgressBar progressBar;
    private ProgressBar loadingBar;
    private SmartRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    /**
     * Last vertical offset reported by the AppBarLayout. It is 0 when fully expanded and goes
     * negative as the bar collapses. isCollapsed and setGoldValue read it, and setGoldValue
     * reapplies it.
     */
    private int currentOffset;


    private TextView goldNameText;
    private TextView goldValueText;
    private TextView goldApplyText;

    // 初始距离
    int titleX;
    int titleY;
    int titleStartX;
    int titleStartY;

    /**
     * Collapsed target and expanded start of the gold value. valueCenterX is where the value sits
     * when centred at its largest text size.
     */
    int valueTargetX;
    int valueTargetY;
    int valueCenterX;
    int valueStartY;

    // 设置动态尺寸
    int valueTextSizeLarge;
    int valueTextSizeMax;
    int goldNameWidth;
    int goldNameWidthSmall;
    int goldValueWidthSmall;
    int goldValueWidthLarge;
    int goldNameHeight;
    int goldValueHeight;
    int nameTextSizeSmall;
    int nameTextSizeLarge;

    public DtTitleBarLayout(Context context) {
        this(context, null);
    }

    public DtTitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The inset listener sends every dispatch to onApplyInsets. At construction there is usually
     * no parent and no inflated children yet, so initViews is retried from onAttachedToWindow and
     * onMeasure.
     */
    public DtTitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ThemeUtils.checkAppCompatTheme(context);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CollapsingToolbarLayout,
                defStyleAttr,
                com.caltavan.nn.R.style.Widget_Design_CollapsingToolbar);
        a.recycle();

        ViewCompat.setOnApplyWindowInsetsListener(this,
                new android.support.v4.view.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v,
                                                                  WindowInsetsCompat insets) {
                        return onApplyInsets(insets);
                    }
                });
        initViews();
    }

    /**
     * Ignored while the value view is missing or detached. Otherwise the new text is measured
     * again so valueTargetX matches its width, and the current offset is reapplied so the view
     * moves at once instead of on the next scroll.
     */
    public void setGoldValue(String value) {
        if (goldValueText != null && ViewCompat.isAttachedToWindow(goldValueText)) {
            goldValueText.setText(value);
            updateTitleLayout(true);
            applyOffsetToChild(appBarLayout,goldValueText, currentOffset);
        }
    }

    /**
     * The whole body runs only while rootView is null. Once the root is found, neither sibling nor
     * gold lookups run again. The first RecyclerView found depth-first under the container gets a
     * ScrollListener.
     */
    private void initViews() {
        if (rootView == null) {
            findRootView(this);
            if (rootView != null) {
                toolbar = rootView.findViewById(com.caltavan.nn.R.id.toolbar);
                header = rootView.findViewById(com.caltavan.nn.R.id.header);
                searchIcon = rootView.findViewById(com.caltavan.nn.R.id.nav_search);
                writePostIcon = rootView.findViewById(com.caltavan.nn.R.id.nav_write_post);
                titleText = rootView.findViewById(com.caltavan.nn.R.id.nav_title);
                refreshLayout = rootView.findViewById(com.caltavan.nn.R.id.smart_refresh_layout);
                progressBar = rootView.findViewById(com.caltavan.nn.R.id.progress);
                loadingBar = rootView.findViewById(com.caltavan.nn.R.id.loading);
                refreshLayout.setOnMultiPurposeListener(new RefreshProgressListener());
                appBarLayout = rootView.findViewById(com.caltavan.nn.R.id.app_bar_layout);

                FrameLayout container = rootView.findViewById(com.caltavan.nn.R.id.container);
                RecyclerView recyclerView = findRecyclerView(container);
                if (recyclerView != null) {
                    recyclerView.addOnScrollListener(new ScrollListener());
                }
            }

            goldNameText = findViewById(com.caltavan.nn.R.id.nav_title_gold_name);
            goldValueText = findViewById(com.caltavan.nn.R.id.nav_title_gold_value);
            goldApplyText = findViewById(com.caltavan.nn.R.id.nav_title_gold_apply);

            if (goldValueText != null) {
                // The font is loaded from assets on each pass through this block, which happens
                // only while rootView is still null.
                Typeface type = Typeface.createFromAsset(getContext().getAssets(), "font/arvoregular.ttf");
                goldValueText.setTypeface(type);
            }

        }
    }

    /**
     * The scroll range is measured height minus minimum height. With a height of 300 and a minimum
     * of 100, the bar counts as collapsed once |currentOffset| reaches 200.
     */
    public boolean isCollapsed() {
        return Math.abs(currentOffset) >= getMeasuredHeight() - ViewCompat.getMinimumHeight(this);
    }


    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener onRefreshListener) {
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(onRefreshListener);
        }
    }

    /**
     * Unlike setOnRefreshListener, this requires refreshLayout to have been found. The
     * isRefreshing guard makes a call with no refresh running do nothing.
     */
    public void finishRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Starts a refresh only when none is running, so repeated triggers from the offset listener
     * don't restart one already in progress.
     */
    public void autoRefresh() {
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.autoRefresh(0, 250, 1.0f);
        }
    }

    /**
     * Checks the view itself first, then recurses parent by parent. It stops at the first match,
     * or when a parent is not a ViewGroup, leaving rootView unchanged.
     */
    public void findRootView(View view) {
        if (view.getId() == com.caltavan.nn.R.id.dt_title_bar_root) {
            this.rootView = view;
        } else if (view.getParent() instanceof ViewGroup) {
            findRootView((View) view.getParent());
        }
    }

    /**
     * Depth-first and pre-order: the first RecyclerView child wins before any nested one in a
     * later sibling. A null container, or one with none, yields null.
     */
    public RecyclerView findRecyclerView(ViewGroup container) {
        if (container != null) {
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = container.getChildAt(i);
                if (view instanceof RecyclerView) {
                    return (RecyclerView) view;
                } else if (view instanceof ViewGroup) {
                    RecyclerView found = findRecyclerView((ViewGroup) view);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The listener is created once and reused across attach cycles. Insets are requested again so
     * onApplyInsets sees the fitsSystemWindows value just copied from the AppBarLayout.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        final ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            ViewCompat.setFitsSystemWindows(this, ViewCompat.getFitsSystemWindows((View) parent));

            if (offsetListener == null) {
                offsetListener = new OffsetChangedListener();
            }
            ((AppBarLayout) parent).addOnOffsetChangedListener(offsetListener);
            ViewCompat.requestApplyInsets(this);
        }

        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Remove our OnOffsetChangedListener if possible and it exists
        final ViewParent parent = getParent();
        if (offsetListener != null && parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(offsetListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * The insets are kept only when this view fits system windows, otherwise null is stored. A
     * layout is requested only when the stored value changes, and the system window insets are
     * always consumed.
     */
    WindowInsetsCompat onApplyInsets(WindowInsetsCompat insets) {
        WindowInsetsCompat newInsets = null;

        if (ViewCompat.getFitsSystemWindows(this)) {
            // If we're set to fit system windows, keep the insets
            newInsets = insets;
        }

        // If our insets have changed, keep them and request a new layout
        if (!ObjectsCompat.equals(lastInsets, newInsets)) {
            lastInsets = newInsets;
            requestLayout();
        }

        // Consume the insets
        return insets.consumeSystemWindowInsets();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private View getTopChild(View v) {
        View top = v;
        ViewParent parent = top.getParent();
        while (parent != DtTitleBarLayout.this && parent != null) {
            if (parent instanceof View) {
                top = (View) parent;
            }
            parent = parent.getParent();
        }
        return top;
    }

    /**
     * With an UNSPECIFIED height and a top inset of 24, a first measured height of 200 becomes an
     * EXACTLY spec of 224. Each measure pass then retries initViews and recomputes title targets,
     * which requires the gold views and the toolbar to exist.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int topInset = lastInsets != null ? lastInsets.getSystemWindowInsetTop() : 0;

        if (heightMode == MeasureSpec.UNSPECIFIED && topInset > 0) {
            // If we have a top inset and our height is unspecified, we re-measure
            // with the top inset added to our height
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(
                            getMeasuredHeight() + topInset, MeasureSpec.EXACTLY));
        }
        initViews();
        updateTitleLayout(false);
    }

    /**
     * The sizes are set in sequence, so on return the name text is at nameTextSizeLarge and the
     * value at valueTextSizeMax. The collapse animation only scales them down from there.
     * goldNameWidth is measured at the small size and goldNameWidthSmall at the large one.
     */
    private void updateTitleLayout(boolean lazy) {
        nameTextSizeSmall = DensityUtils.spToPx(getContext(), 11.0f);
        nameTextSizeLarge = DensityUtils.spToPx(getContext(), 12.0f);
        valueTextSizeLarge = DensityUtils.spToPx(getContext(), 18.0f);
        valueTextSizeMax = DensityUtils.spToPx(getContext(), 25.0f);
        goldNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSizeSmall);
        goldNameWidth = (int) goldNameText.getPaint().measureText(goldNameText.getText().toString());
        goldNameHeight = goldNameText.getMeasuredHeight();

        goldNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSizeLarge);
        goldNameWidthSmall = (int) goldNameText.getPaint().measureText(goldNameText.getText().toString());

        goldValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSizeLarge);
        goldValueWidthSmall = (int) goldValueText.getPaint().measureText(goldValueText.getText().toString());
        goldValueHeight = goldValueText.getMeasuredHeight();

        goldValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSizeMax);
        goldValueWidthLarge = (int) goldValueText.getPaint().measureText(goldValueText.getText().toString());

        int marginRight = DensityUtils.dpToPx(getContext(), 4.0f);
        // Centres name, value and a 4dp gap. Width 1080, name 100, value 200 and gap 12 give (1080
        // - 312) / 2 = 384.
        titleX = (getMeasuredWidth() - (goldNameWidth + goldValueWidthSmall + marginRight)) / 2;

        // Toolbar 168 and name height 40 give -104. Subtracting 2dp (6) and adding (54 - 33) / 2 =
        // 10 gives titleY = -100.
        titleY = (-getToolbarHeight() - goldNameText.getMeasuredHeight()) / 2 - DensityUtils.dpToPx(getContext(), 2.0f) + Math.max((valueTextSizeLarge - nameTextSizeSmall) / 2, 0);


        // A start left of 0 counts as not yet captured, so it is read again on later passes.
        if (titleStartX == 0) {
            titleStartX = goldNameText.getLeft();
            titleStartY = goldNameText.getTop();
        }

        float tp = nameTextSizeSmall / (float) nameTextSizeLarge;

        // With titleX 384, name 100 scaled by tp 33/36 to 91, gap 12, and a value width of 280
        // shrinking by 1 - 54/75 to 78, valueTargetX = 384 + 91 + 12 - 78 = 409.
        valueTargetX = titleX + (int) (goldNameWidth * tp) + marginRight - ((int) (goldValueWidthLarge * (1 - (float) valueTextSizeLarge / valueTextSizeMax)));
        valueTargetY = (-getToolbarHeight() - goldValueHeight) / 2;


        // Width 1080 and value width 280 give 400.
        valueCenterX = (getMeasuredWidth() - goldValueWidthLarge) / 2;
        if (valueStartY == 0) {
            valueStartY = goldValueText.getTop();
        }
    }

    /**
     * Any child that doesn't fit system windows and starts above the top inset is pushed down by
     * the whole inset. Helpers are then refreshed for direct children and their children, one
     * level deep, before the targets are recomputed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (lastInsets != null) {
            // Shift down any views which are not set to fit system windows
            final int insetTop = lastInsets.getSystemWindowInsetTop();
            for (int i = 0, z = getChildCount(); i < z; i++) {
                final View child = getChildAt(i);
                if (!ViewCompat.getFitsSystemWindows(child)) {
                    if (child.getTop() < insetTop) {
                        // If the child isn't set to fit system windows but is drawing within
                        // the inset offset it down
                        ViewCompat.offsetTopAndBottom(child, insetTop);
                    }
                }
            }
        }

        // Let the offset helpers of the children pick up the new layout
        for (int i = 0, z = getChildCount(); i < z; i++) {
            final View child = getChildAt(i);
            getOffsetHelper(getChildAt(i)).onViewLayout();
            if (child instanceof ViewGroup) {
                for (int j = 0, zz = ((ViewGroup) child).getChildCount(); j < zz; j++) {
                    getOffsetHelper(((ViewGroup) child).getChildAt(j)).onViewLayout();
                }
            }
        }
        updateTitleLayout(false);
    }

    private static int getViewHeightWithMargins(@NonNull final View view) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            final MarginLayoutParams mlp = (MarginLayoutParams) lp;
            return view.getHeight() + mlp.topMargin + mlp.bottomMargin;
        }
        return view.getHeight();
    }

    /**
     * Each view gets one helper, created lazily and cached in its view_offset_helper tag. The
     * offsets set by the offset listener therefore persist across layout passes.
     */
    static com.caltavan.nn.wdget.design.RefreshHelper getOffsetHelper(View view) {
        com.caltavan.nn.wdget.design.RefreshHelper offsetHelper = (com.caltavan.nn.wdget.design.RefreshHelper) view.getTag(com.caltavan.nn.R.id.view_offset_helper);
        if (offsetHelper == null) {
            offsetHelper = new com.caltavan.nn.wdget.design.RefreshHelper(view);
            view.setTag(com.caltavan.nn.R.id.view_offset_helper, offsetHelper);
        }
        return offsetHelper;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

    }


    /**
     * The four inset arguments are not read; the call only triggers a new layout.
     */
    public void onOffsetUpdated(int insetLeft, int insetTop, int insetRight, int insetBottom) {
        // Update the view bounds
        requestLayout();
    }

    public void setExpanded(boolean expanded) {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(expanded);
        }
    }

    /**
     * Any other params type is converted through generateLayoutParams(ViewGroup.LayoutParams),
     * which wraps it in this class's LayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    protected DtTitleBarLayout.LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected DtTitleBarLayout.LayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return createLayoutParams(p);
    }

    /**
     * Returns the distance between the bottom of the view and the bottom of this layout.
     */
    final int getViewOffsetBelow(View view) {
        // The cast requires the view's params to be this class's LayoutParams. With a layout
        // height of 300, helper offset 20, view height 100 and bottom margin 10, the result is
        // 170.
        final com.caltavan.nn.wdget.design.RefreshHelper offsetHelper = getOffsetHelper(view);
        final DtTitleBarLayout.LayoutParams lp = (DtTitleBarLayout.LayoutParams) view.getLayoutParams();

        return getHeight() - (offsetHelper.getTopAndBottomOffset() + view.getHeight())
                - lp.bottomMargin;
    }

    private int getToolbarHeight() {
        // Requires toolbar to have been found through rootView; it returns the last measured
        // height.
        return toolbar.getMeasuredHeight();
    }

    private AppBarLayout.OnOffsetChangedListener offsetListener;
    private WindowInsetsCompat lastInsets;
    /**
     * Latches so autoRefresh fires once per return to full expansion. It is re-armed only when the
     * bar is fully collapsed.
     */
    private boolean isOffsetAtTop = false;

    /**
     * Offsets reach direct children and their children only; deeper views are not animated.
     */
    private class OffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {
        OffsetChangedListener() {
        }

        @Override
        public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
            currentOffset = verticalOffset;
            final int insetTop = lastInsets != null ? lastInsets.getSystemWindowInsetTop() : 0;
            for (int i = 0, z = getChildCount(); i < z; i++) {
                final View child = getChildAt(i);
                applyOffsetToChild(layout, child, verticalOffset);
                if (child instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) child;
                    for (int j = 0, y = viewGroup.getChildCount(); j < y; j++) {
                        applyOffsetToChild(layout, viewGroup.getChildAt(j), verticalOffset);
                    }
                }

            }
            final float heightDiff = getMeasuredHeight() - ViewCompat.getMinimumHeight(DtTitleBarLayout.this);
            // A scroll range of 200 and an offset of -50 give a fraction of 0.25. The blends use
            // it unclamped, while both alphas clamp it to 0..1.
            float fraction = Math.abs(verticalOffset) / heightDiff;


            rootView.setBackgroundColor(com.caltavan.nn.utils.ColorUtils.blendColors(
                    0xFF4ED5C7,
                    Color.WHITE, fraction
            ));
            int colorValue = com.caltavan.nn.utils.ColorUtils.blendColors(Color.WHITE, 0xFF333333, fraction);
            // The icon is loaded from resources again and tinted on every offset change, so the
            // tint always starts from the untinted drawable.
            Drawable oldDrawable = getContext().getResources().getDrawable(com.caltavan.nn.R.drawable.ic_dt_search);
            Drawable newDrawable = DrawableUtils.tint(oldDrawable ,colorValue);
            searchIcon.setImageDrawable(newDrawable);
            titleText.setAlpha(1 - MathUtils.clamp(fraction, 0, 1));
            writePostIcon.setAlpha(MathUtils.clamp(fraction, 0, 1));

            // Only the fully expanded offset 0 shows the header and a solid toolbar. Any collapse
            // hides the header and sets a toolbar color whose alpha byte is 0.
            if(verticalOffset >=0 ){
                toolbar.setBackgroundColor(0xFF4ED5C7);
                header.setAlpha(1);
            }else {
                header.setAlpha(0);
                toolbar.setBackgroundColor(0x004ED5C7);
            }

            if (verticalOffset == 0 && isOffsetAtTop == false) {
                autoRefresh();
                isOffsetAtTop = true;
            }

            // This is an exact comparison, so partial collapses followed by re-expansion do not
            // fire a second refresh.
            if (Math.abs(verticalOffset) == heightDiff) {
                isOffsetAtTop = false;
            }


        }
    }

    /**
     * Returns early only for id 0. Views whose ids match no case still get a helper, then fall
     * through to the default case unchanged.
     */
    private void applyOffsetToChild(AppBarLayout layout, View view, int offset) {
        // Update the child's offset
        if (view.getId() == 0) {
            return;
        }
        final com.caltavan.nn.wdget.design.RefreshHelper offsetHelper = getOffsetHelper(view);
        final float heightDiff = getMeasuredHeight() - ViewCompat.getMinimumHeight(this);
        // Same fraction as in the listener: |offset| / scroll range.
        final float offsetFactor = Math.abs(offset) / heightDiff;
        switch (view.getId()) {
            case com.caltavan.nn.R.id.nav_title_gold_name:
                // Name scale runs from 1 down to 33/36. Halfway through the collapse it is about
                // 0.958.
                final float interpolatorRatio = interpolate(1, (float) nameTextSizeSmall / nameTextSizeLarge, offsetFactor, null);
                goldNameText.setScaleX(interpolatorRatio);
                goldNameText.setScaleY(interpolatorRatio);

                // With titleStartY 60, titleY -100 and a range of 200, an offset of -200 gives
                // |200 * (1 - 160/200)| = 40.
                offsetHelper.setTopAndBottomOffset(Math.abs((int) (Math.abs(offset) * (1 - (titleStartY - titleY) / heightDiff))));
                // With titleStartX 48 and titleX 384, full collapse gives -round(-336) = 336.
                offsetHelper.setLeftAndRightOffset(-Math.round(interpolateInt(0, titleStartX - titleX, offsetFactor, null)));
                goldNameText.setTextColor(ColorUtils.blendColors(Color.WHITE,
                        0xFF999999,
                        offsetFactor));
                break;
            case com.caltavan.nn.R.id.nav_title_gold_value:
                final float interpolatorRatio2 = interpolate(1, (float) valueTextSizeLarge / valueTextSizeMax, offsetFactor, null);
                goldValueText.setScaleX(interpolatorRatio2);
                goldValueText.setScaleY(interpolatorRatio2);


                // Same scheme as the name, using valueStartY and valueTargetY.
                offsetHelper.setTopAndBottomOffset(Math.abs((int) (Math.abs(offset) * (1 - (valueStartY - valueTargetY) / heightDiff))));
                // With valueCenterX 400 and valueTargetX 409, full collapse gives -round(-9) = 9.
                offsetHelper.setLeftAndRightOffset(-Math.round(interpolateInt(0, valueCenterX - valueTargetX, offsetFactor, null)));
                goldValueText.setTextColor(ColorUtils.blendColors(Color.WHITE,
                        0xFF4ED5C7,
                        offsetFactor));
                break;
            case com.caltavan.nn.R.id.nav_title_gold_apply:
                // The offset is set to the scroll distance with the sign flipped, so -50 becomes
                // +50.
                offsetHelper.setTopAndBottomOffset(-offset);

                // A layout top of 0 skips the fade. With height 300 and layout top 250, an offset
                // of -25 gives alpha 1 - 25/50 = 0.5.
                if (offsetHelper.getLayoutTop() != 0) {
                    float g_height = getMeasuredHeight() - offsetHelper.getLayoutTop();
                    float g_offsetFactor = Math.abs(offset) / g_height;
                    goldApplyText.setAlpha(1 - MathUtils.clamp(g_offsetFactor, 0, 1));
                }
                break;
            case com.caltavan.nn.R.id.tab_bar_fixed:
                // Same sign flip as the apply view, without any fade.
                offsetHelper.setTopAndBottomOffset(-offset);

                break;
            default:
        }
    }

    /**
     * The determinate progress bar follows the pull, the loading bar replaces it once the refresh
     * animation starts, and finishing resets the progress to 0 and shows the progress bar again.
     */
    private class RefreshProgressListener extends com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener {

        public RefreshProgressListener() {

        }


        @Override
        public void onHeaderPulling(com.scwang.smartrefresh.layout.api.RefreshHeader refreshLayout, float percent, int offset, int headerHeight, int extendHeight) {
            showProgress();
            progressBar.setMax(100);

            // The pull percent is mapped onto 0.1..1, so a percent of 0.5 sets the progress to 55
            // and no pull at all still shows 10.
            float realPercent = interpolate(0.1f, 1, percent, null);
            progressBar.setProgress((int) (realPercent * 100));
        }

        @Override
        public void onHeaderStartAnimator(com.scwang.smartrefresh.layout.api.RefreshHeader refreshLayout, int headerHeight, int extendHeight) {
            showLoading();
        }

        @Override
        public void onHeaderFinish(com.scwang.smartrefresh.layout.api.RefreshHeader refreshLayout, boolean success) {
            progressBar.setProgress(0);
            showProgress();
        }

        public void showProgress() {
            progressBar.setVisibility(VISIBLE);
            loadingBar.setVisibility(GONE);
        }

        public void showLoading() {
            progressBar.setVisibility(GONE);
            loadingBar.setVisibility(VISIBLE);
        }
    }


    private static int blendColor(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * inverseRatio) + (Color.red(color2) * ratio);
        float g = (Color.green(color1) * inverseRatio) + (Color.green(color2) * ratio);
        float b = (Color.blue(color1) * inverseRatio) + (Color.blue(color2) * ratio);
        float a = (Color.alpha(color1) * inverseRatio) + (Color.alpha(color2) * ratio);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    /**
     * A null interpolator means linear mapping, and every call in this class passes null.
     */
    private static float interpolate(float start, float end, float fraction, Interpolator interpolator) {
        final float value;
        if (interpolator != null) {
            value = interpolator.getInterpolation(fraction);
        } else {
            value = fraction;
        }
        return MathUtils2.lerp(start, end, value);
    }

    /**
     * The same as interpolate but with int endpoints, which are widened to float before lerp.
     */
    private static float interpolateInt(int start, int end, float fraction, Interpolator interpolator) {
        final float value;
        if (interpolator != null) {
            value = interpolator.getInterpolation(fraction);
        } else {
            value = fraction;
        }
        return MathUtils2.lerp(start, end, value);
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        int lastScrollY;
        int scrollDelta;
        private int touchSlop;

        public ScrollListener() {
            ViewConfiguration configuration = ViewConfiguration.get(getContext());
            touchSlop = configuration.getScaledTouchSlop();

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (currentOffset != 0) {
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // Successive dy values of 10 and 25 give scrollDelta = 15.
            scrollDelta = Math.abs(dy) - Math.abs(lastScrollY);
            lastScrollY = dy;

        }
    }


    /**
     * Layout parameters for the children of {@link DtTitleBarLayout}.
     */
    public static class LayoutParams extends RelativeLayout.LayoutParams {

        private static final float CENTER_RATIO = 0.5f;

        public LayoutParams(@NonNull Context c, @Nullable AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        @RequiresApi(Build.VERSION_CODES.KITKAT)
        public LayoutParams(FrameLayout.LayoutParams source) {
            super(source);
        }
    }

}
