/*
 * Serializable user record shared by JSON from the server, local storage and list screens. Gson
 * maps the snake_case keys onto camelCase fields through @SerializedName, with a few renamed, such
 * as interest_num into clubNum. Several relationship and state values are kept as ints and tested
 * against 1 or 0 by the static helpers and derived getters, which also build the area name and
 * auth icon. equals and hashCode use only id, so copies of one user loaded at different times
 * match in lists, sets and maps.
 */
package com.caltavan.nn.entity;

import com.caltavan.nn.R;
import com.caltavan.nn.data.DatabaseHelper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户
 * Field names follow the JSON keys of the server and the columns of tbl_user; checked, edit and
 * fromAccount are set by the app only.
 */
public class User implements Serializable {

    /**
     * Sole field used by equals and hashCode; it stays 0 until set or filled from JSON.
     */
    private int id;

    private String username;

    private String password;

    private String email;

    private String phone;

    private String platform;

    private int type;

    private int sex;

    @SerializedName("is_active")
    private int isActive;

    /**
     * Gold amounts, like exchangeGold, rewardGold, sumWinGold and sumDetGold, are kept as text;
     * parse them before any arithmetic or comparison.
     */
    private String gold;

    private String icon;

    private String nickname;

    private String profile;

    private String weburl;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("deleted_at")
    private String deletedAt;

    /**
     * province, city and county hold area ids, not names; getAddress turns all three into one area
     * name.
     */
    private int province;

    private int city;

    private int county;

    @SerializedName("writer_step")
    private String writerStep;

    @SerializedName("writer_info")
    private UserMeta writerInfo;

    /**
     * 1 means this user follows the current account; isMutualFavorite needs it and attention both
     * at 1.
     */
    @SerializedName("attention_self")
    private int attentionSelf;

    /**
     * 1 for followed and 0 for not followed, as isAttention and isUnattention test; other values
     * make both return false.
     */
    private int attention;

    /**
     * Read from and written to the JSON key interest_num, so the code name and the key differ.
     */
    @SerializedName("interest_num")
    private int clubNum;

    @SerializedName("attention_num")
    private int attentionNum;

    @SerializedName("favorite_num")
    private int favoriteNum;

    @SerializedName("favorite_post_num")
    private int favoritePostNum;

    @SerializedName("post_num")
    private int postNum;

    @SerializedName("friend_num")
    private int friendNum;

    /**
     * sign_time is kept as an int and last_sign_at as text, so the two are not in the same form.
     */
    @SerializedName("sign_time")
    private int signTime;

    @SerializedName("last_sign_at")
    private String lastSignAt;

    /**
     * black is the flag the static isBlack reads; the separate is_black key fills the isBlack
     * field, which that method does not look at.
     */
    private int black;

    @SerializedName("is_black")
    private int isBlack;

    @SerializedName("is_friend")
    private int isFriend;

    @SerializedName("friend_apply_id")
    private int friendApplyId;

    @SerializedName("change_nickname_time")
    private int changeNicknameTime;

    @SerializedName("free_change_nickname_num")
    private int freeChangeNicknameNum;

    @SerializedName("is_set_password")
    private int isSetPassword;

    @SerializedName("exchange_gold")
    private String exchangeGold;

    @SerializedName("reward_gold")
    private String rewardGold;

    @SerializedName("id_type")
    private int idType;

    @SerializedName("id_type_url")
    private String idTypeUrl;

    /**
     * Read by getAuthIconRes, where only zero versus non-zero matters.
     */
    @SerializedName("auth_type")
    private int authType;

    @SerializedName("bg_img")
    private String bgImg;

    private String note;

    private int access;

    @SerializedName("binding_ali")
    private int bindingAli;

    /**
     * Kept as a plain int; nothing in this class counts it down.
     */
    @SerializedName("count_down_seconds")
    private int countDownSeconds;

    @SerializedName("unread_num_fans")
    private int unreadNumFans;

    private int day;

    /**
     * goldNum is an int count kept apart from the text field gold; the two come from different
     * keys.
     */
    @SerializedName("gold_num")
    private int goldNum;

    private String prize;

    @SerializedName("raid_num")
    private int raidNum;

    @SerializedName("raid_time")
    private String raidTime;

