/*
 * Builds the root MAGIK_EKSPORT XML element for an export out of five child sections held as
 * fields. The constructor fills every section with a fresh empty instance. Callers then fill or
 * replace sections through the getters and setters, and toXML asks each section for its own
 * element in a fixed order. equals and hashCode compare the five sections by value, so two exports
 * whose sections are all equal count as the same.
 */
package com.valdador.plugin.wapro.xml.schamas;

import org.jdom2.Element;

public class MAGIK_EKSPORT {
	
	private INFO_EKSPORTU infoEksportu;
	private DOKUMENTY dokumenty;
	private KARTOTEKA_KONTRAHENTOW kartotekKontrachentow;
	private KARTOTEKA_PRACOWNIKOW kartotekaPracownikow;
	private KARTOTEKA_ARTYKULOW kartotekaArykulow;

	/**
	 * Starts every section non-null, so toXML can be called on a new export without any setter.
	 */
	public MAGIK_EKSPORT() {
		infoEksportu = new  INFO_EKSPORTU();
		dokumenty = new DOKUMENTY();
		kartotekKontrachentow =  new KARTOTEKA_KONTRAHENTOW();
		kartotekaPracownikow = new KARTOTEKA_PRACOWNIKOW();
		kartotekaArykulow = new KARTOTEKA_ARTYKULOW();
	}
	
	/**
	 * Appends the sections in a fixed order: export info, documents, then the contractor, employee
	 * and article registers. Changing this order changes the element order in the output. Each
	 * field is dereferenced, so a section set to null through its setter makes this throw
	 * NullPointerException.
	 */
	public Element toXML() {
		Element root = new Element("MAGIK_EKSPORT");
		root.addContent(infoEksportu.toXML());
		root.addContent(dokumenty.toXML());
		root.addContent(kartotekKontrachentow.toXML());
		root.addContent(kartotekaPracownikow.toXML());
		root.addContent(kartotekaArykulow.toXML());
		return root;
	}

	@Override
	public String toString() {
		return "MAGIK_EKSPORT [infoEksportu=" + infoEksportu + ", dokumenty=" + dokumenty + ", kartotekKontrachentow="
				+ kartotekKontrachentow + ", kartotekaPracownikow=" + kartotekaPracownikow + ", kartotekaArykulow="
				+ kartotekaArykulow + "]";
	}

	/**
	 * Returns the held instance itself, so a caller can fill a section in place and see the change
	 * in the next toXML call.
	 */
	public INFO_EKSPORTU getInfoEksportu() {
		return infoEksportu;
	}

	public DOKUMENTY getDokumenty() {
		return dokumenty;
	}

	public KARTOTEKA_KONTRAHENTOW getKartotekKontrachentow() {
		return kartotekKontrachentow;
	}

	public KARTOTEKA_PRACOWNIKOW getKartotekaPracownikow() {
		return kartotekaPracownikow;
	}

	public KARTOTEKA_ARTYKULOW getKartotekaArykulow() {
		return kartotekaArykulow;
	}

	public void setInfoEksportu(INFO_EKSPORTU infoEksportu) {
		this.infoEksportu = infoEksportu;
	}

	public void setDokumenty(DOKUMENTY dokumenty) {
		this.dokumenty = dokumenty;
	}

	public void setKartotekKontrachentow(KARTOTEKA_KONTRAHENTOW kartotekKontrachentow) {
		this.kartotekKontrachentow = kartotekKontrachentow;
	}

	public void setKartotekaPracownikow(KARTOTEKA_PRACOWNIKOW kartotekaPracownikow) {
		this.kartotekaPracownikow = kartotekaPracownikow;
	}

	public void setKartotekaArykulow(KARTOTEKA_ARTYKULOW kartotekaArykulow) {
		this.kartotekaArykulow = kartotekaArykulow;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof MAGIK_EKSPORT))
			return false;
		MAGIK_EKSPORT other = (MAGIK_EKSPORT) o;
		// Asks the other object whether it accepts this one. A subclass that overrides canEqual
		// can then refuse equality with a plain MAGIK_EKSPORT while equals stays symmetric.
		if (!other.canEqual((Object) this))
			return false;
		Object this$infoEksportu = this.getInfoEksportu(), other$infoEksportu = other.getInfoEksportu();
		// Compares fields null-safely: two nulls match, a null against a non-null does not, and
		// otherwise the section's own equals decides.
		if (this$infoEksportu == null ? other$infoEksportu != null : !this$infoEksportu.equals(other$infoEksportu))
			return false;
		Object this$dokumenty = this.getDokumenty(), other$dokumenty = other.getDokumenty();
		if (this$dokumenty == null ? other$dokumenty != null : !this$dokumenty.equals(other$dokumenty))
			return false;
		Object this$kartotekKontrachentow = this.getKartotekKontrachentow(),
				other$kartotekKontrachentow = other.getKartotekKontrachentow();
		if (this$kartotekKontrachentow == null ? other$kartotekKontrachentow != null
				: !this$kartotekKontrachentow.equals(other$kartotekKontrachentow))
			return false;
		Object this$kartotekaPracownikow = this.getKartotekaPracownikow(),
				other$kartotekaPracownikow = other.getKartotekaPracownikow();
		if (this$kartotekaPracownikow == null ? other$kartotekaPracownikow != null
				: !this$kartotekaPracownikow.equals(other$kartotekaPracownikow))
			return false;
		Object this$kartotekaArykulow = this.getKartotekaArykulow(), other$kartotekaArykulow = other.getKartotekaArykulow();
		if (this$kartotekaArykulow == null ? other$kartotekaArykulow != null
				: !this$kartotekaArykulow.equals(other$kartotekaArykulow))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof MAGIK_EKSPORT;
	}

	@Override
	public int hashCode() {
		// Folds each section's hash in field order as result*59 + hash, using 43 for a null
		// section. With all five null the chain runs 102, 6061, 357642, 21100921, 1244954382. With
		// real hashes, int overflow wraps silently.
		int PRIME = 59;
		int result = 1;
		Object $infoEksportu = this.getInfoEksportu();
		result = result * PRIME + ($infoEksportu == null ? 43 : $infoEksportu.hashCode());
		Object $dokumenty = this.getDokumenty();
		result = result * PRIME + ($dokumenty == null ? 43 : $dokumenty.hashCode());
		Object $kartotekKontrachentow = this.getKartotekKontrachentow();
		result = result * PRIME + ($kartotekKontrachentow == null ? 43 : $kartotekKontrachentow.hashCode());
		Object $kartotekaPracownikow = this.getKartotekaPracownikow();
		result = result * PRIME + ($kartotekaPracownikow == null ? 43 : $kartotekaPracownikow.hashCode());
		Object $kartotekaArykulow = this.getKartotekaArykulow();
		result = result * PRIME + ($kartotekaArykulow == null ? 43 : $kartotekaArykulow.hashCode());
		return result;
	}
}
