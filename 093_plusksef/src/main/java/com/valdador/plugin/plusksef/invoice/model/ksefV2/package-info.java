/**
 * Elements and types that name no namespace are in the namespace of the FA (2) invoice schema;
 * QUALIFIED makes local elements carry it.
 */
@XmlSchema(namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", elementFormDefault = XmlNsForm.QUALIFIED)
package com.valdador.plugin.plusksef.invoice.model.ksefV2;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
