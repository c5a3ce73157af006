/*
 * Holds the root URLs and endpoint path strings the app uses, and picks the host for each service
 * from the environment code that EnvironmentUtil reports for the running application. Host roots
 * are fixed strings. The getter methods switch on that code each time they are called and append a
 * fixed suffix such as /h5/, /api/gangxin/ or /api/. The H5 page fields work differently: H5_BASE
 * is resolved once during class initialization, and the join, create, bind and market page fields
 * are built from it in the static block, so they keep the environment seen at that moment.
 */
package com.zalderix.gangxin.agx.common;

import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.agx.utils.EnvironmentUtil;

public abstract class GXServers {
    /**
     * Root hosts of the common server; getCMSUrl() picks one of them and adds /api/.
     */
    public static final String BASE_COMMON_SERVER_WA_TEST = "http://member-watest.company.example";
    public static final String BASE_COMMON_SERVER_DEV = "http://member.stable-dev.devcorp.example";
    public static final String BASE_COMMON_SERVER_TEST = "http://member.test.company.example";
    public static final String BASE_COMMON_SERVER_ONLINE = "https://member.company.example";
    /**
     * These roots already end in /api/, so getMiniProgramURL() returns them unchanged.
     */
    public static final String BASE_MINIPROGRAM_DEV = "http://mp-auth.stable-dev.devcorp.example/api/";
    public static final String BASE_MINIPROGRAM_TEST = "http://mp-auth.test.company.example/api/";
    public static final String BASE_MINIPROGRAM_ONLINE = "https://mp-auth.company.example/api/";
    public static final String BASE_MINIPROGRAM_WA_TEST = "http://mp-auth-watest.company.example/api/";
    /**
     * Roots of the main back end; getH5Url() and getAPIUrl() append /h5/ or /api/gangxin/ to them.
     * BASE_URL_TEST_ONLINE holds the same string as BASE_URL_ONLINE, and none of the getters here
     * reads it.
     */
    public static final String BASE_URL_DEV = "http://oa.stable-dev.devcorp.example";
    public static final String BASE_URL_TEST = "http://oa.test.company.example";
    public static final String BASE_URL_TEST_ONLINE = "https://oa.company.example";
    public static final String BASE_URL_ONLINE = "https://oa.company.example";
    public static final String BASE_URL_WA_TEST = "http://oa-watest.company.example";
    /**
     * Login page roots end with /#/, so page names appended to them, as in the static block, land
     * after the hash. H5_LOCAL points into the Android asset folder of the installed app instead
     * of a server.
     */
    public static final String H5_TEST = "http://mp-login.test.company.example/#/";
    public static final String H5_ONLINE = "https://mp-login.company.example/#/";
    public static final String H5_WA_TEST = "http://mp-login-watest.company.example/#/";
    public static final String H5_LOCAL = "file:///android_asset/index.html#/";

    /**
     * API_MY is private and is read only by apiServer(). These three hosts do not vary with the
     * environment code.
     */
    private static final String API_MY = "http://10.82.13.66:9010/";
    public static final String BASE_LIUFENG = "http://10.82.13.111:3000/";
    public static final String BASE_QCC = "http://10.82.13.2:3000/";

    /**
     * Declared final without a value, so the compiler requires each to be assigned exactly once,
     * which the static block does after H5_BASE has been set.
     */
    public static final String H5_JOIN; // 加入企业地址
    public static final String H5_CREATE; // 创建企业地址
    public static final String H5_BIND; // 绑定企业地址
    public static final String H5_APP_MARKET; // 应用广场

