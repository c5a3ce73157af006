/*
 * A plain data holder for one message from web content to native code, carrying a module name, an
 * action name, a callback function name and JSON parameters. The string constants hold the module
 * and action names this code knows. Each field is set through a setter that does no checking, so
 * any field may be null.
 */
package com.zalderix.hybrid.protocol;

import com.google.gson.JsonObject;

public class H5Event {

    /**
     * The only module name declared here.
     */
    public static final String MODULE_COMMON = "common";

    public static final String ACTION_NOTIFICATION = "notification";
    /**
     * 公共模块
     */
    public static final String ACTION_SELECTED_ORG = "selectOrgs";//通讯录

    public static final String ACTION_SELECTED_USERS = "selectUsers";//通讯录

    public static final String ACTION_SELECT_DATE = "selectDate"; //选择日期

    /**
     * The value string is "selectContractNo", which differs from the constant's name; code
     * comparing actions sees only the value.
     */
    public static final String ACTION_SELECT_CONTACTNO = "selectContractNo"; //选择合同


    public static final String ACTION_SELECTED_WORKFLOWS = "selectedWorkflows";

    public static final String ACTION_NATIVELOGIN = "nativeLogin";

    public static final String ACTION_NATIVELOGOUT = "nativeLogout";


    public static final String ACTION_PRINT_PDF = "printPDF";
    public static final String ACTION_PREVIEW_IMAGE = "previewImage";

    public static final String ACTION_NAVIGATEBACK = "navigateBack";

    public static final String ACTION_REDIRECTTO = "redirectTo";

    public static final String ACTION_NAVIGATETO = "navigateTo";

    public static final String ACTION_SWITCHTAB = "switchTab";

    public static final String ACTION_GET_DEVICE_INFO = "getDeviceInfo";

    public static final String ACTION_GET_API_TOKEN = "getApiToken";

    public static final String ACTION_REFRESH_MINILIST = "refreshListMiniProgram";

    public static final String ACTION_NAVIGATIONBARSTYLE = "navigationBarStyle";

    public static final String ACTION_GET_FOCUS = "getFocus"; //Webview获取到焦点
    public static final String ACTION_LOSE_FOCUS = "loseFocus"; //Webview失去焦点

    public static final String ACTION_CHECK_PERMISSION = "checkPermission"; //检查权限

    public static final String ACTION_CREATE_COMPANY = "createCompany"; //创建公司
    public static final String ACTION_JOIN_COMPANY = "joinCompany"; //加入公司

    /**
     * The name of the page-side function the result should be handed to.
     */
    private String callbackFunction;

    private String action;

    private String module;


    /**
     * A Gson JsonObject; it stays null unless setParams is called.
     */
    private JsonObject params;

    public String getCallbackFunction() {
        return callbackFunction;
    }

    public void setCallbackFunction(String callbackFunction) {
        this.callbackFunction = callbackFunction;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public JsonObject getParams() {
        return params;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
