/*
 * Lets the user pick the server environment the app runs against. Each of the three buttons passes
 * its constant to changeEnvironment, which stores it through EnvironmentUtil. Only when the stored
 * value actually changed does it log the user out and then exit the app; picking the current
 * environment just shows a toast.
 */
package com.zalderix.gangxin.agx.setting

import com.zalderix.common.ui.BaseActivity
import com.zalderix.common.ui.titlebar.StyledTitleBar
import com.zalderix.common.utils.StyledTitleBarHelper
import com.zalderix.gangxin.GXApplication
import com.zalderix.gangxin.R
import com.zalderix.gangxin.agx.common.DataManager
import com.zalderix.gangxin.agx.utils.EnvironmentUtil
import com.zalderix.gangxin.agx.view.onClick
import com.heaven7.core.util.Toaster
import kotlinx.android.synthetic.main.activity_environment.*

class EnvironmentActivity : BaseActivity() {

    override fun initView() {
        val headBar = findViewById<StyledTitleBar>(R.id.stb)
        StyledTitleBarHelper(this, headBar).apply {
            setupForBack()
        }
    }

    override fun initDataAfterView() {
        environment_product.onClick {
            //正式环境
            changeEnvironment(EnvironmentUtil.ENVIRONMENT_PRODUCT)
        }

        environment_dev.onClick {
            //测试环境
            changeEnvironment(EnvironmentUtil.ENVIRONMENT_DEV)
        }

        environment_wuan_dev.onClick {
            //测试环境  武安
            changeEnvironment(EnvironmentUtil.ENVIRONMENT_WUAN_DEV)
        }
    }

    private fun changeEnvironment(dev: Int) {
        // setDevEnvironment returns true only when the new value differs from the stored one, so
        // tapping the active environment again never logs out or exits.
        if (EnvironmentUtil.setDevEnvironment(this, dev)) {
            DataManager.loginOut()
            GXApplication.getInstance().exitApp()
        } else {
            Toaster.show(this, "无需更换")
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_environment
    }


}
