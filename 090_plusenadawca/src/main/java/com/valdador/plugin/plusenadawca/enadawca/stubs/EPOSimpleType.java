/*
 * JAXB type EPOSimpleType that extends EPOType without adding fields, so it binds under its own
 * schema type name.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EPOSimpleType")
public class EPOSimpleType
    extends EPOType {

}
