/*
 * URL templates for the backend endpoints, each made by joining a base URL with an endpoint path.
 * The static fields are computed once, when the class is first initialized. Changing the base
 * property after that affects only later getBaseUrl calls, not these constants. Numbered
 * placeholders such as {0} and the named {TOKEN} stay in the strings for callers to fill in.
 */
package com.valsanor.pptedu.config;

public class ApiUrls {

    /**
     * Reads the "edu.api.base" system property on every call and falls back to the built-in
     * default when it is unset. Paths are appended with no separator, so the base must end in a
     * slash.
     */
    public static final String getBaseUrl() {
        return System.getProperty("edu.api.base", "http://www.edu-portal.example/index.php/");
    }

    /**
     * Example: with the default base, this becomes the base followed by
     * "api/article/getlist?type={0}&page={1}&pageSize={2}&cates={3}", and four values fill the
     * placeholders in that order.
     */
    public static final String articleListUrl = getBaseUrl() + "api/article/getlist?type={0}&page={1}&pageSize={2}&cates={3}";
    public static final String homeListUrl = getBaseUrl() + "api/article/app_home_list?page={0}&pageSize={1}&cates={2}";
    /**
     * The recommendation count is fixed at 4 in the template, so only type and cates vary.
     */
    public static final String homeRecommendUrl = getBaseUrl() + "api/article/app_home_recommend?limit=4&type={0}&cates={1}";
    public static final String orderUrl = getBaseUrl() + "api/wallet/getorder?orderid={0}";

    // 课程
    public static final String lessonDetailPageUrl = getBaseUrl() + "portal/page/les_detail?isapp=1&id={0}&disablePull=1&app=6";
    // 文档详情页
    public static final String fileDetailPageUrl = getBaseUrl() + "portal/page/file_detail?isapp=1&id={0}&disablePull=1&app=6";
    // 文章详情页
    public static final String artDetailPageUrl = getBaseUrl() + "portal/page/art_detail?isapp=1&id={0}&disablePull=1&app=6";
    // 分享页面
    public static final String shareAppPageUrl = getBaseUrl() + "portal/page/share_app?isapp=1&uid={0}&disablePull=1&app=6";

    /**
     * {TOKEN} marks where a session token goes, while numbered placeholders take positional
     * arguments; several templates below mix both.
     */
    public static final String buyUrl = getBaseUrl() + "api/wallet/buy?token={TOKEN}";
    // 文章热度统计
    public static final String articleHitUrl = getBaseUrl() + "api/article/addhit?id={0}";
    public static final String articleDetailUrl = getBaseUrl() + "api/article/detail?id={0}&version={1}&channel={2}&app=6";
    /**
     * This is the same as articleDetailUrl but with a token field, so a caller can choose the form
     * based on whether it has a session.
     */
    public static final String articleDetailWithTokenUrl = getBaseUrl() + "api/article/detail?id={0}&token={TOKEN}&version={1}&channel={2}&app=6";
    public static final String resourceOrderUrl = getBaseUrl() + "/api/order/resource?token={TOKEN}";
    public static final String slideItemsUrl = getBaseUrl() + "api/slide/items?id={0}";
    public static final String lessonDetailWithTokenUrl = getBaseUrl() + "api/lesson/detail?token={TOKEN}&id={0}&app=1&version={1}&channel={2}&app=6";
    public static final String lessonDetailUrl = getBaseUrl() + "api/lesson/detail?id={0}&version={1}&channel={2}&app=6";
    public static final String authUrl = getBaseUrl() + "api/user/auth?scope=APP&app={0}&channel={1}";
    public static final String userInfoUrl = getBaseUrl() + "api/user/getUserInfo?token={0}&third_party={1}";
    public static final String refreshTokenUrl = getBaseUrl() + "api/user/refreshToken?token={0}";
    public static final String validTokenUrl = getBaseUrl() + "api/user/validToken?token={0}";
    public static final String taskListUrl = getBaseUrl() + "api/task/all?token={TOKEN}&ct={0}&app=6";
    public static final String doTaskUrl = getBaseUrl() + "api/task/dothis?token={TOKEN}&action={0}";
    public static final String coinRechargeTypeUrl = getBaseUrl() + "api/wallet/coinRechargeType?app=6";
    public static final String coinChangeUrl = getBaseUrl() + "api/wallet/coinChange?app=6";
    public static final String coinConsumeUrl = getBaseUrl() + "api/wallet/coinConsume?app=6";
    public static final String changeVipUrl = getBaseUrl() + "api/wallet/changeVip?token={TOKEN}";
    public static final String createCoinOrderUrl = getBaseUrl() + "api/wallet/createcoinorder?token={TOKEN}";
    public static final String changeDownloadCoinUrl = getBaseUrl() + "api/wallet/changeDownloadCoin?token={TOKEN}";
    public static final String addCollectionUrl = getBaseUrl() + "api/collection/add?token={TOKEN}";
    public static final String collectionExistUrl = getBaseUrl() + "api/collection/exist?token={TOKEN}&post_id={0}";
    public static final String collectionListUrl = getBaseUrl() + "api/collection/get?token={TOKEN}&page={0}&pageSize={1}";
    public static final String registerUrl = getBaseUrl() + "api/user/register?installtime={0}";
    public static final String userExistUrl = getBaseUrl() + "api/user/exist?username={0}&app={1}";
    public static final String removeCollectionUrl = getBaseUrl() + "api/collection/remove?token={TOKEN}";
    /**
     * The debug and regular unified order endpoints take no placeholders, so callers must send any
     * parameters another way.
     */
    public static final String unifiedCoinOrderDebugUrl = getBaseUrl() + "api/wallet/unfiedCoinOrderDebug";
    public static final String unifiedCoinOrderUrl = getBaseUrl() + "api/wallet/unfiedCoinOrder";
    public static final String notifyAlipayOrderUrl = getBaseUrl() + "api/wallet/notifyAlipayCoinOrder";
    /**
     * Needs a version and a channel, in that order.
     */
    public static final String appConfigUrl = getBaseUrl() + "plugin/app_config/api/getConfig?app=6&version={0}&channel={1}";
    public static final String categoryListUrl = getBaseUrl() + "api/article/categorys?pid={0}";
}
