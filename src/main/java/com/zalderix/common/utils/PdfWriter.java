/*
 * Drives a print adapter's layout and write steps directly, chaining them through their callbacks.
 * write opens a fresh temp file, runs layout with the old and new attributes set beforehand, and
 * on layout success writes every page into the temp file's descriptor. On every outcome, finish
 * closes the descriptor, deletes the temp file, ends the adapter and reports success or failure to
 * the caller's callback. Success also needs a non-empty temp file that copies to the destination
 * without error.
 */
package com.zalderix.common.utils;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs a PrintDocumentAdapter (e.g. a WebView's) without the print service: lays it out with the
 * given attributes and writes all pages as PDF into a file in the cache folder, then moves that to
 * the destination.
 */
public class PdfWriter {

    private final PrintDocumentAdapter mAdapter;
    private final File mCacheDir;
    private final File mDest;
    /**
     * Both sets go to onLayout unchanged, null included, so set them before calling write.
     */
    private PrintAttributes mOldAttributes;
    private PrintAttributes mNewAttributes;

    public PdfWriter(PrintDocumentAdapter adapter, File cacheDir, File dest) {
        this.mAdapter = adapter;
        this.mCacheDir = cacheDir;
        this.mDest = dest;
    }

    public void setOldPrintAttributes(PrintAttributes attributes) {
        this.mOldAttributes = attributes;
    }

    public void setNewPrintAttributes(PrintAttributes attributes) {
        this.mNewAttributes = attributes;
    }

    /**
     * Starts the layout and write; the callback is told the outcome.
     */
    public void write(final PdfWriterCallback callback) throws IOException {
        // The mkdirs result is ignored; if the folder cannot be made, createTempFile throws and
        // write fails with IOException before any callback is called.
        mCacheDir.mkdirs();
        final File temp = File.createTempFile("print", ".pdf", mCacheDir);
        // Truncating keeps the file empty at the start, so the zero-length check in moveTo catches
        // an adapter that wrote nothing.
        final ParcelFileDescriptor fd = ParcelFileDescriptor.open(temp,
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_TRUNCATE);
        // Layout and write share this one signal.
        final CancellationSignal signal = new CancellationSignal();
        mAdapter.onStart();
        mAdapter.onLayout(mOldAttributes, mNewAttributes, signal, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                // The write step starts only here, after layout succeeded; the document info and
                // the changed flag are not checked.
                mAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, fd, signal,
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                // moveTo runs before finish, so the temp file still exists to
                                // copy; finish deletes it afterwards.
                                finish(fd, temp, moveTo(temp, mDest), callback);
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                finish(fd, temp, false, callback);
                            }

                            @Override
                            public void onWriteCancelled() {
                                finish(fd, temp, false, callback);
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                finish(fd, temp, false, callback);
            }

            @Override
            public void onLayoutCancelled() {
                finish(fd, temp, false, callback);
            }
        }, null);
    }

    private void finish(ParcelFileDescriptor fd, File temp, boolean ok, PdfWriterCallback callback) {
        try {
            fd.close();
        } catch (IOException ignored) {
        }
        // Deleted on every path; on success its content has already been copied to the
        // destination.
        temp.delete();
        mAdapter.onFinish();
        if (ok) {
            callback.onWriteFinished();
        } else {
            callback.onWriteFailed();
        }
    }

    /**
     * Copies by stream instead of renaming, so source and destination may sit on different file
     * systems, and an existing destination is overwritten. Returns false for an empty source or
     * any IO error.
     */
    private static boolean moveTo(File from, File to) {
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        if (from.length() == 0) {
            return false;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public interface PdfWriterCallback {
        void onWriteFinished();

        void onWriteFailed();
    }
}
