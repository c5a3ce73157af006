/*
 * A reusable LinearLayout that shows one approval record. init inflates the approve-text layout
 * once, keeps references to its title, date, status and field-group views, and adds the layout as
 * a child. setData then fills those views from a LatestApproveBean, using the same rules as
 * TexApproveBanner. Both constructors run init, so setData may be called right after construction
 * and again for each new record.
 */
package com.zalderix.gangxin.agx.banner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderix.common.utils.DateUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResLastInfo;

import java.util.List;

public class TextApproveView extends LinearLayout {
    private TextView title;
    private TextView data;
    private TextView status;
    private LinearLayout llImport;

    public TextApproveView(Context context) {
        super(context);
        init();
    }

    public TextApproveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing this as root with attachToRoot false gives the inflated view LinearLayout
        // params; addView then attaches it.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.adapter_approve_text, this, false);
        title = (TextView) inflate.findViewById(R.id.tv_approval_pend_title);
        data = (TextView) inflate.findViewById(R.id.tv_approval_pend_date);
        status = (TextView) inflate.findViewById(R.id.tv_send_status);
        llImport = (LinearLayout) inflate.findViewById(R.id.ll_important_group);
        addView(inflate);
    }

    public void setData(ResLastInfo.LatestApproveBean hitem) {
        title.setText(hitem.getUserName()+"的"+hitem.getName());
        data.setText(DateUtil.getTime("yyyy-MM-dd",hitem.getTime()));
        List<String> importantFields = hitem.getImportantFields();
        // Because the same views are reused, clearing here stops field rows from one setData call
        // piling up under the next.
        llImport.removeAllViews();
        if (importantFields != null && !importantFields.isEmpty()) {
            llImport.setVisibility(VISIBLE);
            int fieldSize = importantFields.size();
            // 最多显示三条重要字段
            for (int i = 0; i < fieldSize; i++) {
                llImport.addView(generTextView(importantFields.get(i)));
                // Stops after index 2, so at most three rows are shown.
                if(i==2)
                    break;
            }
        } else {
            // INVISIBLE keeps the group's space even when the record has no fields.
            llImport.setVisibility(INVISIBLE);
        }
        int hitemStatus = hitem.getStatus();
        // Codes without a case, such as 3, keep the status text and colour from the previous
        // setData call.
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
    }

    /**
     * Each row is 13sp black single-line text ending in an ellipsis, full width, with a 4 px
     * bottom margin.
     */
    private TextView generTextView(String str) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(13);
        textView.setTextColor(Color.BLACK);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(str);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 4);
        textView.setLayoutParams(layoutParams);
        return textView;
    }
}
