package com.zalderix.gangxin.agx.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One category of the help list (cms/help/list) with its articles.
 */
public class ResHelpCategory implements Serializable {

    private List<NewsInfosBean> newsInfos;

    public List<NewsInfosBean> getNewsInfos() {
        return newsInfos;
    }

    /** One help article: its id (for the detail page) and title. */
    public static class NewsInfosBean implements Serializable {
        private String helpId;
        private String title;

        public String getHelpId() {
            return helpId;
        }

        public String getTitle() {
            return title;
        }
    }
}
