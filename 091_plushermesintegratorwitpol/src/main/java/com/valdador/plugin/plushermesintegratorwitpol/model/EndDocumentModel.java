/*
 * Marshals to an empty ZAKONCZ_DOK root element, since it declares no bound members and adds
 * nothing beyond what the superclass maps.
 */
package com.valdador.plugin.plushermesintegratorwitpol.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "ZAKONCZ_DOK")
public class EndDocumentModel extends CommandModel{
}
