package com.belvitec.innotechgamesdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 公告轮播图数据
 */
public class BannerModel implements Serializable {
    private List<NoticeBean> notice;

    public List<NoticeBean> getNotice() {
        return notice;
    }

    public static class NoticeBean implements Serializable {
        private String image;
        private String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
