/*
 * Collects document line items in an ordered list and writes them, in insertion order, as children
 * of a POZYCJE_DOKUMENTU element. equals and hashCode delegate to the list, so both the order and
 * each item's equals matter.
 */
package com.valdador.plugin.wapro.xml.schamas;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

public class POZYCJE_DOKUMENTU {
	
	private List<POZYCJA_DOKUMENTU> pozycjeDokumentu;

	public POZYCJE_DOKUMENTU() {
		// Starts with an empty list so addDokument and toXML work on a new instance. An empty list
		// yields an element with no children.
		pozycjeDokumentu =  new ArrayList<POZYCJA_DOKUMENTU>();
	}

	public Element toXML(){
		Element root = new Element("POZYCJE_DOKUMENTU");
		for (Iterator iterator = pozycjeDokumentu.iterator(); iterator.hasNext();) {
			POZYCJA_DOKUMENTU pozycjaDokumentu = (POZYCJA_DOKUMENTU) iterator.next();
			root.addContent(pozycjaDokumentu.toXML());			
		}
		return root;
	} 
	
	@Override
	public String toString() {
		return "POZYCJE_DOKUMENTU [pozycjaDokumentu=" + pozycjeDokumentu + "]";
	}

	/**
	 * Appends to the end of the list, which is also the position the item takes in toXML output.
	 * Duplicates are kept.
	 */
	public void addDokument(POZYCJA_DOKUMENTU pozycjaDokumentu) {
		this.pozycjeDokumentu.add(pozycjaDokumentu);
	}
	
	/**
	 * Returns the live list, so edits made through it show up in later toXML and equals calls.
	 */
	public List<POZYCJA_DOKUMENTU> getPozycjeDokumentu() {
		return pozycjeDokumentu;
	}

	/**
	 * Replaces the list. Passing null makes toXML throw NullPointerException when it asks for an
	 * iterator.
	 */
	public void setPozycjeDokumentu(List<POZYCJA_DOKUMENTU> pozycjeDokumentu) {
		this.pozycjeDokumentu = pozycjeDokumentu;
	}
	
	@Override
	public boolean equals(final Object o) {
	    if (o == this) return true;
	    if (!(o instanceof POZYCJE_DOKUMENTU)) return false;
	    final POZYCJE_DOKUMENTU other = (POZYCJE_DOKUMENTU) o;
	    if (!other.canEqual((Object) this)) return false;
	    final Object this$pozycjeDokumentu = this.getPozycjeDokumentu();
	    final Object other$pozycjeDokumentu = other.getPozycjeDokumentu();
	    if (this$pozycjeDokumentu == null ? other$pozycjeDokumentu != null : !this$pozycjeDokumentu.equals(other$pozycjeDokumentu)) return false;
	    return true;
	}

	protected boolean canEqual(final Object other) {return other instanceof POZYCJE_DOKUMENTU;}

	@Override
	public int hashCode() {
	    final int PRIME = 59;
	    int result = 1;
	    final Object $pozycjeDokumentu = this.getPozycjeDokumentu();
	    result = result * PRIME + ($pozycjeDokumentu == null ? 43 : $pozycjeDokumentu.hashCode());
	    return result;
	}
	
}
