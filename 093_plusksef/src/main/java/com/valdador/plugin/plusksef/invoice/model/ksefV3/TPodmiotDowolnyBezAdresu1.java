package com.valdador.plugin.plusksef.invoice.model.ksefV3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A type of the schema of common definitions; its content is not read by the plugin.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPodmiotDowolnyBezAdresu1", namespace = "http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2022/01/05/eD/DefinicjeTypy/", propOrder = {})
public class TPodmiotDowolnyBezAdresu1 {
}
