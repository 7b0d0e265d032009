/*
 * Collects the text of one section while a parent SAX handler forwards events to it between
 * startParse and endParse, then turns that text into a list of numbers. Text is gathered across
 * however many characters calls the parser makes. getCells returns the result of the last
 * endParse.
 */
package com.valvodex.generic.format;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Sub-parser of one section holding a comma list of numbers. Whitespace is ignored and an empty
 * entry is null.
 */
public class GenFormatArray {

    /**
     * Protected so that GenFormatGrid can clear and reuse the same buffer for each row.
     */
    protected StringBuilder text = new StringBuilder();
    private boolean isParsing;
    private ArrayList<Integer> cells = new ArrayList<Integer>();

    public void startParse(Attributes attributes) {
        isParsing = true;
        // Clearing here keeps text from an earlier section out of the next one.
        text.setLength(0);
    }

    public void endParse() {
        isParsing = false;
        // cells is replaced rather than appended to, so each section yields a fresh list.
        cells = parseCells(text);
    }

    public boolean getIsParsing() {
        return isParsing;
    }

    /**
     * Child elements are ignored here; GenFormatGrid overrides both element methods.
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) {
    }

    public void endElement(String namespaceURI, String localName, String qName) {
    }

    public void characters(char ch[], int start, int length) {
        text.append(ch, start, length);
    }

    public ArrayList<Integer> getCells() {
        return cells;
    }

    /**
     * Splits keeping trailing empty entries, so "0,,1,," gives five cells.
     */
    protected static ArrayList<Integer> parseCells(CharSequence list) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        // All whitespace is removed, including inside numbers, so "1 2" reads as 12.
        String compact = list.toString().replaceAll("\\s", "");
        // Empty or whitespace-only text gives an empty list, not a single null cell.
        if (!compact.isEmpty()) {
            // A limit of -1 keeps trailing empty strings; a non-numeric entry throws
            // NumberFormatException.
            for (String entry : compact.split(",", -1)) {
                result.add(entry.isEmpty() ? null : Integer.valueOf(entry));
            }
        }
        return result;
    }
}
