/*
 * A row mapping column ids to cells in insertion order, plus a merged flag.
 */
package com.valdador.plugin.pwe.documentation;

import java.util.LinkedHashMap;

public class TableRecord extends LinkedHashMap<String, TableCell>{
    private static final long serialVersionUID = 1L;

	private boolean merged;
    
    public boolean isMerged() {
    	return merged;
    }

    public void setMerged(boolean merged) {
    	this.merged = merged;
    }

    /**
     * Every keyless call uses the same empty key, replacing the previous keyless cell.
     */
    public void addCell(TableCell cell) {
        put("", cell);
    }

    public void addCell(String columnId, TableCell cell) {
        put(columnId, cell);
    }

    public TableCell getCell(String columnId) {
        return get(columnId);
    }
    
    /**
     * First cell in insertion order, or a new empty TableCell when there are none.
     */
    public TableCell getFirstCell() {
    	for(TableCell cell: values()) {
    		return cell;
    	}
    	
    	return new TableCell();
    }
}
