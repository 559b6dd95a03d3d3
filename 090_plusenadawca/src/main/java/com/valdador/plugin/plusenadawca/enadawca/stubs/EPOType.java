/*
 * An empty base XML type whose subtypes JAXB learns through XmlSeeAlso.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ePOType")
@XmlSeeAlso({
    // Listing the subclasses puts them in the same JAXB context, so a field typed EPOType can
    // carry either one.
    EPOExtendedType.class,
    EPOSimpleType.class
})
public class EPOType {



}
