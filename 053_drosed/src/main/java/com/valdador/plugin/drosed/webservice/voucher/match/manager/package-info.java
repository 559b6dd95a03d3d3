/**
 * Makes the given namespace the default for JAXB-mapped elements in this package.
 */
@XmlSchema(namespace = "http://oracle.e1.bssv.J5X00190/")
package com.valdador.plugin.drosed.webservice.voucher.match.manager;

import jakarta.xml.bind.annotation.XmlSchema;
