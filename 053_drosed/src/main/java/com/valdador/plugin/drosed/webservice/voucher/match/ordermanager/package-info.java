/**
 * Maps every JAXB type in this package to the service's XML namespace.
 */
@XmlSchema(namespace = "http://oracle.e1.bssv.J5X00191/")
package com.valdador.plugin.drosed.webservice.voucher.match.ordermanager;

import jakarta.xml.bind.annotation.XmlSchema;
