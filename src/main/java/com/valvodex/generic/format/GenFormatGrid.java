/*
 * Reuses GenFormatArray's buffer row by row. Each child element's start clears the buffer, and its
 * end turns the collected text into one row of cells and clears it again, so getRows lists the
 * rows in document order.
 */
package com.valvodex.generic.format;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Sub-parser of a section whose child elements are rows, each a comma list as in GenFormatArray.
 * Text outside a row is ignored.
 */
public class GenFormatGrid extends GenFormatArray {

    private ArrayList<ArrayList<Integer>> rows = new ArrayList<ArrayList<Integer>>();
    private boolean inRow;

    public void startParse(Attributes attributes) {
        super.startParse(attributes);
        // A new list for each section, so rows from an earlier section are not kept.
        rows = new ArrayList<ArrayList<Integer>>();
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) {
        inRow = true;
        text.setLength(0);
    }

    public void endElement(String namespaceURI, String localName, String qName) {
        inRow = false;
        // An empty row element gives an empty list, not null.
        rows.add(parseCells(text));
        text.setLength(0);
    }

    public void characters(char ch[], int start, int length) {
        if (inRow) {
            super.characters(ch, start, length);
        }
    }

    public ArrayList<ArrayList<Integer>> getRows() {
        return rows;
    }
}
