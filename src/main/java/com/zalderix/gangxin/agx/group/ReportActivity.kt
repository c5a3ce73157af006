/*
 * Lets the user type a report and submit it. The page sets a transparent status bar and a title
 * bar with a back action, and a text watcher keeps a live character count. The submit button
 * either asks for text, or shows loading, waits two seconds off the main thread, then shows a
 * success toast and closes the page.
 */
package com.zalderix.gangxin.agx.group

import android.text.Editable
import android.text.TextWatcher
import com.zalderix.common.ui.BaseActivity
import com.zalderix.common.ui.titlebar.StyledTitleBar
import com.zalderix.common.utils.StatusTransparentUtils
import com.zalderix.common.utils.StyledTitleBarHelper
import com.zalderix.gangxin.R
import com.zalderix.gangxin.agx.view.onClick
import com.heaven7.core.util.Toaster
import kotlinx.android.synthetic.main.activity_report.*
import kotlin.concurrent.thread

class ReportActivity : BaseActivity() {
    override fun initView() {
        super.initView()

        StatusTransparentUtils.setStatusTransparent(window)
        val bar = findViewById<StyledTitleBar>(R.id.stb)
        StyledTitleBarHelper(this, bar).apply {
            setupForBack()
        }
    }

    override fun initDataBeforeView() {
        super.initDataBeforeView()

        edit_report_content.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Recomputed from the whole current text on every edit, e.g. 12 characters shows
                // "12/100"; a null sequence counts as 0.
                content_count.text = ("${s?:""}".length).toString() +"/100"
            }

        })



        tv_submit.onClick {
            // Only emptiness is tested, so text made only of spaces passes.
            if(edit_report_content.text.toString().isNotEmpty()){
                showLoading()
                thread {
                    Thread.sleep(2000L)
                    // Views and finish() must be used on the UI thread, so the result is posted
                    // back there after the sleep.
                    runOnUiThread {
                        hideLoading()
                        Toaster.show(this, "举报成功~")
                        finish()
                    }
                }
            }else{
                Toaster.show(this, "请您填写举报的详细描述哈~")
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_report
    }
}
