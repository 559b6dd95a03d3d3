/**
 * By default, places this package's XML types and elements in the service namespace.
 */
@XmlSchema(namespace = "http://oracle.e1.bssv.J55DR003/")
package com.valdador.plugin.drosed.webservice.valdador.export.companiesmanager;

import jakarta.xml.bind.annotation.XmlSchema;
