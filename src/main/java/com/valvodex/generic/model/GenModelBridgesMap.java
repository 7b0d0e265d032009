/*
 * Keeps three parallel lists indexed by bridge number: the island pair, the board positions of its
 * two ends, and the numbers of the bridges it crosses. addBridge reads positions from the board,
 * so every island must already be registered with setCellIndex. Crossing lists are symmetric: when
 * a new bridge crosses an older one, each lists the other. Only addBridge changes the lists, so
 * bridge numbers stay stable.
 */
package com.valvodex.generic.model;

import java.util.ArrayList;

/**
 * The bridges of a board, each a pair of islands, numbered in the order they are added, with the
 * bridges each one crosses.
 */
public class GenModelBridgesMap {

    private ArrayList<int[]> islands = new ArrayList<int[]>();
    private ArrayList<GenModelPosition[]> ends = new ArrayList<GenModelPosition[]>();
    private ArrayList<ArrayList<Integer>> crossings = new ArrayList<ArrayList<Integer>>();

    /**
     * Returns the pair's index, new or existing. A new bridge is checked against every earlier one
     * and a crossing is recorded on both.
     */
    public int addBridge(int island1, int island2, GenModelBoard<?> board) {
        // Pairs match in either direction, so (3, 7) and (7, 3) are the same bridge.
        int index = getBridgeIndex(island1, island2);
        if (index >= 0) {
            return index;
        }
        GenModelPosition[] line = { board.getCellPosition(island1), board.getCellPosition(island2) };
        // The new number is the current list size, so numbers run 0, 1, 2 without gaps.
        index = islands.size();
        ArrayList<Integer> crossed = new ArrayList<Integer>();
        for (int other = 0; other < index; other++) {
            // cross accepts only a horizontal first argument, so both argument orders are tried to
            // catch a vertical new bridge.
            if (cross(line, ends.get(other)) || cross(ends.get(other), line)) {
                crossed.add(other);
                crossings.get(other).add(index);
            }
        }
        islands.add(new int[] { island1, island2 });
        ends.add(line);
        crossings.add(crossed);
        return index;
    }

    /**
     * True when h is horizontal, v vertical, and each one's line lies strictly between the other's
     * ends.
     */
    private static boolean cross(GenModelPosition[] h, GenModelPosition[] v) {
        int row = h[0].getRow();
        int col = v[0].getCol();
        // Example: h from (2,1) to (2,5) and v from (0,3) to (4,3) cross at (2,3). If v ended at
        // row 2 it would only touch h's line at its own end and would not count, because both
        // checks are strict.
        return h[1].getRow() == row && v[1].getCol() == col
                && Math.min(h[0].getCol(), h[1].getCol()) < col && col < Math.max(h[0].getCol(), h[1].getCol())
                && Math.min(v[0].getRow(), v[1].getRow()) < row && row < Math.max(v[0].getRow(), v[1].getRow());
    }

    public int getBridgeIndex(int island1, int island2) {
        // A linear scan over all bridges; -1 when the pair is unknown.
        for (int i = 0; i < islands.size(); i++) {
            int[] pair = islands.get(i);
            if ((pair[0] == island1 && pair[1] == island2) || (pair[0] == island2 && pair[1] == island1)) {
                return i;
            }
        }
        return -1;
    }

    public int getBridgesCount() {
        return islands.size();
    }

    public int getBridgeStart(int index) {
        return islands.get(index)[0];
    }

    public int getBridgeEnd(int index) {
        return islands.get(index)[1];
    }

    public ArrayList<Integer> getBridgeCrossings(int index) {
        // Returns the live list, which later addBridge calls can append to.
        return crossings.get(index);
    }
}
