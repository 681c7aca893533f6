/*
 * Holds the HTTP endpoint addresses used by the app's request code, as public static final String
 * fields. Each one is built by appending a relative path to one of two base addresses. Only
 * myPublishUrl and postDetailUrl build on apiBaseUrl. Every other endpoint goes through
 * clubHttpBaseUrl, which takes its value from clubBaseUrl, so changing that one base moves all of
 * them together. There are no methods, no mutable state and no order in which anything must be
 * called. Several differently named fields resolve to the same string.
 */
package com.caltavan.nn.http;

/**
 * Declares only static constants and no constructor, so Java supplies the default public
 * no-argument one. Callers never need an instance and read each field directly, for example
 * ApiUrls.loginUrl.
 */
public class ApiUrls {

    /**
     * Ends with a slash because none of the paths appended to it starts with one. Removing the
     * slash would join the host and the first path segment into a single segment. Only two
     * endpoints, myPublishUrl and postDetailUrl, are built on this base.
     */
    public final static String apiBaseUrl = "https://api.service.example/";

    /**
     * Follows the same trailing-slash rule as apiBaseUrl. No endpoint constant reads this field
     * directly; they all go through clubHttpBaseUrl, which is assigned this exact value.
     */
    public final static String clubBaseUrl = "https://www.service.example/";

    /**
     * An alias that evaluates to exactly clubBaseUrl. For example, loginUrl becomes clubBaseUrl
     * followed by "user/account/login". Every endpoint except myPublishUrl and postDetailUrl is
     * built on this name, so pointing it at another string retargets all of them at once and
     * leaves apiBaseUrl unchanged.
     */
    public final static String clubHttpBaseUrl = clubBaseUrl;

    /**
     * One of the two endpoints built on apiBaseUrl instead of clubHttpBaseUrl, so it goes to a
     * different base than publishingUrl (user/top/publishing). The "top_v28" segment is part of
     * the literal path, so reaching a different segment needs a separate constant.
     */
    public final static String myPublishUrl = apiBaseUrl + "user/top_v28/my_publish";

    /**
     * Also built on apiBaseUrl with a top_v28 path. postDetailPageUrl uses "post/top/detail" on
     * clubHttpBaseUrl, so the two names produce different addresses and cannot be swapped for each
     * other.
     */
    public final static String postDetailUrl = apiBaseUrl + "post/top_v28/detail";

    /**
     * Plain concatenation that adds no separator of its own, so it depends on the trailing slash
     * of clubHttpBaseUrl. The "init_data_v121" suffix is fixed inside the string literal.
     */
    public final static String initDataUrl = clubHttpBaseUrl + "common/top/init_data_v121";

    /**
     * Because this value is a compile-time constant expression, javac copies the final string into
     * every class that reads it. That applies to every field in this class. An edit here only
     * reaches other classes once they are recompiled as well.
     */
    public final static String versionCheckUrl = clubHttpBaseUrl + "common/top/version_check";

    // 我的tab首页数据
    public final static String userMainUrl = clubHttpBaseUrl + "user/top/main";

    /**
     * Shares the "user/setting/" prefix with findPasswordUrl below. Nothing in this class enforces
     * an order between the SMS request and the find-password request; any sequencing is up to the
     * code that calls them.
     */
    public final static String sendFindPasswordSmsUrl = clubHttpBaseUrl + "user/setting/send_find_password_sms";

    /**
     * Resolves to clubHttpBaseUrl plus "user/setting/find_password". It is separate from
     * passwordUrl ("user/setting/password") and from the modifyPasswordStep URLs, even though all
     * of them share the same prefix.
     */
    public final static String findPasswordUrl = clubHttpBaseUrl + "user/setting/find_password";

    /**
     * Under "user/setting/", like msgConfigUrl below. The two paths differ only in their last
     * segment, change_config versus msg_config, so a typo in either would silently point requests
     * at the wrong endpoint.
     */
    public final static String changeConfigUrl = clubHttpBaseUrl + "user/setting/change_config";

    /**
     * Resolves to clubHttpBaseUrl plus "user/setting/msg_config".
     */
    public final static String msgConfigUrl = clubHttpBaseUrl + "user/setting/msg_config";

    // 写手明细
    public final static String writerGoldHistoryUrl = clubHttpBaseUrl + "writer/gold/history";

    // 写手明细导出
    public final static String writerGoldExportUrl = clubHttpBaseUrl + "writer/gold/export";

    // 写手首页配置信息
    public final static String writerGoldConfigUrl = clubHttpBaseUrl + "writer/gold/config";

    // 修改手机发送验证码步骤1
    public final static String sendModifyPhoneSmsStep1Url = clubHttpBaseUrl + "user/setting/send_modify_phone_sms_step1";

    // 修改手机步骤1
    public final static String modifyPhoneStep1Url = clubHttpBaseUrl + "user/setting/modify_phone_step1";

    // 修改手机步骤2
    public final static String modifyPhoneStep2Url = clubHttpBaseUrl + "user/setting/modify_phone_step2";

    // 修改手机步骤3
    public final static String modifyPhoneStep3Url = clubHttpBaseUrl + "user/setting/modify_phone_step3";

    // 修改手机步骤4
    public final static String modifyPhoneStep4Url = clubHttpBaseUrl + "user/setting/modify_phone_step4";

    // 修改密码步骤1
    public final static String modifyPasswordStep1Url = clubHttpBaseUrl + "user/setting/modify_password_step1";

    // 修改密码步骤2
    public final static String modifyPasswordStep2Url = clubHttpBaseUrl + "user/setting/modify_password_step2";

    // 修改密码步骤3
    public final static String modifyPasswordStep3Url = clubHttpBaseUrl + "user/setting/modify_password_step3";

