/*
 * Handles the page's company-creation result. When params carry success true, it requests the
 * company list from the server, stores it in DataManager, posts an EventRefreshUIKit with
 * "sync_data" and finishes the activity. A failed request still finishes the activity. Success
 * false counts as consumed but does nothing, and null params are not consumed.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.entity.ResCompanyDetail;
import com.zalderix.gangxin.agx.network.HttpBaseFunc;
import com.zalderix.hybrid.protocol.H5Event;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.business.contact.selector.activity.EventRefreshUIKit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class H5CreateCompany extends H5EventConsumer {

    private final static String TAG = H5CreateCompany.class.getName();

    @Override
    protected boolean consumeImpl(final Activity activity, H5Event event, Object extra) {
        JsonObject params = event.getParams();

        if (params != null) {
            // A missing success key makes get return null, so this line throws; success false
            // skips the reload.
            if (params.get("success").getAsBoolean()) {
                // The body is empty JSON; subscribeOn runs the request on the IO scheduler, and
                // observeOn moves the map and both handlers to the main thread.
                HttpMethods.getInstance().mApi.postBody("userinfo/companyList", HttpMethods.mGson.toJson(MapUtil.empty()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new HttpBaseFunc<HttpResult<List<ResCompanyDetail>>>(new TypeToken<HttpResult<List<ResCompanyDetail>>>() {
                        }.getType()))
                        .subscribe(new Consumer<HttpResult<List<ResCompanyDetail>>>() {
                            @Override
                            public void accept(HttpResult<List<ResCompanyDetail>> result) throws Exception {
                                // The list is stored before the refresh event is posted, so
                                // listeners of that event can read the new list.
                                DataManager.updateCompanyList(result.getResult());
                                EventBus.getDefault().post(new EventRefreshUIKit("sync_data"));
                                activity.finish();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors are not reported to the page; the activity is closed the
                                // same way as on success.
                                activity.finish();
                            }
                        });
            }
            return true;
        } else {
            return false;
        }
    }
}
