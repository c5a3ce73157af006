/*
 * Keeps the selected environment as an integer in shared preferences under "devEnvironment". A
 * read falls back to production and saves that fallback. The setter writes only when the value
 * changes and reports whether it did, and getDevDesc maps each known constant to a label.
 */
package com.zalderix.gangxin.agx.utils

import android.content.Context
import com.zalderix.common.utils.SharedPrefsUtil
import com.huawei.hms.framework.common.Logger

/**
 * 环境工具类
 */
object EnvironmentUtil {

    /**
     * 生产环境
     */
    const val ENVIRONMENT_PRODUCT = 1

    /**
     * 仿真测试环境
     */
    const val ENVIRONMENT_DEV = 2

    /**
     * 武安测试环境
     */
    const val ENVIRONMENT_WUAN_DEV = 10

    /**
     * 获取当前环境
     */
    fun getDevEnvironment(context: Context): Int {
        var devEnvironment = SharedPrefsUtil.getIntegerPreference(context, "devEnvironment", -1)
        Logger.e("当前环境", "devEnvironment = $devEnvironment")
        // -1 marks a missing entry; production is written back so later reads find a stored value.
        if (devEnvironment == -1) {
            //默认生产环境
            devEnvironment = ENVIRONMENT_PRODUCT
            SharedPrefsUtil.setIntegerPreference(context, "devEnvironment", ENVIRONMENT_PRODUCT)
        }
        return devEnvironment
    }

    /**
     * 设置当前环境
     *
     * @param dev 环境 【1：生产环境，2：仿真测试环境，10：武安测试环境】
     */
    fun setDevEnvironment(context: Context, dev: Int): Boolean {
        var isChange = false
        // This read may first store the production default, e.g. with nothing stored, setting 1
        // returns false, while setting 2 writes 2 and returns true.
        if (this.getDevEnvironment(context) != dev) {
            SharedPrefsUtil.setIntegerPreference(context, "devEnvironment", dev)
            isChange = true
        }
        return isChange
    }


    /**
     * 获取当前环境的描述
     */
    fun getDevDesc(context: Context): String {
        return when (getDevEnvironment(context)) {
            ENVIRONMENT_PRODUCT -> "正式环境"
            ENVIRONMENT_DEV -> "仿真测试环境"
            ENVIRONMENT_WUAN_DEV -> "武安测试环境"
            else -> ""
        }
    }
}
