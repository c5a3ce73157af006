/*
 * Adds a click handler that drops quick repeat taps: each listener keeps its own last-run time and
 * runs the action only after more than 1000 ms.
 */
package com.zalderix.gangxin.agx.view

import android.view.View

fun View.onClick(method: ()->Unit){
    this.setOnClickListener(object :View.OnClickListener{

        var lastClickTime = 0L

        override fun onClick(v: View?) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                method.invoke()
                lastClickTime = System.currentTimeMillis()
            }
        }

    })
}
