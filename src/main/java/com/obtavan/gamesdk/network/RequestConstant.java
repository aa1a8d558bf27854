/*
 * Builds the server addresses that the SDK's network calls use, and holds a few shared constants
 * for reading response status and paging lists. Each getter joins a domain from Config to a fixed
 * path. Most use Config.WEB_DOMAIN, image upload uses Config.IMG_DOMAIN, and the chat gate uses
 * Config.FAFA_DOMAIN. The class keeps no state of its own, so the methods can be called in any
 * order. The few that take arguments, or that read Config.TOKEN and the app id, put those values
 * straight into the path.
 */
package com.obtavan.gamesdk.network;

import android.content.Context;

import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.util.ManifestUtil;
import com.obtavan.gamesdk.util.StringUtils;

/**
 * Every member is static. Each getter builds its string inside the method instead of keeping it in
 * a field, so the result uses whatever domain Config holds at the moment of the call.
 */
public class RequestConstant {

    // 返回成功 (JsonUtils.getStatus)
    public static final int NET_SUCCESS = 0;

    // 列表加载方式, 也作为请求的页 p 发送
    public static final int SEEK_CHANGEDATA = 0;// 重新加载
    /**
     * These values are also sent as the page parameter p, so changing their numbers changes what
     * the server receives, not only how the list is filled locally. For example, loading more
     * sends p=2.
     */
    public static final int SEEK_RETURNDATA = 1;// 首次加载
    public static final int SEEK_ADDBOTTOM = 2;// 加载更多, 加到列表尾部
    public static final int SEEK_ADDTOP = 3;// 加到列表头部

    // 好友列表的缓存键
    public static final String URL_FRIENDLIST = "/v1/friend/list";

    // 登录注册
    public static final String getLoginUrl() {
        // Most getters in this group share the /v1/auth/ prefix, and only the last segment
        // differs. A change of API prefix therefore means editing each method by hand.
        return Config.WEB_DOMAIN + "/v1/auth/login";
    }

    public static final String getRegisterUrl() {
        return Config.WEB_DOMAIN + "/v1/auth/register";
    }

    public static final String getAutoLoginUrl() {
        return Config.WEB_DOMAIN + "/v1/auth/autologin";
    }

    public static final String getLoginAutoBindUrl() {
        return Config.WEB_DOMAIN + "/v1/auth/autobind";
    }

    public static final String getLoginBindUrl() {
        return Config.WEB_DOMAIN + "/v1/auth/bind";
    }

    public static final String getLoginVerifyUrl() {
        return Config.WEB_DOMAIN + "/v1/auth/loginverify";
    }

    public static final String getLoginhistoryUrl() {
        return Config.WEB_DOMAIN + "/v1/auth/loginhistory";
    }

    public static final String getLoginbyfriendUrl() {
        return Config.WEB_DOMAIN + "/v1/auth/loginbyfriend";
    }

    public static final String getSetPassUrl() {
        return Config.WEB_DOMAIN + "/v1/auth/setpass";
    }

    public static final String getGetCodeUrl() {
        return Config.WEB_DOMAIN + "/v1/auth/getcode";
    }

    public static final String getAlipayMsg() {
        // This method sits among the auth addresses, but it points at the payment path
        // /v1/pay/send/alipay.
        return Config.WEB_DOMAIN + "/v1/pay/send/alipay";
    }

    public static final String getCountryCodesUrl() {
        return Config.WEB_DOMAIN + "/v1/basic/phonearea";
    }

    public static final String getLogoutUrl() {
        return Config.WEB_DOMAIN + "/v1/auth/logout";
    }

    public static final String getLoginbylandUrl() {
        // The path segment here is lead, which does not follow the method name.
        return Config.WEB_DOMAIN + "/v1/auth/lead";
    }

    //Game配置
    public static final String getHandShakeUrl() {
        // The /v1/basic/ prefix covers handshake, configs, public key, upgrade and phone area
        // codes. The push and track getters below use their own prefixes.
        return Config.WEB_DOMAIN + "/v1/basic/handshake";
    }

