/*
 * Looks up the title bar and PDF view from a root view, which defaults to the window's decor view,
 * and assigns them to PreviewPdfActivity's fields, while unbind() nulls them again. Lookups are
 * required, so a missing id or a mismatched type fails at bind time, and unbinding twice throws
 * IllegalStateException.
 */
package com.zalderix.gangxin.session.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.github.barteksc.pdfviewer.PDFView;
import com.netease.nim.avchatkit.R;

public class PreviewPdfActivity_ViewBinding implements Unbinder {

    private PreviewPdfActivity target;

    public PreviewPdfActivity_ViewBinding(PreviewPdfActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PreviewPdfActivity_ViewBinding(PreviewPdfActivity target, View source) {
        this.target = target;

        // The title bar id comes from the imported avchatkit R class, and the PDF view id comes
        // from the app's own R.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
        target.mPdfView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.pdfView, "field 'mPdfView'",
                PDFView.class);
    }

    @Override
    public void unbind() {
        PreviewPdfActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitleBar = null;
        target.mPdfView = null;
    }
}
