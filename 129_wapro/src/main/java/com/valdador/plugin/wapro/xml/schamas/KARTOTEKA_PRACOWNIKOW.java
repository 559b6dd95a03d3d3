/*
 * Renders a KARTOTEKA_PRACOWNIKOW element with no children. The class holds no state, so every
 * call returns the same empty structure.
 */
package com.valdador.plugin.wapro.xml.schamas;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.jdom2.Element;

@ToString
@EqualsAndHashCode
public class KARTOTEKA_PRACOWNIKOW {

	public Element toXML() {
		Element root = new Element("KARTOTEKA_PRACOWNIKOW");
		return root;
	}

}