    public static final String getSdkConfigsUrl() {
        return Config.WEB_DOMAIN + "/v1/basic/configs";
    }

    public static final String getPublickeyUrl() {
        return Config.WEB_DOMAIN + "/v1/basic/pubkey";
    }

    public static final String getUpgradeUrl() {
        return Config.WEB_DOMAIN + "/v1/basic/upgrade";
    }

    public static final String getPushInitUrl() {
        return Config.WEB_DOMAIN + "/v1/push/init";
    }

    public static final String getPushFeedbackUrl() {
        return Config.WEB_DOMAIN + "/v1/push/feedback";
    }

    public static final String getPushBeatUrl() {
        return Config.WEB_DOMAIN + "/v1/push/heartbeat";
    }

    public static final String getActivatedUrl() {
        return Config.WEB_DOMAIN + "/v1/track/active";
    }

    public static final String getTrackShareUrl() {
        return Config.WEB_DOMAIN + "/v1/track/share";
    }

    //更新
    public static final String getWebUpdateUrl(Context context, String version) {
        // This builds a web page address rather than a /v1 API path. The app id comes from the
        // given Context, and the market code and the caller's version go into the path without
        // encoding. For example, version "1.3" gives WEB_DOMAIN +
        // "/web/update/g/<appid>/c/<market>/v/1.3/sdk/2.0.8". A null version would appear as the
        // text "null".
        return Config.WEB_DOMAIN + "/web/update/g/" + Config.getAPPID(context) + "/c/" + ManifestUtil.getMarketCode() + "/v/" + version + "/sdk/2.0.8";
    }

    //获取Profile
    public static final String getUserDataUrl() {
        return Config.WEB_DOMAIN + "/v1/user/data";
    }

    public static final String getSelfUrl() {
        return Config.WEB_DOMAIN + "/v1/user/self";
    }

    public static final String getUserInfoUrl() {
        return Config.WEB_DOMAIN + "/v1/user/info";
    }

    public static final String getUserUpdateUrl() {
        return Config.WEB_DOMAIN + "/v1/user/update";
    }

    public static final String getUserScoreUrl() {
        return Config.WEB_DOMAIN + "/v1/user/score";
    }

    public static final String getUserScoresUrl() {
        // The path is /v1/user/scoreb, which is a separate endpoint from /v1/user/score and not a
        // plural form of it.
        return Config.WEB_DOMAIN + "/v1/user/scoreb";
    }

    public static final String getUserRankUrl() {
        return Config.WEB_DOMAIN + "/v1/user/rank";
    }

    public static final String getReportUrl() {
        return Config.WEB_DOMAIN + "/v1/user/report";
    }

    public static final String getMsgSendUrl() {
        return Config.WEB_DOMAIN + "/v1/user/msgsend";
    }

    public static final String getMsgListUrl() {
        return Config.WEB_DOMAIN + "/v1/user/msglist";
    }


    //存档
    public static final String getGameSaveUrl() {
        return Config.WEB_DOMAIN + "/v1/game/save";
    }

    public static final String getGameLoadUrl() {
        return Config.WEB_DOMAIN + "/v1/game/load";
    }

    public static final String getGamePopUrl() {
        return Config.WEB_DOMAIN + "/v1/game/popup";
    }

    public static final String getPayList() {
        return Config.WEB_DOMAIN + "/v1/pay/prod/list";
    }

    public static final String getFaFaUrl() {
        // This prepay address is served from Config.WEB_DOMAIN, unlike getC2CUserUrl below, which
        // uses Config.FAFA_DOMAIN.
        return Config.WEB_DOMAIN + "/v1/pay/prepay/url";
    }

    //FaFa
    public static final String getC2CUserUrl() {
        // When StringUtils.isNull reports that Config.TOKEN is unset, the method returns an empty
        // string, so callers must check for "" before opening it. Otherwise the token and the app
        // id from the no-argument Config.getAPPID() are placed in the path. This means the URL
        // changes as soon as the token changes.
        return StringUtils.isNull(Config.TOKEN) ? ""
                : Config.FAFA_DOMAIN + "/auth/gate/token/" + Config.TOKEN + "/gid/" + Config.getAPPID();
    }

