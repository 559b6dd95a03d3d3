/**
 * Gives this package's JAXB types and elements the service's XML namespace by default.
 */
@XmlSchema(namespace = "http://oracle.e1.bssv.J55DR004/")
package com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager;

import jakarta.xml.bind.annotation.XmlSchema;
