/*
 * Holds the banner list as parsed, where each CmsBannerBean carries a title, an image and a link
 * address.
 */
package com.zalderix.gangxin.agx.entity;

import java.util.List;

/**
 * The desktop's banner pictures.
 */
public class ResBannerImg {
    /**
     * Stays null when the answer has no cmsBanner field, as nothing else assigns it.
     */
    private List<CmsBannerBean> cmsBanner;

    public List<CmsBannerBean> getCmsBanner() {
        return cmsBanner;
    }

    public static class CmsBannerBean {
        private String title;
        private String image;
        private String linkAddress;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getLinkAddress() {
            return linkAddress;
        }
    }
}
