/*
 * Models a post record whose counters, flags, times and links come from the server, together with
 * nested Post, User, Club and other objects. Gson fills the fields: @SerializedName maps
 * snake_case keys onto camelCase fields, and a few fields keep the raw key as their name. The four
 * transient fields are skipped by both Gson and Java serialisation, so they are null after a Post
 * is deserialised until something sets them again. Identity rests only on id plus type, which
 * equals and hashCode both use.
 */
package com.caltavan.nn.entity;

import com.caltavan.nn.wdget.html.ImgHtmlTag;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子 (also a comment, a vote, a voice post, an album photo post; see type)
 * Field names follow the JSON keys of the server and the columns of tbl_post.
 */
public class Post implements Serializable {

    /**
     * id is half of the identity, so two objects with the same id but different types are
     * different posts.
     */
    private int id;

    /**
     * type is part of equals and hashCode, so changing it on a Post held in a HashSet or used as a
     * HashMap key makes that entry impossible to find.
     */
    private int type;

    private String name;

    private String content;

    private String icon;

    private int platform;

    @SerializedName("platform_name")
    private String platformName;

    /**
     * is_active uses its JSON key as the field name, and its accessors keep the underscore.
     */
    private int is_active;

    /**
     * Flags such as isFavorite, isVote, isPublish and isRecommend are kept as the ints the server
     * sends, not as booleans.
     */
    @SerializedName("is_favorite")
    private int isFavorite;

    @SerializedName("is_vote")
    private int isVote;

    /**
     * voteNum is held as a string, so it must be parsed before any arithmetic.
     */
    @SerializedName("vote_num")
    private String voteNum;

    @SerializedName("is_publish")
    private int isPublish;

    @SerializedName("is_recommend")
    private int isRecommend;

    @SerializedName("attention_club")
    private int attentionClub;

    @SerializedName("repost_num")
    private int repostNum;

    @SerializedName("comment_num")
    private int commentNum;

    @SerializedName("comment_type")
    private int commentType;

    @SerializedName("support_user_num")
    private int supportUserNum;

    @SerializedName("support_times")
    private int supportTimes;

    /**
     * gold and goldStr come from separate keys, gold and gold_str, and this class never derives
     * one from the other.
     */
    private String gold;

    @SerializedName("gold_str")
    private String goldStr;

    @SerializedName("share_url")
    private String shareUrl;

    @SerializedName("can_be_shared")
    private int canBeShared;

    private int status;

    /**
     * endAt and the created, updated and deleted times stay as the strings that were sent, and
     * nothing here parses them.
     */
    @SerializedName("end_at")
    private String endAt;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("deleted_at")
    private String deletedAt;

    /**
     * postId, rePostId and the other id links are ints, so they read 0 when the JSON leaves them
     * out.
     */
    @SerializedName("post_id")
    private int postId;

    @SerializedName("re_post_id")
    private int rePostId;

    /**
     * rePostType has a setter but no getter in this class.
     */
    @SerializedName("re_post_type")
    private int rePostType;

    @SerializedName("top_comment_id")
    private int topCommentId;

    @SerializedName("top_post_type")
    private int topPostType;

    @SerializedName("group_type")
    private int groupType;

    /**
     * t_id uses its JSON key as the field name, so no annotation is needed.
     */
    private int t_id;

    private String reason;

    @SerializedName("prize_sum")
    private String prizeSum;

    /**
     * prizeUsers has no setter, so it comes only from JSON and is null when the prize_users key is
     * absent.
     */
    @SerializedName("prize_users")
    private List<User> prizeUsers;

    @SerializedName("partake_gold")
    private String partakeGold;

    private String day;

    private User user;

    private Club club;

    private Interest interest;

    /**
     * post and comment hold nested objects of this same class, so a Post can contain Posts, and
     * Java serialisation writes the whole nested graph.
     */
    private Post post;

    private Post comment;

    /**
     * comments has only a getter, so the list comes only from JSON.
     */
    private List<Post> comments;

    private List<User> sponsor;

    /**
     * options is declared as an ArrayList, so setOptions accepts only an ArrayList, not any List.
     */
    private ArrayList<Option> options;

    private Voice voice;

    private ClubAlbum album;

    private ClubSchedule schedule;

    private Event event;

    private Location location;

    /**
     * Gson maps club_labels here, and the field has only a getter.
     */
    @SerializedName("club_labels")
    private List<ClubLabel> clubLabels;

    /**
     * 奖励; Event overrides its accessors and reads this field directly.
     */
    protected String prize;

