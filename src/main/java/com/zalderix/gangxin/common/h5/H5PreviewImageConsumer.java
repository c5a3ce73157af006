/*
 * Opens the native photo viewer for an image the page wants to preview. The params are parsed into
 * H5PreviewFiles, and the tapped image plus an optional file list become PrePhotoInfo paths and a
 * start index for the viewer. Null params or a missing image open nothing and return false.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;

import com.zalderix.gangxin.agx.entity.H5PreviewFiles;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.view.imagepreview.PrePhotoInfo;
import com.zalderix.hybrid.protocol.H5Event;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.visitor.ResultVisitor;
import com.heaven7.java.visitor.collection.VisitServices;

import java.util.ArrayList;
import java.util.List;

public class H5PreviewImageConsumer extends H5EventConsumer {

    @Override
    protected boolean consumeImpl(Activity activity, H5Event event, Object userParam) {
        JsonObject params = event.getParams();
        if(params == null){
            return false;
        }
        Gson gson = new Gson();
        H5PreviewFiles images = gson.fromJson(params, H5PreviewFiles.class);
        H5PreviewFiles.Item image = images.getImage();
        List<H5PreviewFiles.Item> files = images.getFiles();

        final List<PrePhotoInfo> paths;
        int index = 0;
        if (image != null) {
            // With no file list, the viewer gets a single photo starting at index 0.
            if (Predicates.isEmpty(files)) {
                paths = new ArrayList<>();
                PrePhotoInfo prePhotoInfo = new PrePhotoInfo();
                prePhotoInfo.setPath(image.getUrl());
                paths.add(prePhotoInfo);
            } else {
                // indexOf uses Item equality to find the tapped image. With files a, b, c and
                // image b, the viewer starts at 1.
                index = files.indexOf(image);
                // Each file maps to a PrePhotoInfo holding only its url, in list order, so the
                // index above stays aligned.
                paths = VisitServices.from(files).map(new ResultVisitor<H5PreviewFiles.Item, PrePhotoInfo>() {
                    @Override
                    public PrePhotoInfo visit_2(H5PreviewFiles.Item item, Object param) {
                        PrePhotoInfo prePhotoInfo = new PrePhotoInfo();
                        prePhotoInfo.setPath(item.getUrl());
                        return prePhotoInfo;
                    }
                }).getAsList();
            }
            // The mapped list is copied into a new ArrayList before being handed to the viewer.
            ActivityUtil.toPhotoPreviewActivity(activity, new ArrayList<>(paths), index);
            return true;
        }
        return false;
    }

}