    // 修改手机发送验证码步骤2
    public final static String sendModifyPhoneSmsStep2Url = clubHttpBaseUrl + "user/setting/send_modify_phone_sms_step2";

    // 注册步骤1
    public final static String registStep1Url = clubHttpBaseUrl + "user/account/regist_step1";

    // 注册步骤2
    public final static String registStep2Url = clubHttpBaseUrl + "user/account/regist_step2";

    // 注册步骤3
    public final static String registStep3Url = clubHttpBaseUrl + "user/account/regist_step3";

    // 绑定邮箱
    public final static String bindEmailUrl = clubHttpBaseUrl + "user/setting/bind_email";

    // 写手信息
    public final static String writerInfoUrl = clubHttpBaseUrl + "writer/top/info";

    // 用户写手审核详情
    public final static String writerDetailUrl = clubHttpBaseUrl + "writer/top/detail";

    // 用户写手签约
    public final static String writerAgreementUrl = clubHttpBaseUrl + "writer/top/agreement";

    // 记录身份证照片名称
    public final static String writerIdentityFileNameUrl = clubHttpBaseUrl + "writer/top/identityFileName";

    // 支付宝验证
    public final static String writerAliCheckUrl = clubHttpBaseUrl + "writer/top/ali_check";

    // 签到接口
    public final static String clubSignUrl = clubHttpBaseUrl + "club/top/sign";

    // 用户签到历史
    public final static String userSignHistoryUrl = clubHttpBaseUrl + "user/top/sign_history";

    // 购买金币配置
    public final static String purchaseGoldConfigUrl = clubHttpBaseUrl + "pay/top/purchase_gold_config";

    // 购买金币
    public final static String payBuyUrl = clubHttpBaseUrl + "pay/top/buy";

    // 支付宝登录信息
    public final static  String writerAliAppLoginInfoUrl = clubHttpBaseUrl + "writer/top/ali_app_login_info";

    // 圈子排行榜
    public final static String rankClubUrl = clubHttpBaseUrl + "rank/top/club";

    // 获取兴趣详情
    public final static String getInterestUrl = clubHttpBaseUrl + "club/top_v26/get_interest";

    // 通过兴趣id获取赛事列表
    public final static String eventByInterestIdUrl = clubHttpBaseUrl + "event/top_v25/event_by_interest_id";

    // 设置本圈个人资料
    public final static String setUserInfoUrl = clubHttpBaseUrl + "club/setting/set_user_info";

    // 获取本圈个人资料
    public final static String getUserInfoUrl = clubHttpBaseUrl + "club/setting/get_user_info";

    // 日程安排 - 分类
    public final static String scheduleCategoryUrl = clubHttpBaseUrl + "club/schedule/category";

    // 日程首页
    public final static String scheduleIndexUrl = clubHttpBaseUrl + "club/schedule/index";

    // 设置参与
    public final static String scheduleSetPartinUrl = clubHttpBaseUrl + "club/schedule/set_partin";

    // 日程安排 - 列表
    public final static String scheduleListUrl = clubHttpBaseUrl + "club/schedule/lst";

    // 设置分类
    public final static String scheduleSetCategoryUrl = clubHttpBaseUrl + "club/schedule/set_category";

    // 删除分类
    public final static String scheduleDeleteCategoryUrl = clubHttpBaseUrl + "club/schedule/delete_category";

    // 新增日程
    public final static String scheduleSetUrl = clubHttpBaseUrl + "club/schedule/set";

    // 有参与的日程安排
    public final static String schedulePartinUrl = clubHttpBaseUrl + "club/schedule/partin";

    // 推荐赛事
    public final static String recommendEventMenuUrl = clubHttpBaseUrl + "menu/top/recommend_event";

    // 显示赞赏信息
    public final static String supportInfoUrl = clubHttpBaseUrl + "gold/top/support_info";

    // 发布内容
    public final static String quickPostUrl = clubHttpBaseUrl + "post/top/quick_post";

    // 提交评论
    public final static String commentUrl = clubHttpBaseUrl + "comment/top/comment";

    // 评论点赞
    public final static String commentFavoriteUrl = clubHttpBaseUrl + "comment/top/favorite";

    // 帖子收藏
    public final static String postFavoriteUrl = clubHttpBaseUrl + "post/top/favorite";

    // 帖子推送信息
    public final static String postPushInfoUrl = clubHttpBaseUrl + "post/top/push_info";

    // 设置公告
    public final static String postSetNoticeUrl = clubHttpBaseUrl + "post/top/set_notice";

    // 帖子推送
    public final static String postPushUrl = clubHttpBaseUrl + "post/top/push";

    // 帖子删除
    public final static String postDeleteUrl = clubHttpBaseUrl + "post/top/delete";

    /**
     * Built from the same base and the same "post/top/quick_post" path as quickPostUrl, so the two
     * fields hold equal strings. As compile-time constants they are interned, so even a reference
     * comparison (==) returns true. Changing one field does not change the other.
     */
    public final static String quickPostAltUrl = clubHttpBaseUrl + "post/top/quick_post";

    // 获取单个兴趣
    public final static String atInterestUrl = clubHttpBaseUrl + "club/top/at_interest";

    // 圈子二维码列表
    public final static String clubQrCodeListUrl = clubHttpBaseUrl + "club/top/qr_code_list";

    // 用户二维码列表
    public final static String userQrCodeListUrl = clubHttpBaseUrl + "user/top/qr_code_list";

    // 提醒关注某人
    public final static String atUserUrl = clubHttpBaseUrl + "user/top/at_user";

    // 举报提交
    public final static String impeachReportUrl = clubHttpBaseUrl + "impeach/top/report";

    // 登录
    public final static String loginUrl = clubHttpBaseUrl + "user/account/login";

    // 黑名单修改
    public final static String changeBlacklistUrl = clubHttpBaseUrl + "user/setting/change_blacklist";