    /**
     * Paths from here on carry no host of their own, and most have no leading slash.
     */
    public static final String USER_MODIFY_PHONE = "userinfo/modifyPhone"; // 修改手机号
    public static final String USER_INFO_RESET_PASSWORD = "userinfo/resetPassword"; // 重置密码
    public static final String USER_INFO_LOGIN = "userinfo/loginWithIm"; // 登录
    public static final String USER_INFO_LOGIN_BY_CODE = "userinfo/loginByCodeWithIm"; // 登录
    public static final String USER_INFO_SEND_CODE = "userinfo/sendCode"; // 获取验证码
    public static final String USER_INFO_LOGOUT = "userinfo/logout";
    public static final String COMPANYLIST = "userinfo/companyList"; // 获取用户的公司列表
    public static final String SWITCH_COMPANY = "userinfo/switchCompany";//切换当前所使用的公司
    public static final String USERINFO_GETCURRENTUSER = "userinfo/getCurrentUser"; // 获取用户的详细信息
    public static final String GX_CLASS_WEB_LOGIN = "user/authorizeLogin"; // GXClass的验证码登录方式
    public static final String UPDATE_USEER_ICON = "userinfo/updateAvatar"; // 更新头像
    public static final String CANCEL_USER = "userinfo/cancelUser";// 注销当前用户登录用户
    public static final String AUTHORIZELOGIN = "userinfo/authorizeLogin";// GXClass的HTTPS方式验证登录
    public static final String QRCODE_PC_LOGIN = "userinfo/authorizeGXWorkClient";// 扫码登录
    public static final String CHECK_TOKEN = "userinfo/checkToken";// 免登陆验证token
    public static final String THIRD_PARTY_SELECT = "thirdParty/selectBindInfo"; // 查询用户绑定信息
    public static final String THIRD_PARTY_UNBIND = "thirdParty/unbind"; // 解绑登录方式【qq,wx】
    public static final String BINDBYQQ = "thirdParty/bindByQQ"; // 绑定qq
    public static final String BINDBYWX = "thirdParty/bindByWx"; // 绑定wx
    public static final String LOGINBYQQ = "thirdParty/loginByQQWithIm"; // 登录qq
    public static final String LOGINBYWX = "thirdParty/loginByWxWithIm"; // 登录wx

    public static final String GET_NOTICE_RANGE = "org/v2/getNoticeOrgTree";//获取多家公司列表
    public static final String NOTICE_ORG_TREE = "org/getNoticeOrgTree"; // 获取公司列表
    public static final String RELEASE_NOTICE = "notice/releaseNotices"; //发布公告
    public static final String NAVIGATE_NOTICE_RELEASE_LIST = "notice/release-list"; // 发布列表
    public static final String NAVIGATE_NOTICE_LIST = "notice/list"; // 全部公告查询
    /**
     * NAVIGATE_NOTICE_BY_ID and QUERY_NOTICE_BY_ID hold the same path as separate constants, so
     * editing one leaves the other unchanged.
     */
    public static final String NAVIGATE_NOTICE_BY_ID = "notice/queryById";
    public static final String QUERY_NOTICE_BY_ID = "notice/queryById";
    public static final String QUERY_ACCEPT_NOTICE_BY_ID = "notice/queryByAcceptId";
    public static final String NAVIGATE_NOTICE = "notice/v2/publishApp"; // 发布公告
    public static final String NAVIGATE_NOTICE_DETAIL = "notice/detail"; // 公告详情
    public static final String READ_DETAILS_NOTICE = "notice/readDetails"; // 查看已读详情
    public static final String REVOCATION_NOTICE = "notice/revocationNotice"; // 撤销公告
    public static final String UPDATE_READ_STATUS_NOTICE = "notice/updateReadStatus";// 更新阅读状态
    public static final String ACCEPT_NOTICE = "notice/acceptNotices"; // 公告接收列表
    public static final String APPROVAL_SIGN = "workflow/business/manualSignFile/sign"; // 手写签名
    public static final String APPROVAL_VALIDATE = "u8c/workflow/pledgeApproval/validate/orgBusinessGroupName"; // 审批校验
    public static final String APPROVAL_SIGN_IMAGE = "workflow/business/manualSignFile/signPicture"; // 手写签名图片
    public static final String APPROVAL_SIGN_IMAGES = "workflow/business/manualSignFile/signPictureBatch"; // 手写签名批量更新
    public static final String RECENT_NOTICE = "notice/getLastNoticeByUid"; // 查询最近一条公告
    public static final String GET_NO_READ_COUNT = "workflow/task/pending/myNoReadCount"; // 未读待审数量
    public static final String GET_LOG_NO_READ_COUNT = "workflow/business/countNotRead"; // 未读日志

