/*
 * Subclasses fill the three protected cell lists by index and register each cell's board position
 * through setCellIndex. init only copies the board size from a parsed template, taking height as
 * the row count and width as the column count. Reading a cell outside a list returns nullValue
 * instead of throwing, and a subclass may override nullValue.
 */
package com.valvodex.generic.model;

import com.valvodex.generic.format.GenFormatData;
import com.valvodex.generic.format.GenFormatSave;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Generic board: its size from the puzzle data, the solution, initial and current values of its
 * cells, and the board position of each indexed cell.
 */
public abstract class GenModelBoard<T> {

    protected ArrayList<T> cellsSolutionArray = new ArrayList<T>();
    protected ArrayList<T> cellsInitialArray = new ArrayList<T>();
    protected ArrayList<T> cellsCurrentArray = new ArrayList<T>();
    /**
     * Keyed by cell index; an index that was never registered gives null from getCellPosition.
     */
    private HashMap<Integer, GenModelPosition> positions = new HashMap<Integer, GenModelPosition>();
    private int rowsCount;
    private int colsCount;

    public void init(GenFormatData data, GenFormatSave save) {
        rowsCount = data.getHeight();
        colsCount = data.getWidth();
    }

    public abstract T emptyValue();

    public T nullValue() {
        return null;
    }

    public T getCellSolution(int index) {
        // An index of -1 and an index one past the end both give nullValue().
        return index >= 0 && index < cellsSolutionArray.size() ? cellsSolutionArray.get(index) : nullValue();
    }

    public T getCellCurrent(int index) {
        return index >= 0 && index < cellsCurrentArray.size() ? cellsCurrentArray.get(index) : nullValue();
    }

    public void setCellIndex(int index, int row, int col) {
        // Registering an index a second time replaces its position.
        positions.put(index, new GenModelPosition(row, col));
    }

    public GenModelPosition getCellPosition(int index) {
        return positions.get(index);
    }

    public int getRowsCount() {
        return rowsCount;
    }

    public int getColsCount() {
        return colsCount;
    }
}
