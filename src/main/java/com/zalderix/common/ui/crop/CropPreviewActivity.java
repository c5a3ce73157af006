/*
 * Shows the image whose path arrives in the launching intent inside a crop view under a frame
 * overlay, and returns the user's choice to the caller. Cancel returns at once with "handle"
 * false. Confirm crops the overlay's frame rectangle on a new thread, writes it as a JPEG to
 * external storage, and returns "handle" true with the saved path under "crop_path". Both buttons
 * use RESULT_OK, so callers tell them apart only by "handle".
 */
package com.zalderix.common.ui.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import com.zalderix.common.R;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.utils.RxManager;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropPreviewActivity extends BaseActivity {


    private String mPath;
    private FrameOverlayView mFrameLayout;
    private CropView mCropView;
    private TextView mCancelButton;
    private TextView mConfirButton;
    private RxManager mRX = new RxManager();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop_pre;
    }

    @Override
    protected void initView() {
        mCropView = (CropView) findViewById(R.id.crop_view);
        mCancelButton = (TextView) findViewById(R.id.cancel_button);
        mConfirButton = (TextView) findViewById(R.id.confirm_button);
        mFrameLayout = (FrameOverlayView) findViewById(R.id.overlay_view);
        // The path is read from the "AGAR_1" extra and passed unchanged to the crop view.
        mPath = getIntent().getStringExtra("AGAR_1");

        mFrameLayout.setGeneralTypeWide();
        mCropView.setFilePath(mPath);
        // Both listeners fill this one result intent.
        Intent intent = new Intent();
        mCancelButton.setOnClickListener(v -> {
            intent.putExtra("handle", false);
            setResult(RESULT_OK, intent);
            finish();
        });
        mConfirButton.setOnClickListener(v -> {
            // Crop and save off the main thread
            mRX.addDisposable(Schedulers.newThread().createWorker().schedule(() -> {
                Bitmap bt = mCropView.crop(mFrameLayout.getFrameRect());
                // If writing throws, path keeps this empty value, and the caller still gets
                // "handle" true with an empty "crop_path".
                String path = "";
                try {

                    // The same file name is used on every confirm, so each crop overwrites the
                    // previous one.
                    File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG setting.
                    bt.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    path = file.getPath();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                intent.putExtra("handle", true);
                intent.putExtra("crop_path", path);
                setResult(RESULT_OK, intent);
                finish();
            }));
        });
    }
}