    public static final String GET_USER_BY_ID = "userinfo/getByUserId"; // 获取用户详情
    public static final String GET_V2_USER_BY_ID = "userinfo/v2/getByUserId"; // 获取用户详情

    public static final String GET_SYSTEM_CONFIG = "system/getSystemConfig"; // 获取系统配置
    public static final String CHECK_APP_VERSION = "system/checkAppVersion"; // 检查app版本

    public static final String GET_UPLOAD_URL = "file/upload-url";
    public static final String GET_PREVIEW_URL = "file/preview-url";
    //预览与下载url
    public static final String GET_PREVIEW_URL2 = "file/preview-from-url";
    public static final String GET_DOWNLOAD_URL = "file/download-url";
    public static final String GET_WORKFLOW_DOWNLOAD_URL = "file/process-download-url";
    public static final String GET_WORKFLOW_PREVIEW_URL = "file/process-preview-url";
    public static final String FILE_RECENT = "file/recent";

    public static final String IM_REFRESH_TOKEN = "im/refreshToken"; // 刷新IM token

    /**
     * ====================== 云盘 ======================
     */
    public static final String NAVIGATE_CLOUD_CHAT = "cloud/chat"; // 会话文件
    public static final String NAVIGATE_CLOUD_HISTORY = "cloud/history"; // 历史传输
    public static final String NAVIGATE_CLOUD_FILES = "cloud/files"; // 功能类型
    public static final String NAVIGATE_H5_PROTOCOL = "protocol";
    public static final String NAVIGATE_INFO = "info"; // 常规信息
    public static final String NAVIGATE_LOGIN = "login"; // 登录
    public static final String NAVIGATE_PUBLISH = "publish"; // 发布
    public static final String NAVIGATE_PUBLISH_NOTICE = "publish/notice"; // 发通知
    public static final String NAVIGATE_PUBLISH_NOTICE_QUICK = "publish/notice/quick"; // 发通知
    public static final String NAVIGATE_LOADING = "loading";
    public static final String NAVIGATE_QR_CODE = "qrcode"; // 二维码

    public static final String NAVIGATE_APPLY = "apply";
    public static final String NAVIGATE_COLLABORATION = "collaboration"; // 协同办公

    /**
     * Unlike the paths around them, these begin with a slash and include the /api/gangxin/ segment
     * themselves, so they form a full path from the host root.
     */
    public static final String HELP = "/api/gangxin/cms/help/list";
    public static final String HELP_DETAIL = "/api/gangxin/cms/help/detail";

    public static final String WORKFLOW_TASK_TRANSFER = "workflow/task/transfer";

    // ########################## 流程 ###########################
    // 获取流程通知设置
    public static final String WORKFLOW_BUSINESS_MSG_GET = "workflow/business/msgSetting/get";
    // 检查流程实例信息
    public static final String WORKFLOW_CHECK = "workflow/task/checkCase";
    // 获取流程
    public static final String WORKFLOW_TASK_LIST = "workflow/task/list";
    // 待审审批流程
    public static final String WORKFLOW_TASK_DETAIL = "workflow/task/detail";
    public static final String WORKFLOW_TASK_COMPLETE = "workflow/task/complete";
    // 驳回到发起人
    public static final String WORKFLOW_TASK_REJECT = "workflow/task/reject";

    // 撤回已发送流程
    public static final String WORKFLOW_BUSINESS_RECALL = "workflow/business/recall";
    // 删除已撤回的流程
    public static final String WORKFLOW_BUSINESS_DELETEINSTANCE = "workflow/business/deleteInstance";

    //查询流程模板组名称
    public static final String WORKFLOW_BUSINESS_TEMP = "workflow/business/listMyTemplateGroup";
    //查询流程模板列表
    public static final String WORKFLOW_BUSINESS_TEMPLATES = "workflow/business/listMyTemplates";

