/*
 * Lets the user pick files from a chosen source and returns their paths to the caller. A drop-down
 * selects the source, and that choice sets type, the title texts and which fragment fills the
 * container; an existing SpecialPathFragment is reused for the non-phone sources. Selections live
 * in the shared list from FileManagerUtils, and fragments report changes through callback, which
 * updates the send button and the total size. Sending puts the paths into the result intent under
 * files. Sending, and each back path that finishes the activity, clears the shared list first.
 */
package dallavex;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dallavex.bean.IFileInfo;
import dallavex.fragment.PhoneStorageFragment;
import dallavex.fragment.SpecialPathFragment;
import dallavex.util.FileManageerCallback;
import dallavex.util.FileManagerUtils;
import dallavex.util.FileUtil;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.heaven7.core.util.Logger;
import com.heaven7.core.util.PermissionHelper;
import com.heaven7.core.util.Toaster;
import com.netease.nim.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件管理类
 */
public class FileManagerActivity extends BaseActivity implements View.OnClickListener, FileManageerCallback {

    /**
     * The current source. addOrReplaceFragment reads it and passes it to new fragments as the type
     * argument, so it must be set before that call.
     */
    private int type = GANXIN;
    /**
     * Source codes stored in type and passed in the fragment's type argument.
     */
    public static final int GANXIN = 1;
    public static final int WEIXIN = 2;
    public static final int QQ = 3;
    public static final int PHONE = 4;
    /**
     * Kept so that onBackPressed can tell whether phone storage browsing is shown.
     */
    private Fragment currentFragment;
    private TextView tvSelect, tvGanxin, tvWeixin, tvQQ, tvPhone, tvTotalSize;
    private LinearLayout llDialog;
    private View viewBlank;
    private StyledTitleBar mTitleBar;
    private StyledTitleBarHelper mTitleHelper;
    /**
     * Send button in the title bar. Its text shows the selection count, and it is enabled only
     * while something is selected.
     */
    private SimpleViewBinder.TextItem item ;

    @Override
    protected int getLayoutId() {
        return R.layout.act_file_manager;
    }

