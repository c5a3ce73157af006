/*
 * Checks that an approval can be shared as a PDF by walking the app's screens from a signed-in
 * start to the share chooser. The PrintingWebView shadow swaps the web engine's printing for an
 * adapter that writes the fixed PRINTED bytes. The test opens the to-do list, then the approval's
 * detail, then its print page, where it triggers printPDF and taps share. It then reads the shared
 * content URI back through the content resolver and compares the bytes, which ties the provider's
 * file to what the adapter wrote.
 */
package com.zalderix.gangxin.agx.common;

import static com.zalderix.gangxin.AppDriver.callPage;
import static com.zalderix.gangxin.AppDriver.idle;
import static com.zalderix.gangxin.AppDriver.nextStarted;
import static com.zalderix.gangxin.AppDriver.tapText;
import static com.zalderix.gangxin.AppDriver.texts;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.view.View;
import android.webkit.WebView;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.main.TodoDetailActivity;
import com.zalderix.gangxin.agx.main.workflow.WorkflowActivity;
import com.zalderix.gangxin.agx.qrcode.PreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * An approval shared as a PDF, from the app's start: the detail's share item opens its print page,
 * the page asks for the PDF (printPDF), and the share item of that page hands the file out through
 * the manifest's file provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GXFileProviderTest.PrintingWebView.class)
public class GXFileProviderTest {
    /**
     * The whole "printed" document. The test reads back exactly this many bytes from the shared
     * URI and compares them with this content.
     */
    private static final byte[] PRINTED = "%PDF-1.4 approval".getBytes(StandardCharsets.UTF_8);

    /** Robolectric's WebView with the web engine's print of a page (one PDF, as a page prints). */
    @Implements(WebView.class)
    public static class PrintingWebView extends ShadowWebView {
        /**
         * Replaces WebView's own adapter, so any page that prints in these tests gets this
         * one-document adapter.
         */
        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String name) {
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes old, PrintAttributes attributes, CancellationSignal signal,
                                     LayoutResultCallback callback, Bundle extras) {
                    // Reports the layout as finished and changed (the true), using the requested
                    // name. Without this call the print pipeline never goes on to onWrite.
                    callback.onLayoutFinished(new PrintDocumentInfo.Builder(name).build(), true);
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor fd, CancellationSignal signal,
                                    WriteResultCallback callback) {
                    try {
                        // Writes the PDF bytes straight to the descriptor the pipeline supplies;
                        // page ranges and cancellation are ignored.
                        new FileOutputStream(fd.getFileDescriptor()).write(PRINTED);
                    } catch (IOException e) {
                        callback.onWriteFailed(e.toString());
                        // Returns so a failed write is not also reported as finished.
                        return;
                    }
                    // Reports every page as written, which completes the print.
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                }
            };
        }
    }

    private AppDriver app;
    private MainNativeActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Signs in with this phone number before each test; the main activity it returns is where
        // navigation starts.
        main = app.login("13800000001");
    }

    @After
    public void tearDown() {
        // Stops the driver's app after each test so the next one starts fresh.
        app.stop();
    }

    @Test
    public void anApprovalIsSharedAsAPdfByTheProvidersContentUri() throws Exception {
        main.findViewById(R.id.ll_upcoming).performClick();
        // The upcoming entry must have started WorkflowActivity; the driver brings that intent up
        // as a live activity.
        WorkflowActivity list = app.open(WorkflowActivity.class, nextStarted());
        // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" form, so
        // this finds the first tab's fragment.
        View page = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0").getView();
        // The list loads asynchronously, so the test waits until the approval's title appears
        // before tapping it.
        waitFor("the to-do list", () -> texts(page).contains("李娜的请假申请"));
        tapText(page, "李娜的请假申请");
        TodoDetailActivity detail = app.open(TodoDetailActivity.class, nextStarted());
        StyledTitleBar detailBar = detail.findViewById(com.netease.nim.avchatkit.R.id.stb);
        // The detail's share item shows up only after loading, so the test polls until item type
        // 12 exists.
        waitFor("the share item", () -> detailBar.getItemByType(12) != null);
        detailBar.getItemByType(12).getView().performClick();

        PreviewActivity print = app.open(PreviewActivity.class, nextStarted());
        // Sends the page-side call that asks the print page for an A4 PDF. This runs the shadowed
        // adapter above and leaves the file ready to share.
        callPage(print, "{\"module\":\"common\",\"action\":\"printPDF\",\"params\":{\"pageType\":\"A4\"}}");
        // Gives the print and file write time to finish before the share is tapped.
        idle(100);
        StyledTitleBar printBar = print.findViewById(com.netease.nim.avchatkit.R.id.stb);
        // Item type 13 on the print page's bar is the share that starts the chooser checked below.
        printBar.getItemByType(13).getView().performClick();
        idle(100);

        // The share opens a chooser, whose title is the approval's title and whose wrapped intent
        // is the actual send.
        Intent chooser = shadowOf(print).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("李娜的请假申请", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority must be the manifest's file provider, so the URI resolves through that
        // provider and not a file path.
        assertEquals("com.zalderix.gangxin.fileprovider", uri.getAuthority());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            byte[] read = new byte[PRINTED.length];
            // Requires one read to return the whole document, then compares the bytes as text.
            assertEquals(PRINTED.length, in.read(read));
            assertEquals(new String(PRINTED, StandardCharsets.UTF_8), new String(read, StandardCharsets.UTF_8));
        }
    }
}
