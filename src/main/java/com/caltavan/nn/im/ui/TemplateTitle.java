package com.caltavan.nn.im.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;

/**
 * The title bar placed in layouts (id templateTitle and others): a back button with an optional
 * text on the left, the title (with an optional image and subtitle) in the middle, and a "more"
 * text and image on the right. Inflates R.layout.template_title.
 */
public class TemplateTitle extends RelativeLayout {
    private View backButton;
    private ImageView backImage;
    private TextView backText;
    private ImageView titleImage;
    private TextView titleText;
    private TextView subTitleText;
    private View moreButton;
    private TextView moreText;
    private ImageView moreImage;
    private OnClickListener backListener;

    public TemplateTitle(Context context) {
        this(context, null);
    }

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.template_title, this);
        backButton = findViewById(R.id.btn_back);
        backImage = findViewById(R.id.img_back);
        backText = findViewById(R.id.txt_back);
        titleImage = findViewById(R.id.img_title);
        titleText = findViewById(R.id.txt_title);
        subTitleText = findViewById(R.id.txt_subtitle);
        moreButton = findViewById(R.id.btn_more);
        moreText = findViewById(R.id.txt_more);
        moreImage = findViewById(R.id.img_more);
        backImage.setImageResource(R.drawable.nav_icon_back);
        // Texts a layout gives (app:tt_a_title, tt_b_more_text, tt_c_back_text); none by default.
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TemplateTitle);
        setTitleText(a.getString(0));
        setMoreText(a.getString(1));
        setBackText(a.getString(2));
        if (a.getDrawable(R.styleable.TemplateTitle_tt_d_more_img) != null) setMoreImg(a.getDrawable(R.styleable.TemplateTitle_tt_d_more_img));
        a.recycle();
        // Without a listener of its own, back behaves like the device's back key.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onClick(v);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public void setTitleText(CharSequence text) {
        titleText.setText(text);
    }

    public void setSubTitleText(CharSequence text) {
        subTitleText.setText(text);
        subTitleText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /** Shows the image at url left of the title. */
    public void setTitleImage(String url) {
        titleImage.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(titleImage);
        }
    }

    public void setBackListener(OnClickListener listener) {
        backListener = listener;
    }

    public void setCanBack(boolean canBack) {
        setBackVisible(canBack);
    }

    public void setBackVisible(boolean visible) {
        backButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setBackText(CharSequence text) {
        backText.setText(text);
        backText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setBackTextColor(@ColorInt int color) {
        backText.setTextColor(color);
    }

    /** A null drawable leaves only the back text. */
    public void setBackImg(Drawable drawable) {
        backImage.setImageDrawable(drawable);
        backImage.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public Drawable getBackImg() {
        return backImage.getDrawable();
    }

    public void setMoreText(CharSequence text) {
        moreText.setText(text);
        moreText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setMoreTextContext(CharSequence text) {
        setMoreText(text);
    }

    public void setMoreTextColor(@ColorInt int color) {
        moreText.setTextColor(color);
    }

    public void setMoreTextAction(OnClickListener listener) {
        moreText.setOnClickListener(listener);
    }

    /** 0 hides the image. */
    public void setMoreImg(@DrawableRes int res) {
        if (res == 0) {
            setMoreImg((Drawable) null);
        } else {
            setMoreImg(getResources().getDrawable(res));
        }
    }

    public void setMoreImg(Drawable drawable) {
        moreImage.setImageDrawable(drawable);
        moreImage.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public Drawable getMoreImg() {
        return moreImage.getDrawable();
    }

    /** The action of the whole "more" area: a tap on its text or image. */
    public void setMoreImgAction(OnClickListener listener) {
        moreButton.setOnClickListener(listener);
    }

    /** A disabled "more" takes no clicks. */
    public void setEnabledMore(boolean enabled) {
        moreButton.setEnabled(enabled);
        moreText.setEnabled(enabled);
        moreImage.setEnabled(enabled);
    }

    public void setMoreVisible(boolean visible) {
        moreButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** Colours the texts and tints the images, e.g. with a club's title text colour. */
    public void setThemeColor(@ColorInt int color) {
        titleText.setTextColor(color);
        subTitleText.setTextColor(color);
        backText.setTextColor(color);
        moreText.setTextColor(color);
        backImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        moreImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
