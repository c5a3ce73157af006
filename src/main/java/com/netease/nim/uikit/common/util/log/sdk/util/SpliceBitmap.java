/*
 * Builds one combined avatar from two to four image URLs by tiling pieces of each image into a
 * single bitmap. spliceBitmap starts one load per URL: an empty URL decodes the default avatar at
 * once, and any other URL loads through Glide at the thumbnail size and arrives later in its
 * callback. Every bitmap goes through add, and once the collected count equals the URL count,
 * handleMessage picks a layout and stores the result that getUrlBitmap returns. Tiles are
 * separated by a strip of splitImage pixels, so the output is that much wider, and also taller for
 * three or four tiles.
 */
package com.netease.nim.uikit.common.util.log.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * SpliceBitmap
 * 多张图片拼接成一张图片
 */
public class SpliceBitmap implements SpliceManager {
    private Context mContext;
    /**
     * Composite result; stays null until every URL has produced a bitmap.
     */
    private Bitmap urlBitmap ;
    /**
     * Bitmaps collected by add; when its size reaches urlList's size, composition starts.
     */
    private List<Bitmap>bitmapList=new ArrayList<>();
    private List<String>urlList;
    /**
     * Width in pixels of the blank strip left between tiles.
     */
    private static final int splitImage=3;
   public SpliceBitmap(Context context, List<String>uList){
       this.mContext=context;
       this.urlList=uList;
   }
   public void spliceBitmap(){
       for (int i = 0; i < urlList.size(); i++) {
           setBitmap(mContext,urlList.get(i));
       }
   }
    /**
     * With thumbnail size S, the output is S+3 by S: the left half of bm1 fills x 0 to S/2, and
     * the right half of bm2 is drawn at S/2+3 to S+3, leaving a three-pixel unpainted column
     * between them.
     */
    public Bitmap spliceTwoBitmap(Bitmap bm1, Bitmap bm2) {
        int width = HeadImageView.DEFAULT_AVATAR_THUMB_SIZE;
        int height = HeadImageView.DEFAULT_AVATAR_THUMB_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width + splitImage, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bm1, new Rect(0, 0, width / 2, height), new Rect(0, 0, width / 2, height), null);
        canvas.drawBitmap(bm2, new Rect(width / 2, 0, width, height), new Rect(width / 2 + splitImage, 0, width + splitImage, height), null);
        return bitmap;
    }
    /**
     * bm1's left half fills the left column at full height; bm2's top-right quarter and bm3's
     * bottom-right quarter go to the right column, with bm3 also shifted down by splitImage.
     */
    public Bitmap spliceThreeBitmap(Bitmap bm1, Bitmap bm2, Bitmap bm3) {
        int width = HeadImageView.DEFAULT_AVATAR_THUMB_SIZE;
        int height = HeadImageView.DEFAULT_AVATAR_THUMB_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width + splitImage, height + splitImage, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bm1, new Rect(0, 0, width / 2, height), new Rect(0, 0, width / 2, height), null);
        canvas.drawBitmap(bm2, new Rect(width / 2, 0, width, height / 2), new Rect(width / 2 + splitImage, 0, width + splitImage, height / 2), null);
        canvas.drawBitmap(bm3, new Rect(width / 2, height / 2, width, height), new Rect(width / 2 + splitImage, height / 2 + splitImage, width + splitImage, height + splitImage), null);
        return bitmap;
    }
    /**
     * Each bitmap supplies the quadrant that matches its slot: bm1 top-left, bm2 top-right, bm3
     * bottom-left, bm4 bottom-right, with the right and bottom quadrants offset by splitImage.
     */
    public Bitmap spliceFourBitmap(Bitmap bm1, Bitmap bm2, Bitmap bm3, Bitmap bm4) {
        int width = HeadImageView.DEFAULT_AVATAR_THUMB_SIZE;
        int height = HeadImageView.DEFAULT_AVATAR_THUMB_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width + splitImage, height + splitImage, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bm1, new Rect(0, 0, width / 2, height / 2), new Rect(0, 0, width / 2, height / 2), null);
        canvas.drawBitmap(bm2, new Rect(width / 2, 0, width, height / 2), new Rect(width / 2 + splitImage, 0, width + splitImage, height / 2), null);
        canvas.drawBitmap(bm3, new Rect(0, height / 2, width / 2, height), new Rect(0, height / 2 + splitImage, width / 2, height + splitImage), null);
        canvas.drawBitmap(bm4, new Rect(width / 2, height / 2, width, height), new Rect(width / 2 + splitImage, height / 2 + splitImage, width + splitImage, height + splitImage), null);
        return bitmap;
    }

    private void setBitmap(Context context, String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = HeadImageView.DEFAULT_AVATAR_THUMB_SIZE;
        options.outHeight = HeadImageView.DEFAULT_AVATAR_THUMB_SIZE;
        // An empty or null URL adds the bundled default avatar synchronously, so it still counts
        // toward the total.
        if (TextUtils.isEmpty(url)) {
            add(BitmapFactory.decodeResource(NimUIKit.getContext().getResources(), R.drawable.nim_avatar_default, options));
        } else {
                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .override(HeadImageView.DEFAULT_AVATAR_THUMB_SIZE,HeadImageView.DEFAULT_AVATAR_THUMB_SIZE)
                        .into(new SimpleTarget<Bitmap>(){
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                add(resource);
                            }
                        });
           
        }
    }
    /**
     * 添加
     */
    @Override
    public void add(Bitmap bitmap){
        bitmapList.add(bitmap);
        // Composition runs on the add call that brings the count up to the URL count, for example
        // the third bitmap when there are three URLs.
        if (bitmapList.size() == urlList.size()) {
            handleMessage();
        }
    }
    private void handleMessage() {
        Bitmap urlBitmap = null;
        if (bitmapList.size() == 2) {
            urlBitmap = spliceTwoBitmap(bitmapList.get(0), bitmapList.get(1));
        } else if (bitmapList.size() == 3) {
            urlBitmap = spliceThreeBitmap(bitmapList.get(0), bitmapList.get(1),
                     bitmapList.get(2));
        } else if (bitmapList.size() == 4) {
            urlBitmap = spliceFourBitmap(bitmapList.get(0), bitmapList.get(1),
                    bitmapList.get(2) , bitmapList.get(3));
        }else {
            // Any other count, such as one or five, yields the default avatar instead of a tiled
            // image.
            urlBitmap =BitmapFactory.decodeResource(NimUIKit.getContext().getResources(),R.drawable.nim_avatar_default);
        }
        setUrlBitmap(urlBitmap);
    }
   public void setUrlBitmap(Bitmap bm){
       this.urlBitmap=bm;
   }
   public Bitmap getUrlBitmap(){
       return urlBitmap;
   }
}
