/*
 * Builds a bridge puzzle board from parsed puzzle data and a save. Island indexes from the
 * placement grid are written into cells, and each solution triple registers a bridge whose target
 * line count is stored at that bridge's index. The current line counts come from the save: the
 * full solution if it is marked solved, its own triples if it has any, and otherwise all zeros.
 * From the current counts it then derives two totals: lines per island and active bridges per
 * crossing. Lookups into these arrays tolerate out-of-range indexes.
 */
package com.valvodex.hashi.model;

import com.valvodex.generic.format.GenFormatData;
import com.valvodex.generic.format.GenFormatSave;
import com.valvodex.generic.model.GenModelBoard;
import com.valvodex.generic.model.GenModelBridgesMap;
import com.valvodex.hashi.format.HasFormatData;
import com.valvodex.hashi.format.HasFormatSave;

import java.util.ArrayList;

public class HasModelBoard extends GenModelBoard<Integer> {

    /**
     * Target line totals from the source list, indexed by island; its size is both the island
     * count and the bound for island lookups.
     */
    private ArrayList<Integer> islandsSolutionArray = new ArrayList<Integer>();
    /**
     * Current line total per island, rebuilt from scratch by calculateIslandsCurrentCount.
     */
    private ArrayList<Integer> islandsCurrentArray = new ArrayList<Integer>();
    /**
     * Per crossing index, how many bridges with at least one line pass through it.
     */
    private ArrayList<Integer> crossingsCurrentArray = new ArrayList<Integer>();
    private GenModelBridgesMap bridgesMap = new GenModelBridgesMap();

    /**
     * The superclass must be initialised before initCells, which fills the inherited cell arrays.
     */
    public void init(GenFormatData data, GenFormatSave save) {
        super.init(data, save);
        this.initCells(data, save);
    }
    
    /**
     * Zero serves as the padding value when arrays grow and as the undefined state of every
     * bridge.
     */
    public Integer emptyValue() {
    	return 0;
    }
    
    private void initCells(GenFormatData data, GenFormatSave save) {

        // A data or save of another subclass throws ClassCastException here. A null passes the
        // cast, and then the whole setup is skipped, leaving every array empty.
        HasFormatData dataObj = (HasFormatData) data;
        HasFormatSave saveObj = (HasFormatSave) save;
        if (dataObj != null && saveObj != null) {

			// Islands indexes
			for (int row = 0; row < dataObj.getHeight(); row++) {
				// The loops use getHeight and getWidth as bounds, so the placement must have that
				// many rows and each row at least width entries, or get throws; a null entry
				// leaves that cell unset.
				ArrayList<Integer> rowArray = dataObj.getPlacement().get(row);
				if (rowArray != null) {
					for (int col = 0; col < dataObj.getWidth(); col++) {
						Integer index = rowArray.get(col);
						if (index != null) {
							this.setCellIndex(index, row, col);
						}
					}
				}
			}            

            // Bridges mapping
            // The solution is flat triples (island, island, line count), so its size must be a
            // multiple of three. Null entries read as 0.
            for (int iBridge = 0; iBridge < dataObj.getSolution().size(); iBridge += 3) {

                Integer island1 = dataObj.getSolution().get(iBridge);
                int islandIndex1 = island1 != null ? island1.intValue() : 0;

                Integer island2 = dataObj.getSolution().get(iBridge + 1);
                int islandIndex2 = island2 != null ? island2.intValue() : 0;

                // addBridge supplies the slot for this pair, so the target counts are stored by
                // bridge index rather than in file order.
                int indexBridge = this.bridgesMap.addBridge(islandIndex1, islandIndex2, this);

                // Solution of a bridge
                Integer value = dataObj.getSolution().get(iBridge + 2);
                int number = value != null ? value.intValue() : 0;

                // Padding with zero lets bridge indexes arrive in any order; for example, index 3
                // into an empty array gives [0, 0, 0, number].
                this.safeArrayInsertObject(cellsSolutionArray, number, indexBridge, emptyValue());
            }

            Integer undefined = emptyValue();
            // The initial and current arrays get one zero per solution slot, so the three arrays
            // line up by bridge index.
            for (int iBridge = 0; iBridge < cellsSolutionArray.size(); iBridge++) {
                cellsInitialArray.add(undefined);
                cellsCurrentArray.add(undefined);
            }

            // A solved save takes priority over any saved triples.
            if (saveObj.isSolved()) {
                cellsCurrentArray.clear();
                cellsCurrentArray.addAll(cellsSolutionArray);
            } else {
                if (saveObj.getSolution().size() > 0) {
                    // The bound of size minus two drops a trailing incomplete triple; with 7
                    // entries only offsets 0 and 3 are read.
                    for (int iBridge = 0; iBridge < saveObj.getSolution().size() - 2; iBridge += 3) {
                        Integer island1 = saveObj.getSolution().get(iBridge);
                        int islandIndex1 = island1 != null ? island1.intValue() : 0;

                        Integer island2 = saveObj.getSolution().get(iBridge + 1);
                        int islandIndex2 = island2 != null ? island2.intValue() : 0;

                        int indexBridge = this.bridgesMap.getBridgeIndex(islandIndex1, islandIndex2);

                        // Solution of a bridge
                        Integer value = saveObj.getSolution().get(iBridge + 2);
                        int number = value != null ? value.intValue() : 0;

                        // A negative bridge index is ignored by safeArrayInsertObject, so a triple
                        // with such an index changes nothing.
                        this.safeArrayInsertObject(cellsCurrentArray, number, indexBridge, emptyValue());

                    }
                } else {
                    // With no saved bridges, the current state is reset to the all-zero initial
                    // state.
                    cellsCurrentArray.clear();
                    cellsCurrentArray.addAll(cellsInitialArray);
                }
            }

            // The derived totals read the current bridge counts, so they must be computed after
            // those counts are settled above.
            this.islandsSolutionArray.addAll(dataObj.getSource());
            this.calculateIslandsCurrentCount();
            this.calculateCrossingsCurrentCount();
        }
    }

