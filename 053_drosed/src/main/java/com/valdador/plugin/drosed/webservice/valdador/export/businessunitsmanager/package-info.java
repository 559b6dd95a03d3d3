/**
 * Places all types and elements of this package in the service namespace.
 */
@XmlSchema(namespace = "http://oracle.e1.bssv.J55DR001/")
package com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager;

import jakarta.xml.bind.annotation.XmlSchema;
