/**
 * Qualified form makes elements without an explicit namespace, like WylogujResult, take this
 * package namespace.
 */
@XmlSchema(namespace = "http://CIS/BIR/PUBL/2014/07", elementFormDefault = XmlNsForm.QUALIFIED)
package com.valdador.plugin.gus.webservice;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