    @Override
    protected void initView() {
        tvSelect = findViewById(R.id.tv_select);
        llDialog = findViewById(R.id.ll_dialog);
        viewBlank= findViewById(R.id.view);
        tvGanxin=findViewById(R.id.tv_gangxin);
        tvWeixin=findViewById(R.id.tv_weixin);
        tvQQ=findViewById(R.id.tv_qq);
        tvPhone=findViewById(R.id.tv_phone);
        tvTotalSize=findViewById(R.id.tv_totalSize);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.color_dddddd));
        ImageView ivLogo = findViewById(R.id.ic_logo);
        ivLogo.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        viewBlank.setOnClickListener(this);
        tvGanxin.setOnClickListener(this);
        tvWeixin.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        initTitleBar();
        // On first launch nothing is attached, so the fragment is added. If the container already
        // holds a restored SpecialPathFragment, it is refreshed instead of a second one being
        // added. A restored PhoneStorageFragment is kept as the current fragment.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (restored instanceof PhoneStorageFragment) {
            currentFragment = restored;
        } else {
            addOrReplaceFragment(SpecialPathFragment.class.getName(),true);
        }
        // Permission is requested after the fragment is set up; if it is denied, the activity
        // finishes.
        requestPermission();
    }

    private void initTitleBar() {
        mTitleBar = findViewById(R.id.stb);
        mTitleHelper = new StyledTitleBarHelper(this, mTitleBar);
        mTitleBar.getMenuBinder().setMenus(this, Items.TYPE_MENU_SUB_TEXT);
        item = (SimpleViewBinder.TextItem) mTitleBar.getItemByType(Items.TYPE_MENU_SUB_TEXT);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<IFileInfo> selectFiles = FileManagerUtils.getSelectFiles();
                // Nothing happens when the selection is empty; otherwise the paths are collected
                // in selection order.
                if(!selectFiles.isEmpty()){
                    final ArrayList<CharSequence> files=new ArrayList<>();
                    for(IFileInfo info :selectFiles){
                        files.add(info.getFilePath());
                    }
                    Logger.d("FileManagerUtils", "publishResult", "files.size = " + files.size());
                    setResult(RESULT_OK, new Intent()
                            .putCharSequenceArrayListExtra("files", files));
                    // The shared list is cleared after the result is built, so the next pick
                    // starts with nothing selected.
                    FileManagerUtils.getSelectFiles().clear();
                    finish();
                }
            }
        });
        // Initial state is zero selected and disabled; callback rewrites both later.
        item.setText("发送(0/9)");
        item.setEnable(false);
        item.setTextColor(getResources().getColor(R.color.white));
        item.setBackground(R.drawable.shape_2d8fff);
        // callback calls bind again each time it changes the text and enabled state.
        item.bind(this);
        mTitleHelper.setupForBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileManagerUtils.getSelectFiles().clear();
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The label and the logo both toggle the source drop-down; the blank view only closes it.
        if(v.getId()== R.id.tv_select||v.getId()== R.id.ic_logo){
            if (llDialog.getVisibility()==View.VISIBLE)
                llDialog.setVisibility(View.GONE);
            else
                llDialog.setVisibility(View.VISIBLE);
        }else if(v.getId()== R.id.view){
            llDialog.setVisibility(View.GONE);
        }else if(v.getId()==R.id.tv_gangxin){
            tvSelect.setText("钢信文件");
            // Each branch sets type before addOrReplaceFragment, because that method reads
            // this.type to choose between a refresh and a new fragment.
            type=GANXIN;
            mTitleHelper.setTitle("钢信文件");
            llDialog.setVisibility(View.GONE);
            addOrReplaceFragment(SpecialPathFragment.class.getName(), false);
        }else if(v.getId()==R.id.tv_weixin){
            tvSelect.setText("微信文件");
            mTitleHelper.setTitle("微信文件");
            type=WEIXIN;
            llDialog.setVisibility(View.GONE);
            addOrReplaceFragment(SpecialPathFragment.class.getName(), false);
        }else if(v.getId()==R.id.tv_qq){
            tvSelect.setText("QQ文件");
            mTitleHelper.setTitle("QQ文件");
            type=QQ;
            llDialog.setVisibility(View.GONE);
            addOrReplaceFragment(SpecialPathFragment.class.getName(), false);
        }else if(v.getId()==R.id.tv_phone){
            tvSelect.setText("手机存储");
            mTitleHelper.setTitle("手机存储");
            type=PHONE;
            llDialog.setVisibility(View.GONE);
            // Phone storage always gets a new PhoneStorageFragment that replaces whatever is
            // shown.
            addOrReplaceFragment(PhoneStorageFragment.class.getName(), false);
        }
    }

    /***
     * 申请权限
     */
    private final PermissionHelper mHelper = new PermissionHelper(this);
    private void requestPermission() {
        mHelper.startRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, new PermissionHelper.ICallback() {
            @Override
            public void onRequestPermissionResult(String permission, int requestCode, boolean granted) {
                // A denial shows a toast and closes the activity.
                if(!granted){
                    Toaster.show(getApplication(),"请准许sd卡权限");
                    finish();
                }
            }

            @Override
            public boolean handlePermissionHadRefused(String permission, int requestCode, Runnable rawTask) {
                return false;
            }
        });
    }



    /**
     * Example: with a SpecialPathFragment shown and type QQ, refresh(QQ) is called and nothing is
     * created. With type PHONE, or with a PhoneStorageFragment shown and type WEIXIN, a new
     * fragment of className is built with the type argument and then either added under the tag
     * className (isAdd true) or swapped in with replace.
     */
    private void addOrReplaceFragment(String className, boolean isAdd) {
        //现有的fragment 是否是需求中的fragment
        Fragment fragment=getSupportFragmentManager().findFragmentById(R.id.fragment);
        if(null!=fragment&&fragment instanceof SpecialPathFragment){
            // reuse the existing fragment for every type except phone storage
            if(this.type!=PHONE){
                ((SpecialPathFragment) fragment).refresh(type);
                return;
            }
        }
        Bundle args = new Bundle();
        args.putInt("type", type);
        currentFragment = Fragment.instantiate(this, className, args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isAdd) {
            transaction.add(R.id.fragment, currentFragment, className)
                    .commit();
        } else {
            transaction.replace(R.id.fragment, currentFragment)
                    .commit();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result lets the helper invoke the callback registered in
        // requestPermission.
        mHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // PhoneStorageFragment handles back itself; the activity stays open and the selections are
        // kept.
        if (currentFragment instanceof PhoneStorageFragment) {
            ((PhoneStorageFragment) currentFragment).onBackPressed();
        } else{
            FileManagerUtils.getSelectFiles().clear();
            finish();
        }

    }

    @Override
    public void callback() {
        final List<IFileInfo> selectFiles = FileManagerUtils.getSelectFiles();
        int size=0;
        if(null==selectFiles||selectFiles.isEmpty()){
            size=0;
        }else{
            size=selectFiles.size();
        }
        // Send is enabled only while at least one file is selected.
        if(size==0){
            item.setEnable(false);
        }else{
            item.setEnable(true);
        }
        long length=0;
        // Example: selected sizes of 1024 and 2048 sum to 3072, which FileUtil.FormetFileSize then
        // formats for display.
        for(int i=0;i<selectFiles.size();i++){
            length+=selectFiles.get(i).getFileSize();
        }
        tvTotalSize.setText(getString(R.string.file_zise, FileUtil.FormetFileSize(length)));
        // Counter text; for example, three selections produce 发送(3/9).
        item.setText("发送("+size+"/9)");
        item.bind(this);
    }
}
