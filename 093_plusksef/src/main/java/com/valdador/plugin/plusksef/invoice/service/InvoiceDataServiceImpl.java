/*
 * Reads invoice XML bytes, asks KsefDocumentService for the schema version, unmarshals them with
 * JAXB into the matching FakturaV1, FakturaV2 or FakturaV3 class and flattens the result through
 * InternalInvoiceModel into a map. The custom-key path parses the same bytes again and, for
 * version 3 only, evaluates every KsefCustomKeysV3 constant against the invoice, the document id
 * and the QR URL generator. Every unmarshal goes through createSecureReader, which builds a new
 * stream reader over the byte array, so the same bytes can be read any number of times.
 */
package com.valdador.plugin.plusksef.invoice.service;

import com.valdador.plugin.plusksef.document.service.KSeFQrURLGenerator;
import com.valdador.plugin.plusksef.document.service.KsefDocumentService;
import com.valdador.plugin.plusksef.invoice.enums.KsefCustomKeysV3;
import com.valdador.plugin.plusksef.invoice.model.InternalInvoiceModel;
import com.valdador.plugin.plusksef.invoice.model.ksefV1.FakturaV1;
import com.valdador.plugin.plusksef.invoice.model.ksefV2.FakturaV2;
import com.valdador.plugin.plusksef.invoice.model.ksefV3.FakturaV3;

import java.io.ByteArrayInputStream;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InvoiceDataServiceImpl implements InvoiceDataService {

    private static final Logger log = LoggerFactory.getLogger(InvoiceDataServiceImpl.class);

    @Autowired
    private KsefDocumentService ksefDocumentService;

    @Autowired
    private KSeFQrURLGenerator kSeFQrURLGenerator;

    /**
     * Custom keys are applied after the base data, so a custom key with the same name replaces the
     * base value; for schema versions other than 3 the result equals getInvoiceData.
     */
    @Override
    public Map<String, Object> getInvoiceDataWithCustomKeys(byte[] documentBytes, long documentId) throws Exception {
        Map<String, Object> dataMap = getInvoiceData(documentBytes);

        // The schema version is read and the document unmarshalled a second time here, and any
        // parse failure propagates as an exception.
        Map<String, Object> customData = getInvoiceCustomKeys(documentBytes, documentId);

        dataMap.putAll(customData);

        return dataMap;
    }

    @Override
    public Map<String, Object> getInvoiceData(byte[] documentBytes) throws Exception {
        // Versions 1 to 3 are the only accepted values; anything else ends in the
        // IllegalArgumentException below.
        short schemaVersion = ksefDocumentService.getSchemaVersion(documentBytes);

        if (schemaVersion == 1) {
            // A new JAXBContext is built on every call, bound to the matched version class only.
            JAXBContext jc = JAXBContext.newInstance(FakturaV1.class);
            FakturaV1 faktura = (FakturaV1) jc.createUnmarshaller().unmarshal(createSecureReader(documentBytes));
            InternalInvoiceModel internalInvoiceModel = new InternalInvoiceModel(faktura);
            return internalInvoiceModel.getData();
        } else if (schemaVersion == 2) {
            JAXBContext jc = JAXBContext.newInstance(FakturaV2.class);
            FakturaV2 faktura = (FakturaV2) jc.createUnmarshaller().unmarshal(createSecureReader(documentBytes));
            InternalInvoiceModel internalInvoiceModel = new InternalInvoiceModel(faktura);
            return internalInvoiceModel.getData();
        } else if (schemaVersion == 3) {
            JAXBContext jc = JAXBContext.newInstance(FakturaV3.class);
            FakturaV3 faktura = (FakturaV3) jc.createUnmarshaller().unmarshal(createSecureReader(documentBytes));
            InternalInvoiceModel internalInvoiceModel = new InternalInvoiceModel(faktura);
            return internalInvoiceModel.getData();
        } else {
            throw new IllegalArgumentException("KSeF invoice type undefined");
        }
    }

    @NonNull
    private Map<String, Object> getInvoiceCustomKeys(byte[] xmlDocumentBytes, long fileId) throws Exception {
        short schemaVersion = ksefDocumentService.getSchemaVersion(xmlDocumentBytes);

        if (schemaVersion == 3) {

            JAXBContext jc = JAXBContext.newInstance(FakturaV3.class);
            FakturaV3 faktura = (FakturaV3) jc.createUnmarshaller().unmarshal(createSecureReader(xmlDocumentBytes));

            // Each enum constant yields at most one entry; Collectors.toMap throws on a duplicate
            // key or a null value, so key names must be unique and getValue must not return null.
            return KsefCustomKeysV3.stream()
                    .map(ksefCustomKey -> {
                        try {
                            return new AbstractMap.SimpleEntry<String, Object>(ksefCustomKey.getKey(), ksefCustomKey.getValue(faktura, fileId, kSeFQrURLGenerator));
                        } catch (Exception e) {
                            // A failing key is logged and mapped to null, then filtered out, so
                            // one bad key drops only its own entry instead of failing the whole
                            // map.
                            log.warn("Custom key reading problem:" + ksefCustomKey.getKey() + ". Error msg:" + e.getMessage());
                            return null;
                        }
                    })
                    .filter(Objects::nonNull)
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

        } else {
            return Collections.emptyMap();
        }
    }

    // Stream reader with DTDs and external entities disabled
    private static XMLStreamReader createSecureReader(byte[] xmlDocumentBytes) throws XMLStreamException {
        XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        // Wraps the whole array in a new stream, so each call starts reading from the first byte.
        return xmlInputFactory.createXMLStreamReader(new ByteArrayInputStream(xmlDocumentBytes));
    }

}
