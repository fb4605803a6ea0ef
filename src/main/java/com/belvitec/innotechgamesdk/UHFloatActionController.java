package com.belvitec.innotechgamesdk;

import com.belvitec.innotechgamesdk.listeners.UHFloatCallBack;

/**
 * 悬浮球显示/隐藏的控制器，转发给当前注册的悬浮球
 */
public class UHFloatActionController {
    private static final UHFloatActionController INSTANCE = new UHFloatActionController();

    private UHFloatCallBack floatCallBack;

    private UHFloatActionController() {
    }

    public static UHFloatActionController getInstance() {
        return INSTANCE;
    }

    public void registerFloatCallBack(UHFloatCallBack floatCallBack) {
        this.floatCallBack = floatCallBack;
    }

    public void show() {
        if (floatCallBack != null) {
            floatCallBack.show();
        }
    }

    public void hide() {
        if (floatCallBack != null) {
            floatCallBack.hide();
        }
    }
}
