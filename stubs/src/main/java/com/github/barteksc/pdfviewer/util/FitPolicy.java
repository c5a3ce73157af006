// Stand-in for the PDF viewer's fit policy (com.github.barteksc.pdfviewer.util.FitPolicy): how a
// page is scaled to the view at zoom 1.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    /** Page width equals the view width. */
    WIDTH,
    /** Page height equals the view height. */
    HEIGHT,
    /** The whole page fits in the view. */
    BOTH
}
