/*
 * Helpers that read and derive data from Post objects. They parse HTML content into image URLs,
 * image tags and a text excerpt, which are cached back on the post. They also collect @-mention
 * links, build keys, format relative timestamps and run permission and type checks. getImageUrls
 * and getExcerpt parse lazily through ensureParsed, which parses only while neither field is set;
 * forceParseContent re-parses regardless, and extractImageTags rewrites the post's content in
 * place.
 */
package com.caltavan.nn.entity.helper;

import android.text.TextUtils;

import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.utils.NiuHtmlUtils;
import com.caltavan.nn.wdget.html.EmbedHtmlTag;
import com.caltavan.nn.wdget.html.ImgHtmlTag;
import com.caltavan.nn.wdget.html.TextHtmlTag;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Years;

public class PostUtils extends KeyUtils {

    public static boolean isShareable(Post post) {
        return post != null && post.getCanBeShared() == 1;
    }

    /**
     * 获取页中全部图片链接
     *
     * @param post
     * @return 获取的图片链接
     */
    public static List<String> getImageUrls(Post post) {
        ensureParsed(post);
        return post.getImageUrls();
    }

    /**
     * 获取帖子的摘要
     *
     * @param post
     * @return 获取的摘要
     */
    public static String getExcerpt(Post post) {
        ensureParsed(post);
        return post.getExcerpt();
    }

    /**
     * 确保 content被提取过
     *
     * @param post
     */
    public static void ensureParsed(Post post) {
        parseContent(post, false);
    }

    /**
     * Parses only when the post has no image list and an empty excerpt, or when force is true.
     * Embed tags are skipped, and image tags go to the URL and tag lists. Each other tag's HTML is
     * appended while the excerpt is under 200 characters; since the length is checked before
     * appending, 190 characters plus a 50-character tag gives 240.
     */
    public static void parseContent(Post post, boolean force) {
        if (post != null) {
            List<String> imageUrls = post.getImageUrls();
            String excerpt = post.getExcerpt();
            if ((imageUrls == null && TextUtils.isEmpty(excerpt)) || force) {

                List<String> _imageUrls = new ArrayList<>();
                ArrayList<ImgHtmlTag> _imgHtmlTags = new ArrayList<>();
                StringBuffer _excerpt = new StringBuffer();

                ArrayList<TextHtmlTag> htmlTags = NiuHtmlUtils.parseHtmlTags(post.getContent());
                // Content with no parsed tags leaves all three fields unchanged, so a later call
                // parses again.
                if (htmlTags == null || htmlTags.isEmpty()) {
                    return;
                }

                for (TextHtmlTag tag : htmlTags) {
                    if (tag instanceof EmbedHtmlTag) {
                        continue;
                    }
                    if (tag instanceof ImgHtmlTag) {
                        _imageUrls.add(((ImgHtmlTag) tag).src());
                        _imgHtmlTags.add((ImgHtmlTag) tag);
                        continue;
                    }
                    if (_excerpt.length() < 200) {
                        _excerpt.append(tag.html());
                    }
                }

                // Empty results are not written back, so earlier values survive a forced re-parse
                // that finds nothing of that kind. A post with no images and no text keeps a null
                // list, so ensureParsed parses it again on each call.
                if (_imageUrls.size() > 0) {
                    post.setImageUrls(_imageUrls);
                }
                if (_imgHtmlTags.size() > 0) {
                    post.setImgHtmlTags(_imgHtmlTags);
                }
                if (_excerpt.length() > 0) {
                    post.setExcerpt(_excerpt.toString());
                }
            }
        }
    }

    public static void forceParseContent(Post post) {
        parseContent(post, true);
    }

    /**
     * Concatenates each whole anchor element whose text starts with @, then caches the result on
     * the post. An empty result counts as unset, so content without mentions is rescanned on each
     * call.
     */
    public static String getAtUsersStr(Post post) {
        if (post == null) {
            return null;
        }
        if (TextUtils.isEmpty(post.getAtUsersStr())) {

            String content = post.getContent();

            StringBuffer str = new StringBuffer();

            // The non-greedy group stops at the first closing anchor, so adjacent mentions match
            // separately.
            String regx = "<a[^>]*>@(.*?)</a>";
            Pattern p = Pattern.compile(regx);

            Matcher m = p.matcher(content);
            while (m.find()) {

                str.append(m.group());

            }
            String resultStr = str.toString();
            post.setAtUsersStr(resultStr);
        }
        return post.getAtUsersStr();
    }

    // Takes the image tags out of the content and returns them; the content keeps only the other tags.
    public static ArrayList<ImgHtmlTag> extractImageTags(Post post) {
        if (post == null) {
            return null;
        }
        ArrayList<ImgHtmlTag> img = new ArrayList<>();

        // If the content yields no tags, the content is still replaced with this empty buffer.
        StringBuffer _contentStr = new StringBuffer();

        ArrayList<TextHtmlTag> htmlTags = NiuHtmlUtils.parseHtmlTags(post.getContent());
        if (htmlTags != null && !htmlTags.isEmpty()) {

            List<String> _imageUrls = new ArrayList<>();

            for (TextHtmlTag tag : htmlTags) {
                // Embed tags are dropped from both the returned list and the rewritten content.
                if (tag instanceof EmbedHtmlTag) {
                    continue;
                }
                if (tag instanceof ImgHtmlTag) {
                    _imageUrls.add(((ImgHtmlTag) tag).src());
                    img.add((ImgHtmlTag) tag);
                    continue;
                }
                _contentStr.append(tag.html());
            }

            // URLs are stored only when at least one image was found; the image-tag list itself is
            // returned but not stored on the post.
            if (_imageUrls.size() > 0) {
                post.setImageUrls(_imageUrls);
            }
        }

        post.setContent(_contentStr.toString());
        return img;
    }

