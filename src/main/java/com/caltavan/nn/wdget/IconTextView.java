/*
 * Shows text with an image span placed before or after it, chosen by iconPosition: 0 adds no icon,
 * 1 adds a leading shop icon, 2 adds a trailing stake icon. iconType picks which drawable is used,
 * and iconWidth and iconHeight give its bounds. loadAttributes fills the size and position from
 * XML. Every call to setText(CharSequence, BufferType) goes through the position switch, so the
 * icon is rebuilt each time text is set. setIconConfig only affects later setText calls and does
 * not rebuild the text already shown.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.NiuHtmlUtils;

/**
 * 带图标的文字显示控件
 * 用于调节文字前后的图标显示
 */

public class IconTextView extends AppCompatTextView {
    //设置文字前后有图标的属性
    private int iconPosition; //0:无图标,1:有前置图标,2:有后置图标
    /**
     * Field initializers run after the super constructor returns, so any text that super sets
     * before this point is built while iconPosition is still 0.
     */
    private int iconType = 1;
    /**
     * Pixel sizes for the icon bounds. If the XML does not set them, they default to 50 by 18 dp.
     */
    private float iconWidth;
    private float iconHeight;


    public IconTextView(Context context) {
        super(context);
        // With no AttributeSet, the styled lookup yields the defaults: 50x18 dp and no icon.
        loadAttributes(null);
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so iconType is already 1 here; XML text set by super is re-applied
        // below so it gets the icon.
        loadAttributes(attrs);
        if (getText().length() > 0) {
            setText(getText());
        }
    }

    /**
     * Unlike the two-argument constructor, this one does not re-apply the text after loading the
     * attributes.
     */
    public IconTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    /**
     * Nothing is redrawn here; call setText afterwards to show the new icon.
     */
    public void setIconConfig(int position, int type) {
        this.iconPosition = position;
        this.iconType = type;
    }

    private void loadAttributes(@Nullable AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.IconTextView);
        iconWidth = attributes.getDimensionPixelSize(0, DensityUtils.dpToPx(getContext(), 50.0F));
        iconHeight = attributes.getDimensionPixelSize(1, DensityUtils.dpToPx(getContext(), 18.0F));
        // Index 2 of the IconTextView styleable; when it is absent the default of 0 means no icon.
        iconPosition = attributes.getInteger(2, 0);
        attributes.recycle();
    }

    /**
     * 设置文字显示
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // A position other than 0, 1 or 2 matches no case, so super.setText is skipped and the
        // previous text stays.
        switch (iconPosition) {
            case 0:
                super.setText(text, type);
                break;
            case 1:
                super.setText(buildLeadingIconText(text), type);
                break;
            case 2:
                super.setText(buildTrailingIconText(text), type);
                break;
        }

    }

    /**
     * 设置质押的icon
     */
    private SpannableStringBuilder buildTrailingIconText(CharSequence text) {
        // The extra trailing space acts as the anchor that setStakeSpan inserts before: for "Ab"
        // the builder starts as "Ab " (length 3).
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder((text + " "));
        setStakeSpan(spannableStringBuilder);
        return spannableStringBuilder;

    }

    private void setStakeSpan(SpannableStringBuilder spannableStringBuilder) {
        if (spannableStringBuilder != null) {
            Drawable dr = getStakeIcon(iconType);
            // Inserting at length-1 keeps the anchor space last. "Ab " becomes "Ab" followed by
            // four spaces, length 6, and the span covers index 4, the last inserted space, so the
            // icon sits between the text and the final space.
            spannableStringBuilder.insert(spannableStringBuilder.length() - 1, "   ");
            spannableStringBuilder.setSpan(new NiuHtmlUtils.DrawableSpan(this, dr, null, ImageSpan.ALIGN_BASELINE),
                    spannableStringBuilder.length() - 2, spannableStringBuilder.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

    }

    private SpannableStringBuilder buildLeadingIconText(CharSequence text) {
        // For "Ab" the builder starts as " Ab". The insert below makes it three spaces plus "Ab",
        // and the span covers only index 0, so two spaces remain as a gap before the text.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder((" " + text));
        insertLeadingIcon(spannableStringBuilder, iconType);
        return spannableStringBuilder;
    }

    private void insertLeadingIcon(SpannableStringBuilder spannableStringBuilder, int iconType) {
        if (spannableStringBuilder != null) {
            Drawable dr = getShopIcon(iconType);
            spannableStringBuilder.insert(0, "  ");
            spannableStringBuilder.setSpan(new NiuHtmlUtils.DrawableSpan(this, dr, null, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * 获取商品进度图标
     */
    private Drawable getShopIcon(int type) {

        Drawable dr;

        // Types 1 to 4 each pick a drawable; any other value falls back to the same drawable as
        // type 1. Every branch sizes the icon to iconWidth by iconHeight.
        switch (type) {
            case 1:
                dr = getResources().getDrawable(R.drawable.shop_commodity_ing);
                dr.setBounds(0, 0, (int) iconWidth, (int) iconHeight);
                break;
            case 2:
                dr = getResources().getDrawable(R.drawable.shop_commodity_prepare);
                dr.setBounds(0, 0, (int) iconWidth, (int) iconHeight);
                break;
            case 3:
                dr = getResources().getDrawable(R.drawable.shop_commodity_count);
                dr.setBounds(0, 0, (int) iconWidth, (int) iconHeight);
                break;
            case 4:
                dr = getResources().getDrawable(R.drawable.shop_commodity_ed);
                dr.setBounds(0, 0, (int) iconWidth, (int) iconHeight);
                break;
            default:
                dr = getResources().getDrawable(R.drawable.shop_commodity_ing);
                dr.setBounds(0, 0, (int) iconWidth, (int) iconHeight);
        }

        return dr;
    }

    /**
     * 获取质押状态的样式图片
     */
    private Drawable getStakeIcon(int type) {
        Drawable dr;

        // Type 2 uses a fixed width of 65 dp instead of iconWidth; only its height follows
        // iconHeight.
        switch (type) {
            case 1:
                dr = getResources().getDrawable(R.drawable.stake_in_charge);
                dr.setBounds(0, 0, (int) iconWidth, (int) iconHeight);
                break;
            case 2:
                dr = getResources().getDrawable(R.drawable.stake_no_charge);
                dr.setBounds(0, 0, DensityUtils.dpToPx(getContext(), (float) 65), (int) iconHeight);
                break;
            default:
                dr = getResources().getDrawable(R.drawable.stake_no_charge);
                dr.setBounds(0, 0, (int) iconWidth, (int) iconHeight);

        }

        return dr;
    }


}