    // 黑名单修改
    public final static String blacklistChangeUrl = clubHttpBaseUrl + "user/blacklist/change";

    // 动向
    public final static String postDynamicUrl = clubHttpBaseUrl + "post/top/dynamic";

    // 设置帖子语音
    public final static String postSetVoiceUrl = clubHttpBaseUrl + "post/top/set_voice";

    // 标签下帖子列表
    public final static String postByLabelUrl = clubHttpBaseUrl + "post/top/post_by_label";

    // 热门帖子
    public final static String hotPostUrl = clubHttpBaseUrl + "post/top_v25/hot_post";

    // 消息
    public final static String noticeMeUrl = clubHttpBaseUrl + "news/top/notice_me";

    // 领取金币
    public final static String receiveGoldUrl = clubHttpBaseUrl + "gold/top/receive_gold";

    // 我的信息列表
    public final static String newsMyListUrl = clubHttpBaseUrl + "news/top/my_list";

    // 其他信息快速阅读组
    public final static String otherMessageGroupUrl = clubHttpBaseUrl + "news/top/other_message_group";

    // 更多赛事
    public final static String findMoreEventUrl = clubHttpBaseUrl + "club/event/find_more_event";

    // 赛事首页
    public final static String eventIndexUrl = clubHttpBaseUrl + "event/top_v25/index";

    // 创建赛事
    public final static String createEventUrl = clubHttpBaseUrl + "event/top_v25/create_event";

    // 圈子创建赛事
    public final static String clubCreateEventUrl = clubHttpBaseUrl + "club/event/create_event";

    // 收藏赛事
    public final static String favoriteEventUrl = clubHttpBaseUrl + "event/top_v25/favorite_event";

    // 奖池详情
    public final static String eventPrizePoolUrl = clubHttpBaseUrl + "event/top_v25/event_prize_pool";

    // 投注
    public final static String eventInvestUrl = clubHttpBaseUrl + "event/top_v25/event_invest";

    // 参加赛事
    public final static String attendEventUrl = clubHttpBaseUrl + "event/top_v27/attend_event";

    // 竞猜结果
    public final static String eventResultUserUrl = clubHttpBaseUrl + "event/top_v27/result_user";

    // 赛事讨论
    public final static String eventCommentUrl = clubHttpBaseUrl + "event/top_v27/event_comment";

    // 用户排行榜
    public final static String rankUserUrl = clubHttpBaseUrl + "rank/top/user";

    // 金币明细
    public final static String userGoldOrderUrl = clubHttpBaseUrl + "user/top_v25/user_gold_order";

    // banner列表
    public final static String bannerListUrl = clubHttpBaseUrl + "ad/top/banner_list";

    // 广告点击量
    public final static String clickCountUrl = clubHttpBaseUrl + "common/top_v25/click_count";

    // 更多帖子 - 列表
    public final static String postMoreUrl = clubHttpBaseUrl + "post/top/more";

    // 更多帖子 - 列表
    public final static String postMoreNewUrl = clubHttpBaseUrl + "post/top/more_new";

    // 我的tab首页数据
    public final static String userMainDataUrl = clubHttpBaseUrl + "user/top/main_data";

    // 消息通知列表
    public final static String newsUrl = clubHttpBaseUrl + "news/top/news";

    // 帖子详情
    public final static String postDetailPageUrl = clubHttpBaseUrl + "post/top/detail";

    // 帖子首页
    public final static String postIndexUrl = clubHttpBaseUrl + "post/top/index";

    // 帖子下投票
    public final static String postVoteV25Url = clubHttpBaseUrl + "post/top_v25/post_vote";

    /**
     * The path ends in "vote" directly under "post/top". Its two neighbours end in "post_vote"
     * under "top_v25" and "top_v28". All three share clubHttpBaseUrl but name different paths.
     */
    public final static String postVoteUrl = clubHttpBaseUrl + "post/top/vote";

    /**
     * This top_v28 path sits on clubHttpBaseUrl, whereas myPublishUrl and postDetailUrl put their
     * top_v28 paths on apiBaseUrl. The version segment alone therefore does not decide which base
     * an endpoint uses.
     */
    public final static String postVoteV28Url = clubHttpBaseUrl + "post/top_v28/post_vote";

    // 分享
    public final static String shareIndexUrl = clubHttpBaseUrl + "share/top/index";

    /**
     * Resolves to clubHttpBaseUrl plus "post/top/set". This is a different path from the
     * "post/top/quick_post" held by quickPostUrl and quickPostAltUrl.
     */
    public final static String postSetUrl = clubHttpBaseUrl + "post/top/set";

    // 赞赏
    public final static String supportUrl = clubHttpBaseUrl + "gold/top/support";

    // 推荐圈子
    public final static String clubRecommendV28Url = clubHttpBaseUrl + "club/top_v28/recommend";

    // 关注圈子
    public final static String clubFavoriteUrl = clubHttpBaseUrl + "club/top/favorite";


    // 关注私有圈子
    public final static String clubPrivateFavoriteUrl = clubHttpBaseUrl + "club/top/private_favorite";

    // 分类兴趣列表
    public final static String categoryInterestUrl = clubHttpBaseUrl + "club/top_v25/category_interest";

    // 热词搜索
    public final static String searchKeywordUrl = clubHttpBaseUrl + "common/search/keyword";


    // 我的圈子
    public final static String clubFavoriteListUrl = clubHttpBaseUrl + "club/top/favorite_list";

    // 结交兴趣
    public final static String clubWithUrl = clubHttpBaseUrl + "club/top/with";


    // 圈子排序
    public final static String clubSortUrl = clubHttpBaseUrl + "club/setting/sort";


    // 圈子默认排序
    public final static String clubDefaultSortUrl = clubHttpBaseUrl + "club/setting/default_sort";

