package com.zalderix.gangxin.agx.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** The manifest's file provider hands a file of the app out by a content URI that reads back its bytes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GXFileProviderTest {

    @Test
    public void sharesAFileOfTheAppByContentUri() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "share.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4".getBytes("UTF-8"));
        }

        Uri uri = FileProvider.getUriForFile(context, "com.zalderix.gangxin.fileprovider", file);

        assertEquals("content", uri.getScheme());
        assertEquals("com.zalderix.gangxin.fileprovider", uri.getAuthority());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            byte[] bytes = new byte[8];
            assertEquals(8, in.read(bytes));
            assertEquals("%PDF-1.4", new String(bytes, "UTF-8"));
        }
    }
}
