/*
 * Collects finger strokes into one Path and draws it in round-capped black strokes on a white
 * view. savePng renders the same Path onto a new white bitmap the size of the view. It writes that
 * bitmap to a cache file and passes the file's path to DataManager.updateSignature, or an empty
 * string if the write fails. clear empties the Path. The Path is the only state that touch
 * handling, drawing and saving share, so the saved image holds what is shown on screen.
 */
package com.zalderix.gangxin.agx.signature.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalderix.gangxin.agx.common.DataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The pad the user draws the signature on with a finger. savePng writes the strokes on white to
 * a PNG file and keeps its path with DataManager.updateSignature.
 */
public class SignatureView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke width is 6 dp converted to pixels, e.g. 18 px on a screen of density 3.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down starts a new sub-path, so lifting the finger and touching again
                // does not draw a joining line.
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                break;
            default:
                // Other actions, such as a cancel, are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        // Returning true for ACTION_DOWN is what keeps the later move and up events of the gesture
        // coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    public void clear() {
        path.reset();
        invalidate();
    }

    public void savePng() {
        // Width and height are raised to at least 1 because createBitmap rejects a zero size,
        // which a view that is not yet laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        // The file name is fixed, so each save overwrites the previous signature file.
        File file = new File(getContext().getCacheDir(), "signature.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            DataManager.updateSignature(file.getAbsolutePath());
        } catch (IOException e) {
            // A failed write stores an empty path rather than the path of a file that may be
            // incomplete.
            DataManager.updateSignature("");
        }
    }
}
