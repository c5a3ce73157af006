/*
 * Shows who has or has not read a notice. The arguments give a status and a notice id; initView
 * sets up a list and fetches the notice's read details, keeping either the read or the unread user
 * array according to status. The inner adapter reads that shared array directly, so the fetch only
 * has to replace it and call notifyDataSetChanged.
 */
package com.zalderix.gangxin.agx.main.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseFragment;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResReceiveNotification;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.google.gson.reflect.TypeToken;
import com.heaven7.java.base.util.TextUtils;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ReceiveFragment extends BaseFragment {
    @BindView(R.id.notice_list)
    RecyclerView noticeListView;
    /**
     * 1 selects readers; arguments without AGAR_1 default to 1, but with no arguments at all it
     * stays 0.
     */
    private int status;
    private String noticeId;
    /**
     * Users currently listed; null until the fetch succeeds, which the adapter treats as an empty
     * list.
     */
    private ResReceiveNotification.UserReceiveInfo[] info;
    private ReceiveAdpter mAdpter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receive_notice_list;
    }

    @Override
    protected void initView() {
        // Views are bound against the fragment's root, so this must run after the view exists.
        ButterKnife.bind(this, getView());
        Bundle bundle = getArguments();
        if (bundle != null) {
            status = bundle.getInt("AGAR_1", 1);
            noticeId = bundle.getString("AGAR_2");
        }
        noticeListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdpter = new ReceiveAdpter();
        noticeListView.setAdapter(mAdpter);
        // The adapter is attached before the fetch so the list shows nothing until data arrives.
        initData();
    }

    private void initData() {
        MapUtil.CustomerHashMap hashMap = new MapUtil.CustomerHashMap();
        hashMap.put("id", noticeId);
        HttpMethods.getInstance()
                .mApi
                .postBody("notice/readDetails", HttpMethods.mGson.toJson(hashMap))
                .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResReceiveNotification>(
                        new TypeToken<HttpResult<ResReceiveNotification>>() {
                        }.getType(), "notice/readDetails"))
                .subscribe(new Consumer<ResReceiveNotification>() {
                    @Override
                    public void accept(ResReceiveNotification receiveNotification) throws Exception {
                        if (receiveNotification != null) {
                            // status 1 lists the readers, anything else the unread users
                            if (status == 1) {
                                info = receiveNotification.getReadUserInfos();
                            } else {
                                info = receiveNotification.getUnreadUserInfos();
                            }
                            // A full refresh is used because the whole array is replaced.
                            mAdpter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public void refresh() {

    }

    /**
     * Adapter over the fragment's info array; each row shows the user's avatar, name and post
     * name.
     */
    class ReceiveAdpter extends RecyclerView.Adapter<ReceiveAdpter.ReceiveHolder> {

        @Override
        public ReceiveHolder onCreateViewHolder(ViewGroup parent,
                int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.notice_receive_item,
                    parent, false);
            return new ReceiveHolder(view);
        }

        @Override
        public void onBindViewHolder(ReceiveHolder holder, int position) {
            if (info != null) {
                // Users without an icon get the default avatar; others have theirs loaded from the
                // icon value.
                if (TextUtils.isEmpty(info[position].getIcon())) {
                    holder.receiveHeadImage.setImageResource(R.drawable.nim_avatar_default);
                } else {
                    holder.receiveHeadImage.loadAvatar(info[position].getIcon());
                }
                holder.receiveName.setText(info[position].getUserName());
                holder.receivePost.setText(info[position].getPostName());
            }
        }

        @Override
        public int getItemCount() {
            // A null array counts as zero rows, so the list is empty before the fetch or after a
            // failed one.
            if (info == null) {
                return 0;
            }
            return info.length;
        }

        /**
         * Holds the avatar, name and post views of one row, looked up once when the row is
         * created.
         */
        class ReceiveHolder extends RecyclerView.ViewHolder {

            HeadImageView receiveHeadImage;
            TextView receiveName;
            TextView receivePost;

            public ReceiveHolder(View itemView) {
                super(itemView);
                receiveHeadImage = (HeadImageView) itemView.findViewById(R.id.receive_img_item);
                receiveName = (TextView) itemView.findViewById(R.id.receive_name);
                receivePost = (TextView) itemView.findViewById(R.id.receive_post);
            }
        }
    }
}
