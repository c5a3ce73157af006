/*
 * Hosts a QR scanner fragment and routes each decoded string by its scheme prefix. onCreate styles
 * the status bar, requests permissions, reads the isScan flag, and attaches CaptureFragment2 with
 * a callback. On success the callback hands the text to onDispatch. That method returns it to the
 * caller, or opens a result, user, web or login-confirm screen, or shows a toast, and then
 * finishes the activity.
 */
package com.zalderix.gangxin.agx.qrcode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zalderix.common.utils.RxManager;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.setting.LoginConfirmActivity;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.view.GXActionBar;
import com.heaven7.core.util.BundleHelper;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 描述：二维码扫描
 *
 */
public class QRStyleActivity extends AppCompatActivity{

    /**
     * Released in onDestroy before the superclass call.
     */
    private RxManager mRxm = new RxManager();

    private GXActionBar actionBar;
    /**
     * When true, plain codes with no scheme go back to the caller through setResult instead of
     * opening the result screen.
     */
    private boolean isScan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_qr_style);
        setStatusTransparent();

        actionBar = findViewById(R.id.actionbar);

        // Requested before the scanner fragment is attached; the outcome arrives through the
        // annotated methods further down.
        myRequestPermission();

        actionBar.setStyle(0);

        Bundle bundle =  getIntent().getExtras();
        if(bundle!=null){
            // Stays false when the extra "AGAR_1" is absent.
            isScan = bundle.getBoolean("AGAR_1",false);
        }

        actionBar.llBack.setOnClickListener((View v) -> finish());

        // 二维码扫描
        CaptureFragment2 captureFragment = new CaptureFragment2();
        // Arguments are set before the transaction so the fragment inflates this camera layout.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_qr_style_camera);
        captureFragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {

                // An empty decode is handled like a failed one: toast, then finish.
                if(TextUtils.isEmpty(result)){
                    Toast.makeText(QRStyleActivity.this,"请扫描正确的二维码",Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                onDispatch(result);
            }

            @Override
            public void onAnalyzeFailed() {
                Toast.makeText(QRStyleActivity.this,"请扫描正确的二维码",Toast.LENGTH_SHORT).show();
                finish();
            }

        });
        // replace keeps a single scanner in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

    }

    @Override
    protected void onDestroy() {
        mRxm.destroy();
        super.onDestroy();
    }

    private void onDispatch(String code){
        String[] codes = code.split("://");
        // A code with no scheme counts as a plain scan result.
        if(1==codes.length){
            if(isScan){//扫描结果
                Intent intent  = new Intent();
                intent.putExtra("sacnCode",code);
                // The caller receives result code 1 with the raw text under the key "sacnCode".
                setResult(1,intent);
            }else{
                ActivityUtil.toQRCodeResult(QRStyleActivity.this,code);
            }

            finish();
            return;
        }

        // Checked before the scheme switch, so an https link to this host is rejected rather than
        // opened.
        if(codes[1].startsWith("apps.apple.com")){//  App store 屏蔽
            Toast.makeText(this,"暂不支持查看该类二维码",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        switch (codes[0]){
            case "user":
                try {
                    // URL-encodes the part after the scheme, so "a b" becomes "a+b". If encoding
                    // throws, the assignment is skipped and the raw value is passed on.
                    codes[1] = URLEncoder.encode(codes[1],"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ActivityUtil.toUserInfoActivity(this,codes[1]);
                finish();
                break;
            case "http":
            case "https":
                // The whole code, scheme included, is passed on as the URL.
                ActivityUtil.toWebActivity(this,code);
                finish();
                break;
            case "login":
            {

                String[] loginCodes = codes[1].split("/");

                // The gx_class form is tested before the generic length check and needs a class id
                // and a teacher id after the prefix.
                if(loginCodes[0].equals("gx_class")){
                    if(loginCodes.length>=3) {
                        processLoginGxClass(loginCodes[1],loginCodes[2]);
                    }else{
                        Toast.makeText(this,"请扫描正确的二维码",Toast.LENGTH_SHORT).show();
                    }
                    finish();
                    return;
                }

                if(loginCodes.length<2){
                    Toast.makeText(this,"请扫描正确的二维码",Toast.LENGTH_SHORT).show();
                }else{
                    Bundle bundle = new BundleHelper()
                            .putString("clientId", loginCodes[1])
                            .getBundle();
                    // Matches by prefix, so "windows" or "macos" also select a platform; any other
                    // prefix maps to UNKNOWN.
                    LoginConfirmActivity.LoginPlatform loginPlatform = loginCodes[0].startsWith("win")?LoginConfirmActivity.LoginPlatform.WINDOWS:(loginCodes[0].startsWith("mac")?LoginConfirmActivity.LoginPlatform.MAC: LoginConfirmActivity.LoginPlatform.UNKNOWN);

                   ActivityUtil.toLoginConfirm(this, loginPlatform,bundle);
                }

                finish();
            }
            break;
            default:
                Toast.makeText(this,"请扫描正确的二维码",Toast.LENGTH_SHORT).show();
                finish();
        }
    }

    /**
     * Builds the confirm bundle with the gx_class flag, the class id under "AGAR_1" and the
     * teacher id under "AGAR_2". No client platform applies, so UNKNOWN is used.
     */
    private void processLoginGxClass(String classId, String teacherId) {
        Bundle bundle = new BundleHelper()
                .putBoolean("gx_class",true)
                .putString("AGAR_1", classId)
                .putString("AGAR_2", teacherId)
                .getBundle();
        LoginConfirmActivity.LoginPlatform loginPlatform =  LoginConfirmActivity.LoginPlatform.UNKNOWN;

        ActivityUtil.toLoginConfirm(this, loginPlatform,bundle);
    }

    //region 权限申请

    private static final int BASIC_PERMISSION_REQUEST_CODE = 99;
    private void myRequestPermission(){
        // Prints the permission state before asking, and the callbacks print it again afterwards.
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS);
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to MPermission, which calls the method annotated with the matching
        // request code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private static final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA

    };
    /**
     * Granting only logs the state, and the scanner was already attached in onCreate.
     */
    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }

    /**
     * Denial and never-ask-again share one handler. It only logs, and the activity stays open.
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }

    //endregion

    protected void setStatusTransparent() {
        // From Lollipop, content is laid out under the status bar and the bar gets a solid color.
        // On KitKat, only the translucent-status flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Cleared so the translucent overlay does not override the color set below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Required for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_221d1d));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
