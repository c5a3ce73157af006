package com.github.barteksc.pdfviewer.util;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.PdfFile;
import com.shockwave.pdfium.util.SizeF;

public final class PdfViewUtils {

    /** add an image to a specified page*/
    public static long addImage(PDFView pdfView, int pageIndex, Bitmap bitmap, RectF screenDestRect) {
        RectF pdfPageRect = convertScreenToPdfPageRect(pdfView, screenDestRect);
        float scaleW = pdfPageRect.width()/screenDestRect.width();
        float scaleH = pdfPageRect.height()/screenDestRect.height();
        return pdfView.getPdfFile().addImage(pageIndex, bitmap, pdfPageRect.left, pdfPageRect.top, (int) pdfPageRect.width(), (int) pdfPageRect.height());
    }
    /**
     * convert screen point to pdf page point
     * @param pdfView the pdf view
     * @param x the x position in screen
     * @param y the y position in screen
     * @return the target point on pdf, null if there is no pdf file
     */
    public static PointF convertScreenPointToPdfPagePoint(PDFView pdfView,
                                                          float x, float y) {
        PdfFile pdfFile = pdfView.getPdfFile();

        if (pdfFile == null) {
            return null;
        }
        int pageWidth = 0, pageHeight = 0;
        float screenX = -pdfView.getCurrentXOffset() + x;
        float screenY = -pdfView.getCurrentYOffset() + y;

        int pageIndex = pdfFile.getPageAtOffset(pdfView.isSwipeVertical() ? screenY : screenX, pdfView.getZoom());
        SizeF pdfPageSize = pdfFile.getScaledPageSize(pageIndex, pdfView.getZoom());
        int offsetX = 0, offsetY = 0;
        if (pdfView.isSwipeVertical()) {
            offsetX = (int) pdfFile.getSecondaryPageOffset(pageIndex, pdfView.getZoom());
            offsetY = (int) pdfFile.getPageOffset(pageIndex, pdfView.getZoom());
        } else {
            offsetY = (int) pdfFile.getSecondaryPageOffset(pageIndex, pdfView.getZoom());
            offsetX = (int) pdfFile.getPageOffset(pageIndex, pdfView.getZoom());
        }
        pageWidth = (int) pdfPageSize.getWidth();
        pageHeight = (int) pdfPageSize.getHeight();
        return pdfFile.mapDeviceCoordsToPage(pageIndex, offsetX, offsetY, pageWidth, pageHeight,
                0, (int)screenX, (int)screenY);
    }
    /**
     * convert screen rect to pdf page rect
     * @param pdfView the pdf view
     * @param screenRect the rect on screen.
     * @return the corresponding pdf page rectF, null if there is no pdf file
     */
    public static RectF convertScreenToPdfPageRect(PDFView pdfView, RectF screenRect) {
        PointF lefTopTarget = convertScreenPointToPdfPagePoint(pdfView, screenRect.left, screenRect.top);
        PointF rightBottomTarget = convertScreenPointToPdfPagePoint(pdfView, screenRect.right, screenRect.bottom);
        if (lefTopTarget == null || rightBottomTarget == null) {
            return null;
        }
        RectF rectF = new RectF(lefTopTarget.x, lefTopTarget.y, rightBottomTarget.x, rightBottomTarget.y);
        rectF.sort();
        return rectF;
    }
}
