/*
 * Shows a fixed two-slot quick-publish row: slot 0 always offers a new approval that opens the
 * template category screen, and slot 1 offers a notice that appears only when the access list
 * holds an entry with accessId 3. Icons and labels come from two parallel arrays picked by a fixed
 * index per slot, not from the data list, which is read only to decide slot 1's visibility.
 */
package com.zalderix.gangxin.agx.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResAccess;
import com.zalderix.gangxin.agx.main.workflow.TemplatesCategoryFragment;
import com.zalderix.gangxin.agx.utils.ActivityUtil;

import java.util.List;

public class QuickPublishAdapter extends RecyclerView.Adapter<QuickPublishAdapter.MyHolder> {
    private Context mComtext;
    private List<ResAccess> mDatas;
    /**
     * Parallel to text: the same index gives a slot's icon and label.
     */
    private int[] icon = {
            R.drawable.ic_qp_1
            , R.drawable.ic_qp_2
            , R.drawable.ic_qp_3
            , R.drawable.ic_qp_4
            , R.drawable.ic_qp_5
            , R.drawable.ic_qp_6
            , R.drawable.ic_qp_7
            , R.drawable.ic_qp_8};
    private String[] text = {
            "发布资讯",
            "发布通知",
            "新建审批",
            "新建文档",
            "发同事圈",
            "发布任务",
            "发起会议",
            "上传文件"
    };

    /**
     * datas may be null or empty; slot 1 then stays hidden.
     */
    public QuickPublishAdapter(Context mComtext, List<ResAccess> datas) {
        this.mDatas = datas;
        this.mComtext = mComtext;
    }

    @Override
    public QuickPublishAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mComtext).inflate(R.layout.item_quickpublish, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(QuickPublishAdapter.MyHolder holder, int position) {
        // Visibility is set back to VISIBLE because a holder that was hidden in slot 1 may be
        // reused here.
        if (position == 0) {
            holder.llItem.setVisibility(View.VISIBLE);
            holder.ivItem.setImageResource(icon[2]);
            holder.tvItem.setText(text[2]);
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toCommonFragmentActivity(mComtext, TemplatesCategoryFragment.class.getName(), null);
                }
            });
        } else if (position == 1) {
            // Hidden first so a holder reused from slot 0, or a list without accessId 3, does not
            // show stale content.
            holder.llItem.setVisibility(View.GONE);
            if (null != mDatas && mDatas.size() > 0) {
                for (ResAccess resAccess:mDatas) {
                    // The loop does not stop at a match, so duplicate entries with accessId 3 only
                    // repeat the same settings.
                    if(resAccess.getAccessId() == 3){
                        holder.llItem.setVisibility(View.VISIBLE);
                        holder.ivItem.setImageResource(icon[1]);
                        holder.tvItem.setText(text[1]);
                        holder.llItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityUtil.toPreviewActivity(mComtext,"publish/notice/quick", true,false);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always two, whatever the data list holds, matching the two positions onBindViewHolder
        // handles.
        return 2;
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_item)
        ImageView ivItem;
        @BindView(R.id.tv_item)
        TextView tvItem;
        @BindView(R.id.ll_item)
        LinearLayout llItem;

        public MyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
