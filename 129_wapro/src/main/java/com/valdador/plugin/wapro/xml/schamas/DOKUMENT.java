/*
 * Builds one DOKUMENT XML element from a required header plus an optional positions block and an
 * optional VAT block, each of which renders its own subtree.
 */
package com.valdador.plugin.wapro.xml.schamas;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.jdom2.Element;

@Getter
@Setter
@EqualsAndHashCode
public class DOKUMENT {

	private NAGLOWEK_DOKUMENTU naglowekDokumentu;
	private POZYCJE_DOKUMENTU pozycjaDokumentu;
	private VAT vat;

	public Element toXML() {
		Element root = new Element("DOKUMENT");
		root.addContent(naglowekDokumentu.toXML());
		if (pozycjaDokumentu != null) {
			root.addContent(pozycjaDokumentu.toXML());
		}
		if (vat != null) {
			root.addContent(vat.toXML());
		}
		return root;
	}

	@Override
	public String toString() {
		return "DOKUMENT [naglowekDokumentu=" + naglowekDokumentu + ", pozycjaDokumentu=" + pozycjaDokumentu + ", vat="
				+ vat + "]";
	}
}
