/**
 * Sets the default XML namespace for this package's JAXB classes, and qualifies their elements
 * with it.
 */
@XmlSchema(namespace = "http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2021/06/09/eD/DefinicjeTypy/", elementFormDefault = XmlNsForm.QUALIFIED)
package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