    private void calculateIslandsCurrentCount() {

        // Clearing first keeps repeated calls from adding on top of old totals; bridges whose
        // count is null add nothing.
        this.islandsCurrentArray.clear();
        for (int iBridge = 0; iBridge < this.bridgesMap.getBridgesCount(); iBridge++) {
            Integer numOfLines = this.getBridgeCurrent(iBridge);
            if (numOfLines != null) {
                this.addValueToBridgeIslands(numOfLines.intValue(), iBridge);
            }
        }
    }

    private void calculateCrossingsCurrentCount() {

        this.crossingsCurrentArray.clear();
        // A bridge counts once per crossing whether it has one line or two.
        for (int iBridge = 0; iBridge < this.bridgesMap.getBridgesCount(); iBridge++) {
            Integer numOfLines = this.getBridgeCurrent(iBridge);
            if (numOfLines != null && numOfLines.intValue() > 0) {
            	this.addCrossingsToBridge(1, iBridge);
            }
        }
    }

    /**
     * Adds value to both end islands; for example, island 5 at total 1 plus a 2-line bridge
     * becomes 3, and the array is zero-padded if island 5 had no entry yet.
     */
    private void addValueToBridgeIslands(int value, int indexBridge) {
        int island1 = this.bridgesMap.getBridgeStart(indexBridge);
        int island2 = this.bridgesMap.getBridgeEnd(indexBridge);
        Integer current1 = this.safeArrayObjectAtIndex(this.islandsCurrentArray, island1);
        Integer current2 = this.safeArrayObjectAtIndex(this.islandsCurrentArray, island2);
        int total1 = (current1 != null) ? current1.intValue() : 0;
        int total2 = (current2 != null) ? current2.intValue() : 0;
        this.safeArrayInsertObject(this.islandsCurrentArray, total1 + value, island1, emptyValue());
        this.safeArrayInsertObject(this.islandsCurrentArray, total2 + value, island2, emptyValue());
    }
    
    private void addCrossingsToBridge(int value, int indexBridge) {
    	ArrayList<Integer> crossings = this.bridgesMap.getBridgeCrossings(indexBridge);
    	for (Integer crossing : crossings) {
    		Integer crossingValue = this.safeArrayObjectAtIndex(this.crossingsCurrentArray, crossing);
    		int crossingValueInt = (crossingValue != null) ? crossingValue.intValue() : 0;
    		this.safeArrayInsertObject(this.crossingsCurrentArray, crossingValueInt + value, crossing, emptyValue());
    	}
    }

    public int getCellsCount() {
        // The cell count is the number of islands, not the number of bridges.
        return this.islandsSolutionArray.size();
    }

    private Integer bridgeSolution(int index) {
        return this.getCellSolution(index);
    }

    public Integer getBridgeCurrent(int index) {
        return this.getCellCurrent(index);
    }

    /**
     * An out-of-range index or a null entry both give nullValue instead of throwing.
     */
    public Integer getIslandSolution(int index) {
        if (index >= 0 && index < this.islandsSolutionArray.size()) {
            Integer retVal = this.islandsSolutionArray.get(index);
            return retVal != null ? retVal : this.nullValue();
        } else {
            return this.nullValue();
        }
    }

    /**
     * Grows the array with defaultValue until index is valid, then overwrites; a size-2 array with
     * index 4 gains three defaults and becomes size 5. A negative index is silently ignored.
     */
    private void safeArrayInsertObject(ArrayList<Integer> array, Integer object, int index, Integer defaultValue) {
        if (index < 0) {
            return;
        }

        if (array.size() <= index) {
            for (int i = array.size(); i <= index; i++) {
                array.add(defaultValue);
            }
        }
        array.set(index, object);
    }

    /**
     * Any out-of-range index, including negative, yields null instead of throwing.
     */
    private Integer safeArrayObjectAtIndex(ArrayList<Integer> array, int index) {
        if (index < 0) {
            return null;
        }
        if (array.size() <= index) {
            return null;
        }
        return array.get(index);
    }

    private Integer getIslandCurrent(int index) {
        // The bound is the island count, not the current array's size, so a known island with no
        // bridges yet reads as nullValue.
        if (index >= 0 && index < this.islandsSolutionArray.size()) {
            Integer retVal = this.safeArrayObjectAtIndex(this.islandsCurrentArray, index);
            return retVal != null ? retVal : this.nullValue();
        } else {
            return this.nullValue();
        }
    }

    /**
     * An island is filled only when its current total equals its target under equals; an index
     * outside the island range is never filled.
     */
    public boolean getIsIslandFilled(int index) {
        if (index >= 0 && index < this.islandsSolutionArray.size()) {
            Integer solution = this.getIslandSolution(index);
            if (solution != null) {
                return solution.equals(this.getIslandCurrent(index));
            }
        }

        return false;
    }

    /**
     * Returns the board's own map, not a copy, so callers share its state.
     */
    public GenModelBridgesMap getBridgesMap() {
        return this.bridgesMap;
    }

}
