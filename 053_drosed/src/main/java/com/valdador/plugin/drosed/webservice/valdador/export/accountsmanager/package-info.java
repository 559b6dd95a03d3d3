/**
 * Puts every JAXB-bound class of this package into the one XML namespace its schema types use.
 */
@XmlSchema(namespace = "http://oracle.e1.bssv.J55DR002/")
package com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager;

import jakarta.xml.bind.annotation.XmlSchema;
