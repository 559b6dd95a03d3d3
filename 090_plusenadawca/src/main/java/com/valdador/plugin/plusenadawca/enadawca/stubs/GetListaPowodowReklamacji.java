/*
 * JAXB binding for the getListaPowodowReklamacji request element; it holds no data, so the element
 * name alone is sent.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getListaPowodowReklamacji")
public class GetListaPowodowReklamacji {
}
