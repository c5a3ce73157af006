/*
 * Works out where to place a popup relative to an anchor view. calculatePopWindowPos measures the
 * content view at its natural size and tries the space above the anchor, then the space below. If
 * neither fits, it centres the popup in a reference layout and returns the offsets plus a
 * placement flag for showAtLocation. isShowUp measures the content the same way, but checks the
 * room below the anchor against the screen height.
 */
package com.netease.nim.uikit.support.popup;

import android.util.Log;
import android.view.View;

import com.zalderix.common.utils.DeviceUtil;

public class PopupWindowUtil {
    /**计算出来的位置，优先显示在anchorView的上方，其次下方，x方向与anchorView居中对齐；上下都放不下时在参考布局中居中显示
     * @param anchorView  呼出window的view
     * @param contentView   window的内容布局
     * @param parentView   参考布局      兼容两个view的大小不同而做的适配
     * @return window显示的左上角的xOff, yOff坐标,和显示的位置标志(1:上方 2:下方 3:居中)
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView, View parentView) {
        int[] windowPos = new int[3];
        int[] anchorLoc = new int[2];
        int[] myLoc = new int[2];
        int[] parentLoc = new int[2];
        anchorView.getLocationInWindow(anchorLoc);
        anchorView.getLocationOnScreen(myLoc);
        parentView.getLocationOnScreen(parentLoc);
        Log.e("坐标",anchorLoc[0]+";"+anchorLoc[1]+";"+anchorView.getHeight()+";"+anchorView.getWidth());
        Log.e("坐标",myLoc[0]+";"+myLoc[1]);
        Log.e("坐标",parentLoc[0]+";"+parentLoc[1]+";"+parentView.getHeight()+";"+parentView.getWidth());
        final int anchorHeight = anchorView.getHeight();
        final int anchorWidth = anchorView.getWidth();
        final int parentWidth = parentView.getWidth();
        final int parentHeight = parentView.getHeight();
        // 获取自身的长宽高
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();

        // Both tests accept an exact fit. Above is tried first, so it wins when both fit.
        boolean isNeedShowUp = (anchorLoc[1] - parentLoc[1]) >= popupHeight;//上方是否显示得下
        boolean isNeedShowDown = parentLoc[1] + parentHeight - anchorLoc[1] - anchorHeight >= popupHeight;//下方是否显示得下

        if (isNeedShowUp) {
                //下方对齐
                windowPos[0] = anchorLoc[0]-(popupWidth-anchorWidth)/2;
                // The popup's bottom edge meets the anchor's top edge.
                windowPos[1] = anchorLoc[1] - popupHeight;
                windowPos[2] = 1;
        } else if (isNeedShowDown) {
                //上方对齐
                windowPos[0] = anchorLoc[0]-(popupWidth-anchorWidth)/2;
                windowPos[1] = anchorLoc[1] + anchorHeight;
                windowPos[2] = 2;
        } else {
            //中间对齐
                windowPos[0] = anchorLoc[0]+(anchorWidth-popupWidth)/2;
                // This y is the parent's top in the window plus half the spare height. It lands
                // above the parent's top when the popup is taller than the parent.
                windowPos[1] = parentLoc[1] - myLoc[1] + anchorLoc[1] + (parentHeight-popupHeight)/2;
                windowPos[2] = 3;
        }
        return windowPos;
    }

    public static boolean isShowUp(View anchorView, View contentView){
        int[] myLoc = new int[2];
        anchorView.getLocationOnScreen(myLoc);
        final int anchorHeight = anchorView.getHeight();
        final int windowHeight = DeviceUtil.getScreenHeight(anchorView.getContext());
        // 获取自身的长宽高
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = contentView.getMeasuredHeight();
        // True only when the screen space below the anchor's bottom edge is strictly greater than
        // the popup height.
        return (windowHeight - myLoc[1] - anchorHeight) > popupHeight ;
    }
}
