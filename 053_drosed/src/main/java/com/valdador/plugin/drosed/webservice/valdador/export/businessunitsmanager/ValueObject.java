package com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Empty common supertype of the input, element and message types. Its XmlSeeAlso list lets JAXB
 * find every subclass when only this base type is bound.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valueObject")
@XmlSeeAlso({ ValdadorExportBusinessUnitsVoInput.class, E1XeltoMessage.class,
		ValdadorExportBusinessUnitsElementVoOutput.class, E1XeltoMessages.class })
public class ValueObject {

}
