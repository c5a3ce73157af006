/*
 * Receives postMessage calls from page JavaScript through a WebView interface, parses each JSON
 * payload into an H5Param, and dispatches it by its func name to a DataDelegate held in a map.
 * Delegates run against one shared H5Responder, which does the native work and answers the page by
 * calling the JavaScript callback named in the request. Requests answered later, user selection
 * and QR scanning, park their H5Param in a single static field that sendUsers or sendScanCode
 * reads and then clears, so a newer request replaces an older one. The barcode action creates a
 * Bluetooth printer connection on first use and posts the code on the EventBus once connected.
 * Location funcs exist only after registerLBS adds them.
 */
package com.zalderix.gangxin.common.microprogram;

import android.Manifest;
import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.bralarex.sdk.barcodeprinter.BarcodePrinter;
import com.bralarex.sdk.barcodeprinter.connection.ConnectionState;
import com.bralarex.sdk.barcodeprinter.connection.IConnectionStateListener;
import com.bralarex.sdk.barcodeprinter.connection.PrinterConnection;
import com.bralarex.sdk.barcodeprinter.connection.PrinterDataListener;
import com.bralarex.sdk.barcodeprinter.connection.bluetooth.BluetoothConnection;
import com.bralarex.sdk.barcodeprinter.emulation.pplb.PPLB;
import com.zalderix.gangxin.agx.eventbus.CommonEvent;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.common.dialog.DateDialogUtil;
import com.zalderix.gangxin.common.microprogram.bean.HeaderData;
import com.zalderix.gangxin.common.microprogram.bean.LocationInfo;
import com.zalderix.gangxin.common.microprogram.bean.TokenData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.heaven7.core.util.Logger;
import com.netease.nim.uikit.support.permission.annotation.CheckPermissionUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收 js 的 postMessage 请求.
 * 根据传进来的 json 数据解析为 {@link H5Param}, 并交给对应的 {@link DataDelegate} 处理.
 */
public final class JsBridge {

    /**
     * func values the page sends; each is a key in mDelegateMap, and the three location keys are
     * only present after registerLBS.
     */
    private static final String FUNC_HEADER = "header";
    private static final String FUNC_USER_INFO = "userinfo";
    private static final String FUNC_ACCESS = "getToken";
    private static final String FUNC_REFRESH_MINI = "refreshListMiniProgram";
    private static final String FUNC_GET_LOCATION = "getLocation";
    private static final String FUNC_START_AUTO_LBS = "startAutoLBS";
    private static final String FUNC_STOP_AUTO_LBS = "stopAutoLBS";

    /**
     * Action names, also keys into mDelegateMap; navigateTo is served by SelectFileDelegate, which
     * calls responder.selectFile.
     */
    public static final String ACTION_SELECTED_USERS = "selectUsers";
    public static final String ACTION_SELECT_DATE = "selectDate";
    public static final String ACTION_NAVIGATETO = "navigateTo";
    public static final String ACTION_PREVIEWIMAGE = "previewImage";
    public static final String ACTION_REDIRECTTO = "redirectTo";
    public static final String ACTION_NAVIGATEBACK = "navigateBack";
    public static final String ACTION_SWITCHTAB = "switchTab";

    public static final String ACTION_SHOWNAVIGATIONBAR = "showNavigationbar";
    public static final String ACTION_HIDDENNAVIGATIONBAR = "hiddenNavigationbar";
    public static final String ACTION_QRCODESCAN = "qrCodeScan";
    /**
     * Mapped to printBarCode, which sends the code to the Bluetooth printer path.
     */
    public static final String ACTION_BAECODE = "barCode";

    private static final String TAG = JsBridge.class.getName();
    /**
     * Shared by every delegate; several paths cast it to SimpleH5Responder to reach its activity,
     * so those need that concrete type.
     */
    private final H5Responder responder;