    // 从 content 中提取的图片、摘要和 @ 用户 (PostUtils), 不是后台返回的数据
    private transient List<String> imageUrls;

    /**
     * imgHtmlTags is transient, so both Gson and Java serialisation drop it, and it reads null
     * after either.
     */
    private transient ArrayList<ImgHtmlTag> imgHtmlTags;

    /**
     * excerpt and atUsersStr are transient too, and their setters let the values be stored once
     * they have been computed.
     */
    private transient String excerpt;

    private transient String atUsersStr;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public int getIs_active() {
        return is_active;
    }

    public void setIs_active(int is_active) {
        this.is_active = is_active;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    public String getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(String voteNum) {
        this.voteNum = voteNum;
    }

    public int getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(int isPublish) {
        this.isPublish = isPublish;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public int getAttentionClub() {
        return attentionClub;
    }

    public void setAttentionClub(int attentionClub) {
        this.attentionClub = attentionClub;
    }

    public int getRepostNum() {
        return repostNum;
    }

    public void setRepostNum(int repostNum) {
        this.repostNum = repostNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public int getSupportUserNum() {
        return supportUserNum;
    }

    public void setSupportUserNum(int supportUserNum) {
        this.supportUserNum = supportUserNum;
    }

    public int getSupportTimes() {
        return supportTimes;
    }

    public void setSupportTimes(int supportTimes) {
        this.supportTimes = supportTimes;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getGoldStr() {
        return goldStr;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getCanBeShared() {
        return canBeShared;
    }

    public void setCanBeShared(int canBeShared) {
        this.canBeShared = canBeShared;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getRePostId() {
        return rePostId;
    }

    public void setRePostId(int rePostId) {
        this.rePostId = rePostId;
    }

    public void setRePostType(int rePostType) {
        this.rePostType = rePostType;
    }

    public int getTopCommentId() {
        return topCommentId;
    }

    public int getTopPostType() {
        return topPostType;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getT_id() {
        return t_id;
    }

    public String getReason() {
        return reason;
    }

    public String getPrizeSum() {
        return prizeSum;
    }

    public void setPrizeSum(String prizeSum) {
        this.prizeSum = prizeSum;
    }

    public List<User> getPrizeUsers() {
        return prizeUsers;
    }

    public String getPartakeGold() {
        return partakeGold;
    }

    public String getDay() {
        return day;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public Interest getInterest() {
        return interest;
    }

    public void setInterest(Interest interest) {
        this.interest = interest;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public Post getComment() {
        return comment;
    }

    public List<Post> getComments() {
        return comments;
    }

    public List<User> getSponsor() {
        return sponsor;
    }

    public void setSponsor(List<User> sponsor) {
        this.sponsor = sponsor;
    }

    /**
     * Returns the field itself, so a caller that changes the list changes this post's options.
     */
    public ArrayList<Option> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Option> options) {
        this.options = options;
    }

    public Voice getVoice() {
        return voice;
    }

    public void setVoice(Voice voice) {
        this.voice = voice;
    }

    public ClubAlbum getAlbum() {
        return album;
    }

    public void setAlbum(ClubAlbum album) {
        this.album = album;
    }

    public ClubSchedule getSchedule() {
        return schedule;
    }

    public void setSchedule(ClubSchedule schedule) {
        this.schedule = schedule;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public List<ClubLabel> getClubLabels() {
        return clubLabels;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    /**
     * Returns null until setImageUrls runs, including right after deserialisation.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public ArrayList<ImgHtmlTag> getImgHtmlTags() {
        return imgHtmlTags;
    }

    public void setImgHtmlTags(ArrayList<ImgHtmlTag> imgHtmlTags) {
        this.imgHtmlTags = imgHtmlTags;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getAtUsersStr() {
        return atUsersStr;
    }

    public void setAtUsersStr(String atUsersStr) {
        this.atUsersStr = atUsersStr;
    }

    /**
     * A post is the same post when id and type match (lists remove an updated copy through it).
     */
    @Override
    public boolean equals(Object o) {
        // Only id and type are compared, so a copy with newer counters or content still equals the
        // older one: if both have id 12 and type 1, equals returns true whatever else differs.
        if (this == o) return true;
        // null fails this instanceof test and returns false, while instances of subclasses pass it
        // and can equal a Post whose id and type match.
        if (!(o instanceof Post)) return false;
        Post post = (Post) o;
        return id == post.id && type == post.type;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals uses: id 12 and type 1 give 31 * 12 + 1 = 373,
        // so equal posts always share a hash. Very large ids wrap around in int arithmetic, which
        // does not change that.
        return 31 * id + type;
    }
}
