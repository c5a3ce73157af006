package com.zalderix.gangxin.agx.entity;

/**
 * Params of the page's "printPDF" event: the page size ("A4" or another).
 */
public class PrintPdfData {
    private String pageType;

    public String getPageType() {
        return pageType;
    }
}
