/*
 * A plain mutable bean that carries the settings of one text-extraction tag. These cover a
 * location with line, space and word offsets, a row and column range, horizontal positions, a
 * regex with a match number, a fixed value, a table-end marker and format strings. It only stores
 * values through paired getters and setters, so any rule about how the fields combine lives in the
 * code that reads it.
 */
package com.valdador.plugin.efaktura.util;

public class TagElement {
    /**
     * String fields stay null until set, so readers must handle null for any configuration left
     * unset.
     */
    private String type;
    private String value;
    private String location;

    private int lines; //ile linii w dol liczonych od miejsca z location
    private int spaces; //ile spacji (biale znaki)
    private int words; //ile wyrazow pomiedzy location a value
    private String lastvalue; //ostatnia znaleziona wartosc

    private boolean repeat; //okresla czy wartosc szukamy jeden raz czy jest to powtarzajaca sie wartosc do wylapania
    /**
     * Defaults to false. The class only stores the flag and does no deduplication itself.
     */
    private boolean eliminateDuplication;

    /**
     * Row and column bounds default to 0. Nothing here checks that the start comes before the end.
     */
    private int startRow;
    private int startColumn;
    private int endRow;
    private int endColumn;


    private String regex;
    /**
     * Defaults to 0 when unset, and the class puts no bounds on it.
     */
    private int matchingNo;
    private String fixedValue;
    /**
     * Positions default to 0.0f, and no check keeps xStartPos at or below xStopPos.
     */
    private float xStartPos;
    private float xStopPos;
    private int mergedLines; //dane z kolumny dodatkowa X, Y przetwarzane przez system i skladane tyle linii od - do

    private String tableEnd;

    /**
     * All four format strings are kept as given and may be null. Their meaning depends entirely on
     * the callers.
     */
    private String recordFormatAction;
    private String formatAction;
    private String format1;
    private String format2;
    private String format3;


    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public int getLines() {
        return lines;
    }

    public void setSpaces(int spaces) {
        this.spaces = spaces;
    }

    public int getSpaces() {
        return spaces;
    }

    public void setWords(int words) {
        this.words = words;
    }

    public int getWords() {
        return words;
    }

    /**
     * This value is found state held on the same object as the configuration, so it persists
     * between uses of a reused instance.
     */
    public void setLastvalue(String lastvalue) {
        this.lastvalue = lastvalue;
    }

    public String getLastvalue() {
        return lastvalue;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isEliminateDuplication() {
        return eliminateDuplication;
    }

    public void setEliminateDuplication(boolean eliminateDuplication) {
        this.eliminateDuplication = eliminateDuplication;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getRegex() {
        return regex;
    }

    public void setMatchingNo(int matchingNo) {
        this.matchingNo = matchingNo;
    }

    public int getMatchingNo() {
        return matchingNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStartRow() {
        return startRow;
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public int getStartColumn() {
        return startColumn;
    }

    public void setStartColumn(int startColumn) {
        this.startColumn = startColumn;
    }

    public int getEndRow() {
        return endRow;
    }

    public void setEndRow(int endRow) {
        this.endRow = endRow;
    }

    public int getEndColumn() {
        return endColumn;
    }

    public void setEndColumn(int endColumn) {
        this.endColumn = endColumn;
    }

    public String getFixedValue() {
        return fixedValue;
    }

    public void setFixedValue(String fixedValue) {
        this.fixedValue = fixedValue;
    }

    /**
     * Because the first two letters of the accessor names are upper case, JavaBeans introspection
     * gives the property name XStartPos, not xStartPos, and likewise XStopPos.
     */
    public float getXStartPos() {
        return xStartPos;
    }

    public void setXStartPos(float xStartPos) {
        this.xStartPos = xStartPos;
    }

    public float getXStopPos() {
        return xStopPos;
    }

    public void setXStopPos(float xStopPos) {
        this.xStopPos = xStopPos;
    }

    public int getMergedLines() {
        return mergedLines;
    }

    public void setMergedLines(int mergedLines) {
        this.mergedLines = mergedLines;
    }

    public String getTableEnd() {
        return tableEnd;
    }

    public void setTableEnd(String tableEnd) {
        this.tableEnd = tableEnd;
    }

    public String getRecordFormatAction() {
        return recordFormatAction;
    }

    public void setRecordFormatAction(String recordFormatAction) {
        this.recordFormatAction = recordFormatAction;
    }

    public String getFormatAction() {
        return formatAction;
    }

    public void setFormatAction(String formatAction) {
        this.formatAction = formatAction;
    }

    public String getFormat1() {
        return format1;
    }

    public void setFormat1(String format1) {
        this.format1 = format1;
    }

    public String getFormat2() {
        return format2;
    }

    public void setFormat2(String format2) {
        this.format2 = format2;
    }

    public String getFormat3() {
        return format3;
    }

    public void setFormat3(String format3) {
        this.format3 = format3;
    }
}