    // 分享发送消息
    public final static String shareSendMsgUrl = clubHttpBaseUrl + "club/top/share_send_msg";


    // 审核列表
    public final static String clubReviewListUrl = clubHttpBaseUrl + "club/top/review_list";


    // 移除成员
    public final static String clubRemoveUserUrl = clubHttpBaseUrl + "club/top/remove_user";

    // 审核
    public final static String clubReviewUrl = clubHttpBaseUrl + "club/top/review";


    /**
     * Has the same value as clubCreateAltUrl, since both end in "club/top/create". Code that
     * compares against either field with equals gets a match for both.
     */
    public final static String clubCreateUrl = clubHttpBaseUrl + "club/top/create";

    // 创建
    public final static String clubCreateAltUrl = clubHttpBaseUrl + "club/top/create";


    /**
     * Resolves to clubHttpBaseUrl plus "club/top/set". It is distinct from clubSortUrl and the
     * other "club/setting/" paths, which use "setting" rather than "top" as their middle segment.
     */
    public final static String clubSetUrl = clubHttpBaseUrl + "club/top/set";

    // 我未加入的聊天室
    public final static String notJoinedGroupUrl = clubHttpBaseUrl + "club/chat/not_joined_group";


    // 标记
    public final static String chatMarkUrl = clubHttpBaseUrl + "club/chat/mark";

    // 单个圈子基本信息
    public final static String clubBaseInfoUrl = clubHttpBaseUrl + "club/top/base_info";

    // 搜索聊天室
    public final static String chatSearchGroupUrl = clubHttpBaseUrl + "club/chat/search_group";

    // 聊天室设置
    public final static String chatSetUrl = clubHttpBaseUrl + "club/chat/set";


    // 聊天室邀请列表
    public final static String chatInviteUserListUrl = clubHttpBaseUrl + "club/chat/invite_user_list";

    // 邀请用户
    public final static String chatInviteUserUrl = clubHttpBaseUrl + "club/chat/invite_user";

    // 好友用户基本信息
    public final static String userInfosUrl = clubHttpBaseUrl + "user/top/infos";

    // 用户基本信息
    public final static String userInfoUrl = clubHttpBaseUrl + "user/top/info";

    // 信息首页数据
    public final static String newsMainUrl = clubHttpBaseUrl + "news/top/main";

    // 删除信息组
    public final static String newsDeleteGroupUrl = clubHttpBaseUrl + "news/top/delete_group";

    // 删除信息
    public final static String newsDeleteUrl = clubHttpBaseUrl + "news/top/delete";

    // 发送系统信息
    public final static String newsSendSystemUrl = clubHttpBaseUrl + "news/top/send_system";

    // 用户备注
    public final static String userNoteUrl = clubHttpBaseUrl + "user/setting/note";

    // 信息详情
    public final static String newsDetailUrl = clubHttpBaseUrl + "news/top/detail";

    // 信息组浏览
    public final static String newsReadGroupUrl = clubHttpBaseUrl + "news/top/read_group";

    // 发送信息
    public final static String newsSendUrl = clubHttpBaseUrl + "news/top/send";

    // 获取领取金币
    public final static String taskIndexUrl = clubHttpBaseUrl + "user/task/index_v12";

    // 单个领取金币
    public final static String taskRewardReceiveUrl = clubHttpBaseUrl + "user/task/reward_receive";

    // 过去未领取,一键领取
    public final static String taskFormerRewardReceiveUrl = clubHttpBaseUrl + "user/task/former_reward_receive";

    // 申请加入私有圈的消息
    public final static String privateInterestApplyListUrl = clubHttpBaseUrl + "news/top/private_interest_apply_list";

    // 信息首页数据
    public final static String newsMainAltUrl = clubHttpBaseUrl + "news/top/main";

    // 删除信息组
    public final static String newsDeleteGroupAltUrl = clubHttpBaseUrl + "news/top/delete_group";

    // 极速预览
    public final static String newsQuickReadUrl = clubHttpBaseUrl + "news/top/quick_read";

    // 信息聊天获取全部信息
    public final static String newsMsgUrl = clubHttpBaseUrl + "news/top/msg";

    /**
     * Starts the "club/tax/" group. taxSetRateUrl, taxReceiveRateUrl, taxMonthUrl, taxDayUrl and
     * taxDetailUrl share this prefix, but they are spread through the class, so find them by
     * prefix rather than by position.
     */
    public final static String taxRateInfoUrl = clubHttpBaseUrl + "club/tax/rate_info";

    /**
     * Resolves to clubHttpBaseUrl plus "club/tax/set_rate". It differs from taxRateInfoUrl only in
     * its last segment.
     */
    public final static String taxSetRateUrl = clubHttpBaseUrl + "club/tax/set_rate";

    // 圈子首页
    public final static String clubInfoUrl = clubHttpBaseUrl + "club/top/info";

    // 推荐圈子
    public final static String clubRecommendUrl = clubHttpBaseUrl + "club/top/recommend";

    // 收入税率
    public final static String taxReceiveRateUrl = clubHttpBaseUrl + "club/tax/receive_rate";

    // 登录后推荐圈子
    public final static String recommendAfterLoginUrl = clubHttpBaseUrl + "club/recommend_after_login";

    // 推荐圈子
    public final static String recommendAfterLoginV26Url = clubHttpBaseUrl + "club/top_v26/recommend_after_login";

    // 登录后推荐圈子
    public final static String clubRecommendAfterLoginUrl = clubHttpBaseUrl + "club/top/recommend_after_login";

    // 税账号月份统计
    public final static String taxMonthUrl = clubHttpBaseUrl + "club/tax/month";

    //相册设置
    public final static String albumSetUrl = clubHttpBaseUrl + "club/album/set";

