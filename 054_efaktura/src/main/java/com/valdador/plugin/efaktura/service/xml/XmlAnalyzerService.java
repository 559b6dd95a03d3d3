package com.valdador.plugin.efaktura.service.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Reads, parses and writes the module's XML files (templates, licences) as UTF-8 DOM documents. A
 * file that cannot be read or parsed is logged and gives null.
 */
@Service
public class XmlAnalyzerService {

	public static Logger log = Logger.getLogger(XmlAnalyzerService.class);

	/**
	 * The file's text, read as UTF-8; null if it cannot be read.
	 */
	public String convertXMLFileToStringFromFilePath(String filePath) {
		try {
			return FileUtils.readFileToString(new File(filePath), StandardCharsets.UTF_8);
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			return null;
		}
	}

	/**
	 * The text parsed as an XML document; null if the text is
	 * null or no XML.
	 */
	public Document convertStringToXMLFile(String xmlContent) {
		if (xmlContent == null) {
			return null;
		}
		try {
			return newDocumentBuilder().parse(new InputSource(new StringReader(xmlContent)));
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			return null;
		}
	}

	/**
	 * The document written as UTF-8 XML, to be read from the returned stream.
	 */
	public InputStream getInputStreamForDocumentObject(Document document) throws TransformerException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		write(document, new StreamResult(outputStream));
		return new ByteArrayInputStream(outputStream.toByteArray());
	}

	/**
	 * The file parsed as an XML document; null if it cannot be read or parsed.
	 */
	public Document getXmlFile(String filePath) {
		try {
			return newDocumentBuilder().parse(new File(filePath));
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			return null;
		}
	}

	/**
	 * Writes the document to the file as UTF-8 XML, replacing the file's content.
	 */
	public void saveXml(Document document, String filePath) throws TransformerException {
		write(document, new StreamResult(new File(filePath)));
	}

	private DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	private void write(Document document, Result result) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(document), result);
	}
}
