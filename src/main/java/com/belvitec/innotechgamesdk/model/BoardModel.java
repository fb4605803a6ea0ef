/*
 * Serializable wrapper pairing a flag for whether a board is present with its details. board_data
 * stays null until setBoard_data is called.
 */
package com.belvitec.innotechgamesdk.model;

import java.io.Serializable;

public class BoardModel implements Serializable {
    private boolean has_board;
    private BoardInfoModel board_data;

    public boolean isHas_board() {
        return has_board;
    }

    public void setHas_board(boolean has_board) {
        this.has_board = has_board;
    }

    public BoardInfoModel getBoard_data() {
        return board_data;
    }

    public void setBoard_data(BoardInfoModel board_data) {
        this.board_data = board_data;
    }
}
