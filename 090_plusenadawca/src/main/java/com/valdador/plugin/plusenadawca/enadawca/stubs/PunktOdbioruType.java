/*
 * Binds the XML type punktOdbioruType as a subclass of PlacowkaPocztowaType that adds no fields of
 * its own.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "punktOdbioruType")
public class PunktOdbioruType
    extends PlacowkaPocztowaType
{

}
