/*
 * Exercises FileManagerActivity as ActivityUtil.toFileManager starts it, after writing files of
 * given sizes into FileScaner's folders. openPicker records the start from a bare activity with
 * request code 7 and builds the picker from that intent. tap presses a shown text and idles the
 * main looper so the list and counters redraw. Results are read from the picker's shadow result,
 * the shown texts and FileManagerUtils' selection. That selection outlives the picker and must be
 * empty once it finishes by either route.
 */
package dallavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zalderix.gangxin.AppDriver.texts;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.netease.nim.uikit.R;
import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.agx.utils.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import dallavex.util.FileManagerUtils;
import dallavex.util.FileScaner;

/** The file picker as a screen opens it with ActivityUtil.toFileManager, over the files of the app's folder. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerJobsTest {

    @Test
    public void picksAFileOfTheAppsFolderAndReturnsItsPath() throws Exception {
        // 2048 bytes, shown below as 已选2.00KB (2048 / 1024 = 2.00).
        File report = put(FileScaner.dir3, "report.pdf", 2048);
        put(FileScaner.dir4, "notes.txt", 10);
        FileManagerActivity picker = openPicker();
        View root = picker.getWindow().getDecorView();
        AppDriver.waitFor("the files", () -> texts(root).contains("report.pdf") && texts(root).contains("notes.txt"));

        tap(root, "report.pdf");
        assertTrue(texts(root).contains("已选2.00KB"));
        assertTrue(texts(root).contains("发送(1/9)"));
        tap(root, "发送(1/9)");

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<CharSequence> files = shadowOf(picker).getResultIntent().getCharSequenceArrayListExtra("files");
        assertEquals(1, files.size());
        assertEquals(report.getPath(), files.get(0).toString());
        // The shared selection is cleared once the result is sent, so the next picker starts
        // empty.
        assertTrue(FileManagerUtils.getSelectFiles().isEmpty());
    }

    @Test
    public void aSecondTapUnpicksAndBackReturnsNothing() throws Exception {
        put(FileScaner.dir3, "a.txt", 1);
        put(FileScaner.dir3, "b.txt", 1);
        FileManagerActivity picker = openPicker();
        View root = picker.getWindow().getDecorView();
        AppDriver.waitFor("the files", () -> texts(root).contains("b.txt"));

        tap(root, "a.txt");
        tap(root, "b.txt");
        // The second tap on a.txt unpicks it, leaving b.txt as the only selection.
        tap(root, "a.txt");
        assertTrue(texts(root).contains("发送(1/9)"));
        assertEquals("b.txt", FileManagerUtils.getSelectFiles().get(0).getFileName());
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertTrue(FileManagerUtils.getSelectFiles().isEmpty());
        // Backing out must leave no OK result.
        assertFalse(shadowOf(picker).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void switchingSourcesOverAndOverStartsNoThreadForEachScan() throws Exception {
        put(FileScaner.dir3, "g.txt", 1);
        put(FileScaner.dir6, "w.txt", 1);
        FileManagerActivity picker = openPicker();
        View root = picker.getWindow().getDecorView();
        AppDriver.waitFor("the app's files", () -> texts(root).contains("g.txt"));
        // Counts RxJava's cached-scheduler workers, named RxCachedThreadScheduler-N, once the
        // first scan is done.
        int before = scanThreads();

        // Six round trips make twelve scans between the tv_weixin source (dir6) and tv_gangxin
        // (dir3); each wait also requires the other source's file to be gone.
        for (int i = 0; i < 6; i++) {
            picker.findViewById(R.id.tv_weixin).performClick();
            AppDriver.waitFor("the chat files", () -> texts(root).contains("w.txt") && !texts(root).contains("g.txt"));
            picker.findViewById(R.id.tv_gangxin).performClick();
            AppDriver.waitFor("the app's files", () -> texts(root).contains("g.txt") && !texts(root).contains("w.txt"));
        }
        // Twelve scans may add at most three such threads, so workers must be reused rather than
        // one started per scan.
        assertTrue(scanThreads() - before <= 3);
    }

    private static int scanThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("RxCachedThreadScheduler")) n++;
        }
        return n;
    }

    /**
     * The caller is a plain Activity; toFileManager's start is taken from its shadow, and the
     * picker is built and set up from that intent.
     */
    private static FileManagerActivity openPicker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.toFileManager(caller, 7);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
    }

    private static File put(String dir, String name, int size) throws Exception {
        File file = new File(dir, name);
        // Folders are made as needed; the file holds size zero bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Taps the text and lets the list redraw. */
    private static void tap(View root, String text) {
        AppDriver.tapText(root, text);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
