// Stand-in for the PDF viewer fork's annotation store (PdfFile.getPdfAnnotManager()): the images
// put on pages with PdfFile.addImage, drawn over the pages until cleared.
package com.github.barteksc.pdfviewer;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PdfAnnotManager {

    /** An image on a page, in page points from the page's lower-left corner. */
    static final class ImageAnnot {
        final long id;
        final int page;
        final Bitmap bitmap;
        final float x;
        final float y;
        final float width;
        final float height;

        ImageAnnot(long id, int page, Bitmap bitmap, float x, float y, float width, float height) {
            this.id = id;
            this.page = page;
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    private final List<ImageAnnot> annots = new ArrayList<>();
    private long nextId = 1;

    synchronized long add(int page, Bitmap bitmap, float x, float y, float width, float height) {
        long id = nextId++;
        annots.add(new ImageAnnot(id, page, bitmap, x, y, width, height));
        return id;
    }

    synchronized List<ImageAnnot> onPage(int page) {
        List<ImageAnnot> out = new ArrayList<>();
        for (ImageAnnot a : annots) {
            if (a.page == page) {
                out.add(a);
            }
        }
        return out;
    }

    public synchronized void clearAnnots() {
        annots.clear();
    }
}
