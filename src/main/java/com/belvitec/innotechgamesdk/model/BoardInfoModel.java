/*
 * Serializable holder for a board's title, content, title colour, type and update address. Two
 * helpers split the update address at its last slash.
 */
package com.belvitec.innotechgamesdk.model;

import android.text.TextUtils;

import java.io.Serializable;

public class BoardInfoModel implements Serializable {
    private String board_title;
    private String board_content;
    private String board_update_url;
    private int board_type;
    private String board_title_color;

    /**
     * Keeps everything up to and including the last slash, so "a/b/c.txt" gives "a/b/". With no
     * slash, lastIndexOf returns -1 and the result is empty. Null or empty input also gives an
     * empty string.
     */
    public String getBaseUrl() {
        String baseUrl = "";
        if (!TextUtils.isEmpty(board_update_url))
            baseUrl = board_update_url.substring(0, board_update_url.lastIndexOf("/") + 1);
        return baseUrl;
    }

    /**
     * Keeps what follows the last slash, so "a/b/c.txt" gives "c.txt". With no slash, -1 + 1 = 0
     * and the whole string is returned. A trailing slash gives an empty string.
     */
    public String getUrlName() {
        String urlName = "";
        if (!TextUtils.isEmpty(board_update_url))
            urlName = board_update_url.substring(board_update_url.lastIndexOf("/") + 1);

        return urlName;
    }

    public String getBoard_title() {
        return board_title;
    }

    public void setBoard_title(String board_title) {
        this.board_title = board_title;
    }

    public String getBoard_content() {
        return board_content;
    }

    public void setBoard_content(String board_content) {
        this.board_content = board_content;
    }

    public String getBoard_update_url() {
        return board_update_url;
    }

    public void setBoard_update_url(String board_update_url) {
        this.board_update_url = board_update_url;
    }

    public int getBoard_type() {
        return board_type;
    }

    public void setBoard_type(int board_type) {
        this.board_type = board_type;
    }

    public String getBoard_title_color() {
        return board_title_color;
    }

    public void setBoard_title_color(String board_title_color) {
        this.board_title_color = board_title_color;
    }
}
