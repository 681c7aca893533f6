/*
 * Binds a Club into a row built on BaseImageViewHolder. initViews finds the views and registers
 * the holder as click listener for both the row and the follow button. setData fills the icon,
 * name, city, score, follow-button style and auth badges, then hands the club to super.setData.
 * The icon is drawn through CenterCornersCrop, which center-crops and then paints the result as a
 * rounded rectangle with a thin grey border. A follow tap does nothing until a ClubPresenter has
 * been given through setPresenter, and its outcome is shown only as a toast.
 */
package com.caltavan.nn.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.ClubAdapter2;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.presenter.club.ClubPresenter;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.RoundRectangleTextView;

public class ClubViewHolder3 extends BaseImageViewHolder<Club, ClubAdapter2> {

    private ImageView iconView;
    private ImageView authView;
    private ImageView authIconView;
    private TextView nameView;
    private TextView addressView;
    private TextView scoreView;
    private RoundRectangleTextView followButton;

    private ClubPresenter presenter;

    public ClubViewHolder3(Fragment fragment, View itemView) {
        super(fragment, itemView);
    }

    @Override
    public void onClick(View v) {
        // Only the follow button's id is handled here; a tap on the row itself matches no case and
        // does nothing in this method.
        switch (v.getId()) {
            case R.id.follow:
                followClub();
                break;
        }
    }

    /**
     * removeMember (the follow request) is called with the club id and 1. The result is cast to
     * Boolean, so any other result type throws. The button label is not changed here; it follows
     * getAttention only on the next setData.
     */
    private void followClub() {
        // With no presenter set, the tap is silently ignored.
        ClubPresenter presenter = getPresenter();
        if (presenter != null) {
            // subscribe gets only a success Consumer, so an error emitted by the request goes to
            // RxJava's global error handler.
            presenter.removeMember(getData().getId(), 1).subscribe(new io.reactivex.functions.Consumer() {
                @Override
                public void accept(Object result) throws Exception {
                    handleResult((Boolean) result);
                }

                public void handleResult(Boolean result) throws Exception {
                    // False shows the failure toast and true shows the success toast; a null
                    // Boolean would throw when unboxed here.
                    if (!result) {
                        ToastUtils.show("关注失败");
                    } else {
                        ToastUtils.show("关注成功");
                    }
                }
            });
        }
    }

    public void setPresenter(ClubPresenter presenter) {
        this.presenter = presenter;
    }

    public ClubPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void initViews(View view) {
        iconView = view.findViewById(R.id.icon);
        authView = view.findViewById(R.id.auth);
        nameView = view.findViewById(R.id.name);
        addressView = view.findViewById(R.id.address);
        scoreView = view.findViewById(R.id.score);
        followButton = view.findViewById(R.id.follow);
        authIconView = view.findViewById(R.id.auth_icon2);

        if (followButton != null) {
            followButton.setOnClickListener(this);
        }

        view.setClickable(true);
        view.setOnClickListener(this);
    }