    //圈子的图片列表
    public final static String photoListInClubUrl = clubHttpBaseUrl + "club/photo/list_in_club";

    //相册的图片列表
    public final static String photoListInAlbumUrl = clubHttpBaseUrl + "club/photo/list_in_album";


    //删除相册
    public final static String albumRemoveUrl = clubHttpBaseUrl + "club/album/remove";

    //图片删除
    public final static String photoRemoveUrl = clubHttpBaseUrl + "club/photo/remove";

    //图片移动
    public final static String photoMoveUrl = clubHttpBaseUrl + "club/photo/move";

    //图片首页
    public final static String photoIndexUrl = clubHttpBaseUrl + "club/photo/index";


    // 税账号日期统计
    public final static String taxDayUrl = clubHttpBaseUrl + "club/tax/day";

    // 税账号明细
    public final static String taxDetailUrl = clubHttpBaseUrl + "club/tax/detail";

    // 金主统计
    public final static String goldStatisticUrl = clubHttpBaseUrl + "gold/top/statistic";

    // 金主历史
    public final static String goldHistoryUrl = clubHttpBaseUrl + "gold/top/history";


    // 个人信息
    public final static String userProfileUrl = clubHttpBaseUrl + "user/top/profile";

    // 修改个人信息
    public final static String changeProfileUrl = clubHttpBaseUrl + "user/setting/change_profile";

    // 用户收藏贴
    public final static String userFavoritePostUrl = clubHttpBaseUrl + "user/top/favorite_post";

    // 搜索首页
    public final static String searchDiscoveryUrl = clubHttpBaseUrl + "common/search/discovery";

    // 群组按片段搜索
    public final static String searchMemberFullUrl = clubHttpBaseUrl + "club/search/member_full";

    // 贴吧按片段搜索
    public final static String postSearchFullUrl = clubHttpBaseUrl + "post/search/full";

    // 圈子按片段搜索
    public final static String clubSearchFullUrl = clubHttpBaseUrl + "club/search/full";

    //社团搜索
    public final static String clubSearchAllUrl = clubHttpBaseUrl + "club/search/search_all";

    // 用户按片段搜索
    public final static String userSearchFullUrl = clubHttpBaseUrl + "user/search/full";

    // 写手按片段搜索
    public final static String userSearchAuthFullUrl = clubHttpBaseUrl + "user/search/auth_full";

    // 加载更多评论
    public final static String commentMoreUrl = clubHttpBaseUrl + "comment/top/more";

    // 评论列表
    public final static String commentListUrl = clubHttpBaseUrl + "comment/top/lst";

    // 显示评论详情
    public final static String commentDialogUrl = clubHttpBaseUrl + "comment/top/dialog";


    // 查看贴赞赏记录
    public final static String postSupportHistoryUrl = clubHttpBaseUrl + "post/top/support_history";

    // 注册
    public final static String registUrl = clubHttpBaseUrl + "user/account/regist";

    // 发送短信验证码
    public final static String sendRegistSmsUrl = clubHttpBaseUrl + "user/account/send_regist_sms";

    /**
     * Resolves to clubHttpBaseUrl plus "user/setting/password". It stands apart from the three
     * modifyPasswordStep URLs, which use the same "user/setting/" prefix with step-numbered names.
     */
    public final static String passwordUrl = clubHttpBaseUrl + "user/setting/password";

    /**
     * Ends in "favorite_user", while userFavoriteUrl further down ends in "favorite" and
     * userFavoritePostUrl in "favorite_post". All three live under "user/top/".
     */
    public final static String userFavoriteUserUrl = clubHttpBaseUrl + "user/top/favorite_user";

    // 查看好友列表
    public final static String friendMyListUrl = clubHttpBaseUrl + "user/friend/my_list";

    // 查看黑名单列表
    public final static String blacklistMyListUrl = clubHttpBaseUrl + "user/blacklist/my_list";

    /**
     * Resolves to clubHttpBaseUrl plus "user/top/favorite". It is not the same path as
     * "club/top/favorite" in clubFavoriteUrl or "post/top/favorite" in postFavoriteUrl.
     */
    public final static String userFavoriteUrl = clubHttpBaseUrl + "user/top/favorite";

    /**
     * Paired with removeAssistantUrl on the next field. Both sit under "club/setting/" and differ
     * only in the verb at the start of the last segment.
     */
    public final static String setAssistantUrl = clubHttpBaseUrl + "club/setting/set_assistant";

    /**
     * Resolves to clubHttpBaseUrl plus "club/setting/remove_assistant".
     */
    public final static String removeAssistantUrl = clubHttpBaseUrl + "club/setting/remove_assistant";

    /**
     * One of three "club/search/condition" paths. searchConditionUrl has no suffix, and
     * searchConditionMemberUrl ends in "_member" while this one ends in "_user".
     */
    public final static String searchConditionUserUrl = clubHttpBaseUrl + "club/search/condition_user";

    // 分页热门帖子
    public final static String postHotUrl = clubHttpBaseUrl + "post/top/hot";

    // 群组彩色单前用户
    public final static String colourListUrl = clubHttpBaseUrl + "club/setting/colour_list";

    /**
     * Starts the "club/label/" group of set, remove, lst and sort. "lst" is the literal path
     * segment and must not be rewritten as "list".
     */
    public final static String labelSetUrl = clubHttpBaseUrl + "club/label/set";


    /**
     * Resolves to clubHttpBaseUrl plus "club/label/remove".
     */
    public final static String labelRemoveUrl = clubHttpBaseUrl + "club/label/remove";


    /**
     * Uses the literal segment "lst", as scheduleListUrl, commentListUrl and several other list
     * endpoints in this class also do.
     */
    public final static String labelListUrl = clubHttpBaseUrl + "club/label/lst";

