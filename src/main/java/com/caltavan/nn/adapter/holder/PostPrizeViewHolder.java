/*
 * Renders a post's prize summary. It shows the formatted prize pool and the participant count as
 * HTML with the numbers coloured. For a post with status 2, it also adds one inflated row per
 * winner inside the code_list container. Each winner row shows the nickname, an avatar loaded with
 * Glide and the prize amount, and opens that user's page when tapped. The holder uses the hosting
 * Activity for inflation, image loading and navigation.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.user.UserHomeFragment2;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.wdget.CircleImageView;

import java.util.List;

/**
 * 用户中奖列表封装
 */

public class PostPrizeViewHolder extends RecyclerView.ViewHolder {
    public TextView sumGoldView ;
    public TextView joinUserView ;
    private TextView luckTextView;
    private Activity activity ;
    private List<User> prizeUsers ;

    public PostPrizeViewHolder(View itemView , Activity activity) {
        super(itemView);
        this.activity = activity ;
        sumGoldView = itemView.findViewById(R.id.sum_gold) ;
        joinUserView = itemView.findViewById(R.id.join_user) ;
        luckTextView = itemView.findViewById(R.id.luck_text);
    }

    public Activity getActivity(){
        return activity ;
    }

    /**
     * Winner rows appear only when the post status is 2 and a winner list exists; the label shows
     * only for a non-empty list. Rows already in code_list are removed on each call before the
     * new rows are added.
     */
    public void bindPost(Post post){
        // formatCompactNumber shortens the pool sum, while the vote count on the next line is
        // inserted unformatted through %s.
        String prizeSum = CommonUtils2.formatCompactNumber(post.getPrizeSum()) ;
        // Html.fromHtml turns the font tag into a coloured span, so only the number takes the
        // accent colour.
        sumGoldView.setText(Html.fromHtml(String.format("奖池牛币<font color='#4ed5c7'> %s </font>", prizeSum))) ;
        joinUserView.setText(Html.fromHtml(String.format("参与用户<font color='#4ed5c7'> %s </font>" ,post.getVoteNum()))) ;
        prizeUsers = post.getPrizeUsers() ;
        LinearLayout codelist = itemView.findViewById(R.id.code_list) ;
        codelist.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity()) ;

        //如果有中奖者显示
        if (prizeUsers != null && post.getStatus() == 2){
            if (prizeUsers.size() > 0 ){
                luckTextView.setVisibility(View.VISIBLE);
            }

            for (int i = 0 ; i < prizeUsers.size() ; i ++){
                // Rows are inflated without a parent, so each one is given an explicit full width
                // and wrap-content height below before it is added to code_list.
                View view = inflater.inflate(R.layout.item_voit_end_user , null , false) ;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT ,
                        ViewGroup.LayoutParams.WRAP_CONTENT) ;
                LinearLayout luckuser = view.findViewById(R.id.luck_useritem);
                luckuser.setLayoutParams(layoutParams);
                // The loop index is copied to a final local so the click listener can capture it.
                // The listener looks the user up in the prizeUsers field at the moment of the tap.
                final int index = i ;
                luckuser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserHomeFragment2.openUserMessage(activity , prizeUsers.get(index));
                    }
                });
                TextView textView = luckuser.findViewById(R.id.name);
                textView.setText(prizeUsers.get(i).getNickname());
                CircleImageView imageView = luckuser.findViewById(R.id.image) ;
                Glide.with(activity).load(prizeUsers.get(i).getIcon())
                        .into(imageView);
                TextView goldView = luckuser.findViewById(R.id.gold) ;
                // Concatenating with an empty string always passes a String, so setText never
                // takes the resource-id overload.
                goldView.setText(prizeUsers.get(i).getPrize()+ "");
                codelist.addView(luckuser);
            }
        }

    }
}
