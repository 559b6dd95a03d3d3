/*
 * Parses a gadget definition resource from XML into a GadgetXml object through JAXB, after
 * checking that the resource is given and exists; the plugin argument is not read.
 */
package com.valdador.plugin.dashboard.internal.gadget.xml;

import com.valdador.plugin.dashboard.gadget.xml.GadgetDefinitionParser;
import com.valdador.plugin.dashboard.gadget.xml.GadgetXml;
import com.valdador.plugin.framework.Plugin;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class JaxbGadgetDefinitionParser implements GadgetDefinitionParser {

	@Override
	public GadgetXml parse(Plugin plugin, Resource definition) throws Exception {
		Assert.notNull(definition, "Definition resource must not be null");
		Assert.isTrue(definition.exists(), "Gadget definition does not exists");
		
		// The context is bound to GadgetXml alone, so the document's root must map to that class
		// or the cast below fails.
		JAXBContext context = JAXBContext.newInstance(GadgetXml.class);
		Unmarshaller unmarshaller = context.createUnmarshaller();
		
		// Reading through getURL means the resource must resolve to a URL.
		return (GadgetXml) unmarshaller.unmarshal(definition.getURL());
	}

}