    // 待审、待阅、已办、在办数量
    public static final String WORKFLOW_BUSINESS_COUNT = "workflow/business/listMyBusinessCount";
    public static final String WORKFLOW_TASK_PENDING_MY_COUNT = "workflow/task/pending/myCount";
    public static final String WORKFLOW_TASK_VIEWING_MY_NO_READ_COUNT = "workflow/task/viewing/myNoReadCount";
    public static final String WORKFLOW_STATISTICS = "workflow/task/taskStatistics";

    // 待阅、流程通知设置保存
    public static final String WORKFLOW_BUSINESS_MSG_SAVE = "workflow/business/msgSetting/save";
    public static final String WORKFLOW_SELECT_CONTACT_NO = "workflow/business/getContractNoList";
    public static final String WORKFLOW_BUSINESS_GETREMINDERS = "workflow/business/getReminders";

    //首页banner
    public static final String BANNER = "homepage/banner";
    public static final String GETLATESTINFO = "homepage/getLatestInfo";
    public static final String GETLATESTINFOV2 = "homepage/v2/getLatestInfo";
    public static final String APPNOTICE = "homepage/appNotice";
    public static final String GET_CURRENT_CLOCK_INFO = "attendance/clock/getCurrentClockInfo";
    public static final String CHECK_CLOCK = "attendance/clock/checkClock";
    public static final String GET_CLOCK_INFO = "attendance/clock/getClockInfo";
    public static final String ADD_NOTE = "attendance/clock/addClockRemark";
    public static final String GETUSERATTENDANCERULE = "attendance/rule/getUserAttendanceRule";
    public static final String LISTMINIPROGRAM = "listMiniProgram";
    public static final String GETWEEKLYSUMMARYSTATISTIC = "attendance/report/getWeeklySummaryStatistic";
    public static final String GETUSERWEEKLYREPORT = "attendance/report/getUserWeeklyReport";
    public static final String GETMONTHLYSUMMARYSTATISTIC = "attendance/report/getMonthlySummaryStatistic";
    public static final String LISTUSERREPORTRULES = "attendance/report/listUserReportRules";
    public static final String GETREALTIMESUMMARYSTATISTIC = "attendance/report/getRealTimeSummaryStatistic";
    public static final String LISTREALTIMEUSERSTATISTIC = "attendance/report/listRealTimeUserStatistic";
    public static final String LISTWEEKLYUSERSTATISTIC = "attendance/report/listWeeklyUserStatistic";
    public static final String LISTMONTHLYUSERSTATISTIC = "attendance/report/listMonthlyUserStatistic";
    public static final String EXPORTMONTHLYUSERSTATISTIC = "attendance/report/exportMonthlyUserStatistic";
    public static final String EXPORTWEEKLYUSERSTATISTIC = "attendance/report/exportWeeklyUserStatistic";
    public static final String EXPORTREALTIMERECORD = "attendance/report/exportRealTimeRecord";
    public static final String DO_CLOCK = "attendance/clock/doClock";
    public static final String REDO_CLOCK = "attendance/clock/redoClock";
    public static final String GET_LIST_CLOCK_DATE = "attendance/clock/listClockDate";
    public static final String GET_USER_MONTH_REPORT = "attendance/report/getUserMonthlyReport";
    public static final String GET_DEVICE_INFO = "attendance/clock/deviceInfo";
    public static final String SAVECLOCKSETTING = "attendance/clock/saveClockSetting";//保存打卡设置
    public static final String GETCLOCKSETTING = "attendance/clock/getClockSetting";//打卡配置信息
    public static final String GET_SERVICE_TIME = "attendance/clock/getSystemTime";//获取服务器时间
    public static final String FEEDBACKINSERT = "feedback/insert";//意见反馈
    public static final String ACCESS_FIND_BY_USER = "access/findByUser"; // 获取第三方对应用户信息

    // 查询签名backgroundurl
    public static final String SIGN_GET_URL = "userinfo/getSign";
    // 签名不存在的情况下，发送验证码
    public static final String SIGN_VERIFYCODE = "userinfo/sendVerifyCode";
    // 检验验证码
    public static final String SIGN_CHECK_VERIFYCODE = "workflow/userSign/get";
    // 上传签名到服务
    public static final String SIGN_SAVE_TO_SERVER = "workflow/userSign/save";
    public static final String GET_UNREAD_NOTICE_COUNT = "notice/getUnreadNoticeCount";

