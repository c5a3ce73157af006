/*
 * Keeps sign marks grouped by page number in a SparseArray, creating each page's list on its first
 * add, next to a few string fields that have plain getters and setters. Marks are added, looked up
 * and removed per page, copied into one flat collection by drainTo, or cleared for one page or for
 * all pages. When Gson handles this class, ImageMarkAdapter writes the page map as a size count
 * plus an array of one-key objects, each holding one page's list as an embedded JSON string, and
 * read rebuilds the map from that layout.
 */
package com.zalderix.gangxin.agx.common;

import android.util.SparseArray;

import com.zalderix.gangxin.api.data.ApprovalSignReq;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.heaven7.java.base.util.Predicates;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**用于把业务相关信息管理起来。比如添加业务data等等*/
public class SignMarkManager {

    /**
     * Page number to that page's marks. removeImageMark never removes a page key, even when its
     * list becomes empty, so hasSignRecord still counts such pages.
     */
    @JsonAdapter(ImageMarkAdapter.class)
    private SparseArray<List<ApprovalSignReq.PageData>> mImageMarks = new SparseArray<>();
    private String pdfUrl;
    private String businessInstId;
    private String taskId;
    /** 签名图片的url*/
    private String signImageUrl;
    public SignMarkManager() {

    }

    /**
     * Searches only the list for the mark's own page number and matches by PageData's equals. A
     * page that was never added gives false.
     */
    public boolean hasImageMark(ApprovalSignReq.PageData pageData) {
        List<ApprovalSignReq.PageData> pageDataList = mImageMarks.get(pageData.getPageNum());
        if (pageDataList == null) {
            return false;
        }
        return pageDataList.contains(pageData);
    }

    /**
     * 添加业务标记
     * @param pageData the image sign mark
     * @param checkDuplicate true if check duplicate. avoid add same sign mark both exists
     */
    public void addImageMark(ApprovalSignReq.PageData pageData, boolean checkDuplicate) {
        // Creates and stores the page's list on first use, so later calls for the same page share
        // that list.
        List<ApprovalSignReq.PageData> dataList = mImageMarks.get(pageData.getPageNum());
        if (dataList == null) {
            dataList = new ArrayList<>(3);
            mImageMarks.put(pageData.getPageNum(), dataList);
        }
        // Without checkDuplicate the same mark can be listed twice, and each removeImageMark call
        // then drops only one copy.
        if (checkDuplicate && dataList.contains(pageData)) {
            return;
        }
        dataList.add(pageData);
    }

    public boolean removeImageMark(ApprovalSignReq.PageData pageData) {
        List<ApprovalSignReq.PageData> dataList = mImageMarks.get(pageData.getPageNum());
        if (dataList == null) {
            return false;
        }
        // ArrayList.remove drops the first equal entry only. This returns false if the page or the
        // mark is absent.
        return dataList.remove(pageData);
    }

    /***
     * 根据页面号-1删除全部业务标记, 否则移除业务标记
     * @param pageNum the page number, start with 0. or -1.
     */
    public void clearImageMarks(int pageNum) {
        // Any negative pageNum clears every page, not only -1.
        if (pageNum < 0) {
            mImageMarks.clear();
        } else {
            mImageMarks.remove(pageNum);
        }
    }

    /** 获取所有的业务标识 */
    public SparseArray<List<ApprovalSignReq.PageData>> getImageMarks() {
        // Returns the map itself, so changes made by the caller change this manager's marks.
        return mImageMarks;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getBusinessInstId() {
        return businessInstId;
    }

    public void setBusinessInstId(String businessInstId) {
        this.businessInstId = businessInstId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void clearAll() {
        clearImageMarks(-1);
    }

    public boolean hasSignRecord() {
        return mImageMarks.size() > 0;
    }

    /**
     * 将所有的业务标识合并到对应的集合中
     */
    public void drainTo(Collection<ApprovalSignReq.PageData> out) {
        // Appends every page's marks in ascending page order, because SparseArray keeps its keys
        // sorted. The marks also stay in this manager.
        SparseArray<List<ApprovalSignReq.PageData>> map = mImageMarks;
        for (int i = 0, size = map.size(); i < size; i++) {
            List<ApprovalSignReq.PageData> list = map.valueAt(i);
            if (list != null) {
                out.addAll(list);
            }
        }
    }

    /**
     * 设置签名图片的url
     */
    public void setSignImageUrl(String signImageUrl) {
        this.signImageUrl = signImageUrl;
    }

    public String getSignImageUrl() {
        return signImageUrl;
    }

    /**
     * Example: page 0 with two marks and page 2 with none give
     * {"size":2,"data":[{"0":"[...]"},{}]}. The list is a JSON string made by a separate Gson, not
     * a nested array.
     */
    public static class ImageMarkAdapter extends TypeAdapter<SparseArray<List<ApprovalSignReq.PageData>>> {

        /**
         * Separate default Gson for the inner lists, so their encoding doesn't follow the settings
         * of the outer Gson.
         */
        final Gson gson = new Gson();

        @Override
        public void write(JsonWriter out, SparseArray<List<ApprovalSignReq.PageData>> value) throws IOException {
            out.beginObject();
            int size = value.size();
            out.name("size").value(size);
            out.name("data");
            out.beginArray();
            for (int i = 0; i < size; i++) {
                List<ApprovalSignReq.PageData> dataList = value.valueAt(i);
                out.beginObject();
                // A null or empty list is written as {}, so the array length still matches size.
                if (!Predicates.isEmpty(dataList)) {
                    out.name("" + value.keyAt(i));
                    out.value(gson.toJson(dataList));
                }
                out.endObject();
            }
            out.endArray();
            out.endObject();
        }

        @Override
        public SparseArray<List<ApprovalSignReq.PageData>> read(JsonReader in) throws IOException {
            SparseArray<List<ApprovalSignReq.PageData>> out = new SparseArray<>();
            Type type = new TypeToken<ArrayList<ApprovalSignReq.PageData>>(){}.getType();
            List<ApprovalSignReq.PageData> data;
            in.beginObject();
            // If the first name is not size, its value is skipped and an empty map is returned.
            // endObject then expects no further names in the object.
            if (in.nextName().equals("size")) {
                int size = in.nextInt();
                // Moves past the data name without checking it.
                in.nextName();
                in.beginArray();
                // Reads exactly size entries, so size must match the array length.
                for (int i = 0; i < size; i++) {
                    in.beginObject();
                    // empty pages are written as empty objects
                    if (in.hasNext()) {
                        // Turns the key back into the page number. Empty pages add nothing here,
                        // so they are lost after a write and read.
                        int key = Integer.parseInt(in.nextName());
                        String s = in.nextString();
                        data = gson.fromJson(s, type);
                        out.put(key, data);
                    }
                    in.endObject();
                }
                in.endArray();
            } else {
                in.skipValue(); //ignore
            }
            in.endObject();
            return out;
        }
    }
}
