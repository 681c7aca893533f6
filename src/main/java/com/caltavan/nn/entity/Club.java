/*
 * Models one club as received from JSON. Gson fills most fields from the snake_case keys named in
 * @SerializedName, while the selection, sorting, team and category-first fields are left for the
 * app to set locally. Beyond plain accessors it derives several values: getUnreadNum totals the
 * five notice counters, isActive reads the integer is_active flag, and getColour substitutes a
 * default palette when none was sent. Identity is the numeric id alone, so equals and hashCode
 * match clubs in sets or lists even when other fields differ. Instances are Serializable, so they
 * can be passed whole.
 */
package com.caltavan.nn.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 俱乐部类
 **/
public class Club implements Serializable ,Cloneable{
    /**
     * Pins the Java serialization version, so stored or passed instances stay readable while the
     * fields remain compatible. Without it, the id would be computed from the class shape.
     */
    private static final long serialVersionUID = 5953793670545483075L;
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private int type;

    @SerializedName("color")
    private String color;

    @SerializedName("content")
    private String content;

    @SerializedName("icon")
    private String icon;

    @SerializedName("bg_img")
    private String bgImg;

    /**
     * Integer flag from is_active; isActive() treats only the value 1 as active.
     */
    @SerializedName("is_active")
    private int isActive;

    @SerializedName("attention")
    private int attention;

    @SerializedName("comment_num")
    private int commentNum;

    /**
     * Gold amounts, including today_gold and cost_of_remove_user, arrive as strings, and nothing
     * in this class parses them.
     */
    @SerializedName("gold")
    private String gold;

    @SerializedName("photo_num")
    private int photoNum;

    @SerializedName("post_num")
    private int postNum;

    @SerializedName("be_favorited_num")
    private int beFavoritedNum;

    /**
     * Filled from unread_num, but getUnreadNum returns the notice total instead of this value.
     */
    @SerializedName("unread_num")
    private int unreadNum;

    /**
     * Timestamps here and below are kept as the raw JSON strings, with no parsing or time-zone
     * handling in this class.
     */
    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("deleted_at")
    private String deletedAt;

    @SerializedName("added_user")
    private User addedUser;

    @SerializedName("apply_user")
    private User applyUser;

    private int status;

    /**
     * These five notice counters are what getUnreadNum sums, so changing one through its setter
     * changes that total at once.
     */
    @SerializedName("notice_chat_room")
    private int noticeChatRoom;

    @SerializedName("notice_team")
    private int noticeTeam;

    @SerializedName("notice_photo")
    private int noticePhoto;

    @SerializedName("notice_schedule")
    private int noticeSchedule;

    @SerializedName("notice_des")
    private int noticeDes;

    private boolean active;

    private boolean isSelect;

    @SerializedName("is_sign")
    private int isSign;

    @SerializedName("sign_num")
    private int signNum;

    @SerializedName("is_auth")
    private int isAuth;


    /**
     * The JSON key user_right fills permission, so the accessor names follow the field, not the
     * key; likewise can_edit fills isEdit.
     */
    @SerializedName("user_right")
    private ClubPermission permission;

    /**
     * Public as well as reachable through getEvent and setEvent, so callers may read or assign it
     * directly; the same goes for location.
     */
    @SerializedName("event")
    public Event event;//赛事

    @SerializedName("location")
    public Location location;


    @SerializedName("score")
    private String score;

    @SerializedName("honors")
    private String honors;

    @SerializedName("established_at")
    private String establishedAt;


    @SerializedName("id_type_url")
    private String idTypeUrl;



    /**
     * Every list accessor in this class stores and returns the list by reference, so a caller's
     * edits to a returned list show up in the club itself.
     */
    @SerializedName("publishs")
    private List<Post> publishs;

    /**
     * May be null when no colour was sent. Read it through getColour for a non-null palette, or
     * through getInterestColour for the raw value.
     */
    @SerializedName("colour")
    private ClubColour colour;

    @SerializedName("labels")
    private List<ClubLabel> labels;

    @SerializedName("is_create")
    private int isCreate;

    private boolean isCategoryFirst;

    @SerializedName("category")
    private CategoryClub category;

    @SerializedName("reason")
    private String reason;

    @SerializedName("assistant")
    private List<User> assistant;

    @SerializedName("des")
    private String des;

    @SerializedName("cost_of_remove_user")
    private String costOfRemoveUser;

    @SerializedName("is_schedule")
    private int is_schedule;

    /**
     * Filled from sort_fixed, sort_attention and sort_update. They are stored apart from the local
     * sortType, and nothing here combines them.
     */
    @SerializedName("sort_fixed")
    private int sortFixed;
    @SerializedName("sort_attention")
    private int sortAttention;
    @SerializedName("sort_update")
    private int sortUpdate;
    @SerializedName("last_modified_at")
    private String lastModifiedAt;
    @SerializedName("share_url")
    private String shareUrl;

