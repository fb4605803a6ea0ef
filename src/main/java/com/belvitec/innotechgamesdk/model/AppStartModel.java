package com.belvitec.innotechgamesdk.model;

/**
 * app启动次数
 */
public class AppStartModel {
    private int startCount;

    public AppStartModel(int startCount) {
        this.startCount = startCount;
    }

    public int getStartCount() {
        return startCount;
    }
}
