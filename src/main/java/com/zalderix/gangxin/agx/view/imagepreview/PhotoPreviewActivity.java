/*
 * Builds a ViewPager over the PrePhotoInfo list from the intent, loads each page's image with
 * Glide into a new ImageView, and keeps a title line in step with the selected page. The start
 * page is AGAR_2 clamped into range, unless AGAR_3 matches a photo's path. In that case that photo
 * starts, and title is cleared so positions are shown. Each page change calls showTitle, which
 * shows the fixed title when one is set, else the position.
 */
package com.zalderix.gangxin.agx.view.imagepreview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.gangxin.R;

import java.util.ArrayList;

/**
 * Shows images (AGAR_1) to swipe through, from the one at AGAR_2, or from the one whose path is
 * AGAR_3. An AGAR_3 that is no image's path is the title; else the title is the position ("2/5").
 */
public class PhotoPreviewActivity extends BaseActivity {
    private ArrayList<PrePhotoInfo> photos;
    private String title;
    private TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected void initView() {
        photos = getIntent().getParcelableArrayListExtra("AGAR_1");
        // A missing list becomes empty, so getCount and the index clamp still work.
        if (photos == null) {
            photos = new ArrayList<>();
        }
        title = getIntent().getStringExtra("AGAR_3");
        tvTitle = findViewById(R.id.tv_preview_title);
        findViewById(R.id.tv_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager pager = findViewById(R.id.vp_preview);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its ImageView itself, as instantiateItem returns it.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(PhotoPreviewActivity.this).load(photos.get(position).getPath()).into(iv);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // Clamps to 0..size-1: 7 with 5 photos gives 4, and -2 gives 0. With no photos, the max
        // with 0 gives 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra("AGAR_2", 0), photos.size() - 1));
        // The loop ends at the first match because title becomes null. For example, paths a, b, c
        // with AGAR_3 'b' start at index 1 and show '2/3'.
        for (int i = 0; i < photos.size() && title != null; i++) {
            if (title.equals(photos.get(i).getPath())) {
                index = i;
                title = null;
            }
        }
        pager.setCurrentItem(index, false);
        // Called directly because no page-change event fires when the start page is already the
        // current one, e.g. index 0.
        showTitle(index);
    }

    private void showTitle(int position) {
        tvTitle.setText(title != null ? title : (position + 1) + "/" + photos.size());
    }
}
