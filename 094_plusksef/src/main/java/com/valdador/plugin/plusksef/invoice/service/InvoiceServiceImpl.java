/*
 * Reads an invoice file from disk and finds its KSeF schema variant by searching the raw text for
 * a WariantFormularza element. It then unmarshals the file with JAXB into the matching Faktura
 * class and wraps the result in an InternalInvoiceModel. The conversion reuses the three detection
 * methods to choose its branch, trying variants 1, 2 and 3 in that order. The requested target
 * version only affects logging, because the detected variant decides the parse. The file is read
 * twice: once as text for detection and once as a stream for parsing.
 */
package com.valdador.plugin.plusksef.invoice.service;

import com.valdador.plugin.plusksef.invoice.model.InternalInvoiceModel;
import com.valdador.plugin.plusksef.invoice.model.ksefV1.FakturaV1;
import com.valdador.plugin.plusksef.invoice.model.ksefV2.FakturaV2;
import com.valdador.plugin.plusksef.invoice.model.ksefV3.FakturaV3;
import com.valdador.pwfl.archive.WfFile;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class InvoiceServiceImpl implements InvoiceService {

    private static final Logger log = LoggerFactory.getLogger(InvoiceServiceImpl.class);

    /**
     * Matching is on this exact text, so a namespace prefix on the element or whitespace around
     * the digit makes the check fail.
     */
    private static final String KSEF_SCHEMAT_V1_TAG = "<WariantFormularza>1</WariantFormularza>";
    private static final String KSEF_SCHEMAT_V2_TAG = "<WariantFormularza>2</WariantFormularza>";
    private static final String KSEF_SCHEMAT_V3_TAG = "<WariantFormularza>3</WariantFormularza>";

    public boolean isKsefSchematV1(final String xmlDocumentString) {
        return xmlDocumentString.contains(KSEF_SCHEMAT_V1_TAG);
    }

    public boolean isKsefSchematV2(final String xmlDocumentString) {
        return xmlDocumentString.contains(KSEF_SCHEMAT_V2_TAG);
    }

    public boolean isKsefSchematV3(final String xmlDocumentString) {
        return xmlDocumentString.contains(KSEF_SCHEMAT_V3_TAG);
    }

    public InternalInvoiceModel createInternalInvoiceModel(final WfFile wfFile, final short targetKsefSchemaVersion) throws JAXBException, IOException {
        // The bytes are decoded with the platform default charset, and this text is used only for
        // variant detection.
        final String documentString = new String(Files.readAllBytes(Paths.get(wfFile.getFullPath())));
        final URL xml = Paths.get(wfFile.getFullPath()).toUri().toURL();

        // Because the branches are tried in order, a document containing several variant tags is
        // treated as the lowest-numbered one it contains.
        if (isKsefSchematV1(documentString)) {
            // A mismatch is only logged: for example, target 2 with a variant-1 file still returns
            // a model built from FakturaV1.
            if (targetKsefSchemaVersion != 1) {
                log.warn(String.format("Incompatible version type. Expected schema version: %s. KSeF invoice schema version: 1", targetKsefSchemaVersion));
            }

            JAXBContext jc = JAXBContext.newInstance(FakturaV1.class);
            return new InternalInvoiceModel((FakturaV1) unmarshalSecurely(jc, xml));

        } else if (isKsefSchematV2(documentString)) {
            if (targetKsefSchemaVersion != 2) {
                log.warn(String.format("Incompatible version type. Expected schema version: %s. KSeF invoice schema version: 2", targetKsefSchemaVersion));
            }

            JAXBContext jc = JAXBContext.newInstance(FakturaV2.class);
            return new InternalInvoiceModel((FakturaV2) unmarshalSecurely(jc, xml));
        } else if (isKsefSchematV3(documentString)) {
            if (targetKsefSchemaVersion != 3) {
                log.warn(String.format("Incompatible version type. Expected schema version: %s. KSeF invoice schema version: 3", targetKsefSchemaVersion));
            }

            JAXBContext jc = JAXBContext.newInstance(FakturaV3.class);
            return new InternalInvoiceModel((FakturaV3) unmarshalSecurely(jc, xml));
        } else {
            // Reached when none of the three tags appears, for example with an empty file.
            throw new IllegalArgumentException("KSeF invoice type undefined");
        }
    }

    // Parses with DTDs and external entities disabled so invoice files cannot pull in external content
    private static Object unmarshalSecurely(final JAXBContext jc, final URL xml) throws JAXBException, IOException {
        XMLInputFactory xif = XMLInputFactory.newInstance();
        xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        try (InputStream in = xml.openStream()) {
            XMLStreamReader reader = xif.createXMLStreamReader(in);
            return jc.createUnmarshaller().unmarshal(reader);
        } catch (XMLStreamException e) {
            // Failures while creating the stream reader or parsing reach callers as an IOException
            // wrapping the XMLStreamException, while unmarshaller errors propagate as
            // JAXBException.
            throw new IOException(e);
        }
    }
}
