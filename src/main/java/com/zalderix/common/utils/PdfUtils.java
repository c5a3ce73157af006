/*
 * Turns a WebView or plain View into a PDF file and shares a finished file through a chooser.
 * generatePdf2 goes through the platform print pipeline: it builds a print adapter, hands it with
 * fixed page attributes to PdfWriter and reports the outcome through the two Runnables. The
 * generatePdf overloads instead draw the content onto one PdfDocument page the size of the view
 * and write it synchronously.
 */
package com.zalderix.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zalderix.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PDF 工具类
 */
public final class PdfUtils {

    /**
     * webview 生成 pdf
     *
     * @param success 回调
     * @param failed  回调
     */
    public static void generatePdf2(WebView webView, String filePath, boolean isA4, Runnable success, Runnable failed) {

        // The same string is the document name on newer platforms and the label of the resolution
        // below, whose id is "1".
        String name = "Foo";
        final PrintDocumentAdapter printAdapter
                = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? webView.createPrintDocumentAdapter(name)
                : webView.createPrintDocumentAdapter();

        // create a new PdfWriter
        final File destDir = webView.getContext().getCacheDir();
        final PdfWriter pdfWriter = new PdfWriter(printAdapter, destDir, new File(filePath));
        // The page is ISO A4 when isA4 is true, otherwise ISO A5, in colour, at 450 by 450 dpi,
        // with zero minimum margins.
        final PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(isA4 ? PrintAttributes.MediaSize.ISO_A4 : PrintAttributes.MediaSize.ISO_A5)
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setResolution(new PrintAttributes.Resolution("1", name, 450, 450))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        pdfWriter.setOldPrintAttributes(attributes);
        pdfWriter.setNewPrintAttributes(attributes);
        try {
            // Both failure routes end alike: an IOException thrown by write lands in the catch
            // below, and a later failure arrives through onWriteFailed; each shows the
            // print_pdf_failed toast and then runs failed, while success runs without a toast.
            pdfWriter.write(new PdfWriter.PdfWriterCallback() {
                @Override
                public void onWriteFinished() {
                    success.run();
                }

                @Override
                public void onWriteFailed() {
                    Toast.makeText(webView.getContext(), R.string.print_pdf_failed, Toast.LENGTH_SHORT).show();
                    failed.run();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(webView.getContext(), R.string.print_pdf_failed, Toast.LENGTH_SHORT).show();
            failed.run();
        }

    }

    public static void generatePdf(WebView content, String filePath) {

        Bitmap bitmap = webViewToBitmap(content);

        PdfDocument doc = new PdfDocument();

        // PdfDocument page sizes are in PostScript points, so one pixel maps to one point; a
        // WebView measured at 1080 by 3000 pixels gives a single 1080 by 3000 point page.
        PdfDocument.PageInfo pdfPageInfo = new PdfDocument.PageInfo.Builder(content.getMeasuredWidth(), content.getMeasuredHeight(), 1).create();
        PdfDocument.Page page = doc.startPage(pdfPageInfo);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        page.getCanvas().drawBitmap(bitmap, 0, 0, paint);

        doc.finishPage(page);

        File file = new File(filePath);
        // The stream closes on leaving the block; an IOException is only printed, so the caller
        // gets no signal, and doc.close still runs.
        try (FileOutputStream out = new FileOutputStream(file)) {
            doc.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        doc.close();
    }

    private static Bitmap webViewToBitmap(WebView wv) {
        // A measure spec of 0 is UNSPECIFIED, so the WebView reports its full content size; it
        // must already have layout params, since their height is set to that value.
        wv.measure(0, 0);
        wv.getLayoutParams().height = wv.getMeasuredHeight();
        wv.layout(0, 0, wv.getMeasuredWidth(), wv.getMeasuredHeight());
        wv.setDrawingCacheEnabled(true);
        wv.buildDrawingCache();

        Bitmap returnedBitmap = Bitmap.createBitmap(wv.getMeasuredWidth(), wv.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(returnedBitmap, 0, returnedBitmap.getHeight(), paint);
        wv.draw(canvas);

        return returnedBitmap;
    }

    /**
     * Reads the current width and height without measuring, so the view must already be laid out.
     */
    public static void generatePdf(View content, String filePath) {
        PdfDocument doc = new PdfDocument();

        PdfDocument.PageInfo pdfPageInfo = new PdfDocument.PageInfo.Builder(content.getWidth(), content.getHeight(), 1).create();
        PdfDocument.Page page = doc.startPage(pdfPageInfo);
        content.draw(page.getCanvas());
        doc.finishPage(page);

        File file = new File(filePath);
        try (FileOutputStream out = new FileOutputStream(file)) {
            doc.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        doc.close();
    }

    public static void sharePdf(Activity activity, String authority, String filePath, String chooserTitle, int requestCode) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Nougat the file goes out as a content URI; authority must name a FileProvider
            // whose paths cover filePath, or getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(activity, authority,
                    new File(filePath));
        } else {
            uri = Uri.fromFile(new File(filePath));
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("application/pdf");
        activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), requestCode);
    }
}
