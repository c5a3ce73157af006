// Stand-in for CombineBitmap's Ding-style arrangement (com.othershe.combinebitmap.layout
// .DingLayoutManager): one picture fills the square; two split it into left and right halves;
// three put one on the left half and two stacked on the right; four make a 2x2 grid. Each
// picture is centre-cropped into its cell, cells are gap pixels apart.
package com.othershe.combinebitmap.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class DingLayoutManager {

    public Bitmap combine(int size, int gap, Bitmap[] bitmaps) {
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        float half = (size - gap) / 2f;
        float right = half + gap;
        RectF[] cells;
        switch (Math.min(bitmaps.length, 4)) {
            case 1:
                cells = new RectF[]{new RectF(0, 0, size, size)};
                break;
            case 2:
                cells = new RectF[]{new RectF(0, 0, half, size), new RectF(right, 0, size, size)};
                break;
            case 3:
                cells = new RectF[]{new RectF(0, 0, half, size), new RectF(right, 0, size, half),
                        new RectF(right, right, size, size)};
                break;
            default:
                cells = new RectF[]{new RectF(0, 0, half, half), new RectF(right, 0, size, half),
                        new RectF(0, right, half, size), new RectF(right, right, size, size)};
                break;
        }
        for (int i = 0; i < cells.length; i++) {
            if (bitmaps[i] != null) {
                canvas.drawBitmap(bitmaps[i], centerCrop(bitmaps[i], cells[i]), cells[i], paint);
            }
        }
        return out;
    }

    /** The part of the source with the cell's aspect ratio, centred. */
    private static Rect centerCrop(Bitmap src, RectF cell) {
        float ratio = cell.width() / cell.height();
        int w = src.getWidth();
        int h = src.getHeight();
        if (w / (float) h > ratio) {
            int cw = Math.round(h * ratio);
            return new Rect((w - cw) / 2, 0, (w - cw) / 2 + cw, h);
        }
        int ch = Math.round(w / ratio);
        return new Rect(0, (h - ch) / 2, w, (h - ch) / 2 + ch);
    }
}
