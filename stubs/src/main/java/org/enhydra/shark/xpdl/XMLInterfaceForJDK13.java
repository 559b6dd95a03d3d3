// Stands in for Shark's XPDL parser (org.enhydra.shark.xpdl.XMLInterfaceForJDK13): reads an XPDL document into a Package.
package org.enhydra.shark.xpdl;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.enhydra.shark.xpdl.elements.Package;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XMLInterfaceForJDK13 implements XMLInterface {

	/** @throws IllegalArgumentException when the text is no XML document or its root is no Package */
	@Override
	public Package parseDocument(String toParse, boolean isFile) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			Document document = isFile ? factory.newDocumentBuilder().parse(new File(toParse))
					: factory.newDocumentBuilder().parse(new InputSource(new StringReader(toParse)));
			if (!"Package".equals(XMLElement.localName(document.getDocumentElement()))) {
				throw new IllegalArgumentException("The document's root element is no XPDL Package");
			}
			return new Package(document.getDocumentElement());
		} catch (IllegalArgumentException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new IllegalArgumentException("The XPDL document cannot be read: " + exception.getMessage(), exception);
		}
	}
}
