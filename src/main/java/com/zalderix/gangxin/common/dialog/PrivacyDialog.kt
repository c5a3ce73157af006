/*
 * Shows a centered privacy consent dialog that cannot be dismissed by touching outside it or by
 * pressing back. onBindData looks up the title, content and two button views and fills their text.
 * It then turns the two bracketed agreement titles in the content string into colored links that
 * open web pages for the register and privacy protocols. Each button calls the optional
 * IPrivacyListener first and then dismisses; if no listener was set, the buttons only dismiss.
 */
package com.zalderix.gangxin.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalderix.gangxin.R
import com.zalderix.gangxin.agx.common.GXServers
import com.zalderix.gangxin.agx.utils.ActivityUtil
import com.zalderix.gangxin.agx.utils.TextStylesUtil
import com.zalderix.gangxin.agx.view.onClick
import com.heaven7.android.common.dialog.SimpleDialogManager

class PrivacyDialog : SimpleDialogManager() {

    private var privacyListener: IPrivacyListener? = null


    var agreeTv : TextView? = null
    var cancelTv : TextView? = null
    var contentTv : TextView? = null
    var titleTv : TextView? = null

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_privacy
    }

    override fun onBindData(context: Context, view: View?, args: Bundle?) {
        agreeTv = view?.findViewById(R.id.agree)
        cancelTv = view?.findViewById(R.id.cancel)
        contentTv = view?.findViewById(R.id.privacy_content)
        titleTv = view?.findViewById(R.id.privacy_title)

        cancelTv?.text = "退出"
        agreeTv?.text = "同意"
        titleTv?.text = context.resources.getString(R.string.login_privacy_text)

        val content = TextStylesUtil.create(context.resources.getString(R.string.login_privacy_content))
            .setForegroundColorSpan(ContextCompat.getColor(context, R.color.color_2f6bfd),false,"《注册协议》","《隐私政策》")
            .setClickableSpan("《注册协议》","《注册协议》",contentTv, object : View.OnClickListener{
                override fun onClick(v: View?) {
                    ActivityUtil.toWebActivity(context,GXServers.getRegisterProtocolDomain())
                }
            })
            .setClickableSpan("《隐私政策》","《隐私政策》",contentTv, object : View.OnClickListener{
                override fun onClick(v: View?) {
                    ActivityUtil.toWebActivity(context,GXServers.getPrivacyProtocolDomain())
                }
            })
            .build()

        contentTv?.text = content

        // Set in code after the layout is bound, so the content is always start-aligned and black,
        // whatever the layout declares.
        contentTv?.gravity = Gravity.START

        contentTv?.setTextColor(ContextCompat.getColor(context, R.color.color_000000))

        cancelTv?.onClick {
            privacyListener?.cancelClick()
            dismiss()
        }

        agreeTv?.onClick {
            privacyListener?.agreeClick()
            dismiss()
        }

    }

    override fun onSetDialog(dialog: Dialog) {
        super.onSetDialog(dialog)
        // Both outside touches and the back key are turned off, so the dialog closes only through
        // its two buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
    }

    override fun getWidth(context: Context, dm: DisplayMetrics): Int {
        // Four fifths of the screen width, e.g. a 1080 px wide screen gives 864 px.
        return dm.widthPixels * 4 / 5
    }


    /**
     * 设置隐私协议监听
     */
    fun setPrivacyListener(listener: IPrivacyListener) {
        // Replaces any earlier listener, so only the latest one is called.
        privacyListener = listener
    }
}