    //查询公司请求列表
    public static final String COMPANY_BIND_APPLY_COUNT = "org/userCompanyBindApplyCount";
    public static final String APP_CONFIG = "im/user/selectAppConfig";
    public static final String GET_OOS_PREVIEW_URL = "v1/file/getOssPreviewUrl"; // OOS附件预览

    /**
     * The private constructor together with abstract keeps this a static holder: it cannot be
     * instantiated, and only a nested class could extend it.
     */
    private GXServers() {

    }

    /**
     * Reads the environment code on every call. Codes 1 and 5 give the ONLINE root, 2 the TEST
     * root and 10 the WA_TEST root. Any other code, including 3 and 4, falls to the DEV root.
     */
    public static final String getMiniProgramURL() {
        switch (EnvironmentUtil.INSTANCE.getDevEnvironment(GXApplication.getInstance())) {
            case 1:
            case 5:
                return BASE_MINIPROGRAM_ONLINE;
            case 2:
                return BASE_MINIPROGRAM_TEST;
            case 10:
                return BASE_MINIPROGRAM_WA_TEST;
            default:
                return BASE_MINIPROGRAM_DEV;
        }
    }

    /**
     * Codes 1, 4 and 5 share the online back end. For example, code 2 returns BASE_URL_TEST
     * followed by /h5/. Any code outside 1 to 5 and 10 returns the default host constant as it
     * stands, without the /h5/ suffix, so the result has a different shape for those codes.
     */
    public static final String getH5Url() {
        switch (EnvironmentUtil.INSTANCE.getDevEnvironment(GXApplication.getInstance())) {
            case 1:
            case 4:
            case 5:
                return BASE_URL_ONLINE + "/h5/";
            case 2:
                return BASE_URL_TEST + "/h5/";
            case 3:
                return BASE_URL_DEV + "/h5/";
            case 10:
                return BASE_URL_WA_TEST + "/h5/";
            default:
                return BASE_LIUFENG;
        }
    }

    /**
     * Uses the same mapping as getH5Url() for codes 1 to 5 and 10, but appends /api/gangxin/. The
     * default case returns the same value as code 3, so an unlisted code gets the dev back end
     * rather than a separate host.
     */
    public static final String getAPIUrl() {
        switch (EnvironmentUtil.INSTANCE.getDevEnvironment(GXApplication.getInstance())) {
            case 1:
            case 4:
            case 5:
                return BASE_URL_ONLINE + "/api/gangxin/";
            case 2:
                return BASE_URL_TEST + "/api/gangxin/";
            case 3:
                return BASE_URL_DEV + "/api/gangxin/";
            case 10:
                return BASE_URL_WA_TEST + "/api/gangxin/";
            default:
                return BASE_URL_DEV + "/api/gangxin/";
        }
    }

    /**
     * Code 4 has no case here, unlike in getAPIUrl(), so it falls to the default and gets the test
     * common server. Codes 1 and 5 get the online server, 3 dev and 10 WA_TEST, each with /api/
     * appended.
     */
    public static final String getCMSUrl() {
        switch (EnvironmentUtil.INSTANCE.getDevEnvironment(GXApplication.getInstance())) {
            case 1:
            case 5:
                return BASE_COMMON_SERVER_ONLINE + "/api/";
            case 2:
                return BASE_COMMON_SERVER_TEST + "/api/";
            case 3:
                return BASE_COMMON_SERVER_DEV + "/api/";
            case 10:
                return BASE_COMMON_SERVER_WA_TEST + "/api/";
            default:
                return BASE_COMMON_SERVER_TEST + "/api/";
        }
    }
    /**
     * 流程图标的图片地址
     */
    public static String getH5ImageUrl() {
        // Codes 1 and 5 pick the online image host, 10 the WA_TEST host and every other code the
        // test host. The result is that host plus H5_IMAGE_URL; for example, code 10 yields
        // BASE_H5_IMG_WA_TEST followed by /oa/images/flow-icons/.
        int dev = EnvironmentUtil.INSTANCE.getDevEnvironment(GXApplication.getInstance());
        String baseUrl;
        switch (dev) {
            case 5:
            case 1:
                baseUrl = BASE_H5_IMG_ONLINE;
                break;
            case 10:
                baseUrl = BASE_H5_IMG_WA_TEST;
                break;
            default:
                baseUrl = BASE_H5_IMG_TEST;
                break;

        }
        return baseUrl + H5_IMAGE_URL;
    }