    public static final String getC2CJoinUrl() {
        return Config.WEB_DOMAIN + "/v1/tui/join";
    }

    public static final String getPaySMSConfigUrl() {
        return Config.WEB_DOMAIN + "/v1/pay/send/sms/sf";
    }

    //头像上传
    public static final String getUploadFaceUrl() {
        // Avatar upload is the only getter here that uses Config.IMG_DOMAIN, so moving image
        // hosting affects only this address.
        return Config.IMG_DOMAIN + "/v1/upload/face";
    }

    //查找 通讯录
    public static final String getFindListUrl() {
        // This returns the same string as getFindPlayerListUrl, so either name reaches
        // /v1/find/player/list.
        return Config.WEB_DOMAIN + "/v1/find/player/list";
    }

    public static final String getContactUploadUrl() {
        return Config.WEB_DOMAIN + "/v1/find/contact/upload";
    }

    public static final String getContactListUrl() {
        return Config.WEB_DOMAIN + "/v1/find/contact/list";
    }

    public static final String getFindNumUrl() {
        return Config.WEB_DOMAIN + "/v1/find/player/num";
    }

    public static final String getRecommendNumUrl() {
        return Config.WEB_DOMAIN + "/v1/friend/recommend/num";
    }

    public static final String getFindPlayerListUrl() {
        return Config.WEB_DOMAIN + "/v1/find/player/list";
    }

    public static final String getFriendListUrl() {
        // The path part equals URL_FRIENDLIST. Code that matches responses against that cache key
        // therefore depends on the two strings staying the same.
        return Config.WEB_DOMAIN + "/v1/friend/list";
    }

    public static final String getFriendRequestUrl() {
        return Config.WEB_DOMAIN + "/v1/friend/request";
    }

    public static final String getFriendConfirmUrl() {
        return Config.WEB_DOMAIN + "/v1/friend/confirm";
    }

    public static final String getFriendNeglectUrl() {
        return Config.WEB_DOMAIN + "/v1/friend/neglect";
    }

    public static final String getFriendDeleteUrl() {
        return Config.WEB_DOMAIN + "/v1/friend/delete";
    }

    //签到
    public static final String getSigninUrl() {
        return Config.WEB_DOMAIN + "/v1/act/signin";
    }

    public static final String getUserUrl(String gid, String cid, String userid) {
        // The arguments go into the path without encoding. For example, gid "10", cid "3" and
        // userid "42" give WEB_DOMAIN + "/web/user/g/10/c/3/u/42", and a null argument would
        // appear as "null".
        return Config.WEB_DOMAIN + "/web/user/g/" + gid + "/c/" + cid + "/u/" + userid;
    }

    public static final String getGameUrl(String gid, String cid) {
        return Config.WEB_DOMAIN + "/web/game/g/" + gid + "/c/" + cid;
    }

    public static final String getWebNewsUrl(String id) {
        // As with the other /web/ pages, the id is added directly after /web/news/n/.
        return Config.WEB_DOMAIN + "/web/news/n/" + id;
    }

    public static final String geCCAskUrl() {
        // The name stands as written, and the path it builds is /v1/sns/ccadd.
        return Config.WEB_DOMAIN + "/v1/sns/ccadd";
    }

    public static final String getCCInfoUrl() {
        return Config.WEB_DOMAIN + "/v1/sns/ccinfo";
    }

    public static final String getfriendRListUrl() {
        return Config.WEB_DOMAIN + "/v1/friend/rlist";
    }

    public static final String getNoticeListUrl() {
        return Config.WEB_DOMAIN + "/v1/message/notice/list";
    }

    public static final String getMsgNumUrl() {
        return Config.WEB_DOMAIN + "/v1/message/activity/num";
    }

