// Stand-in for the PDF viewer's document (com.github.barteksc.pdfviewer.PdfFile): the pages of a
// PDF opened with the framework's android.graphics.pdf.PdfRenderer (see PdfPageScan where the
// host has none), their layout in the viewer (pages stacked top to bottom, each fitted to the
// view at zoom 1), the mapping of view points to page points (PDF units, origin at the page's
// lower-left corner), and the images put on pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.Surface;

import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.util.SizeF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PdfFile {

    private final PdfRenderer renderer;
    private final ParcelFileDescriptor fd;
    /** Page sizes in PDF points. */
    private final List<SizeF> originalSizes = new ArrayList<>();
    /** Page sizes in view pixels at zoom 1. */
    private final List<SizeF> fittedSizes = new ArrayList<>();
    /** Where each page's slot starts along the document at zoom 1. */
    private final List<Float> slotStarts = new ArrayList<>();
    private final List<Float> slotSizes = new ArrayList<>();
    private final PdfAnnotManager annotManager = new PdfAnnotManager();
    private final FitPolicy fitPolicy;
    private final boolean autoSpacing;
    private float maxWidth;
    private float documentLength;

    /**
     * Opens the document at the URI (a file or content URI). Where the host has no native PDF
     * renderer the page sizes come from PdfPageScan and the pages show blank.
     */
    PdfFile(Context context, Uri uri, FitPolicy fitPolicy, boolean autoSpacing) throws IOException {
        this.fitPolicy = fitPolicy;
        this.autoSpacing = autoSpacing;
        boolean isFile = uri.getScheme() == null || "file".equals(uri.getScheme());
        ParcelFileDescriptor descriptor = isFile
                ? ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY)
                : context.getContentResolver().openFileDescriptor(uri, "r");
        PdfRenderer r;
        try {
            r = new PdfRenderer(descriptor);
        } catch (LinkageError noNativeRenderer) {
            r = null;
            descriptor.close();
            descriptor = null;
        }
        this.fd = descriptor;
        this.renderer = r;
        if (renderer != null) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                originalSizes.add(new SizeF(page.getWidth(), page.getHeight()));
                page.close();
            }
            return;
        }
        try (InputStream in = isFile ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while (in != null && (n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            originalSizes.addAll(PdfPageScan.pageSizes(bytes.toByteArray()));
        }
        if (originalSizes.isEmpty()) {
            throw new IOException("not a PDF with pages: " + uri);
        }
    }

    int getPagesCount() {
        return originalSizes.size();
    }

    /** Fits the pages to a view of the given size and lays them out. */
    void recalculatePageSizes(int viewWidth, int viewHeight) {
        fittedSizes.clear();
        slotStarts.clear();
        slotSizes.clear();
        maxWidth = 0;
        float position = 0;
        for (SizeF size : originalSizes) {
            float wRatio = viewWidth / size.getWidth();
            float hRatio = viewHeight / size.getHeight();
            float ratio = fitPolicy == FitPolicy.WIDTH ? wRatio
                    : fitPolicy == FitPolicy.HEIGHT ? hRatio : Math.min(wRatio, hRatio);
            SizeF fitted = new SizeF(size.getWidth() * ratio, size.getHeight() * ratio);
            fittedSizes.add(fitted);
            maxWidth = Math.max(maxWidth, fitted.getWidth());
            // with auto spacing each page sits in the middle of a slot at least a view high
            float slot = autoSpacing ? Math.max(fitted.getHeight(), viewHeight) : fitted.getHeight();
            slotStarts.add(position);
            slotSizes.add(slot);
            position += slot;
        }
        documentLength = position;
    }

    float getMaxPageWidth(float zoom) {
        return maxWidth * zoom;
    }

    float getDocLen(float zoom) {
        return documentLength * zoom;
    }

    float getSlotStart(int pageIndex, float zoom) {
        return slotStarts.get(pageIndex) * zoom;
    }

    float getSlotSize(int pageIndex, float zoom) {
        return slotSizes.get(pageIndex) * zoom;
    }

    /** Page size in view pixels at zoom 1. */
    SizeF getPageSize(int pageIndex) {
        return fittedSizes.get(pageIndex);
    }

    public SizeF getScaledPageSize(int pageIndex, float zoom) {
        SizeF size = fittedSizes.get(pageIndex);
        return new SizeF(size.getWidth() * zoom, size.getHeight() * zoom);
    }

    /** Where the page's top edge lies along the document. */
    public float getPageOffset(int pageIndex, float zoom) {
        float spare = slotSizes.get(pageIndex) - fittedSizes.get(pageIndex).getHeight();
        return (slotStarts.get(pageIndex) + spare / 2) * zoom;
    }

    /** Where the page's left edge lies across the document: pages are centred on the widest. */
    public float getSecondaryPageOffset(int pageIndex, float zoom) {
        return (maxWidth - fittedSizes.get(pageIndex).getWidth()) * zoom / 2;
    }

    /** The page whose slot holds the document offset. */
    public int getPageAtOffset(float offset, float zoom) {
        int page = 0;
        for (int i = 0; i < slotStarts.size(); i++) {
            if (slotStarts.get(i) * zoom <= offset) {
                page = i;
            }
        }
        return page;
    }

    /** Surface.ROTATION_* of the page; pages are drawn as the renderer gives them. */
    public int getPageRotation(int pageIndex) {
        return Surface.ROTATION_0;
    }

    /**
     * Maps a device point to page points, for a page drawn at (startX, startY) with the size
     * (sizeX, sizeY) in device pixels: x to the right, y up from the page's lower-left corner.
     */
    public PointF mapDeviceCoordsToPage(int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                        int rotate, int deviceX, int deviceY) {
        SizeF page = originalSizes.get(pageIndex);
        float fx = (deviceX - startX) / (float) sizeX;
        float fy = (deviceY - startY) / (float) sizeY;
        return new PointF(fx * page.getWidth(), (1 - fy) * page.getHeight());
    }

    public PdfAnnotManager getPdfAnnotManager() {
        return annotManager;
    }

    /**
     * Puts an image on the page with its lower-left corner at (x, y) page points and the given
     * size in page points. Returns the image's id.
     */
    public long addImage(int pageIndex, Bitmap bitmap, float x, float y, int width, int height) {
        return annotManager.add(pageIndex, bitmap, x, y, width, height);
    }

    /** The page drawn into a bitmap of the given pixel width, with its images on top. */
    synchronized Bitmap renderPage(int pageIndex, int width, boolean annotations) {
        SizeF size = originalSizes.get(pageIndex);
        int height = Math.max(1, Math.round(width * size.getHeight() / size.getWidth()));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (renderer != null) {
            PdfRenderer.Page page = renderer.openPage(pageIndex);
            try {
                page.render(bitmap, null, null, annotations ? PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                        : PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
            } finally {
                page.close();
            }
        }
        float scale = bitmap.getWidth() / size.getWidth();
        Canvas canvas = new Canvas(bitmap);
        for (PdfAnnotManager.ImageAnnot a : annotManager.onPage(pageIndex)) {
            if (a.bitmap == null || a.bitmap.isRecycled()) {
                continue;
            }
            float top = (size.getHeight() - a.y - a.height) * scale;
            canvas.drawBitmap(a.bitmap, null, new RectF(a.x * scale, top, (a.x + a.width) * scale,
                    top + a.height * scale), null);
        }
        return bitmap;
    }

    synchronized void dispose() {
        if (renderer == null) {
            return;
        }
        renderer.close();
        try {
            fd.close();
        } catch (IOException ignored) {
        }
    }
}