    /**
     * For a type-3 post, returns its nested post when one is present; otherwise returns the
     * argument. The post must be non-null.
     */
    public static Post resolveOriginalPost(Post post) {
        if (isTypeThree(post)) {
            Post original = post.getPost();
            post = original == null ? post : original;
        }
        return post;
    }


    /**
     * Type is compared as well as id, so the same id under two types counts as different posts.
     */
    public static boolean isSamePost(Post post, Post other) {
        return post != null && other != null
                && post.getType() == other.getType()
                && post.getId() == other.getId();
    }

    /**
     * Example: buildPostKey("like", 2, 31) gives "like_2_31".
     */
    public static String buildPostKey(String key, int postType, int postId) {
        return new StringBuffer().append(key).append("_").append(postType)
                .append("_").append(postId).toString();
    }

    /**
     * Expects the "yyyy-MM-dd HH:mm:ss" pattern; text that fails to parse is returned unchanged
     * instead of formatted.
     */
    public static String formatDateString(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(time);
        } catch (Exception e) {
            return time;
        }
        return formatRelativeTime(d);
    }

    /**
     * Buckets the time elapsed up to now. Under 1 minute, 60 minutes, 24 hours and 3 days each get
     * a relative label, and under a year shows month-day. Anything older, or a date in the future
     * (negative minutes), falls through to the two-digit-year form. Example: 90 minutes ago gives
     * "1" plus the hour suffix, and ten days ago on the fifth of March gives "03-05".
     */
    public static String formatRelativeTime(Date d) {
        DateTime past = new DateTime(d);
        DateTime now = new DateTime(new Date(System.currentTimeMillis()));
        String displayText = "";
        if (Minutes.minutesBetween(past, now).getMinutes() >= 0) {
            int minutes = Minutes.minutesBetween(past, now).getMinutes();
            if (minutes < 1) {
                displayText = "刚刚";
            } else if (minutes < 60) {
                displayText = (Minutes.minutesBetween(past, now).getMinutes()) + "分钟前";
            } else if (Hours.hoursBetween(past, now).getHours() < 24) {
                displayText = (Hours.hoursBetween(past, now).getHours()) + "小时前";
            } else if (Days.daysBetween(past, now).getDays() < 3) {
                displayText = (Days.daysBetween(past, now).getDays()) + "天前";
            } else if (Years.yearsBetween(past, now).getYears() < 1) {
                displayText = formatMonthDay(past);
            }
        }
        if (displayText == null || displayText.isEmpty()) {
            displayText = formatShortDate(past);
        }
        return displayText;
    }

    /**
     * substring(2, 4) keeps the last two digits of a four-digit year and prefixes them to
     * month-day.
     */
    private static String formatShortDate(DateTime past) {
        return String.valueOf(past.getYear()).substring(2, 4) + "-" + formatMonthDay(past);
    }

    /**
     * Zero-pads month and day to two digits: month 3 and day 5 give "03-05".
     */
    private static String formatMonthDay(DateTime past) {
        int month = past.getMonthOfYear();
        int day = past.getDayOfMonth();
        String monthPart = month < 10 ? "0" + month : "" + month;
        String dayPart = day < 10 ? "-0" + day : "-" + day;
        return monthPart + dayPart;
    }

    /**
     * 判断帖子可编辑者
     *
     * @param post
     * @param user
     * @return
     */
    public static boolean isPostManager(Post post, User user) {
        if (post == null || post.getUser() == null || user == null || !UserSession.isLoggedIn()) {
            return false;
        }
        if (post.getUser().getId() == user.getId()) {
            return true;
        } else if (post.getClub() != null && post.getClub().getApplyUser() != null) {

            if (post.getClub().getApplyUser().getId() == user.getId()) {
                return true;
            } else {
                List<User> assistants = post.getClub().getAssistant();
                if (assistants != null) {
                    for (User assistant : assistants) {
                        if (assistant.getId() == user.getId()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isActive(Post post) {
        return post != null && post.getIs_active() == 1;
    }

    public static boolean isTypeTwo(Post post) {
        return post.getType() == 2;
    }

    public static boolean isTypeThree(Post post) {
        return post.getType() == 3;
    }

    public static boolean isTypeSeven(Post post) {
        return post.getType() == 7;
    }

    public static boolean isTypeEight(Post post) {
        return post.getType() == 8;
    }

    public static boolean isTypeTen(Post post) {
        return post.getType() == 10;
    }

    public static boolean isTypeOneOrNine(Post post) {
        return post.getType() == 1 || post.getType() == 9;
    }

    public static boolean isFavorite(Post post) {
        return post.getIsFavorite() == 1;
    }

    /**
     * Adds two decimal strings with BigInteger, so totals are not bound by int or long range:
     * "999" plus "1" stores "1000". A non-numeric value throws NumberFormatException.
     */
    public static void addGold(Post mPost, String gold) {
        BigInteger bid = new BigInteger(mPost.getGold());
        BigInteger bgold = new BigInteger(gold);

        BigInteger r_gold = bid.add(bgold);
        mPost.setGold(r_gold.toString());
    }


    /**
     * Requires a non-null post, post user and club, and an attention-club flag equal to 1.
     */
    public static boolean isFromFollowedClub(Post post) {
        return post != null && post.getUser() != null && post.getClub() != null && post.getAttentionClub() == 1;
    }
}
