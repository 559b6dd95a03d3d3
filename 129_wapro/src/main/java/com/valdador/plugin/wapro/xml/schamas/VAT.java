/*
 * Collects STAWKA entries in a list and turns them into a VAT element, adding each entry's STAWKA
 * element in insertion order; an empty list gives an empty VAT element.
 */
package com.valdador.plugin.wapro.xml.schamas;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.jdom2.Element;

@Data
public class VAT {

    private List<STAWKA> stawki = new ArrayList<>();

    public Element toXML() {
        Element root = new Element("VAT");

        for (STAWKA stawka: this.stawki) {
            root.addContent(stawka.toXML());
        }

        return root;
    }

    @Override
    public String toString() {
        return "VAT [stawka=" + stawki + "]";
    }

    public void addSTAWKA(STAWKA stawka) {
        this.stawki.add(stawka);
    }
}