    /**
     * Dispatch table from func name to handler, filled in the constructor and extended by
     * registerLBS; putting an existing key replaces the earlier delegate.
     */
    private final HashMap<String, DataDelegate> mDelegateMap = new HashMap<>();
    /**
     * Request code and permission list handed to the camera permission check before QR scanning.
     */
    private static final int REQUEST_PERMISSIONS = 0x01;
    private static final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };

    /**
     * Pending request whose answer comes later: set by SelectUsersDelegate and QrCodeScan, read
     * and cleared by sendUsers and sendScanCode. It is static, so it is shared by all JsBridge
     * instances and the latest request wins.
     */
    private static H5Param usersParam;


    /**
     * Handles one func; the returned string goes straight back as the result of the JavaScript
     * postMessage call, while later answers go through responder.callbackJs.
     */
    public interface DataDelegate {
        /**
         * @param rawData raw data
         * @return the result
         */
        String perform(H5Param h5Param, String rawData, H5Responder responder);
    }

    /**
     * Wires a SimpleH5Responder over the activity and WebView, with title-bar protocol actions
     * routed through H5ProtocolDelegateImpl.
     */
    public JsBridge(Activity activity, WebView webView, ITitleBar titleBar) {
        this(new SimpleH5Responder(activity, webView, new H5ProtocolDelegateImpl(activity, titleBar)));
    }

    /**
     * Registers the built-in delegates; location funcs are not handled until registerLBS is
     * called.
     */
    public JsBridge(H5Responder responder) {
        this.responder = responder;
        mDelegateMap.put(FUNC_HEADER, new HeaderDataDelegate());
        mDelegateMap.put(FUNC_ACCESS, new AccessDataDelegate());
        mDelegateMap.put(FUNC_USER_INFO, new UserInfoDataDelegate());
        mDelegateMap.put(FUNC_REFRESH_MINI, new RefreshMiniList());
        mDelegateMap.put(ACTION_SELECTED_USERS, new SelectUsersDelegate());
        mDelegateMap.put(ACTION_SELECT_DATE, new SelectDateDelegate());
        mDelegateMap.put(ACTION_NAVIGATETO, new SelectFileDelegate());
        mDelegateMap.put(ACTION_PREVIEWIMAGE, new PreviewImageDelegate());
        mDelegateMap.put(ACTION_REDIRECTTO, new RedirectToDelegate());
        mDelegateMap.put(ACTION_NAVIGATEBACK, new NavigateBackDelegate());
        mDelegateMap.put(ACTION_SWITCHTAB, new SwitchTabDelegate());

        mDelegateMap.put(ACTION_SHOWNAVIGATIONBAR, new showNavDelegate());
        mDelegateMap.put(ACTION_HIDDENNAVIGATIONBAR, new hideNavDelegate());
        mDelegateMap.put(ACTION_QRCODESCAN, new QrCodeScan());
        mDelegateMap.put(ACTION_BAECODE, new printBarCode());
    }

    public void performBack() {
        responder.performBack();
    }

    public void applyFromUrl(String url) {
        responder.applyFromUrl(url);
    }

    /**
     * Works only when the responder is a SimpleH5Responder, as built by the activity constructor;
     * any other type makes the cast throw ClassCastException.
     */
    public void setBackVisible(boolean visible) {
        ((SimpleH5Responder) responder).setBackVisible(visible);
    }

    /**
     * Answers a pending selectUsers request by passing the users string to its saved callback;
     * usersParam must be non-null, and it is cleared so the same request is not answered twice.
     */
    public void sendUsers(String users) {
        responder.callbackJs(usersParam.getCallback(), users);
        usersParam = null;
    }

    /**
     * Wraps the scanned text as a ScanCode property, e.g. data ABC becomes {"ScanCode":"ABC"}, and
     * sends it to the callback saved by QrCodeScan in the same slot that sendUsers uses.
     */
    public void sendScanCode(String data) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("ScanCode", data);
        Gson gson = new Gson();
        String msg = gson.toJson(jsonObj);

        responder.callbackJs(usersParam.getCallback(), msg);
        usersParam = null;
    }

    /**
     * @param helper the LBS helper
     */
    public void registerLBS(final LBSApi helper) {
        // All three location delegates share one helper, so start and stop act on the same LBSApi
        // state; calling again replaces them.
        mDelegateMap.put(FUNC_GET_LOCATION, new LbsSingleDelegate(helper));
        mDelegateMap.put(FUNC_START_AUTO_LBS, new LbsContinueDelegate(helper));
        mDelegateMap.put(FUNC_STOP_AUTO_LBS, new LbsStopDelegate(helper));
    }

    /**
     * WebView calls JavascriptInterface methods on its own background thread, not the UI thread. A
     * payload whose func is getToken, for example, selects AccessDataDelegate, which returns "{}"
     * here and answers through callbackJs; an unknown func only logs and returns an empty string.
     */
    @JavascriptInterface
    public String postMessage(String json) {
        Logger.d("JsBridge", "postMessage", "json = " + json);
        Gson gson = new Gson();
        final H5Param h5Param = gson.fromJson(json, H5Param.class);
        final String func = h5Param.getFunc();
        final String data = h5Param.getData();
        DataDelegate delegate = mDelegateMap.get(func);
        if (delegate != null) {
            Logger.d("JsBridge", "postMessage", "ok.  func = " + func + ", data =\n " + data);
            return delegate.perform(h5Param, data, responder);
        } else {
            Logger.d("JsBridge", "postMessage", "can't fund delegate for func = " + func);
        }
        return "";
    }

    public void setTitle(String title) {
        responder.setTitle(title);
    }

    /**
     * Created on the first barcode request and reused afterwards; null until createPrinter runs.
     */
    protected BarcodePrinter<PrinterConnection, PPLB> printer = null;
    /**
     * Code waiting for the connection; written on the bridge thread and read inside runOnUiThread,
     * hence volatile so the UI thread sees the latest write.
     */
    private volatile String pendingBarCode;

    /**
     * Builds the printer with PPLB emulation, attaches a Bluetooth connection with state and data
     * listeners, and opens it; the code itself is only posted as a CommonEvent once the connection
     * reports Connected.
     */
    private void createPrinter(final String barCode) {
        Toast toast;
        // Stored before opening so the Connected callback, which may fire after this method
        // returns, finds the code.
        pendingBarCode = barCode;
        // 1. Create device.
        try {
            printer = new BarcodePrinter<PrinterConnection, PPLB>();
            printer.setEmulation(new PPLB());

        } catch (Exception e) {
            Log.e(TAG, null, e);
            toast = Toast.makeText(((SimpleH5Responder) responder).mActivity, e.toString(), Toast.LENGTH_SHORT);
            toast.show();
        }


        // 2. Set connection.
        IConnectionStateListener connStateListener = new IConnectionStateListener() {

            @Override
            public void onStateChanged(final ConnectionState state) {
                ((SimpleH5Responder) responder).mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (state == ConnectionState.Connected) {
                            Toast toast = Toast.makeText(((SimpleH5Responder) responder).mActivity, "蓝牙打印机连接状态： " + state.name(), Toast.LENGTH_SHORT);
                            toast.show();
                            EventBus.getDefault().post(new CommonEvent(pendingBarCode));
                        }
                    }
                });
                Log.e(TAG, "蓝牙打印机连接状态： " + state.name());
            }
        };
        try {
            // Listeners are set before open() so state changes raised while opening reach
            // connStateListener.
            PrinterConnection printerConnection = new BluetoothConnection(((SimpleH5Responder) responder).mActivity);
            printer.setConnection(printerConnection);
            printer.getConnection().setStateListener(connStateListener);
            printer.getConnection().setDataListener(new PrinterDataListener() {
                @Override
                public void onReceive(byte[] bytes) {
                    try {
                        Log.d(TAG, "received bytes length=" + bytes.length);
                    } catch (Exception e) {
                        Log.e(TAG, null, e);
                    }
                }
            });
            printer.getConnection().open();
        } catch (Exception e) {
            Log.e(TAG, null, e);
            toast = Toast.makeText(((SimpleH5Responder) responder).mActivity, e.toString(), Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    /**
     * Parses rawData as HeaderData and hands it to the responder; parse or apply errors are
     * printed and ignored, and the page always gets an empty string.
     */
    private static class HeaderDataDelegate implements DataDelegate {
        @Override
        public String perform(H5Param h5Param, String rawData, H5Responder responder) {
            try {
                Gson gson = new Gson();
                responder.applyHeader(gson.fromJson(rawData, HeaderData.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

    }

    /**
     * 获取 access token
     */
    private static class AccessDataDelegate implements DataDelegate {
        /**
         * Fetches the token with a null argument and sends it as a token property, e.g. token t1
         * becomes {"token":"t1"}; "{}" is returned whether or not that worked.
         */
        @Override
        public String perform(H5Param h5Param, String rawData, H5Responder responder) {
            try {
                String token = responder.getToken(null);
                JsonObject tokenData = new JsonObject();
                tokenData.addProperty("token", token);
                Gson gson = new Gson();
                String msg = gson.toJson(tokenData);
                responder.callbackJs(h5Param.getCallback(), msg);
                return "{}";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "{}";
        }
    }

    /**
     * 获取 用户信息
     */
    private static class UserInfoDataDelegate implements DataDelegate {
        /**
         * Parses rawData as TokenData, asks the responder for user info and passes the returned
         * string unchanged to the callback.
         */
        @Override
        public String perform(H5Param h5Param, String rawData, H5Responder responder) {
            try {
                Gson gson = new Gson();
                String mgs = responder.getUserInfo(gson.fromJson(rawData, TokenData.class));
                responder.callbackJs(h5Param.getCallback(), mgs);
                return "{}";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "{}";
        }
    }

    /**
     * 刷新小程序列表
     */
    private static class RefreshMiniList implements DataDelegate {
        /**
         * Posts a CommonEvent carrying 1 on the default EventBus; rawData is ignored and nothing
         * is sent back to the page.
         */
        @Override
        public String perform(H5Param h5Param, String rawData, H5Responder responder) {
            EventBus.getDefault().post(new CommonEvent(1));
            return "";
        }
    }

    /**
     * 打印条形码
     */
    private class printBarCode implements DataDelegate {
        /**
         * Not static because it uses printer and createPrinter. Three cases: no printer yet, so
         * create and connect and post on Connected; printer not connected, so remember the code
         * and reopen; connected, so post the code at once. params must hold a barCode string, and
         * there is no catch here, so a failure reaches postMessage.
         */
        @Override
        public String perform(H5Param h5Param, String rawData, H5Responder responder) {
            Toast toast;
            String barCode = h5Param.getParams().get("barCode").getAsString();
            Log.e(TAG, "printBarCode data " + barCode);
            if (printer == null) {
                createPrinter(barCode);
            } else {
                Log.e(TAG, "printBarCode isConnected " + printer.getConnection().isConnected());
                if (!printer.getConnection().isConnected()) {
                    // 蓝牙打印机连接
                    Log.e(TAG, "蓝牙打印机未成功连接");
                    // Set before open() so the Connected callback posts this code rather than an
                    // older one.
                    pendingBarCode = barCode;
                    try {
                        printer.getConnection().open();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, null, e);
                        toast = Toast.makeText(((SimpleH5Responder) responder).mActivity, e.toString(), Toast.LENGTH_SHORT);
                        toast.show();

                    }

                } else {
                    Log.e(TAG, "蓝牙打印机已成功连接");
                    EventBus.getDefault().post(new CommonEvent(barCode));
                }
            }
            return "";
        }
    }


    /**
     * 选择人员
     */
    private static class SelectUsersDelegate implements DataDelegate {
        /**
         * Saves the request for sendUsers before opening the selection, so the slot is filled
         * whenever the selection result arrives; the returned "{}" carries no users.
         */
        @Override
        public String perform(H5Param h5Param, String rawData, H5Responder responder) {
            try {
                usersParam = h5Param;
                responder.selectUsers(h5Param.getParams());
                return "{}";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "{}";
        }
    }

    /**
     * 二维码扫描
     */
    private static class QrCodeScan implements DataDelegate {
        @Override
        public String perform(H5Param h5Param, String rawData, H5Responder responder) {
            // When checkedPermission reports false, nothing is saved or launched and the page gets
            // no callback for this request.
            if (!CheckPermissionUtils.checkedPermission(BASIC_PERMISSIONS, REQUEST_PERMISSIONS, ((SimpleH5Responder) responder).mActivity))
                return "";
            // Saved before launching the scanner so sendScanCode can find the callback when the
            // scan result comes back.
            usersParam = h5Param;
            ActivityUtil.toQrcodeWithID(((SimpleH5Responder) responder).mActivity, MicroProgramActivity.REQ_SCAN_CODE, true);
            return "";
        }
    }

    /**
     * The chosen date arrives through OnClickCallBack and is sent as {"date": date} to the
     * request's callback; the returned "{}" is only the immediate acknowledgement.
     */
    private static class SelectDateDelegate implements DataDelegate {
        @Override
        public String perform(final H5Param h5Param, String rawData, final H5Responder responder) {
            try {
                responder.selectDate(h5Param.getParams(), new DateDialogUtil.OnClickCallBack() {

                    @Override
                    public void onSelectDate(String date) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("date", date);
                            responder.callbackJs(h5Param.getCallback(), jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                return "{}";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "{}";
        }
    }

    /**
     * Registered for navigateTo; passes params to responder.selectFile, prints any error and
     * always returns "{}".
     */
    private static class SelectFileDelegate implements DataDelegate {
        @Override
        public String perform(final H5Param h5Param, String rawData, final H5Responder responder) {
            try {
                responder.selectFile(h5Param.getParams());
                return "{}";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "{}";
        }

    }

    /**
     * Forwards params to previewImage; errors are printed and "{}" is still returned.
     */
    private static class PreviewImageDelegate implements DataDelegate {
        @Override
        public String perform(final H5Param h5Param, String rawData, final H5Responder responder) {
            try {
                responder.previewImage(h5Param.getParams());
                return "{}";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "{}";
        }
    }

    /**
     * Forwards params to RedirectTo, same error handling as the other forwarders.
     */
    private static class RedirectToDelegate implements DataDelegate {
        @Override
        public String perform(final H5Param h5Param, String rawData, final H5Responder responder) {
            try {
                responder.RedirectTo(h5Param.getParams());
                return "{}";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "{}";
        }
    }

    /**
     * Ignores params and asks the responder to go back.
     */
    private static class NavigateBackDelegate implements DataDelegate {
        @Override
        public String perform(final H5Param h5Param, String rawData, final H5Responder responder) {
            try {
                responder.navigateBack();
                return "{}";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "{}";
        }
    }

    /**
     * Forwards params to switchTab; errors are printed only.
     */
    private static class SwitchTabDelegate implements DataDelegate {
        @Override
        public String perform(final H5Param h5Param, String rawData, final H5Responder responder) {
            try {
                responder.switchTab(h5Param.getParams());
                return "{}";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "{}";
        }
    }

    /**
     * Shows the navigation bar; hideNavDelegate below is the same call with false.
     */
    private static class showNavDelegate implements DataDelegate {
        @Override
        public String perform(final H5Param h5Param, String rawData, final H5Responder responder) {
            try {
                responder.showOrHideNav(true);
                return "{}";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "{}";
        }
    }

    private static class hideNavDelegate implements DataDelegate {
        @Override
        public String perform(final H5Param h5Param, String rawData, final H5Responder responder) {
            try {
                responder.showOrHideNav(false);
                return "{}";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "{}";
        }
    }

    /**
     * Requests one location result (keep false) and sends it, serialized with Gson, to the
     * request's callback.
     */
    private static class LbsSingleDelegate implements DataDelegate {
        /**
         * Package-private so the continuous and stop delegates reuse the same LBSApi.
         */
        final LBSApi lbsApi;

        public LbsSingleDelegate(LBSApi lbsApi) {
            this.lbsApi = lbsApi;
        }

        @Override
        public String perform(final H5Param h5Param, String rawData, final H5Responder responder) {
            lbsApi.start(false, new LBSApi.Callback() {
                @Override
                public void onResult(LocationInfo info) {
                    responder.callbackJs(h5Param.getCallback(), new Gson().toJson(info));
                }
            });
            return "";
        }
    }

    /**
     * keep true, so the same JavaScript callback is called for every location update until
     * stopAutoLBS runs.
     */
    private static class LbsContinueDelegate extends LbsSingleDelegate {

        public LbsContinueDelegate(LBSApi lbsApi) {
            super(lbsApi);
        }

        @Override
        public String perform(final H5Param h5Param, String rawData, final H5Responder responder) {
            lbsApi.start(true, new LBSApi.Callback() {
                @Override
                public void onResult(LocationInfo info) {
                    responder.callbackJs(h5Param.getCallback(), new Gson().toJson(info));
                }
            });
            return "";
        }

    }

    /**
     * Inherits only the field; stopping the shared LBSApi ends whichever mode is running.
     */
    private static class LbsStopDelegate extends LbsSingleDelegate {
        public LbsStopDelegate(LBSApi lbsApi) {
            super(lbsApi);
        }

        @Override
        public String perform(H5Param h5Param, String rawData, H5Responder responder) {
            lbsApi.stop();
            return "";
        }
    }

}
