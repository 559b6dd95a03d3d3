/*
 * Converts objects to and from XML with Castor, using mapping files that are looked up through the
 * plugin service. Each call opens the named mapping resource and builds a fresh XMLContext bound
 * to the plugin's class loader. It then creates a marshaller or unmarshaller from that context, so
 * no mapping or context is kept between calls.
 */
package com.valdador.plugin.pwe.service.xml;

import com.valdador.plugin.pwe.service.plugin.PluginService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.XMLContext;
import org.exolab.castor.xml.XercesXMLSerializerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;
import org.xml.sax.InputSource;

@Service
public class CastorConverterService{

	public static Logger log = Logger.getLogger(CastorConverterService.class);
	private static final String SAX_FEATURES_PROPERTY_NAME = "org.exolab.castor.sax.features";
	private static final String SAX_FEATURES_PROPERTY_VALUE = "http://xml.org/sax/features/namespaces";
	private static final String SAX_FEATURES_TO_DISABLE_PROPERTY_NAME = "org.exolab.castor.sax.features-to-disable";
	private static final String SAX_FEATURES_TO_DISABLE_PROPERTY_VALUE = "http://xml.org/sax/features/external-general-entities,"
			+ "http://xml.org/sax/features/external-parameter-entities,"
			+ "http://apache.org/xml/features/nonvalidating/load-external-dtd,"
			+ "http://apache.org/xml/features/xinclude";
	@Autowired
	private PluginService pluginService;

	/**
	 * Writes the object to the output as UTF-8 XML. Every exception is logged and swallowed, so
	 * the caller cannot tell failure from success. The output stream is closed on return, because
	 * closing the writer closes the stream it wraps.
	 */
	public void marshall(OutputStream output, String mappingFileLocation, Object object) {
		Writer writer = null;
		InputStream mappingInputStream = null;
		try {
			writer = new OutputStreamWriter(output, "UTF-8");
			mappingInputStream = getFileStream(mappingFileLocation);
			XMLContext context = buildContext(mappingInputStream);
			Marshaller marshaller = context.createMarshaller();
			marshaller.setWriter(writer);
			marshaller.marshal(object);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			IOUtils.closeQuietly(mappingInputStream);
			IOUtils.closeQuietly(writer);
		}
	}

	/**
	 * Reads XML into an instance of the given class. Unlike marshall, failures are thrown to the
	 * caller, and the XML input stream is left open for the caller to close.
	 */
	public Object unmarshall(InputStream xmlInput, String mappingFileLocation, Class<?> clazz)
			throws IOException, MappingException, MarshalException, ValidationException {
		InputStream mappingInputStream = null;
		try {
			mappingInputStream = getFileStream(mappingFileLocation);
			InputSource inputSource = new InputSource(xmlInput);
			XMLContext context = buildContext(mappingInputStream);
			Unmarshaller unmarshaller = context.createUnmarshaller();
			unmarshaller.setWhitespacePreserve(true);
			unmarshaller.setClass(clazz);
			// Turns on namespace awareness. The next line turns off external general and parameter
			// entities, external DTD loading and XInclude, so parsing uses only the document's own
			// content.
			unmarshaller.setProperty(SAX_FEATURES_PROPERTY_NAME, SAX_FEATURES_PROPERTY_VALUE);
			unmarshaller.setProperty(SAX_FEATURES_TO_DISABLE_PROPERTY_NAME, SAX_FEATURES_TO_DISABLE_PROPERTY_VALUE);
			return unmarshaller.unmarshal(inputSource);
		} finally {
			IOUtils.closeQuietly(mappingInputStream);
		}
	}

	/**
	 * Returns null rather than throwing when the resource does not exist, and that null is then
	 * handed on as the mapping source.
	 */
	private InputStream getFileStream(String mappingFileLocation) throws IOException{
		Resource resource = pluginService.getResource(mappingFileLocation);
		if(resource.exists())
			return resource.getInputStream();
		return null;
	}
	
	private XMLContext buildContext(InputStream mappingInputStream)
			throws MappingException {
		XMLContext context = new XMLContext();
		context.setProperty("org.exolab.castor.xml.serializer.factory", XercesXMLSerializerFactory.class.getName());
		// The context and the mapping both use the plugin's class loader, so class names in the
		// mapping file resolve through that loader.
		context.setClassLoader(pluginService.getClassLoader());
		context.addMapping(buildMappingFile(mappingInputStream));
		return context;
	}

	private Mapping buildMappingFile(InputStream mappingInputStream)
			throws MappingException {
		Mapping mapping = new Mapping(pluginService.getClassLoader());
		mapping.loadMapping(new InputSource(mappingInputStream));
		return mapping;
	}

	
}
