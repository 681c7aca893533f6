/*
 * Routes a tapped link string from rich text to an app screen or a web page. openLink tries the
 * string's forms in a fixed order: a #key=value# tag, whose key picks a user, club, product,
 * label, lottery or post screen; then a string NiuHtmlUtils.isDollarWrapped accepts, opened as a
 * club by name; then an http(s) URL, opened in WebViewFragment. isSupportedLink is a separate
 * yes/no check over the #...#, literal "all" and URL forms. Both methods use matchesRegex for the
 * URL pattern.
 */
package com.caltavan.nn.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubLabel;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.entity.Stake;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.base.WebViewFragment;
import com.caltavan.nn.ui.club.ClubLabelPostFragment;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.ui.shop.StakeDetailFragment;
import com.caltavan.nn.ui.shop.UiCommodityDetailFragmentV2;
import com.caltavan.nn.ui.user.UserHomeFragment;

import java.util.regex.Pattern;

public class LinkJumpHandler {
    /**
     * 处理链接跳转
     * http:// 开头的链接直接 跳转到网页
     * ＃ 开头的链接跳转到 指定的页面
     *@param match
     *@param context
     */
    public static void openLink(String match, Context context,String name) {
        int mentionSignIndex = 0;
        if (!TextUtils.isEmpty(match)) {

            int mLen = match.length();
            if (NiuHtmlUtils.isAtMention(match)) {
                // The length guard makes sure at least one character follows the leading sign
                // before it is cut off.
                if (mLen > 1) {
                    String atLinkName = match.substring(mentionSignIndex + 1);
                    User atUser = new User();
                    atUser.setId(0);
                    atUser.setNickname(atLinkName);
                }
            } else if (match.matches("\\#.*\\#")) {
                Bundle args = new Bundle();
                if (match.matches("\\#(user_id).*\\#")) {
                    try {
                        // The id runs from just after the first '=' to just before the closing
                        // '#': "#user_id=42#" gives substring(9, 11) = "42".
                        String id = match.substring(match.indexOf("=") + 1, match.length() - 1);
                        int userId = Integer.parseInt(id);
                        User mUser = new User();
                        mUser.setId(userId);
                        UserHomeFragment.openUserHome(context, mUser);

                    } catch (Exception e) {
                        // A missing or non-numeric id lands here, so it is only logged and no user
                        // page opens.
                        NiuLogger.warn("NiuLinkJumpHandler: %s", e.getMessage());
                    }
                } else if (match.matches("\\#(interest_id).*\\#")) {
                    String id = match.substring(match.indexOf("=") + 1, match.length() - 1);
                    // An empty id, as in "#interest_id=#", becomes -1 before the club screen is
                    // launched.
                    int clubId = TextUtils.isEmpty(id) ? -1 : Integer.parseInt(id);
                    Club interest = new Club();
                    interest.setId(clubId);
                    UIClubHomePageActivity.launchFromContext(context, interest);
                } else if (match.matches("\\#(club_id).*\\#")) {
                    // club_id and interest_id lead to the same club home page.
                    String id = match.substring(match.indexOf("=") + 1, match.length() - 1);
                    int clubId = TextUtils.isEmpty(id) ? -1 : Integer.parseInt(id);
                    Club interest = new Club();
                    interest.setId(clubId);
                    UIClubHomePageActivity.launchFromContext(context, interest);
                } else if (match.matches("\\#(product_id).*\\#")) {
                    String id = match.substring(match.indexOf("=") + 1, match.length() - 1);
                    int productId = TextUtils.isEmpty(id) ? -1 : Integer.parseInt(id);
                    Product product = new Product();
                    product.setId(productId);
                    product.setStatus(-1);
                    UiCommodityDetailFragmentV2.start(context, product);
                } else if (match.matches("\\#(label_id).*\\#")) {
                    String id = match.substring(match.indexOf("=") + 1, match.length() - 1);
                    int labelId = TextUtils.isEmpty(id) ? -1 : Integer.parseInt(id);
                    ClubLabel clubLabel = new ClubLabel();
                    clubLabel.setId(labelId);
                    // The caller's name becomes the label title; a null or empty name is stored as
                    // an empty string rather than null.
                    if(!TextUtils.isEmpty(name))
                    {
                        clubLabel.setName(name);
                    }else{
                        clubLabel.setName("");
                    }
                    ClubLabelPostFragment.startFromContext(context, clubLabel);
                }else if (match.matches("\\#(club_label).*\\#")) {
                    String id = match.substring(match.indexOf("=") + 1, match.length() - 1);
                    int labelId = TextUtils.isEmpty(id) ? -1 : Integer.parseInt(id);
                    ClubLabel clubLabel = new ClubLabel();
                    clubLabel.setId(labelId);
                    // club_label differs from label_id only in also storing the id through
                    // setClubLabel.
                    clubLabel.setClubLabel(labelId);
                    if(!TextUtils.isEmpty(name))
                    {
                        clubLabel.setName(name);
                    }else{
                        clubLabel.setName("");
                    }
                    ClubLabelPostFragment.startFromContext(context, clubLabel);
                }else if (match.matches("\\#(lottery_id).*\\#")) {
                    String id = match.substring(match.indexOf("=") + 1, match.length() - 1);
                    int stakeId = TextUtils.isEmpty(id) ? -1 : Integer.parseInt(id);
                    Stake stake = new Stake();
                    stake.setId(stakeId);
                    StakeDetailFragment.launchFromContext(context,stake);
                } else {
                    // Every other #...# key is treated as a post reference. The id is set only
                    // when it is all digits.
                    Post post = new Post();
                    String id = match.substring(match.indexOf("=") + 1, match.length() - 1);
                    if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                        post.setId(Integer.parseInt(id));
                    }
                    // The key picks the post type: comment_id gives 2, post_id gives 1,
                    // forward_post_id gives 3. Any other key returns without opening anything.
                    if (match.matches("\\#(comment_id).*\\#")) {
                        post.setType(2);
                    } else if (match.matches("\\#(post_id).*\\#")) {
                        post.setType(1);

                    } else if (match.matches("\\#(forward_post_id).*\\#")) {
                        post.setType(3);
                    } else
                        return;
                    // The detail page opens only for a nonzero id, so a zero id does nothing here.
                    if (post.getId() != 0)
                        com.caltavan.nn.ui.post.PostNavigator.openPostDetailFromContext(context, post);

                }
            } else if (NiuHtmlUtils.isDollarWrapped(match)) {
                // More than three characters are required. The first and last characters are
                // stripped, so a 5-character match yields its middle 3 as the club name, with no
                // id set.
                if (mLen > 3) {
                    String tagName = match.substring(1, mLen - 1);
                    Club interest = new Club();
                    interest.setName(tagName);
                    UIClubHomePageActivity.launchFromContext(context, interest);
                }
            } else if (matchesRegex("http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?", match)) {
                WebViewFragment.open(
                        context,
                        match
                );
            }
        }
    }

    /**
     * 是否当前支持的跳转链接
     *
     * @param match
     * @return
     */
    public static boolean isSupportedLink(String match) {
        // True only for a #...# tag, the exact string "all", or a URL matching the same pattern as
        // openLink. The mention and dollar-wrapped forms that openLink handles are not counted.
        boolean result = false;
        if (TextUtils.isEmpty(match)) {
            result = false;
        } else if (match.matches("\\#.*\\#")) {
            result = true;
        } else if (match.matches("all")) {
            result = true;
        }else if (matchesRegex("http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?", match)) {
            result = true;
        }
        return result;
    }
    /**
     * A fresh Pattern is compiled on every call, and matches() requires the whole string to fit
     * the regex, not just a part of it.
     */
    private static boolean matchesRegex(String regex, String charSequence)
    {
        return Pattern.compile(regex).matcher(charSequence).matches();
    }
}