    /**
     * Resolves to clubHttpBaseUrl plus "club/label/sort". It is not the same path as clubSortUrl,
     * which is "club/setting/sort".
     */
    public final static String labelSortUrl = clubHttpBaseUrl + "club/label/sort";

    /**
     * A read-and-write pair with setAccessConfigUrl below. Both are under "club/setting/", and the
     * write path only adds a "set_" prefix.
     */
    public final static String accessConfigUrl = clubHttpBaseUrl + "club/setting/access_config";

    /**
     * Resolves to clubHttpBaseUrl plus "club/setting/set_access_config".
     */
    public final static String setAccessConfigUrl = clubHttpBaseUrl + "club/setting/set_access_config";

    /**
     * Resolves to clubHttpBaseUrl plus "club/top/post_after_change". Its last segment resembles
     * "club/album/post_after_set" in albumPostAfterSetUrl, but the two prefixes differ.
     */
    public final static String postAfterChangeUrl = clubHttpBaseUrl + "club/top/post_after_change";

    /**
     * Resolves to clubHttpBaseUrl plus "club/setting/set_interest_type".
     */
    public final static String setInterestTypeUrl = clubHttpBaseUrl + "club/setting/set_interest_type";

    /**
     * Resolves to clubHttpBaseUrl plus "club/setting/gold_modify_type". It is the only
     * gold-related path under "club/setting/"; the other gold endpoints use "gold/top/".
     */
    public final static String goldModifyTypeUrl = clubHttpBaseUrl + "club/setting/gold_modify_type";

    /**
     * Resolves to clubHttpBaseUrl plus "club/setting/favorite_is_post".
     */
    public final static String favoriteIsPostUrl = clubHttpBaseUrl + "club/setting/favorite_is_post";

    /**
     * Ends in "club/setting/remove_user", while clubRemoveUserUrl ends in "club/top/remove_user".
     * The names look alike but lead to different paths.
     */
    public final static String clubSettingRemoveUserUrl = clubHttpBaseUrl + "club/setting/remove_user";

    /**
     * Paired with banListUrl on the next field. Both are under "club/setting/".
     */
    public final static String removeBanUrl = clubHttpBaseUrl + "club/setting/remove_ban";

    /**
     * Resolves to clubHttpBaseUrl plus "club/setting/ban_list".
     */
    public final static String banListUrl = clubHttpBaseUrl + "club/setting/ban_list";

    /**
     * Uses the literal "lst" segment under "club/album/". albumSetUrl and albumRemoveUrl share
     * this prefix but are declared earlier in the class.
     */
    public final static String albumListUrl = clubHttpBaseUrl + "club/album/lst";

    /**
     * Resolves to clubHttpBaseUrl plus "club/album/post_after_set".
     */
    public final static String albumPostAfterSetUrl = clubHttpBaseUrl + "club/album/post_after_set";

    /**
     * Ends in "club/photo/upload". It is a different path from uploadImgUrl ("common/upload/img")
     * and uploadImgLocalUrl ("common/upload/img_local").
     */
    public final static String photoUploadUrl = clubHttpBaseUrl + "club/photo/upload";

    /**
     * Resolves to clubHttpBaseUrl plus "club/photo/set_des". The abbreviated segment "set_des"
     * must be kept exactly as written.
     */
    public final static String photoSetDesUrl = clubHttpBaseUrl + "club/photo/set_des";

    /**
     * Starts the "user/friend/" group of apply, remove, handle_apply and apply_list.
     * friendMyListUrl shares this prefix and is declared earlier.
     */
    public final static String friendApplyUrl = clubHttpBaseUrl + "user/friend/apply";

    /**
     * Resolves to clubHttpBaseUrl plus "user/friend/remove".
     */
    public final static String friendRemoveUrl = clubHttpBaseUrl + "user/friend/remove";

    /**
     * Resolves to clubHttpBaseUrl plus "user/friend/handle_apply".
     */
    public final static String friendHandleApplyUrl = clubHttpBaseUrl + "user/friend/handle_apply";

    /**
     * Resolves to clubHttpBaseUrl plus "user/friend/apply_list". It differs from friendApplyUrl
     * only by the "_list" suffix.
     */
    public final static String friendApplyListUrl = clubHttpBaseUrl + "user/friend/apply_list";


    // 我的帖子
    public final static String publishingUrl = clubHttpBaseUrl +"user/top/publishing";

    // 最热圈子
    public final static String ramClubUrl = clubHttpBaseUrl +"menu/top/ram_club";


    // 精彩
    public final static String wonderfulUrl = clubHttpBaseUrl +"menu/top/wonderful";

    // 推荐圈子
    public final static String recommendedClubUrl = clubHttpBaseUrl +"menu/top/recommended_club";

    // 表情包
    public final static String emojiPacketUrl = clubHttpBaseUrl +"emoji/top/packet";


    // 推送到今日
    public final static String pushToTodayUrl = clubHttpBaseUrl +"menu/top/push_to_today";


    // 检查后台
    public final static String backUrl = clubHttpBaseUrl +"common/top/back";

    // 商品列表
    public final static String productListUrl = clubHttpBaseUrl + "product/top/plist";

    // 编辑地址页
    public final static String orderEditAddressUrl = clubHttpBaseUrl + "order/top/edit_address";

    //下单
    public final static String orderBuyUrl = clubHttpBaseUrl + "order/top/buy";

    /**
     * The path segment is the literal "olist", not "lst", under "order/top/". orderBuyUrl and
     * orderEditAddressUrl share the same prefix.
     */
    public final static String orderListUrl = clubHttpBaseUrl + "order/top/olist";

    /**
     * Ends in "order/top/detail", which is separate from "shop/top/detail" in shopDetailUrl and
     * from "post/top/detail" in postDetailPageUrl.
     */
    public final static String orderDetailUrl = clubHttpBaseUrl + "order/top/detail";

