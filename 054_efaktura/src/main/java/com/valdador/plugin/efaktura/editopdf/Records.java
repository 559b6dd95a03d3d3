/*
 * A serializable list of Record objects; addRecord simply appends through the inherited add, so
 * insertion order is kept.
 */
package com.valdador.plugin.efaktura.editopdf;

import java.util.ArrayList;

public class Records extends ArrayList<Record> {

	/* -------------------------------------------- CONSTANTS -------------------------------------------- */

	private static final long serialVersionUID = 1L;
	
	/* -------------------------------------------- PUBLIC -------------------------------------------- */
	
	public void addRecord(Record record) {
		add(record);
	}
	
}
