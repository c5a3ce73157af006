/*
 * Rotates approval records as text pages, with no title bound for any position. Each page shows
 * "<user>的<name>", the record time formatted as yyyy-MM-dd, up to three important-field rows, and
 * a status label whose text and colour depend on the status code. The page is freshly inflated for
 * each position, using the same layout and filling logic as TextApproveView.setData.
 */
package com.zalderix.gangxin.agx.banner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderix.common.utils.DateUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.banner.base.BaseIndicatorBanner;
import com.zalderix.gangxin.agx.entity.ResLastInfo;

import java.util.List;

/**
 * 审批文本轮播
 */
public class TexApproveBanner extends BaseIndicatorBanner<ResLastInfo.LatestApproveBean, TexApproveBanner> {
    private Context mContext;


    public TexApproveBanner(Context context) {
        super(context);
        mContext = context;
    }

    public TexApproveBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public TexApproveBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

    }


    /**
     * 绑定标题
     */
    @Override
    public void onTitleSelect(TextView tv, int position) {
    }

    /**
     * 构建View
     *
     * @param position position
     * @return View
     */
    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(mContext, R.layout.adapter_approve_text, null);
        TextView title = (TextView) inflate.findViewById(R.id.tv_approval_pend_title);
        TextView data = (TextView) inflate.findViewById(R.id.tv_approval_pend_date);
        TextView status = (TextView) inflate.findViewById(R.id.tv_send_status);
        LinearLayout llImportant = (LinearLayout) inflate.findViewById(R.id.ll_important_group);
        // No null check is made, so position must be a valid index into mDatas and the item must
        // be non-null.
        ResLastInfo.LatestApproveBean hitem = mDatas.get(position);
        // For example, user "张三" and name "请假" give "张三的请假".
        title.setText(hitem.getUserName() + "的" + hitem.getName());
        data.setText(DateUtil.getTime("yyyy-MM-dd", hitem.getTime()));
        List<String> importantFields = hitem.getImportantFields();
        // Clears any children the layout puts in the group before the field rows are added.
        llImportant.removeAllViews();
        if (importantFields != null && !importantFields.isEmpty()) {
            llImportant.setVisibility(View.VISIBLE);
            int fieldSize = importantFields.size();
            // 最多显示三条重要字段
            for (int i = 0; i < fieldSize; i++) {
                // The break after index 2 caps the list at three rows: five fields add indices 0,
                // 1 and 2, while two fields end the loop normally.
                llImportant.addView(generTextView(importantFields.get(i)));
                if (i == 2)
                    break;
            }
        } else {
            // INVISIBLE rather than GONE keeps the group's space, so pages with and without fields
            // lay out at the same height.
            llImportant.setVisibility(View.INVISIBLE);
        }
        int hitemStatus = hitem.getStatus();
        // Codes 0 and 12 both show green 通过, 1 shows blue 审批中, 2 shows red 驳回 and 11 shows red 待办.
        // Any other code leaves the status text and colour as the layout defines them.
        switch (hitemStatus) {
            case 0:
            case 12:
                status.setTextColor(getResources().getColor(R.color.color_0cd12d));
                status.setText("通过");
                break;
            case 1:
                status.setTextColor(getResources().getColor(R.color.color_3491ff));
                status.setText("审批中");
                break;
            case 2:
                status.setTextColor(getResources().getColor(R.color.color_e32423));
                status.setText("驳回");
                break;
            case 11:
                status.setTextColor(getResources().getColor(R.color.color_e32423));
                status.setText("待办");
                break;
        }
        return inflate;
    }

    /**
     * Builds one field row: 13sp black text on one line, ending in an ellipsis when too long, full
     * parent width, with a 4 px bottom margin.
     */
    private TextView generTextView(String str) {
        TextView textView = new TextView(mContext);
        textView.setTextSize(13);
        textView.setTextColor(Color.BLACK);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(str);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Layout params are set on the line above so this cast gets a non-null
        // LinearLayout.LayoutParams to add the margin to.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 4);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Scrolling is paused before the detach is passed to the parent class.
        pauseScroll();
        super.onDetachedFromWindow();
    }
}