    // 群推送
    public final static String pushGroupUrl = clubHttpBaseUrl + "news/top/push_group";

    // 图片上传
    public final static String uploadImgLocalUrl = clubHttpBaseUrl + "common/upload/img_local";

    // 我的赞赏
    public final static String myGoldUrl = clubHttpBaseUrl + "news/top/my_gold";

    // 确认赞赏信息组
    public final static String confirmGoldUrl = clubHttpBaseUrl + "news/top/confirm_gold";

    // 好友赞赏
    public final static String friendGoldUrl = clubHttpBaseUrl + "news/top/friend_gold";

    // 好友赞赏详情
    public final static String friendGoldDetailUrl = clubHttpBaseUrl + "news/top/friend_gold_detail";

    // 确认好友赞赏
    public final static String confirmFriendGoldUrl = clubHttpBaseUrl + "news/top/confirm_friend_gold";

    // 创建帖子at所有人的剩余次数
    public final static String atAllRestTimesUrl = clubHttpBaseUrl + "post/top/at_all_rest_times";

    // 初始化 圈子首页数据
    public final static String clubIndexUrl = clubHttpBaseUrl + "club/top/index";

    // 获取设置信息
    public final static String settingInfoUrl = clubHttpBaseUrl + "user/setting/info";

    // 推广信息
    public final static String promoteInfoUrl = clubHttpBaseUrl + "user/top/promote_info";

    // 我的评论
    public final static String myCommentUrl = clubHttpBaseUrl + "comment/top_v25/my_comment";

    // 被评论
    public final static String noticeMeV25Url = clubHttpBaseUrl + "news/top_v25/notice_me";

    // 商城首页
    public final static String shopIndexUrl = clubHttpBaseUrl + "shop/top/index";

    // 商品详情
    public final static String shopDetailUrl = clubHttpBaseUrl + "shop/top/detail";


    //   推荐商品
    public final static String recommendProductUrl = clubHttpBaseUrl + "menu/top/recommend_product";


    // 全部自营彩金码
    public final static String allSelfLotteryCodeUrl = clubHttpBaseUrl + "shop/top/all_self_lottery_code";


    // 购买商品
    public final static String shopRaidUrl = clubHttpBaseUrl + "shop/top/raid";

    // 抽奖纪录
    public final static String luckyDrawRecordUrl = clubHttpBaseUrl + "shop/top/lucky_draw_record";

    // 抽奖
    public final static String luckyDrawUrl = clubHttpBaseUrl + "shop/top/lucky_draw";

    // 评论列表
    public final static String commentAltListUrl = clubHttpBaseUrl + "comment/top/lst";


    // 自营彩金列表
    public final static String lotteryListUrl = clubHttpBaseUrl + "lottery/top/lst";


    // 我的自营彩金列表
    public final static String lotteryMyListUrl = clubHttpBaseUrl + "lottery/top/my_list";


    // 自营彩金首页
    public final static String lotteryIndexUrl = clubHttpBaseUrl + "lottery/top/index";

    // 下注
    public final static String lotteryStakeUrl = clubHttpBaseUrl + "lottery/top/stake";

    // 更多商品
    public final static String shopMoreProductUrl = clubHttpBaseUrl + "shop/top/more_product";

    // 中奖纪录
    public final static String shopRecordUrl = clubHttpBaseUrl + "shop/top/record";


    // 今日圈子/商品
    public final static String todayMenuUrl = clubHttpBaseUrl + "menu/top/today";


    // 表情包分类
    public final static String imageCategoryUrl = clubHttpBaseUrl + "common/img/image_category";


    // 表情包内容
    public final static String imageExpressionUrl = clubHttpBaseUrl + "common/img/image_expression";

    // 用户签到信息列表
    public final static String signListUrl = clubHttpBaseUrl + "common/top/sign_list";

    /**
     * Resolves to clubHttpBaseUrl plus "shop/top/luck_draw_free_num". The last segment spells
     * "luck", whereas luckyDrawUrl and luckyDrawRecordUrl use "lucky"; each string has to match
     * character for character.
     */
    public final static String luckDrawFreeNumUrl = clubHttpBaseUrl + "shop/top/luck_draw_free_num";

    /**
     * Ends in "common/top/ad". It sits under a different prefix from bannerListUrl
     * ("ad/top/banner_list") and clickCountUrl ("common/top_v25/click_count").
     */
    public final static String adUrl = clubHttpBaseUrl + "common/top/ad";

    /**
     * Paired with statisticalContentUrl on the next field. Both are under "club/top/", and only
     * the final word differs.
     */
    public final static String statisticalMembersUrl = clubHttpBaseUrl + "club/top/statistical_members";
    /**
     * Resolves to clubHttpBaseUrl plus "club/top/statistical_content".
     */
    public final static String statisticalContentUrl = clubHttpBaseUrl + "club/top/statistical_content";


    // 上传图片
    public final static String uploadImgUrl = clubHttpBaseUrl + "common/upload/img";


    // 比赛安排
    public final static String recruitEventAllUrl = clubHttpBaseUrl + "recruit/top/event_all";


    // 征人列表
    public final static String recruitListUrl = clubHttpBaseUrl + "recruit/top/lst";


    /**
     * Part of the "recruit/top/" group. That group mirrors the "transfer/top/" group through the
     * segments index, lst, favorite, delete, my_list and view_history.
     */
    public final static String recruitIndexUrl = clubHttpBaseUrl + "recruit/top/index";


    /**
     * Resolves to clubHttpBaseUrl plus "recruit/top/favorite". Its counterpart transferFavoriteUrl
     * uses the same final segment under "transfer/top/".
     */
    public final static String recruitFavoriteUrl = clubHttpBaseUrl + "recruit/top/favorite";

