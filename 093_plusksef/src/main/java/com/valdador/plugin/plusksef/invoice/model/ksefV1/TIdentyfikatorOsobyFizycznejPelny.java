package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A type of the schema of common definitions; its content is not read by the plugin.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TIdentyfikatorOsobyFizycznejPelny", propOrder = {})
public class TIdentyfikatorOsobyFizycznejPelny {
}