    @SerializedName("sum_count")
    private int sumCount;

    @SerializedName("yes_count")
    private int yesCount;

    @SerializedName("sum_win_gold")
    private String sumWinGold;

    @SerializedName("sum_det_gold")
    private String sumDetGold;

    @SerializedName("reward_gold_top")
    private int rewardGoldTop;

    @SerializedName("tycoon_gold_top")
    private int tycoonGoldTop;

    @SerializedName("with_club_num")
    private int withClubNum;

    @SerializedName("recruit_club_exist")
    private int recruitClubExist;

    @SerializedName("transfer_recruit_num")
    private int transferRecruitNum;

    @SerializedName("transfer_job_num")
    private int transferJobNum;

    /**
     * Holds the raw is_read value; isRead turns it into a boolean.
     */
    @SerializedName("is_read")
    private int isRead;

    /**
     * order_address arrives as a nested object read into SPAddress.
     */
    @SerializedName("order_address")
    private SPAddress orderAddress;

    // 列表中的选中/编辑状态，不是后台返回的数据
    private boolean checked;

    private boolean edit;

    /**
     * Set on the user that was just logged in, so the user DAO saves it even when it is the
     * current user.
     */
    public boolean fromAccount;

    /**
     * 已拉黑: black is 1 after change_blacklist with type 1, 0 after type 0.
     */
    public static boolean isBlack(User user) {
        // False for a null user and for any black value other than 1, so a missing user is treated
        // as not blacklisted.
        return user != null && user.getBlack() == 1;
    }

    /**
     * 已关注
     */
    public static boolean isAttention(User user) {
        // False for a null user or any attention value other than 1.
        return user != null && user.getAttention() == 1;
    }

