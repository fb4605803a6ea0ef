/*
 * Serializable pair holding a banner's image address and the address it opens. The accessors are
 * named ImageUrl and OpenUrl, but the fields are image and url.
 */
package com.belvitec.innotechgamesdk.model;

import java.io.Serializable;

public class BannerDataModel implements Serializable{
    String image;
    String url;
    public BannerDataModel(String image,String url){
        this.image=image;
        this.url=url;
    }


    public String getImageUrl() {
        return image;
    }

    public void setImageUrl(String image) {
        this.image = image;
    }

    public String getOpenUrl() {
       return url;
    }

    public void setOpenUrl(String url) {
        this.url = url;
    }
}
