/**
 * Sets the default XML namespace for every bound type and element in this package.
 */
@XmlSchema(namespace = "http://oracle.e1.bssv.J55DR006/")
package com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager;

import jakarta.xml.bind.annotation.XmlSchema;
