// Stand-in for the PDF viewer's load callback (com.github.barteksc.pdfviewer.listener
// .OnLoadCompleteListener).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
