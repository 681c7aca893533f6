/*
 * Shows one club in a list of club certification requests: its name, city, score and icon, plus a
 * badge for the request status. A tap opens the request's detail screen. The constructor fixes the
 * row layout for this list by hiding the follow button and one certification icon and by showing
 * the status bar. bind fills the views and stores the request, which the click handler reads
 * later. A nested Glide transformation that centre-crops an image and rounds its corners with a
 * border is also defined here.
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
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAuth;
import com.caltavan.nn.ui.clubauth.UIClubAuthClubFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.wdget.RoundRectangleTextView;

/**
 * 俱乐部认证列表项ViewHolder
 */
public class ClubAuthHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private RoundRectangleTextView roundRectView;

    private TextView nameView;

    private TextView addressView;

    private TextView splitView;

    private TextView scoreView;

    private ImageView authStateIcon;

    private ImageView clubIcon;

    private TextView authMessage;

    private ImageView authIcon;

    private Fragment fragment;

    private ClubAuth auth;

    private LinearLayout authStateBar;

    private ImageView authIcon2;

    /**
     * The holder itself is the row's click handler, so a tap before the first bind finds auth null
     * and does nothing.
     */
    public ClubAuthHolder(View itemView, Fragment fragment) {
        super(itemView);
        this.fragment = fragment;
        nameView = itemView.findViewById(R.id.name);
        addressView = itemView.findViewById(R.id.address);
        splitView = itemView.findViewById(R.id.split);
        scoreView = itemView.findViewById(R.id.score);
        authStateIcon = itemView.findViewById(R.id.auth_state);
        clubIcon = itemView.findViewById(R.id.icon);
        authMessage = itemView.findViewById(R.id.auth_message);
        authIcon = itemView.findViewById(R.id.auth);
        itemView.findViewById(R.id.follow).setVisibility(View.GONE);
        authStateBar = itemView.findViewById(R.id.auth_state_bar);
        authStateBar.setVisibility(View.VISIBLE);
        authIcon2 = itemView.findViewById(R.id.auth_icon2);
        authIcon.setVisibility(View.GONE);

        itemView.setOnClickListener(this);
    }


    /**
     * A null auth, or a request without a club, leaves every view as the previous binding left it.
     */
    public void bind(ClubAuth auth) {
        if (auth != null) {
            this.auth = auth;
            Club club = auth.getClub();
            if (club != null) {
                nameView.setText(club.getName());
                // Defaults are written first and replaced only when data exists, so a recycled row
                // never keeps another club's city.
                addressView.setText("不详");
                if (club.getLocation() != null) {
                    String address = club.getLocation().getCity();
                    if (!TextUtils.isEmpty(address)) {
                        addressView.setText(address);
                    }
                }
                scoreView.setText("暂无评分");
                // A score of "0" is treated as no score: "0" shows 暂无评分, while "4.5" is shown as
                // it is.
                if (!TextUtils.isEmpty(club.getScore()) && !club.getScore().equals("0")) {
                    scoreView.setText(club.getScore());
                }

                // Without an icon URL any pending load is cleared and the placeholder is shown.
                // Corners are rounded to 8dp.
                if (!TextUtils.isEmpty(club.getIcon())) {
                    Glide.with(fragment).load(club.getIcon())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.shape_radius_5_bg)
                            .bitmapTransform(new Transformation[]{new ClubViewHolder3.CenterCornersCrop(fragment.getContext(), DensityUtils.dpToPx(fragment.getContext(), 8f))})
                            .into(clubIcon);
                } else {
                    Glide.clear(clubIcon);
                    clubIcon.setImageResource(R.drawable.shape_radius_5_bg);
                }

                // Stays 0 for status 0 or any unknown value, so no status drawable is chosen. Only
                // status 2 shows the failure message.
                int icon = 0;
                //0-初始状态，1-审批中，2-审批不通过，3-审批通过
                switch (auth.getStatus()) {
                    case 1:
                        icon = R.drawable.auth_state_ing;
                        authMessage.setVisibility(View.GONE);
                        break;
                    case 2:
                        icon = R.drawable.auth_state_fail;
                        authMessage.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        icon = R.drawable.auth_state_success;
                        authMessage.setVisibility(View.GONE);
                        break;
                    default:
                        authMessage.setVisibility(View.GONE);
                        break;
                }

                Glide.with(fragment)
                        .load(icon)
                        .centerCrop()
                        .into(authStateIcon);
                // findViewById returns null when the layout has no such view, so this check guards
                // layouts without the second icon.
                if (authIcon2 != null) {
                    authIcon2.setVisibility(View.GONE);
                }
            }
        }
    }



    /**
     * 圆角图片转化
     */

    public static class RoundedCornerTransform extends CenterCrop {
        /**
         * Taken from the Glide instance at construction. It supplies the rounded output bitmap and
         * takes it back, while the pool argument of transform goes only to the centre crop.
         */
        private BitmapPool pool;
        private int radius;

        public RoundedCornerTransform(Context context, int radius) {
            super(context);
            pool = Glide.get(context).getBitmapPool();
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // First centre-crops to outWidth by outHeight, then rounds the corners of that result.
            // For a 200x100 source and a 100x100 target, the crop keeps the middle 100x100 before
            // rounding.
            Bitmap bitty = super.transform(pool, toTransform, outWidth, outHeight);
            return roundBitmap(bitty, outWidth, outHeight);
        }


        /**
         * Reuses a pooled ARGB_8888 bitmap of the cropped size when one exists, and allocates one
         * otherwise. The cropped image is painted through a clamped BitmapShader, filling a
         * rounded rectangle with the given corner radius.
         */
        private Bitmap roundBitmap(Bitmap bitmap, int outWidth, int outHeight) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int bitmapWidth = width;
            int bitmapHeight = height;

            Bitmap toReuse = pool.get(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            if (toReuse == null) {
                toReuse = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(toReuse);
            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, bitmapWidth, bitmapHeight), radius, radius, paint);

            // 画边框
            Paint framePain = new Paint();
            // A 1px stroke drawn over the same rectangle with the same radii traces the border
            // along the rounded edge.
            framePain.setAntiAlias(true);
            framePain.setColor(Color.parseColor("#dcdcdc"));
            framePain.setStyle(Paint.Style.STROKE);
            framePain.setStrokeWidth(1);
            canvas.drawRoundRect(new RectF(0, 0, bitmapWidth, bitmapHeight), radius, radius, framePain);

            // Wraps the drawn bitmap in a BitmapResource tied to the same pool and returns the
            // bitmap.
            return BitmapResource.obtain(toReuse, pool).get();
        }

        @Override
        public String getId() {
            // Glide uses this id as part of its cache key, so including the radius keeps results
            // of different radii apart.
            return "CenterCorners5Crop(radius=" + radius + ")";
        }
    }

    @Override
    public void onClick(View v) {
        if (auth != null) {
            // Opens the detail screen for the request stored by the latest bind.
            UIClubAuthClubFragment.launchWithAuth(fragment, auth);
        }
    }

}
