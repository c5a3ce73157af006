// Stand-in for the PDF viewer's error callback (com.github.barteksc.pdfviewer.listener
// .OnPageErrorListener): a page, or the document, could not be opened or drawn.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
