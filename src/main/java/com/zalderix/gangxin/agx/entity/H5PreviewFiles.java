/*
 * Holds the parsed params of an image preview. Item compares by url alone, so the chosen image can
 * be matched against the entries of files.
 */
package com.zalderix.gangxin.agx.entity;

import java.util.List;

/**
 * Params of the page's "previewImage" event: the image to show first and all the images.
 */
public class H5PreviewFiles {
    private Item image;
    private List<Item> files;

    public Item getImage() {
        return image;
    }

    public List<Item> getFiles() {
        return files;
    }

    public static class Item {
        private String url;

        public String getUrl() {
            return url;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Item)) return false;
            String other = ((Item) o).url;
            return url == null ? other == null : url.equals(other);
        }

        @Override
        public int hashCode() {
            return url == null ? 0 : url.hashCode();
        }
    }
}
