/*
 * Binds the XML type punktWydaniaPrzesylkiBiznesowejPlus as a class with no fields, so it carries
 * no data through marshalling.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "punktWydaniaPrzesylkiBiznesowejPlus")
public class PunktWydaniaPrzesylkiBiznesowejPlus {

}
