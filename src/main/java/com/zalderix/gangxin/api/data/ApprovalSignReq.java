/*
 * A request body that groups, for one task and business instance, one SignUrlData per PDF, each
 * with a list of PageData marks. A PageData holds the mark's page, position, drawn size, rotation,
 * pixel size and image URL, plus a Bitmap annotated with @Expose(serialize = false, deserialize =
 * false). equals and hashCode look only at placement, so two marks at the same spot and size count
 * as equal whatever their image.
 */
package com.zalderix.gangxin.api.data;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The body of workflow/business/manualSignFile/sign: for each signed PDF, the signature marks per
 * page, in page coordinates.
 */
public class ApprovalSignReq {
    private String taskId;
    private String businessInstId;
    /**
     * One entry per signed PDF, each carrying its own list of marks.
     */
    private List<SignUrlData> signUrlDatas;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setBusinessInstId(String businessInstId) {
        this.businessInstId = businessInstId;
    }

    public void setSignUrlDatas(List<SignUrlData> signUrlDatas) {
        this.signUrlDatas = signUrlDatas;
    }

    public static class SignUrlData {
        private String pdfUrl;
        private List<PageData> pageDataList;

        public void setPdfUrl(String pdfUrl) {
            this.pdfUrl = pdfUrl;
        }

        public void setPageDataList(List<PageData> pageDataList) {
            this.pageDataList = pageDataList;
        }
    }

    /** One signature mark: its page (from 1), place, size and rotation on that page. */
    public static class PageData {
        private int pageNum;
        private float imgWidth;
        private float imgHeight;
        private int rotation;
        private float x;
        private float y;
        private int realWidth;
        private int realHeight;
        private String signUrl;
        /** The drawn mark, kept with the saved marks only; never sent. */
        @Expose(serialize = false, deserialize = false)
        private Bitmap bitmap;

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setImgWidth(float imgWidth) {
            this.imgWidth = imgWidth;
        }

        public void setImgHeight(float imgHeight) {
            this.imgHeight = imgHeight;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public int getRealWidth() {
            return realWidth;
        }

        public void setRealWidth(int realWidth) {
            this.realWidth = realWidth;
        }

        public int getRealHeight() {
            return realHeight;
        }

        public void setRealHeight(int realHeight) {
            this.realHeight = realHeight;
        }

        public void setSignUrl(String signUrl) {
            this.signUrl = signUrl;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof PageData)) {
                return false;
            }
            PageData p = (PageData) o;
            // Floats are compared with Float.compare, so NaN equals NaN and 0.0 differs from -0.0,
            // which matches floatToIntBits in hashCode. realWidth, realHeight, signUrl and bitmap
            // are ignored, so a mark found in a list or set through equals may carry a different
            // image.
            return pageNum == p.pageNum && rotation == p.rotation && Float.compare(x, p.x) == 0
                    && Float.compare(y, p.y) == 0 && Float.compare(imgWidth, p.imgWidth) == 0
                    && Float.compare(imgHeight, p.imgHeight) == 0;
        }

        @Override
        public int hashCode() {
            // Hashes only some of the fields equals checks (not the sizes), which keeps equal
            // objects at equal hashes; marks that differ only in size share a hash. For example,
            // pageNum 1, rotation 0, x 0f and y 0f give 31*31*31 = 29791.
            int h = pageNum;
            h = 31 * h + rotation;
            h = 31 * h + Float.floatToIntBits(x);
            h = 31 * h + Float.floatToIntBits(y);
            return h;
        }
    }
}
