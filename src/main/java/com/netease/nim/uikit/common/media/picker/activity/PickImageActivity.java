/*
 * Runs one system picker for its caller and hands back a file path. start puts the source and the
 * output path in the intent. onCreate opens either the camera, which writes straight to that path
 * through a FileProvider URI, or a content chooser. onActivityResult copies a chosen picture to
 * the path, checks that the file exists and returns it. Each failure goes through cancel, so the
 * caller gets RESULT_CANCELED.
 */
package com.netease.nim.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.netease.nim.uikit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets one picture into a file: takes a photo with the camera ({@link #FROM_CAMERA}) or copies
 * one picked from the device's pictures ({@link #FROM_LOCAL}) to the path given, and returns
 * RESULT_OK with that path in the "file_path" extra (RESULT_CANCELED when there is none).
 */
public class PickImageActivity extends Activity {

    public static final int FROM_LOCAL = 1;
    public static final int FROM_CAMERA = 2;

    public static final String INTENT_FROM = "from";
    public static final String INTENT_FILE_PATH = "file_path";

    private static final String AUTHORITY = "com.zalderix.gangxin.fileprovider";
    /**
     * The request code of the system screen opened here, separate from the caller's requestCode,
     * which Android returns to the caller.
     */
    private static final int REQUEST_SYSTEM = 1;

    private String filePath;

    public static void start(Activity activity, int requestCode, int from, String outPath) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra(INTENT_FROM, from);
        intent.putExtra(INTENT_FILE_PATH, outPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the saved-state check, so filePath is set after a re-creation too, when
        // onActivityResult still needs it.
        filePath = getIntent().getStringExtra(INTENT_FILE_PATH);
        if (savedInstanceState != null) {
            return; // the system screen is already open
        }
        if (TextUtils.isEmpty(filePath)) {
            cancel();
            return;
        }
        Intent intent;
        // Any value other than FROM_CAMERA, including a missing extra, means the content chooser.
        if (getIntent().getIntExtra(INTENT_FROM, FROM_LOCAL) == FROM_CAMERA) {
            File file = new File(filePath);
            // The folder is made here so the camera has somewhere to write; if mkdirs fails, the
            // exists check in onActivityResult turns the missing photo into a cancel.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, AUTHORITY, file));
            // Without these grants the camera app could not write to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        try {
            startActivityForResult(intent, REQUEST_SYSTEM);
        } catch (Exception e) {
            Toast.makeText(this, R.string.uikit_pick_image_failed, Toast.LENGTH_SHORT).show();
            cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the system screen arrives as RESULT_CANCELED and ends here.
        if (requestCode != REQUEST_SYSTEM || resultCode != RESULT_OK) {
            cancel();
            return;
        }
        // Only a chosen picture needs copying; the camera has already written to filePath.
        if (getIntent().getIntExtra(INTENT_FROM, FROM_LOCAL) != FROM_CAMERA
                && (data == null || data.getData() == null || !copy(data.getData(), new File(filePath)))) {
            cancel();
            return;
        }
        // A RESULT_OK alone does not prove that the camera wrote a photo, so the file itself is
        // checked.
        if (!new File(filePath).exists()) {
            cancel();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(INTENT_FILE_PATH, filePath));
        finish();
    }

    /**
     * Streams the picture in 8 KB chunks. It returns false when the resolver gives no stream or
     * when opening, reading or writing fails. read returns -1 at the end, which stops the loop.
     */
    private boolean copy(Uri uri, File to) {
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(to)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
