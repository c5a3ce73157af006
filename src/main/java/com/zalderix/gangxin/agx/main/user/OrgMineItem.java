/*
 * Adapter item that renders one ResUserInfo.CompanyInfo with the company name, work number, leader
 * name, post title, entry date and positive date, plus one row per organization post. The adapter
 * library calls getLayoutResId, then bindViews once for each inflated view, then handleData for
 * each item shown. Post rows are inflated from item_personal_post and labelled in getPostView.
 */
package com.zalderix.gangxin.agx.main.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResUserInfo;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.List;

import kale.adapter.item.AdapterItem;

public class OrgMineItem implements AdapterItem<ResUserInfo.CompanyInfo> {

    @BindView(R.id.tv_company)
    TextView mCompany;
    @BindView(R.id.tv_workNum)
    TextView mWorkNum;
    @BindView(R.id.ll_org)
    LinearLayout llOrg;
    @BindView(R.id.tv_manager)
    TextView mManager;
    @BindView(R.id.tv_rank)
    TextView mRank;
    @BindView(R.id.tv_entry_time)
    TextView mEntryTime;
    @BindView(R.id.tv_positive_time)
    TextView mPositiveTime;
    /**
     * Set from the bound view in bindViews; getPostView needs it to inflate rows and to resolve
     * colors.
     */
    private Context mContext;

    @Override
    public int getLayoutResId() {
        return R.layout.item_mine_org;
    }

    @Override
    public void bindViews(View view) {
        ButterKnife.bind(this, view);
        mContext = view.getContext();
    }

    /**
     * Left empty, because handleData sets every view for each item.
     */
    @Override
    public void setViews() {

    }

    /**
     * Both dates go through TimeUtil.getDateSplitString. llOrg is emptied first so a reused view
     * keeps no rows from the previous item. Each post becomes one row, and an organization without
     * posts becomes one row with a blank post and kind 100000. For example, organizations with 2
     * and 0 posts give three rows.
     */
    @Override
    public void handleData(ResUserInfo.CompanyInfo data, int position) {
        mCompany.setText(data.getCompanyName());
        mWorkNum.setText(data.getWorkNumber());
        mManager.setText(data.getLeaderName());
        mRank.setText(data.getPostTitleName());
        mEntryTime.setText(TimeUtil.getDateSplitString(data.getEntryTime()));
        mPositiveTime.setText(TimeUtil.getDateSplitString(data.getPositiveTime()));
        List<ResUserInfo.CompanyInfo.OrgsBean> orgList = data.getOrgs();
        llOrg.removeAllViews();
        if (null != orgList && !orgList.isEmpty()) {
            for (ResUserInfo.CompanyInfo.OrgsBean bean : orgList) {
                List<ResUserInfo.CompanyInfo.OrgsBean.PostsBean> postList = bean.getPosts();
                if (null != postList && !postList.isEmpty()) {
                    for (ResUserInfo.CompanyInfo.OrgsBean.PostsBean postBean : postList) {
                        llOrg.addView(getPostView(bean.getOrgName(),postBean.getPostName(),postBean.getMainJob()));
                    }
                }else {
                    //说明没有职位信息，只有机构信息
                    llOrg.addView(getPostView(bean.getOrgName(),"",100000));
                }
            }
        }

    }

    /**
     * An empty postName forces kind 100000, which hides the badge. Otherwise kind 1 shows 主职 in
     * the ffb549 style and any other value shows 兼职 in the ff6927 style. For example, a post with
     * mainJob 0 is labelled 兼职.
     */
    private View getPostView(String orgName,String postName,int kind) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_personal_post, null);
        TextView tvOrganization = view.findViewById(R.id.tv_organization);
        TextView tvPosition = view.findViewById(R.id.tv_position);
        TextView userKind = view.findViewById(R.id.user_kind);
        //如果可能没有职位，那就把类型去掉
        if(TextUtils.isEmpty(postName)) {
            kind = 100000;
        }
        tvOrganization.setText(orgName);
        tvPosition.setText(postName);
        //mainJob 1 主职
        userKind.setVisibility(View.VISIBLE);
        if (kind == 1) {
            userKind.setBackgroundResource(R.drawable.background_ffb549);
            userKind.setTextColor(mContext.getResources().getColor(R.color.color_ffb549));
            userKind.setText("主职");
        } else if(kind == 100000){
            userKind.setVisibility(View.GONE);
        }else {
            userKind.setBackgroundResource(R.drawable.background_ff6927);
            userKind.setTextColor(mContext.getResources().getColor(R.color.color_ff6927));
            userKind.setText("兼职");
        }
        return view;
    }
}
