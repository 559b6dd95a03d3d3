/*
 * Builds a typed gadget Property from its parsed XML definition.
 */
package com.valdador.plugin.dashboard.gadget;

import com.valdador.plugin.dashboard.gadget.xml.config.PropertyXml;

public interface GadgetPropertyFactory {

	Property<?> createProperty(PropertyXml propertyXml);

}