    @SerializedName("can_post")
    private int canPost;
    @SerializedName("review_num")
    private int reviewNum;
    @SerializedName("today_post_num")
    private int todayPostNum;
    @SerializedName("top_post_day")
    private Post topPostDay;
    @SerializedName("top_post_week")
    private Post topPostWeek;
    @SerializedName("top_post_month")
    private Post topPostMonth;
    @SerializedName("top_user")
    private List<User> topUser;
    @SerializedName("today_gold")
    private String todayGold;

    /**
     * Starts at -1 instead of 0. Gson builds Club through its implicit no-argument constructor, so
     * the -1 stays when the JSON lacks a sortType key.
     */
    private int sortType = -1;

    private List<ClubTeam> teams;
    @SerializedName("info_last_updated_at")
    private String infoLastUpdatedAt;
    @SerializedName("description_last_updated_at")
    private String descriptionLastUpdatedAt;

    /**
     * Separate from des and content; each has its own accessor, and none falls back to another.
     */
    @SerializedName("introduction")
    private String introduction;

    @SerializedName("invite_member")
    private int inviteMember;

    @SerializedName("can_edit")
    private int isEdit;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ClubTeam> getTeams() {
        return teams;
    }

    public void setTeams(List<ClubTeam> teams) {
        this.teams = teams;
    }

    public int getNoticeDes() {
        return noticeDes;
    }

    public void setNoticeDes(int noticeDes) {
        this.noticeDes = noticeDes;
    }

    public int getNoticeTeam() {
        return noticeTeam;
    }

    public void setNoticeTeam(int noticeTeam) {
        this.noticeTeam = noticeTeam;
    }

    public int getNoticeChatRoom() {
        return noticeChatRoom;
    }

    public void setNoticeChatRoom(int noticeChatRoom) {
        this.noticeChatRoom = noticeChatRoom;
    }

    public int getNoticePhoto() {
        return noticePhoto;
    }

    public void setNoticePhoto(int noticePhoto) {
        this.noticePhoto = noticePhoto;
    }

    public int getNoticeSchedule() {
        return noticeSchedule;
    }

    public void setNoticeSchedule(int noticeSchedule) {
        this.noticeSchedule = noticeSchedule;
    }

    public String getIdTypeUrl() {
        return idTypeUrl;
    }

    public void setIdTypeUrl(String idTypeUrl) {
        this.idTypeUrl = idTypeUrl;
    }

    public String getEstablishedAt() {
        return establishedAt;
    }

