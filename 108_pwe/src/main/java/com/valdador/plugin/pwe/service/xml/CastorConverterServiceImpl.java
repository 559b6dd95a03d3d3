/*
 * Converts objects to and from XML with Castor, using a mapping file that is read as a plugin
 * resource. Each call opens the mapping stream, builds a fresh XMLContext whose Mapping and class
 * loader come from pluginService, and closes the mapping stream in finally. marshall writes UTF-8
 * and only logs failures, while unmarshall passes its exceptions on to the caller.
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;
import org.xml.sax.InputSource;

@Service
public class CastorConverterServiceImpl implements CastorConverterService {

    public static Logger log = Logger.getLogger(CastorConverterServiceImpl.class);

    private static final String SAX_FEATURES_PROPERTY_NAME = "org.exolab.castor.sax.features";
    private static final String SAX_FEATURES_PROPERTY_VALUE = "http://xml.org/sax/features/namespaces,http://apache.org/xml/features/xinclude";

    @Autowired
    private PluginService pluginService;

    @Override
    public void marshall(OutputStream outputStream, String mappingLocation, Object object) {
        Writer writer = null;
        InputStream mappingInputStream = null;
        try {
            // Closing this writer in finally also closes the caller's outputStream, so that stream
            // cannot be written to after marshall returns.
            writer = new OutputStreamWriter(outputStream, "UTF-8");
            mappingInputStream = getFileStream(mappingLocation);

            XMLContext context = buildContext(mappingInputStream);

            Marshaller marshaller = context.createMarshaller();
            marshaller.setWriter(writer);
            marshaller.marshal(object);
        } catch (Exception ex) {
            // Every failure, including a mapping that cannot be loaded, ends here; the caller is
            // not told.
            log.error(ex.getMessage(), ex);
        } finally {
            IOUtils.closeQuietly(mappingInputStream);
            IOUtils.closeQuietly(writer);
        }
    }

    @Override
    public Object unmarshall(InputStream inputStream, String mappingLocation, Class<?> clazz)
            throws IOException, MappingException, MarshalException, ValidationException {
        InputStream mappingInputStream = null;
        try {
            mappingInputStream = getFileStream(mappingLocation);

            InputSource inputSource = new InputSource(inputStream);

            XMLContext context = buildContext(mappingInputStream);

            Unmarshaller unmarshaller = context.createUnmarshaller();
            // Whitespace in text content is kept rather than trimmed, and the result is built as
            // an instance of clazz.
            unmarshaller.setWhitespacePreserve(true);
            unmarshaller.setClass(clazz);
            // This asks Castor to turn on namespace processing and XInclude for the SAX parser it
            // uses.
            unmarshaller.setProperty(SAX_FEATURES_PROPERTY_NAME, SAX_FEATURES_PROPERTY_VALUE);

            return unmarshaller.unmarshal(inputSource);
        } finally {
            // Only the mapping stream is closed here; inputStream belongs to the caller and stays
            // open.
            IOUtils.closeQuietly(mappingInputStream);
        }
    }

    private InputStream getFileStream(String location) throws IOException {
        Resource resource = pluginService.getResource(location);

        // When the resource does not exist this returns null, and both callers pass that straight
        // on to the mapping load.
        if (resource.exists()) {
            return resource.getInputStream();
        }

        return null;
    }

    private XMLContext buildContext(InputStream inputStream) throws MappingException {
        XMLContext context = new XMLContext();
        context.setClassLoader(pluginService.getClassLoader());
        context.addMapping(buildMappingFile(inputStream));
        return context;
    }

    private Mapping buildMappingFile(InputStream inputStream) throws MappingException {
        // The plugin class loader is given to both Mapping and XMLContext, so classes named in the
        // mapping are resolved through the plugin.
        Mapping mapping = new Mapping(pluginService.getClassLoader());
        mapping.loadMapping(new InputSource(inputStream));
        return mapping;
    }

}
