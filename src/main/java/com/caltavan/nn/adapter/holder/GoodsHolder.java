/*
 * Renders one second-hand goods card in a two-column grid. The card shows the first image, the
 * name, a price or a free label and a done badge, and beneath it either the poster or the club.
 * The constructor sizes the card and its image from the screen width once. bind then fills the
 * views and wires a tap to the goods detail screen. The club comes from the constructor or, when
 * that is null, from the bound goods item; once it is set it is kept, and it also tints the price.
 */
package com.caltavan.nn.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.Secondhandgoods;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.utils.DensityUtils;

import java.math.BigInteger;
import java.util.Collection;
import java.util.List;

/**
 * 闲置物品holder
 */
public class GoodsHolder extends RecyclerView.ViewHolder {

    /**
     * 发布者头像
     */
    private ImageView userIcon;

    /**
     * 图片
     */
    private ImageView goodsImage;

    /**
     * 物品名称
     */
    private TextView goodsName;

    /**
     * 价格图标
     */
    private ImageView elementIcon;

    private TextView elementText;

    private LinearLayout itemLayout;

    /**
     * 完成状态
     */
    private ImageView completeIcon;


    /**
     * 发布者或俱乐部名称
     */
    private TextView userName;

    /**
     * 俱乐部图标
     */
    private ImageView interestIcon;

    private Fragment fragment;

    private Interest club;

    /**
     * The fragment must be set and have a context here, because adjustItemSize reads it during
     * construction.
     */
    public GoodsHolder(View itemView, Fragment fragment, Interest club) {
        super(itemView);
        this.fragment = fragment;
        this.club = club;
        goodsImage = itemView.findViewById(R.id.good_img);
        goodsName = itemView.findViewById(R.id.good_name);
        elementIcon = itemView.findViewById(R.id.element_icon);
        elementText = itemView.findViewById(R.id.element_tv);
        userIcon = itemView.findViewById(R.id.user_icon);
        userName = itemView.findViewById(R.id.user_name);
        itemLayout = itemView.findViewById(R.id.item);
        completeIcon = itemView.findViewById(R.id.isComplete);
        interestIcon = itemView.findViewById(R.id.interest_icon);
        adjustItemSize(itemLayout);
    }


    private void adjustItemSize(View view) {
        Context context = fragment.getContext();
        /**
         * 一行显示2个，左右间距8dp,默认margin 都为0
         */
        int columnPadding = DensityUtils.dpToPx(context, 24f);
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        // The 24dp of spacing is taken once from the screen width and the rest is split in two. At
        // 1080px wide and density 3, (1080 - 72) / 2 = 504px per card.
        int itemWidth = (metric.widthPixels - columnPadding) / 2;
        // 调整图片大小
        ViewGroup.LayoutParams params = goodsImage.getLayoutParams();
        // The image height equals the card width, so the picture area is square.
        params.height = itemWidth;
        goodsImage.setLayoutParams(params);
        // 调整item宽度
        ViewGroup.LayoutParams paramsItem = view.getLayoutParams();
        paramsItem.width = itemWidth ;
        view.setLayoutParams(paramsItem);
    }

    //判断集合是否为空
    private boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * @param second 闲置物品
     * @param option 参数      option==1个人闲置
     *               option==0系统默认
     */
    public void bind(final Secondhandgoods second, int option) {
        if (second == null || fragment == null) {
            return;
        }
        // Filled only while still null, so the club found on the first bound item stays for every
        // later bind of this holder.
        if (club == null) {
            club = second.getInterest();
        }
        //设置物品图片
        List<String> imgs = second.getImages();
        // With no images the old picture stays, since nothing clears goodsImage.
        if (!isNullOrEmpty(imgs)) {
            Glide.with(fragment)
                    .load(imgs.get(0))
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(goodsImage);
        }
        //设置物品名称
        String name = second.getName();
        if (!TextUtils.isEmpty(name)) {
            goodsName.setText(name);
        }
        if (second.getIs_face() == 0) {
        }
        //status为2时显示完成标记
        if (second.getStatus() == 2) {
            completeIcon.setVisibility(View.VISIBLE);
        } else {
            completeIcon.setVisibility(View.GONE);
        }
        //设置价格
        String money = second.getMoney();
        // Only strings made entirely of digits are parsed. "25" shows 25 in bold 16sp with the
        // price icon, "0" shows 免费送 at 14sp without the icon, and an empty or non-digit value such
        // as "12.5" leaves the price views unchanged.
        if (!TextUtils.isEmpty(money) && TextUtils.isDigitsOnly(money)) {
            BigInteger priceValue = new BigInteger(money);
            if (priceValue.compareTo(new BigInteger("0")) > 0) {
                elementText.setText(money);
                elementIcon.setVisibility(View.VISIBLE);
                elementText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                elementText.getPaint().setFakeBoldText(true);
            } else {
                elementText.getPaint().setFakeBoldText(false);
                elementText.setText("免费送");
                elementText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                elementIcon.setVisibility(View.GONE);
            }
        }
        // 俱乐部颜色处理
        if (club != null) {
            InterestColour colour = club.getColour();
            if (colour != null && colour.getTitle_bg_color() != null) {
                String backgroundColor = colour.getTitle_bg_color();
                // For "ffffff" the icon gets a fixed colour and the text colour is left as it is.
                // Any other value is prefixed with # and tints both views, so it must be a hex
                // colour that Color.parseColor accepts, since that method throws otherwise.
                if (backgroundColor.equalsIgnoreCase("ffffff")) {
                    elementIcon.setBackgroundColor(Color.parseColor("#4ed5c7"));
                } else {
                    elementIcon.setBackgroundColor(Color.parseColor("#" + backgroundColor));
                    elementText.setTextColor(Color.parseColor("#" + backgroundColor));
                }
            }
        }

        // Mode 1 shows the poster's round avatar and nickname. Every other value shows the club's
        // name and icon instead. Nothing changes if the needed user or club is null.
        if (option == 1) {//option == 1   显示的是个人闲置
            userIcon.setVisibility(View.VISIBLE);
            interestIcon.setVisibility(View.GONE);
            User user = second.getUser();
            if (user != null) {
                Glide.with(fragment)
                        .load(user.getIcon())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .bitmapTransform(new Transformation[]{new org.ixrovio.transform.CropCircleTransformation(fragment.getContext())})
                        .crossFade()
                        .into(userIcon);
                userName.setText(user.getNickname());
            }
        } else {//其他情况显示俱乐部
            if (club != null) {
                userName.setText(club.getName());
                userIcon.setVisibility(View.GONE);
                interestIcon.setVisibility(View.VISIBLE);
                Glide.with(fragment)
                        .load(club.getIcon())
                        .centerCrop()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(interestIcon);
            }
        }
        // Set again on each bind, so a tap opens the details of this goods item together with the
        // club resolved above.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.caltavan.nn.ui.interest.transaction.UITransactionDetailsFragment.start(fragment, club, second);
            }
        });
    }


}
