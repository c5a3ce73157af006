/*
 * Shows a local PDF whose path arrives in the AGAR_1 intent extra, under a title bar set up for
 * back navigation. The viewer opens on page 0, snaps to whole pages, and reports page changes,
 * load completion and page errors to this activity. On each page change it rescales so the page
 * width fills the view, and any page error closes the screen with a toast.
 */
package com.zalderix.gangxin.session.activity;

import android.graphics.PointF;
import android.net.Uri;

import butterknife.BindView;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.common.CommonActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.heaven7.core.util.MainWorker;
import com.heaven7.core.util.Toaster;

import java.io.File;

/**
 * 预览pdf
 */
public class PreviewPdfActivity extends CommonActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mTitleBar;
    @BindView(R.id.pdfView)
    PDFView mPdfView;
    private String mPdfFile;

    @Override
    protected void initView() {
        super.initView();
        mPdfFile = getIntent().getStringExtra("AGAR_1");
        StyledTitleBarHelper mTitleHelper = new StyledTitleBarHelper(this, mTitleBar);
        mTitleHelper.setupForBack();
        initPdfView();
    }

    private void initPdfView() {
        // A null AGAR_1 extra makes the File constructor throw NullPointerException here.
        final Uri uri = Uri.fromFile(new File(mPdfFile));
        mPdfView.fromUri(uri)
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .onPageError(this)
                .autoSpacing(true)
                .pageFitPolicy(FitPolicy.BOTH)
                .pageFling(true)
                .pageSnap(true)
                .load();
    }

    @Override
    public void onPageChanged(final int page, int pageCount) {
        // Posting runs the zoom on a later main-loop turn rather than inside the callback. The
        // scale is view width over page width, so a 1080 px view showing a page 540 units wide
        // zooms to 2.0 around the view centre.
        MainWorker.post(new Runnable() {
            @Override
            public void run() {
                mPdfView.zoomCenteredTo(mPdfView.getWidth() * 1.0f / mPdfView.getPageSize(page).getWidth(),
                        new PointF(mPdfView.getWidth() * 1.0f / 2, mPdfView.getHeight() * 1.0f / 2));
                mPdfView.loadPageByOffset();
                mPdfView.performPageSnap();
            }
        });
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onPageError(int page, Throwable t) {
        Toaster.show(getApplication(), "pdf加载失败！");
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_preview_pdf;
    }
}
