/**
 * Sets the default XML namespace for every type in this package.
 */
@XmlSchema(namespace = "http://oracle.e1.bssv.J55DR007/")
package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager;

import jakarta.xml.bind.annotation.XmlSchema;
