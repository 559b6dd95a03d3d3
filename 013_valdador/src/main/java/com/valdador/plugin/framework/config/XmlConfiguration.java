/*
 * Reads the plugin configuration document from a URL into XmlConfiguration, with its <osgi> child
 * unmarshalled into OsgiConfiguration. read builds a new JAXB context on each call, parses through
 * a SAX reader obtained from XmlUtils, and reports parser setup, parse and I/O failures as
 * JAXBException.
 */
package com.valdador.plugin.framework.config;

import com.valdador.plugin.framework.util.XmlUtils;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.transform.sax.SAXSource;

import lombok.Getter;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Root <valdador-plugins> element. osgiConfiguration is null when the file has no <osgi> child.
 */
@XmlRootElement(name = "valdador-plugins")
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
public class XmlConfiguration {

    @XmlElement(name = "home-directory")
    private String homeDirectory;

    @XmlElementRef
    private OsgiConfiguration osgiConfiguration;

    public static XmlConfiguration read(URL url) throws JAXBException {
        Unmarshaller unmarshaller = JAXBContext.newInstance(XmlConfiguration.class).createUnmarshaller();
        
        // The stream is opened inside the try, so an openStream failure is wrapped below like
        // parser errors, and the stream is closed once unmarshalling ends.
        try (InputStream is = url.openStream()) {
            // Create secure SAX parser and use it with SAXSource
            SAXParser parser = XmlUtils.createSecureSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            
            SAXSource source = new SAXSource(xmlReader, new InputSource(is));
            // The cast assumes a <valdador-plugins> root; this context also knows <osgi> as a
            // root, so such a document would fail here with ClassCastException.
            return (XmlConfiguration) unmarshaller.unmarshal(source);
            
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new JAXBException("Failed to configure secure XML parser", e);
        }
    }
}
