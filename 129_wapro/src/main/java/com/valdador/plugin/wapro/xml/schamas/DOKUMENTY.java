/*
 * Collects documents in insertion order and renders them as DOKUMENTY with one child per document.
 * An empty list gives a childless element.
 */
package com.valdador.plugin.wapro.xml.schamas;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.jdom2.Element;

@Getter
@Setter
@EqualsAndHashCode
public class DOKUMENTY {

	private List<DOKUMENT> dokumenty;

	public DOKUMENTY() {
		dokumenty = new ArrayList<>();
	}

	public Element toXML() {
		Element root = new Element("DOKUMENTY");
		for (DOKUMENT dokument : dokumenty) {
			root.addContent(dokument.toXML());
		}
		return root;
	}

	@Override
	public String toString() {
		return "DOKUMENTY [dokumenty=" + dokumenty + "]";
	}

	/**
	 * Appends without any check, so duplicates are kept and each is rendered again by toXML.
	 */
	public void addDokument(DOKUMENT dokument) {
		dokumenty.add(dokument);

	}

}