    public void setEstablishedAt(String establishedAt) {
        this.establishedAt = establishedAt;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public int getSignNum() {
        return signNum;
    }

    public int getPhotoNum() {
        return photoNum;
    }

    public void setPhotoNum(int photoNum) {
        this.photoNum = photoNum;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }

    public String getHonors() {
        return honors;
    }

    public void setHonors(String honors) {
        this.honors = honors;
    }



    public String getLastModifiedAt() {
        return lastModifiedAt;
    }

    public void setLastModifiedAt(String lastModifiedAt) {
        this.lastModifiedAt = lastModifiedAt;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setCategoryFirst(boolean categoryFirst) {
        isCategoryFirst = categoryFirst;
    }

    public boolean isCategoryFirst() {
        return isCategoryFirst;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public void setSortUpdate(int sortUpdate) {
        this.sortUpdate = sortUpdate;
    }

    public void setSortFixed(int sortFixed) {
        this.sortFixed = sortFixed;
    }

    public void setSortAttention(int sortAttention) {
        this.sortAttention = sortAttention;
    }

    public int getSortFixed() {
        return sortFixed;
    }

    public int getSortAttention() {
        return sortAttention;
    }


    public int getSortUpdate() {
        return sortUpdate;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getSortType() {
        return sortType;
    }

    public void setInviteMember(int inviteMember) {
        this.inviteMember = inviteMember;
    }

    public int getInviteMember() {
        return inviteMember;
    }

    public ClubPermission getPermission() {
        return permission;
    }

    public void setPermission(ClubPermission permission) {
        this.permission = permission;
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

    public List<Post> getPublishs() {
        return publishs;
    }

    public void setPublishs(List<Post> publishs) {
        this.publishs = publishs;
    }

    public void setColour(ClubColour colour) {
        this.colour = colour;
    }

    /**
     * Each call made while the field is null returns a fresh default ClubColour that is not
     * stored. Changes to that returned object are lost unless it is passed to setColour.
     */
    public ClubColour getColour() {
        // 兼容后台NULL值
        return colour == null ? new ClubColour() : colour;
    }

    /**
     * Returns the stored colour as is, which can be null, for callers that must tell a missing
     * palette from the default one.
     */
    public ClubColour getInterestColour(){
        return colour;
    }

    public void setLabels(List<ClubLabel> labels) {
        this.labels = labels;
    }

    public List<ClubLabel> getLabels() {
        return labels;
    }

    public void setIsCreate(int isCreate) {
        this.isCreate = isCreate;
    }

    public int getIsCreate() {
        return isCreate;
    }

    public CategoryClub getCategory() {
        return category;
    }

    public void setCategory(CategoryClub category) {
        this.category = category;
    }

    /**
     * Another getter for shareUrl, returning the same value as getShareUrl.
     */
    public String getshare_Url() {
        return shareUrl;
    }

    /**
     * Also writes shareUrl, so it replaces whatever setShareUrl stored, and the other way round.
     */
    public void setUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public List<User> getAssistant() {
        return assistant;
    }

    public void setAssistant(List<User> assistant) {
        this.assistant = assistant;
    }

    public String getCostOfRemoveUser() {
        return costOfRemoveUser;
    }

    public void setCostOfRemoveUser(String costOfRemoveUser) {
        this.costOfRemoveUser = costOfRemoveUser;
    }

    public void setIs_schedule(int is_schedule) {
        this.is_schedule = is_schedule;
    }

    public int getIs_schedule() {
        return is_schedule;
    }

    /**
     * Derived, not stored: sums the five notice counters. For example, noticeDes 1, noticeChatRoom
     * 2, noticePhoto 0, noticeSchedule 3 and noticeTeam 4 give 10.
     */
    public int getUnreadNum() {
        return noticeDes + noticeChatRoom + noticePhoto + noticeSchedule + noticeTeam;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getCanPost() {
        return canPost;
    }

    public void setCanPost(int canPost) {
        this.canPost = canPost;
    }

    public int getReviewNum() {
        return reviewNum;
    }

    public void setReviewNum(int reviewNum) {
        this.reviewNum = reviewNum;
    }

    public Post getTopPostDay() {
        return topPostDay;
    }

    public void setTopPostDay(Post topPostDay) {
        this.topPostDay = topPostDay;
    }

    public Post getTopPostWeek() {
        return topPostWeek;
    }

    public void setTopPostWeek(Post topPostWeek) {
        this.topPostWeek = topPostWeek;
    }

    public Post getTopPostMonth() {
        return topPostMonth;
    }

    public void setTopPostMonth(Post topPostMonth) {
        this.topPostMonth = topPostMonth;
    }

    public List<User> getTopUser() {
        return topUser;
    }

    public void setTopUser(List<User> topUser) {
        this.topUser = topUser;
    }

    public int getTodayPostNum() {
        return todayPostNum;
    }

    public void setTodayPostNum(int todayPostNum) {
        this.todayPostNum = todayPostNum;
    }

    public String getTodayGold() {
        return todayGold;
    }

    public void setTodayGold(String todayGold) {
        this.todayGold = todayGold;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * True only when the integer flag equals 1, so 0, 2 or any other value gives false.
     */
    public boolean isActive() {
        return getIsActive() == 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public int getBeFavoritedNum() {
        return beFavoritedNum;
    }

    public void setBeFavoritedNum(int beFavoritedNum) {
        this.beFavoritedNum = beFavoritedNum;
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

    public User getAddedUser() {
        return addedUser;
    }

    public void setAddedUser(User addedUser) {
        this.addedUser = addedUser;
    }

    public User getApplyUser() {
        return applyUser;
    }

    public void setApplyUser(User applyUser) {
        this.applyUser = applyUser;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public int getPostNum() {
        return postNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    /**
     * Only sets the boolean. isActive() still answers from the is_active integer, so
     * setActive(true) alone does not make isActive() return true.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Two clubs are equal when their ids match, whatever their other fields. For example, a list
     * entry with id 12 equals a freshly fetched copy with id 12 and a new name, and instances of
     * subclasses pass the instanceof test too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof Club))
            return false;

        Club club = (Club) o;

        if (id != club.id)
            return false;

        return true;
    }

    /**
     * Returns the id itself, which keeps hashing consistent with equals, since equal ids give
     * equal hashes.
     */
    @Override
    public int hashCode() {
        return id;
    }

    public void setDescriptionLastUpdatedAt(String descriptionLastUpdatedAt) {
        this.descriptionLastUpdatedAt = descriptionLastUpdatedAt;
    }

    public String getDescriptionLastUpdatedAt() {
        return descriptionLastUpdatedAt;
    }

    public void setInfoLastUpdatedAt(String infoLastUpdatedAt) {
        this.infoLastUpdatedAt = infoLastUpdatedAt;
    }

    public String getInfoLastUpdatedAt() {
        return infoLastUpdatedAt;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(int isEdit) {
        this.isEdit = isEdit;
    }
}