    // 获取是域名
    public static String apiServer() {
        // Returns the fixed API_MY host whatever the environment code is.
        return API_MY;
    }
    /**
     * These are declared below the method that reads them. As string constants with literal values
     * they are inlined at compile time, so the textual order does not affect getH5ImageUrl().
     */
    public static final String BASE_H5_IMG_ONLINE = "https://cdn.company.example";
    public static final String BASE_H5_IMG_TEST = "http://cdn.test.company.example";
    public static final String BASE_H5_IMG_WA_TEST = "http://cdn-watest.company.example";
    public static final String H5_IMAGE_URL = "/oa/images/flow-icons/";

    /**
     * Computed once when the class is initialized. Later changes to the environment code are not
     * reflected here or in the four H5 page fields, whereas the getter methods read the code again
     * on each call.
     */
    public static final String H5_BASE = getH5loginUrl();
    /**
     * The same string as H5_BASE, under a second name.
     */
    public static final String H5_LOGIN = H5_BASE;

    static {
        // This block must stay below the H5_BASE declaration, because reading H5_BASE by simple
        // name before it is declared is an illegal forward reference. Each field joins the
        // environment's page root with a page path; for example, code 2 makes H5_JOIN equal
        // H5_TEST followed by SelectEnterprise/false.
        H5_JOIN = H5_BASE + "SelectEnterprise/false";
        H5_CREATE = H5_BASE + "CreateEnterprise/false";
        H5_BIND = H5_BASE + "BindEnterprise";
        H5_APP_MARKET = H5_BASE + "appMarket";
    }

    private static String getH5loginUrl() {
        // Only codes 2, 3 and 10 have cases; every other code, including 1, 4 and 5, gets the
        // online page root. Code 3 uses the bundled local page rather than a dev server. The
        // H5_BASE initializer is the only caller.
        switch (EnvironmentUtil.INSTANCE.getDevEnvironment(GXApplication.getInstance())) {
            case 2:
                return H5_TEST;
            case 3:
                return H5_LOCAL;
            case 10:
                return H5_WA_TEST;
            default:
                return H5_ONLINE;
        }
    }

    public static String getGXClassDomain() {
        // Only code 2 gets the second host; every other code gets the first. Both hosts are
        // written inline rather than as constants.
        if (EnvironmentUtil.INSTANCE.getDevEnvironment(GXApplication.getInstance())
                != 2) {
            return "https://classroom.devcorp-cloud.example/api/";
        }
        return "http://classroom.stable-test.devcorp.example/api/";
    }

    //隐私协议地址
    public static String getPrivacyProtocolDomain() {
        // Codes 2 and 10 both get the Privacy page on the test login host; every other code gets
        // the online one.
        switch (EnvironmentUtil.INSTANCE.getDevEnvironment(GXApplication.getInstance())) {
            case 2:
            case 10:
                return "http://mp-login.test.company.example/#/Privacy";
            default:
                return "https://mp-login.company.example/#/Privacy";
        }
    }
    //注册协议地址
    public static String getRegisterProtocolDomain() {
        // Splits the codes the same way as getPrivacyProtocolDomain(), pointing at the Protocol
        // page instead.
        switch (EnvironmentUtil.INSTANCE.getDevEnvironment(GXApplication.getInstance())) {
            case 2:
            case 10:
                return "http://mp-login.test.company.example/#/Protocol";
            default:
                return "https://mp-login.company.example/#/Protocol";
        }
    }
}
