/*
 * An immutable row and column pair, both set once in the constructor; GenModelBoard maps cell
 * indices to these.
 */
package com.valvodex.generic.model;

/**
 * A cell's place on the board.
 */
public class GenModelPosition {

    private final int row;
    private final int col;

    public GenModelPosition(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }
}
