// Stand-in for the PDF viewer (com.github.barteksc.pdfviewer.PDFView): shows a PDF's pages top to
// bottom, drawn with the framework's PdfRenderer (see PdfFile), scrolled with a finger, zoomed
// with a pinch or zoomCenteredTo, turning a page on a fling and snapping to the page in the
// middle of the view when pageSnap is on. It reports the load, page changes and errors.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.util.SizeF;


/**
 * Pages are rendered as whole bitmaps on the main thread from inside onDraw, so a page's first
 * draw blocks drawing, whereas the library decodes and renders in tiles on background threads.
 */
public class PDFView extends RelativeLayout {

    private PdfFile pdfFile;
    private Configurator pending;
    private OnPageChangeListener onPageChange;
    private OnPageErrorListener onPageError;
    private boolean pageFling;
    private boolean pageSnap;
    private boolean annotationRendering;
    private float zoom = 1f;
    private float maxZoom = 3f;
    private float currentXOffset;
    private float currentYOffset;
    private int currentPage;
    /** Drawn pages by index, each at the view's width. */
    private final SparseArray<Bitmap> pageBitmaps = new SparseArray<>();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomCenteredTo(zoom * detector.getScaleFactor(), new PointF(detector.getFocusX(), detector.getFocusY()));
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                moveTo(currentXOffset - dx, currentYOffset - dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (!pageFling || pdfFile == null || Math.abs(vy) < Math.abs(vx)) {
                    return false;
                }
                jumpTo(vy < 0 ? currentPage + 1 : currentPage - 1);
                return true;
            }
        });
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public PdfFile getPdfFile() {
        return pdfFile;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pdfFile == null ? 0 : pdfFile.getPagesCount();
    }

    public float getZoom() {
        return zoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getCurrentXOffset() {
        return currentXOffset;
    }

    public float getCurrentYOffset() {
        return currentYOffset;
    }

    public boolean isSwipeVertical() {
        // Fixed at true in this stub, whereas the library returns the configured swipe direction;
        // pages here are only ever laid out vertically.
        return true;
    }

    /** Page size in view pixels at zoom 1. */
    public SizeF getPageSize(int pageIndex) {
        return pdfFile == null ? new SizeF(0, 0) : pdfFile.getPageSize(pageIndex);
    }

    /** Shows the page at the top of the view. */
    public void jumpTo(int page) {
        if (pdfFile == null || pdfFile.getPagesCount() == 0) {
            return;
        }
        page = Math.max(0, Math.min(page, pdfFile.getPagesCount() - 1));
        moveTo(currentXOffset, -pdfFile.getSlotStart(page, zoom));
        setCurrentPage(page);
    }

    /** Zooms to the given level keeping the pivot point where it is on screen. */
    public void zoomCenteredTo(float newZoom, PointF pivot) {
        newZoom = Math.max(1f, Math.min(newZoom, maxZoom));
        float factor = newZoom / zoom;
        zoom = newZoom;
        moveTo(pivot.x - (pivot.x - currentXOffset) * factor, pivot.y - (pivot.y - currentYOffset) * factor);
    }

    /** Makes the page in the middle of the view the current one. */
    public void loadPageByOffset() {
        if (pdfFile == null || pdfFile.getPagesCount() == 0) {
            return;
        }
        setCurrentPage(pdfFile.getPageAtOffset(-currentYOffset + getHeight() / 2f, zoom));
    }

    public void performPageSnap() {
        performPageSnap(true);
    }

    /** Moves the current page's slot to the top of the view. */
    public void performPageSnap(boolean animate) {
        if (!pageSnap || pdfFile == null || pdfFile.getPagesCount() == 0) {
            return;
        }
        moveTo(currentXOffset, -pdfFile.getSlotStart(currentPage, zoom));
    }

    public void redrawAllPages() {
        recycleBitmaps();
        invalidate();
    }

    public void redrawPages(int page) {
        Bitmap old = pageBitmaps.get(page);
        if (old != null) {
            old.recycle();
            pageBitmaps.remove(page);
        }
        invalidate();
    }

    private void setCurrentPage(int page) {
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        if (onPageChange != null) {
            onPageChange.onPageChanged(page, getPageCount());
        }
    }

    /** Moves the document, kept within the view (centred across when it is narrower). */
    private void moveTo(float x, float y) {
        if (pdfFile != null) {
            float width = pdfFile.getMaxPageWidth(zoom);
            x = width <= getWidth() ? (getWidth() - width) / 2 : Math.max(getWidth() - width, Math.min(0, x));
            float length = pdfFile.getDocLen(zoom);
            y = length <= getHeight() ? 0 : Math.max(getHeight() - length, Math.min(0, y));
        }
        currentXOffset = x;
        currentYOffset = y;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pdfFile == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            loadPageByOffset();
            performPageSnap();
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pending != null && w > 0 && h > 0) {
            Configurator c = pending;
            pending = null;
            c.load();
        } else if (pdfFile != null && w > 0 && h > 0) {
            pdfFile.recalculatePageSizes(w, h);
            recycleBitmaps();
            jumpTo(currentPage);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pdfFile == null) {
            return;
        }
        for (int i = 0; i < pdfFile.getPagesCount(); i++) {
            float top = currentYOffset + pdfFile.getPageOffset(i, zoom);
            SizeF size = pdfFile.getScaledPageSize(i, zoom);
            if (top > getHeight() || top + size.getHeight() < 0) {
                continue;
            }
            Bitmap bitmap = pageBitmaps.get(i);
            if (bitmap == null) {
                try {
                    bitmap = pdfFile.renderPage(i, Math.round(pdfFile.getPageSize(i).getWidth()), annotationRendering);
                } catch (RuntimeException e) {
                    if (onPageError != null) {
                        onPageError.onPageError(i, e);
                    }
                    continue;
                }
                pageBitmaps.put(i, bitmap);
            }
            float left = currentXOffset + pdfFile.getSecondaryPageOffset(i, zoom);
            canvas.drawBitmap(bitmap, null, new RectF(left, top, left + size.getWidth(), top + size.getHeight()), null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        recycleBitmaps();
        if (pdfFile != null) {
            pdfFile.dispose();
            pdfFile = null;
        }
        super.onDetachedFromWindow();
    }

    private void recycleBitmaps() {
        for (int i = 0; i < pageBitmaps.size(); i++) {
            pageBitmaps.valueAt(i).recycle();
        }
        pageBitmaps.clear();
    }

    public class Configurator {

        private final Uri uri;
        private int defaultPage;
        private OnPageChangeListener pageChangeListener;
        private OnLoadCompleteListener loadListener;
        private OnPageErrorListener errorListener;
        private boolean annotations;
        private boolean autoSpacing;
        private FitPolicy fitPolicy = FitPolicy.WIDTH;
        private boolean fling;
        private boolean snap;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.pageChangeListener = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            this.annotations = enable;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.loadListener = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            this.errorListener = listener;
            return this;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            this.autoSpacing = autoSpacing;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            this.fitPolicy = policy;
            return this;
        }

        public Configurator pageFling(boolean fling) {
            this.fling = fling;
            return this;
        }

        public Configurator pageSnap(boolean snap) {
            this.snap = snap;
            return this;
        }

        /** Opens the document; waits for the view's size when it has none yet. */
        public void load() {
            onPageChange = pageChangeListener;
            onPageError = errorListener;
            annotationRendering = annotations;
            pageFling = fling;
            pageSnap = snap;
            if (getWidth() == 0 || getHeight() == 0) {
                pending = this;
                return;
            }
            recycleBitmaps();
            if (pdfFile != null) {
                pdfFile.dispose();
                pdfFile = null;
            }
            try {
                pdfFile = new PdfFile(getContext(), uri, fitPolicy, autoSpacing);
            } catch (Exception e) {
                if (onPageError != null) {
                    onPageError.onPageError(defaultPage, e);
                }
                return;
            }
            pdfFile.recalculatePageSizes(getWidth(), getHeight());
            zoom = 1f;
            currentPage = -1;
            jumpTo(defaultPage);
            currentPage = Math.max(currentPage, 0);
            if (loadListener != null) {
                loadListener.loadComplete(pdfFile.getPagesCount());
            }
        }
    }
}
