/**
 * Elements and types that name no namespace are in the namespace of the FA (3) invoice schema;
 * QUALIFIED makes local elements carry it.
 */
@XmlSchema(namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", elementFormDefault = XmlNsForm.QUALIFIED)
package com.valdador.plugin.plusksef.invoice.model.ksefV3;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
