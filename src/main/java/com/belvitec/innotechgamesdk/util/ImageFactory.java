package com.belvitec.innotechgamesdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片读取
 */
public class ImageFactory {

    private ImageFactory() {
    }

    /**
     * 从文件路径读取图片，读不到时返回null
     */
    public static Bitmap getBitmap(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgPath, options);
    }
}