    /**
     * Resolves to clubHttpBaseUrl plus "recruit/top/delete". It matches transferDeleteUrl apart
     * from the second segment.
     */
    public final static String recruitDeleteUrl = clubHttpBaseUrl + "recruit/top/delete";


    /**
     * Resolves to clubHttpBaseUrl plus "recruit/top/my_list". Its transfer counterpart follows on
     * a later field.
     */
    public final static String recruitMyListUrl = clubHttpBaseUrl + "recruit/top/my_list";


    /**
     * Resolves to clubHttpBaseUrl plus "transfer/top/my_list". It differs from recruitMyListUrl
     * only in the second segment.
     */
    public final static String transferMyListUrl = clubHttpBaseUrl + "transfer/top/my_list";


    /**
     * Resolves to clubHttpBaseUrl plus "recruit/top/view_history".
     */
    public final static String recruitViewHistoryUrl = clubHttpBaseUrl + "recruit/top/view_history";


    /**
     * Resolves to clubHttpBaseUrl plus "transfer/top/view_history". Renaming a segment in one
     * group does not change its counterpart in the other.
     */
    public final static String transferViewHistoryUrl = clubHttpBaseUrl + "transfer/top/view_history";


    // 查看全部的官方圈
    public final static String officalClubUrl = clubHttpBaseUrl + "common/top/offical_club";


    // 热门场地
    public final static String hotAreaUrl = clubHttpBaseUrl + "club/area/hot_area";

    // 赛事安排-发布
    public final static String matchRegistUrl = clubHttpBaseUrl + "club/match/regist";


    //查询球队列表(不隐藏拥有者)
    public final static String clubAuthUrl = clubHttpBaseUrl + "club/auth/club_auth";


    //查询老板的圈子列表
    public final static String myClubAuthUrl = clubHttpBaseUrl + "club/auth/my_club_auth";

    //只查询领队的圈子列表
    public final static String myTeamAuthUrl = clubHttpBaseUrl + "club/auth/my_team_auth";

    //查询球队列表(拥有者或球队内空着的位置)
    public final static String teamAuthUrl = clubHttpBaseUrl + "club/auth/team_auth";


    //查询球员列表(拥有者或队员内空着的位置)
    public final static String memberAuthUrl = clubHttpBaseUrl + "club/auth/member_auth";


    //根据ID获取圈子认证信息
    public final static String getClubAuthUrl = clubHttpBaseUrl + "club/auth/get_club_auth";


    // 我管理的球队里还有空位置的球队，返回全部球队
    public final static String myMemberAuthUrl = clubHttpBaseUrl + "club/auth/my_member_auth";

    // 圈子帖子列表
    public final static String clubPostListUrl = clubHttpBaseUrl + "club/top/post_list";


    // 比赛-入驻位置- 看全部的球队
    public final static String clubTeamListUrl = clubHttpBaseUrl + "club/top/team_list";


    //查询条件列表统计结果
    public final static String searchConditionUrl = clubHttpBaseUrl + "club/search/condition";


    //查询条件列表统计结果(球员)
    public final static String searchConditionMemberUrl = clubHttpBaseUrl + "club/search/condition_member";


    //根据球队认证ID获取比赛列表（球队作为管理员登陆时，获取自己的比赛）
    public final static String teamGameListUrl = clubHttpBaseUrl + "club/team/game_list";


    //地区列表
    public final static String areaListUrl = clubHttpBaseUrl + "club/top/area_list";


    //发起比赛 - 获取比赛标签列表
    public final static String gameListUrl = clubHttpBaseUrl + "club/game/lst";


    // 场地列表
    public final static String areaLstUrl = clubHttpBaseUrl + "club/area/lst";


    // 查询条件列表统计结果(球员)
    public final static String searchConditionMemberAltUrl = clubHttpBaseUrl + "club/search/condition_member";

    //赛事列表
    public final static String matchListUrl = clubHttpBaseUrl + "club/match/lst";


    // 我的赛事列表
    public final static String matchMyListUrl = clubHttpBaseUrl + "club/match/my_list";


    //比赛报名安排
    public final static String matchListAltUrl = clubHttpBaseUrl + "club/match/lst";

    //比赛详情
    public final static String matchIndexUrl = clubHttpBaseUrl + "club/match/index";

    // 比赛圈子列表
    public final static String matchClubListUrl = clubHttpBaseUrl + "club/match/club_list";

    //通告阅读
    public final static String noticeReadUrl = clubHttpBaseUrl + "common/top/notice_read";

    // 查看圈子
    public final static String menuClubUrl = clubHttpBaseUrl + "menu/top/club";

    //查看更多圈子
    public final static String moreMaybeLikeClubUrl = clubHttpBaseUrl + "menu/top/more_maybe_like_club";

    // 征人圈子信息
    public final static String recruitClubInfoUrl = clubHttpBaseUrl + "recruit/top/club_info";


    // 更新征人信息
    public final static String recruitSetInfoUrl = clubHttpBaseUrl + "recruit/top/set_info";

    // 发布征人信息
    public final static String recruitSetUrl = clubHttpBaseUrl + "recruit/top/set";

    //发布转会
    public final static String transferSetUrl = clubHttpBaseUrl + "transfer/top/set";

    // 转会详情
    public final static String transferIndexUrl = clubHttpBaseUrl + "transfer/top/index";


    //转会列表
    public final static String transferListUrl = clubHttpBaseUrl + "transfer/top/lst";


    // 转会-收藏
    public final static String transferFavoriteUrl = clubHttpBaseUrl + "transfer/top/favorite";


    // 转会-删除
    public final static String transferDeleteUrl = clubHttpBaseUrl + "transfer/top/delete";

    // 转会-改变状态
    public final static String transferChangeStatusUrl = clubHttpBaseUrl + "transfer/top/change_status";
}