    public static final String getPkselectUrl() {
        // The /v1/fight/ group covers PK select, create, list, result and share, each a separate
        // endpoint.
        return Config.WEB_DOMAIN + "/v1/fight/pkselect";
    }

    public static final String getPkCreateUrl() {
        return Config.WEB_DOMAIN + "/v1/fight/pkcreate";
    }

    public static final String getPkListUrl() {
        return Config.WEB_DOMAIN + "/v1/fight/pklist";
    }

    public static final String getPkResultUrl() {
        return Config.WEB_DOMAIN + "/v1/fight/pkresult";
    }

    public static final String getPKShareUrl() {
        return Config.WEB_DOMAIN + "/v1/fight/pkshare";
    }

    public static final String getQTListActionUrl() {
        return Config.WEB_DOMAIN + "/v1/sns/qtlist";
    }

    public static final String getQTAskUrl() {
        return Config.WEB_DOMAIN + "/v1/sns/qtask";
    }

    public static final String getQTInfoUrl() {
        return Config.WEB_DOMAIN + "/v1/sns/qtinfo";
    }

    public static final String getHomeIndexUrl() {
        return Config.WEB_DOMAIN + "/v1/home/index";
    }

    public static final String getHomeDiscoveryUrl() {
        return Config.WEB_DOMAIN + "/v1/home/discovery";
    }

    public static final String getHomeMessageUrl() {
        return Config.WEB_DOMAIN + "/v1/home/message";
    }

    public static final String getHomeSNSUrl() {
        return Config.WEB_DOMAIN + "/v1/home/sns";
    }

    public static final String getHomeRankUrl() {
        return Config.WEB_DOMAIN + "/v1/home/rank";
    }

    public static final String getQTDescUrl() {
        return Config.WEB_DOMAIN + "/v1/sns/qtdesc";
    }

    public static final String getQTFavListActionUrl() {
        // The path is /v1/sns/qtfav, which is distinct from /v1/sns/qtfavorite returned by
        // getQTFavoriteUrl.
        return Config.WEB_DOMAIN + "/v1/sns/qtfav";
    }

    public static final String getQTInviteUrl() {
        return Config.WEB_DOMAIN + "/v1/sns/qtinvite";
    }


    public static final String getQTFavoriteUrl() {
        return Config.WEB_DOMAIN + "/v1/sns/qtfavorite";

    }

    public static final String getQTSolveUrl() {
        return Config.WEB_DOMAIN + "/v1/sns/qtsolve";
    }

    public static final String getAnsListActionUrl() {
        // The answer endpoints use the /v1/sns/ prefix with answer-specific segments: qtanswers,
        // answerdetail, answerpraise and answeradd.
        return Config.WEB_DOMAIN + "/v1/sns/qtanswers";
    }

    public static final String getAnsDetailUrl() {
        return Config.WEB_DOMAIN + "/v1/sns/answerdetail";
    }

    public static final String getAnsPraiseUrl() {
        return Config.WEB_DOMAIN + "/v1/sns/answerpraise";
    }

    public static final String getAnsAddUrl() {
        return Config.WEB_DOMAIN + "/v1/sns/answeradd";
    }

    public static final String getCommentListUrl() {
        return Config.WEB_DOMAIN + "/v1/sns/commentlist";
    }

    public static final String getCommentAddUrl() {
        return Config.WEB_DOMAIN + "/v1/sns/commentadd";
    }

    public static final String getCCListActionUrl() {
        return Config.WEB_DOMAIN + "/v1/sns/cclist";
    }

    public static final String getCCPraiseUrl() {
        return Config.WEB_DOMAIN + "/v1/sns/ccpraise";
    }

    public static final String getCCCommentAddUrl() {
        return Config.WEB_DOMAIN + "/v1/sns/cccommentadd";
    }

    public static final String getCCCommentListUrl() {
        // This path is /v1/sns/cccommentlist, which is separate from /v1/sns/commentlist in
        // getCommentListUrl, so CC comments and answer comments are listed through different
        // endpoints.
        return Config.WEB_DOMAIN + "/v1/sns/cccommentlist";
    }
}
