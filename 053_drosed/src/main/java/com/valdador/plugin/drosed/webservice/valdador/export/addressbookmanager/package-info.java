/**
 * Gives every JAXB type in this package the service's XML namespace.
 */
@XmlSchema(namespace = "http://oracle.e1.bssv.J55DR005/")
package com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager;

import jakarta.xml.bind.annotation.XmlSchema;
