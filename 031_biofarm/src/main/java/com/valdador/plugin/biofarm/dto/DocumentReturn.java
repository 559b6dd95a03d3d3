/*
 * Holds a document key together with a table of error rows, each row a map read by its "MSG"
 * entry. Both methods require errorMSG_TBL to be set, because a null list throws
 * NullPointerException.
 */
package com.valdador.plugin.biofarm.dto;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class DocumentReturn {
	
	private static final String MSG = "MSG";
	
	String awkey;
	List<Map<String, Object>> errorMSG_TBL;

	
	/**
	 * Appends each row's MSG value followed by a newline. A missing value is appended as the text
	 * null, so rows {MSG=A} and {} yield "A\nnull\n".
	 */
	public String getErrorMSGString() {
		StringBuilder sb = new StringBuilder();
		
		if(errorMSG_TBL.isEmpty()) {
			sb.append("");
		}else{
			for(Map<String, Object> map : errorMSG_TBL) {
				sb.append(map.get(MSG));
				sb.append("\n");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns one element per row, in order, with a missing MSG turned into "". The same rows
	 * {MSG=A} and {} give ["A", ""].
	 */
	public String[] getErrorMSGArray() {
		if(errorMSG_TBL.isEmpty()) {
			return new String[0];
		}
		String[] msgArray = new String[errorMSG_TBL.size()];
		for(int i=0; i< errorMSG_TBL.size(); i++) {
			Object objMsg = errorMSG_TBL.get(i).get(MSG);
			msgArray[i] = objMsg == null ? "" : objMsg.toString();
		}	
		return msgArray;
	}
	
}
