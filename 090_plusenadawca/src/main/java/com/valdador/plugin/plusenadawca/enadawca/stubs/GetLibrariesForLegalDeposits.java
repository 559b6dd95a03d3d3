/*
 * JAXB binding for the getLibrariesForLegalDeposits request element, which has no fields and so
 * marshals as an empty element with only its name.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getLibrariesForLegalDeposits")
public class GetLibrariesForLegalDeposits {
}
