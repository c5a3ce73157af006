package com.zalderix.gangxin.agx.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalderix.common.utils.DimenUtil;
import com.zalderix.common.utils.NetworkUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResMicroApp;
import com.zalderix.gangxin.agx.main.TodoDetailActivity;
import com.zalderix.gangxin.agx.main.notice.NoticeFragment;
import com.zalderix.gangxin.common.microprogram.MicroProgramActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.net.URLEncoder;
import java.util.ArrayList;

public class MiniProgramHelper {
    /**
     * Context for Glide, for toasts and for every activity start this helper makes.
     */
    private Activity activity;

    public MiniProgramHelper(Activity activity) {
        this.activity = activity;
    }

    public void setImageView(ImageView imageView, ResMicroApp item) {
        switch (item.getAppId()) {
            case "1006":
                //打卡
                imageView.setImageResource(R.drawable.icon_home_clockin);
                break;
            case "1007":
                //审批
                imageView.setImageResource(R.drawable.icon_home_approval);
                break;
            case "1008":
                //公告
                imageView.setImageResource(R.drawable.icon_home_notice);
                break;
            // Other ids load the remote icon at 32 dp square, with all disk caching, showing the
            // same drawable while loading and on error.
            default:
                Glide.with(activity)
                        .load(item.getIconUrl())
                        .override(DimenUtil.dip2px(activity, 32), DimenUtil.dip2px(activity, 32))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.icon_rectangle_defalt)
                        .error(R.drawable.icon_rectangle_defalt)
                        .into(imageView);
                break;
        }
    }

    /**
     * Does nothing when the cache is missing or empty or holds no entry with this id; only the
     * first match is opened.
     */
    private void jump2Micro(String id) {
        ArrayList<ResMicroApp> responseObject =
                (ArrayList<ResMicroApp>) CacheUtil.get(activity).getAsObject("miniProgram");
        if (responseObject == null || responseObject.isEmpty()) {
            return;
        }
        int c = responseObject.size();
        for (int i = 0; i < c; i++) {
            ResMicroApp item = responseObject.get(i);
            if (item.getAppId().equals(id)) {
                jump2Micro(item);
                break;
            }
        }
    }

    /**
     * 按应用id跳转
     */
    public void jumpByAppId(String id, String t) {
        switch (id) {
            case "1006":
                //打卡
                ActivityUtil.toClock(activity);
                break;
            case "1007":
                //审批
                if (TextUtils.isEmpty(t)) {
                    ActivityUtil.toWorkflowActivity(activity, 0);
                } else {
                    Intent intent = TodoDetailActivity.createDetailIntent(activity, t, 1, 0);
                    activity.startActivity(intent);
                }
                break;
            case "1008":
                //公告
                if (TextUtils.isEmpty(t)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("AGAR_1", NoticeFragment.RECEIVE);
                    ActivityUtil.toCommonFragmentActivity(activity, NoticeFragment.class.getName(), bundle);
                } else {
                    ActivityUtil.toNoticeDetail(activity, NoticeFragment.RECEIVE, t);
                }
                break;
            default:
                jump2Micro(id);
                break;
        }
    }

    /**
     * Built-in ids go through jumpByAppId with an empty t, so their list screens open. Other
     * entries open directly, without the cache lookup that jumpByAppId needs for them.
     */
    public void jump(ResMicroApp item) {
        switch (item.getAppId()) {
            case "1006":
                //打卡
                jumpByAppId(item.getAppId(), "");
                break;
            case "1007":
                //审批
                jumpByAppId(item.getAppId(), "");
                break;
            case "1008":
                //公告
                jumpByAppId(item.getAppId(), "");
                break;
            default:
                jump2Micro(item);
                break;
        }
    }

    private void jump2Micro(ResMicroApp item) {
        // With no connection a toast is shown and nothing opens.
        if (NetworkUtil.getConnectivityStatus(activity) == NetworkUtil.TYPE_NOT_CONNECTED) {
            Toast.makeText(activity, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        String param = "title=" + item.getLabel() + "&" + "backgroundColor=" + item.getColor();
        // The whole parameter string is percent-encoded, so its '=' and '&' travel as %3D and %26.
        param = URLEncoder.encode(param);
        String url1 = item.getAppUrl();
        String url2 = param;
        // An existing query is kept by splitting at the last '?'. Example: app url "h5/a.html?x=1"
        // with label "L" and color "c" becomes "h5/a.html?x=1&title%3DL%26backgroundColor%3Dc".
        // Without a '?', the result is the app url + "?" + the encoded params.
        if (item.getAppUrl().contains("?")) {
            url1 = item.getAppUrl().substring(0, item.getAppUrl().lastIndexOf("?"));
            url2 = item.getAppUrl().substring(item.getAppUrl().lastIndexOf("?") + 1);
            url2 += "&" + param;
        }
        MicroProgramActivity.start(activity, url1 + "?" + url2, true);
    }
}
