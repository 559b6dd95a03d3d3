/**
 * Puts the JAXB-mapped types of this package in the e-nadawca XML namespace by default.
 */
@XmlSchema(namespace = "http://e-nadawca.poczta-polska.pl")
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlSchema;