    /**
     * 未关注
     */
    public static boolean isUnattention(User user) {
        // Not simply the negation of isAttention: a null user, or attention other than 0 and 1,
        // makes both helpers return false.
        return user != null && user.getAttention() == 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        // Changing id changes equality and hash, so do not change it while the user is in a
        // HashSet or is a HashMap key.
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getType() {
        return type;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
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

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getCounty() {
        return county;
    }

    public void setCounty(int county) {
        this.county = county;
    }

    public String getWriterStep() {
        return writerStep;
    }

    public void setWriterStep(String writerStep) {
        this.writerStep = writerStep;
    }

    public UserMeta getWriterInfo() {
        return writerInfo;
    }

    public void setWriterInfo(UserMeta writerInfo) {
        this.writerInfo = writerInfo;
    }

    public int getAttentionSelf() {
        return attentionSelf;
    }

    public void setAttentionSelf(int attentionSelf) {
        this.attentionSelf = attentionSelf;
    }

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        // Changing attention changes what isAttention, isUnattention and isMutualFavorite return
        // for this object.
        this.attention = attention;
    }

    public int getClubNum() {
        return clubNum;
    }

    public void setClubNum(int clubNum) {
        this.clubNum = clubNum;
    }

    public int getAttentionNum() {
        return attentionNum;
    }

    public void setAttentionNum(int attentionNum) {
        this.attentionNum = attentionNum;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public int getFavoritePostNum() {
        return favoritePostNum;
    }

    public void setFavoritePostNum(int favoritePostNum) {
        this.favoritePostNum = favoritePostNum;
    }

    public int getPostNum() {
        return postNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    public int getFriendNum() {
        return friendNum;
    }

    public void setFriendNum(int friendNum) {
        this.friendNum = friendNum;
    }

    public int getSignTime() {
        return signTime;
    }

    public void setSignTime(int signTime) {
        this.signTime = signTime;
    }

    public String getLastSignAt() {
        return lastSignAt;
    }

    public void setLastSignAt(String lastSignAt) {
        this.lastSignAt = lastSignAt;
    }

    public int getBlack() {
        return black;
    }

    public void setBlack(int black) {
        // Changing black changes what the static isBlack returns; the separate isBlack field is
        // left as it is.
        this.black = black;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public int getFriendApplyId() {
        return friendApplyId;
    }

    public int getChangeNicknameTime() {
        return changeNicknameTime;
    }

    public void setChangeNicknameTime(int changeNicknameTime) {
        this.changeNicknameTime = changeNicknameTime;
    }

    public int getFreeChangeNicknameNum() {
        return freeChangeNicknameNum;
    }

    public void setFreeChangeNicknameNum(int freeChangeNicknameNum) {
        this.freeChangeNicknameNum = freeChangeNicknameNum;
    }

    public int getIsSetPassword() {
        return isSetPassword;
    }

    public void setIsSetPassword(int isSetPassword) {
        this.isSetPassword = isSetPassword;
    }

    public String getExchangeGold() {
        return exchangeGold;
    }

    public void setExchangeGold(String exchangeGold) {
        this.exchangeGold = exchangeGold;
    }

    public String getRewardGold() {
        return rewardGold;
    }

    public void setRewardGold(String rewardGold) {
        this.rewardGold = rewardGold;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public String getIdTypeUrl() {
        return idTypeUrl;
    }

    public void setIdTypeUrl(String idTypeUrl) {
        this.idTypeUrl = idTypeUrl;
    }

    public int getAuthType() {
        return authType;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getAccess() {
        return access;
    }

    public int getBindingAli() {
        return bindingAli;
    }

    public void setBindingAli(int bindingAli) {
        this.bindingAli = bindingAli;
    }

    public int getCountDownSeconds() {
        return countDownSeconds;
    }

    public void setCountDownSeconds(int countDownSeconds) {
        this.countDownSeconds = countDownSeconds;
    }

    /**
     * Named after the JSON key rather than the field, unlike the other setters; it writes
     * unreadNumFans.
     */
    public void setUnread_num_fans(int unreadNumFans) {
        this.unreadNumFans = unreadNumFans;
    }

    public int getDay() {
        return day;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public String getPrize() {
        return prize;
    }

    public int getRaidNum() {
        return raidNum;
    }

    public void setRaidNum(int raidNum) {
        this.raidNum = raidNum;
    }

    public String getRaidTime() {
        return raidTime;
    }

    public void setRaidTime(String raidTime) {
        this.raidTime = raidTime;
    }

    public int getSumCount() {
        return sumCount;
    }

    public int getYesCount() {
        return yesCount;
    }

    public String getSumWinGold() {
        return sumWinGold;
    }

    public String getSumDetGold() {
        return sumDetGold;
    }

    public int getRewardGoldTop() {
        return rewardGoldTop;
    }

    public int getTycoonGoldTop() {
        return tycoonGoldTop;
    }

    public int getWithClubNum() {
        return withClubNum;
    }

    public int getRecruitClubExist() {
        return recruitClubExist;
    }

    public int getTransferRecruitNum() {
        return transferRecruitNum;
    }

    public int getTransferJobNum() {
        return transferJobNum;
    }

    public SPAddress getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(SPAddress orderAddress) {
        this.orderAddress = orderAddress;
    }

    /**
     * 地区名, from the province, city and county ids in assets/address.json.
     */
    public String getAddress() {
        // Looks the name up through DatabaseHelper.getAreaName on each call, passing province,
        // city and county in that order; nothing is cached on the user.
        return DatabaseHelper.getAreaName(province, city, county);
    }

    /**
     * 认证图标; 0 when the user has no auth.
     */
    public int getAuthIconRes() {
        // Any non-zero authType gives the same drawable whatever its value; 0 returns 0, which
        // Android does not use as a resource id, so callers can treat it as no icon.
        return authType != 0 ? R.drawable.ic_user_auth : 0;
    }

    /**
     * 互相关注: I follow the user and the user follows me.
     */
    public boolean isMutualFavorite() {
        // Both flags must be exactly 1: attention 1 with attentionSelf 0 is a one-way follow and
        // returns false.
        return attention == 1 && attentionSelf == 1;
    }

    public boolean isRead() {
        // Only 1 counts as read; the default 0 and any other value count as unread.
        return isRead == 1;
    }

    /**
     * equals ignores checked and edit, so a selected and an unselected copy of one user are still
     * equal.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof User)) return false;
        // Only id is compared, so a cached copy and a newer copy of the same user are equal even
        // when their counters differ; two objects whose id is still 0 are equal as well.
        return id == ((User) o).id;
    }

    @Override
    public int hashCode() {
        // Returns the id, matching equals, so users hash by id in sets and maps.
        return id;
    }
}
