/*
 * Stores a field name and its value as strings and writes them as an element whose name the caller
 * picks, with NAZWA_POLA and WARTOSC_POLA children in that order. equals and hashCode compare both
 * strings.
 */
package com.valdador.plugin.wapro.xml.schamas;

import org.jdom2.Element;

public class POLE {
	
	private String NAZWA_POLA;
	private String WARTOSC_POLA;
	
		
	public POLE() {
		
	}

	/**
	 * Takes the element name from the caller, so one POLE type can be written under slot names
	 * such as POLE1 or POLE10.
	 */
	public Element toXML(String elementRootName) {
		Element root = new Element(elementRootName);
		Element el = new Element("NAZWA_POLA").addContent(NAZWA_POLA);		
		root.addContent(el);
		el = new Element("WARTOSC_POLA").addContent(WARTOSC_POLA);		
		root.addContent(el);
		return root;
	}
	
	@Override
	public String toString() {
		return "POLE [NAZWA_POLA=" + NAZWA_POLA + ", WARTOSC_POLA=" + WARTOSC_POLA + "]";
	}

	public String getNAZWA_POLA() {
		return NAZWA_POLA;
	}

	public String getWARTOSC_POLA() {
		return WARTOSC_POLA;
	}

	public void setNAZWA_POLA(String nAZWA_POLA) {
		NAZWA_POLA = nAZWA_POLA;
	}

	public void setWARTOSC_POLA(String wARTOSC_POLA) {
		WARTOSC_POLA = wARTOSC_POLA;
	}
	
	@Override
	public boolean equals(final Object o) {
	    if (o == this) return true;
	    if (!(o instanceof POLE)) return false;
	    final POLE other = (POLE) o;
	    // Defers to the other object's canEqual, so a subclass can refuse equality and equals
	    // stays symmetric.
	    if (!other.canEqual((Object) this)) return false;
	    final Object this$NAZWA_POLA = this.getNAZWA_POLA();
	    final Object other$NAZWA_POLA = other.getNAZWA_POLA();
	    if (this$NAZWA_POLA == null ? other$NAZWA_POLA != null : !this$NAZWA_POLA.equals(other$NAZWA_POLA)) return false;
	    final Object this$WARTOSC_POLA = this.getWARTOSC_POLA();
	    final Object other$WARTOSC_POLA = other.getWARTOSC_POLA();
	    if (this$WARTOSC_POLA == null ? other$WARTOSC_POLA != null : !this$WARTOSC_POLA.equals(other$WARTOSC_POLA)) return false;
	    return true;
	}

	protected boolean canEqual(final Object other) {return other instanceof POLE;}

	@Override
	public int hashCode() {
		// With both strings null the hash is 1*59+43 = 102, then 102*59+43 = 6061. A set string
		// adds its String hash in place of 43.
		int PRIME = 59;
	    int result = 1;
	    final Object $NAZWA_POLA = this.getNAZWA_POLA();
	    result = result * PRIME + ($NAZWA_POLA == null ? 43 : $NAZWA_POLA.hashCode());
	    final Object $WARTOSC_POLA = this.getWARTOSC_POLA();
	    result = result * PRIME + ($WARTOSC_POLA == null ? 43 : $WARTOSC_POLA.hashCode());
	    return result;
	}
}
