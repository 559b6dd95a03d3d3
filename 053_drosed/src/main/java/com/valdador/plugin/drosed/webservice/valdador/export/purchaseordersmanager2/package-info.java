/**
 * Sets the XML namespace for all JAXB types and elements in this package.
 */
@XmlSchema(namespace = "http://oracle.e1.bssv.J55DR008/")
package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2;

import jakarta.xml.bind.annotation.XmlSchema;