    @Override
    public BaseImageViewHolder setData(Club club) {
        // The club must be non-null, since its getters are called without a check.
        loadIcon(iconView, club.getIcon());
        nameView.setText(club.getName());
        Location location = club.getLocation();
        String address = location != null ? location.getCity() : "";
        addressView.setText(address);

        // The score is parsed only to detect zero; otherwise the original string is shown. Null
        // input or a non-integer such as "4.5" throws NumberFormatException and also shows the
        // no-score label.
        try {
            int score = Integer.parseInt(club.getScore());
            scoreView.setText(score == 0 ? "暂无评分" : club.getScore());
        } catch (Exception e) {
            scoreView.setText("暂无评分");
        }

        if (followButton != null) {
            // Both branches set text, text colour, background, radius, size and typeface. A
            // recycled row therefore never keeps part of the other style: followed is transparent,
            // square and bold teal text, while not followed is a filled teal button with white
            // text and 5dp corners.
            if (club.getAttention() == 1) {
                followButton.setText("已关注");
                followButton.setBgColor(Color.TRANSPARENT);
                followButton.setRadius(0);
                followButton.setTextColor(Color.parseColor("#4ed5c7"));
                followButton.setTextSize(14f);
                followButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                followButton.setText("关注");
                followButton.setTextColor(Color.parseColor("#FFFFFF"));
                followButton.setBgColor(Color.parseColor("#ff4ed5c7"));
                followButton.setRadius(DensityUtils.dpToPx(getActivity(), 5));
                followButton.setTextSize(14f);
                followButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
        // An isAuth of 1 shows both auth views. authIconView is optional in the layout, so it is
        // null-checked while authView is not.
        authView.setVisibility(club.getIsAuth() == 1 ? View.VISIBLE : View.GONE);
        if (authIconView != null) {
            authIconView.setVisibility(club.getIsAuth() == 1 ? View.VISIBLE : View.GONE);
        }
        return super.setData(club);
    }

    public void loadIcon(ImageView view, String url) {
        // When no RequestManager is available the icon is not loaded at all.
        RequestManager requestManager = getRequestManager();
        if (requestManager != null) {
            DrawableTypeRequest<String> loader = requestManager.load(url);
            int radius = DensityUtils.dpToPx(getContext(), 8);
            // DiskCacheStrategy.ALL keeps both the source image and the transformed result on
            // disk, and the 8dp corner radius is converted to pixels for the current density.
            loader.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.shape_radius_5_bg)
                    .bitmapTransform(new Transformation[]{new CenterCornersCrop(getContext(), radius)})
                    .into(view);
        }
    }

    /**
     * The context comes from the fragment if one is set, even if that fragment's own context is
     * null. Otherwise it comes from the activity, and as a last resort from the app-wide context
     * in Niuren.
     */
    public Context getContext() {
        if (getFragment() != null) {
            return getFragment().getContext();
        } else if (this.getActivity() != null) {
            return this.getActivity();
        } else {
            return Niuren.getContext();
        }
    }

    /**
     * A Glide bitmap transformation that center-crops to the target size and then rounds the
     * corners and draws a grey outline.
     */
    public static class CenterCornersCrop extends CenterCrop {

        private BitmapPool bitmapPool;
        private int radius;

        public CenterCornersCrop(Context context, int radius) {
            super(context);
            // The pool is taken from the Glide singleton for this context and is used both to
            // fetch the output bitmap and to wrap it when returning.
            bitmapPool = Glide.get(context).getBitmapPool();
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
            // CenterCrop first scales and crops the source to outWidth by outHeight, and
            // roundBitmap then paints that result, so the output keeps the cropped size.
            return roundBitmap(super.transform(pool, bitmap, outWidth, outHeight), outWidth, outHeight);
        }

        private Bitmap roundBitmap(Bitmap bitmap, int outWidth, int outHeight) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // A pooled ARGB_8888 bitmap of the same size is reused when available; otherwise a new
            // one is allocated.
            Bitmap finalBitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
            if (finalBitmap == null) {
                finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(finalBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // With CLAMP on both axes the shader maps source pixels one to one from the origin.
            // Drawing the rounded rect with it copies the image and leaves the corners outside the
            // curve unpainted.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            RectF rectF = new RectF(0, 0, width, height);
            //圆角半径为前面传进来的值
            canvas.drawRoundRect(rectF, radius, radius, paint);

            // The 1px stroke is centered on the bitmap edge, so about half of it lies inside the
            // image.
            Paint borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            //灰色边框
            borderPaint.setColor(Color.parseColor("#dcdcdc"));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(1f);
            //边框圆角为前面传进来的值
            canvas.drawRoundRect(rectF, radius, radius, borderPaint);

            return BitmapResource.obtain(finalBitmap, bitmapPool).get();
        }

        /**
         * Glide uses this id as the cache key of the transformation; including the radius keeps
         * results for different radii apart.
         */
        @Override
        public String getId() {
            return "CenterCorners5Crop(radius=" + radius + ")";
        }
    }
}
