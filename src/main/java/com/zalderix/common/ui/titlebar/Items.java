/*
 * Holds the integer item types that SimpleViewBinder matches against Item.getType, and factories
 * for the two item builders.
 */
package com.zalderix.common.ui.titlebar;

/**
 * 所有的type. 普通的工作室 专栏等title. 子页面如 标题编辑,handler编辑，内容编辑等需要用另一套 type
 */
public final class Items {

    /**
     * Types run from 1 to 17, so an Item left at its default type of 0 matches none of them.
     */
    public static final int TYPE_TITLE = 1;                //title
    public static final int TYPE_ADD = 2;                  //+号
    public static final int TYPE_SEARCH = 3;               //搜索
    public static final int TYPE_MY_TEAMS = 4;            //我的团队
    public static final int TYPE_NOTICE_EDIT = 5;         //编辑日历
    public static final int TYPE_MENU_TEXT = 6;           //文本菜单项
    public static final int TYPE_CLOSE = 7;               //关闭 x
    public static final int TYPE_HISTORY = 8;             //历史
    public static final int TYPE_DOWLOAD = 9;             //下载
    public static final int TYPE_MORE = 10;               //更多
    public static final int TYPE_MONTH = 11;              //月视图
    public static final int TYPE_PREVIEW = 12;            //预览
    public static final int TYPE_SHARE = 13;              //分享
    public static final int TYPE_MICRO = 14;              //微信
    public static final int TYPE_SETTINGS = 15;           //设置
    public static final int TYPE_MENU_SUB_TEXT = 16;      //文本菜单（带副文本）
    public static final int TYPE_IMG_ROTATE = 17;         //图片旋转
    /**
     * TYPE_SUB_TITLE stands apart at 100, outside the 1 to 17 run.
     */
    public static final int TYPE_SUB_TITLE = 100;         //子标题


    /**
     * Returns a new builder on every call.
     */
    public static TextItemBuilder newTextBuilder() {
        return new TextItemBuilder();
    }

    public static ImageItemBuilder newImageBuilder() {
        return new ImageItemBuilder();
    }
}
