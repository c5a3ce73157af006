/*
 * Adapter item that renders one ResUserInfo.CompanyInfo as the company name, work number, entry
 * date and one row per organization post. The adapter library calls getLayoutResId, then bindViews
 * once for each inflated view, then handleData for each item shown in it. That order means
 * mContext and the bound fields are set before handleData runs. Each post row is inflated from
 * item_personal_user_post and labelled in getPostView.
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

public class OrgItem implements AdapterItem<ResUserInfo.CompanyInfo> {

    @BindView(R.id.tv_company)
    TextView mCompany;
    @BindView(R.id.tv_workNum)
    TextView mWorkNum;
    @BindView(R.id.ll_org)
    LinearLayout llOrg;
    @BindView(R.id.tv_entry_time)
    TextView mEntryTime;
    /**
     * Taken from the bound view in bindViews; getPostView uses it to inflate rows and to read
     * colors.
     */
    private Context mContext;


    public OrgItem() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_org;
    }

    @Override
    public void bindViews(View view) {
        ButterKnife.bind(this, view);
        mContext = view.getContext();
    }

    /**
     * No one-time setup is needed, because handleData sets all view state for each item.
     */
    @Override
    public void setViews() {

    }

    /**
     * Rebuilds llOrg from scratch each time; removeAllViews drops rows left by the previous item
     * when this view is reused. An organization with posts gives one row per post, and one with a
     * null or empty post list gives a single row with a blank post and kind 100000. For example,
     * two organizations, the first with three posts and the second with none, produce four rows.
     */
    @Override
    public void handleData(ResUserInfo.CompanyInfo data, int position) {
        mCompany.setText(data.getCompanyName());

        mWorkNum.setText(data.getWorkNumber());
        mEntryTime.setText(TimeUtil.getDateSplitString(data.getEntryTime()));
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
     * Kind 1 shows 主职 in the ffb549 style, 100000 hides the badge, and any other value shows 兼职 in
     * the ff6927 style. An empty postName forces 100000 whatever kind was passed, so a blank post
     * with kind 1 shows no badge.
     */
    private View getPostView(String orgName,String postName,int kind) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_personal_user_post, null);
        TextView tvOrganization = view.findViewById(R.id.tv_organization);
        TextView tvPosition = view.findViewById(R.id.tv_position);
        TextView userKind = view.findViewById(R.id.user_kind);
        tvOrganization.setText(orgName);
        tvPosition.setText(postName);
        //如果可能没有职位，那就把类型去掉
        if(TextUtils.isEmpty(postName)) {
            kind = 100000;
        }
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
