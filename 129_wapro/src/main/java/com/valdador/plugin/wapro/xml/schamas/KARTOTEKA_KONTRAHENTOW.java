/*
 * Collects contractor records in a list and renders them as KARTOTEKA_KONTRAHENTOW, with one child
 * per KONTRAHENT in insertion order. An empty list, the starting state, yields a childless
 * element.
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
public class KARTOTEKA_KONTRAHENTOW {

	private List<KONTRAHENT> kontrahentLista;

	public KARTOTEKA_KONTRAHENTOW() {
		kontrahentLista = new ArrayList<>();
	}

	public Element toXML() {
		Element root = new Element("KARTOTEKA_KONTRAHENTOW");
		for (KONTRAHENT kontrahent : kontrahentLista) {
			root.addContent(kontrahent.toXML());
		}
		return root;
	}

	@Override
	public String toString() {
		return "KARTOTEKA_KONTRAHENTOW [kontrahentLista=" + kontrahentLista + "]";
	}

	/**
	 * Appends without checks, so a repeated contractor is rendered twice.
	 */
	public void addKONTRAHENT(KONTRAHENT kontrahent) {
		kontrahentLista.add(kontrahent);

	}

}
