// Stand-in for CombineBitmap's builder (com.othershe.combinebitmap.helper.Builder): loads each
// URL with Glide on the executor, uses the placeholder for one that fails, joins them with the
// layout manager and hands the picture to the listener on the main thread.
package com.othershe.combinebitmap.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.othershe.combinebitmap.layout.DingLayoutManager;
import com.othershe.combinebitmap.listener.OnProgressListener;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Builder {

    private static final Executor DEFAULT_EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private DingLayoutManager layoutManager = new DingLayoutManager();
    private int size;
    private int gap;
    private String[] urls = new String[0];
    private int placeholder;
    private OnProgressListener listener;
    private Executor executor = DEFAULT_EXECUTOR;

    public Builder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Builder setLayoutManager(DingLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    /** Side of the joined picture in pixels. */
    public Builder setSize(int size) {
        // The size is used as pixels with no conversion in this stub, while CombineBitmap's
        // builder takes the size and gap in dp.
        this.size = size;
        return this;
    }

    /** Pixels between the pictures. */
    public Builder setGap(int gap) {
        this.gap = gap;
        return this;
    }

    public Builder setUrls(String... urls) {
        this.urls = urls;
        return this;
    }

    public Builder setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public Builder setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
        return this;
    }

    public Builder setExecutor(ExecutorService executor) {
        this.executor = executor;
        return this;
    }

    public void build() {
        if (listener != null) {
            listener.onStart();
        }
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    int count = Math.min(urls.length, 4);
                    int cell = Math.max(1, count <= 1 ? size : (size - gap) / 2);
                    Bitmap[] parts = new Bitmap[count];
                    for (int i = 0; i < count; i++) {
                        parts[i] = load(urls[i], cell);
                    }
                    result = count == 0 || size <= 0 ? null : layoutManager.combine(size, gap, parts);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                final Bitmap bitmap = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url, int cell) {
        try {
            return Glide.with(context).asBitmap().load(url).submit(cell, cell).get();
        } catch (Exception e) {
            return placeholderBitmap(cell);
        }
    }

    private Bitmap placeholderBitmap(int cell) {
        Drawable d = placeholder != 0 ? ContextCompat.getDrawable(context, placeholder) : null;
        if (d == null) {
            return null;
        }
        Bitmap b = Bitmap.createBitmap(cell, cell, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, cell, cell);
        d.draw(new Canvas(b));
        return b;
    }
}
