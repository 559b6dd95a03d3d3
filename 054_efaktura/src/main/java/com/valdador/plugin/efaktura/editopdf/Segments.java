/*
 * Holds records for the header, details and summary sections and routes both storing and lookups
 * to the section picked by a section name. UNKNOWN is ignored when storing, and reading it gives
 * an empty list or an empty string.
 */
package com.valdador.plugin.efaktura.editopdf;

import java.util.ArrayList;
import java.util.List;

public class Segments {

	/* -------------------------------------------- PRIVATE FIELDS -------------------------------------------- */

	private Section header = new Section();
	private Section details = new Section();
	private Section summary = new Section();
	
	/* ------------------------------------ PUBLIC ------------------------------------ */

	public void addRecord(SectionName sectionName, String label, Record record) {
		
		// Switching on a null section name throws NullPointerException, so callers must pass a
		// value; records for UNKNOWN are silently dropped.
		switch (sectionName) {
		
		 case HEADER :
			 header.addRecord(label, record);
	         break;

		 case DETAILS :
			 details.addRecord(label, record);
	         break;
	         
		 case SUMMARY :
			 summary.addRecord(label, record);
	         break;
	         
	     default:
		}
		
	}

	public List<String> getValues(EdiCoordinates ediCoordinates) {
		
		switch (ediCoordinates.getSectionName()) {
		
		 case HEADER :
			 return header.getValues(ediCoordinates);
	         
		 case DETAILS :
			 return details.getValues(ediCoordinates);
	         
		 case SUMMARY :
	         return summary.getValues(ediCoordinates);
	         
	     default:
	    	 
		}
		
		return new ArrayList<String>();
		
	}

	public String getValue(EdiCoordinates ediCoordinates) {
		
		switch (ediCoordinates.getSectionName()) {
		
		 case HEADER :
			 return header.getValue(ediCoordinates);
	         
		 case DETAILS :
			 return details.getValue(ediCoordinates);
	         
		 case SUMMARY :
	         return summary.getValue(ediCoordinates);
	         
	     default:
	    	 
		}
		
		return "";
		
	}	
	
}
