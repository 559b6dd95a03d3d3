/*
 * Declares a way to tell which of three KSeF invoice schema variants an XML text uses, and a way
 * to read an invoice file into an InternalInvoiceModel for a requested schema version.
 */
package com.valdador.plugin.plusksef.invoice.service;

import com.valdador.plugin.plusksef.invoice.model.InternalInvoiceModel;
import com.valdador.pwfl.archive.WfFile;

import java.io.IOException;

import javax.xml.bind.JAXBException;

public interface InvoiceService {

    boolean isKsefSchematV1(final String xmlDocumentString);

    boolean isKsefSchematV2(final String xmlDocumentString);

    boolean isKsefSchematV3(final String xmlDocumentString);

    InternalInvoiceModel createInternalInvoiceModel(final WfFile wfFile, final short targetKsefSchemaVersion) throws JAXBException, IOException;

}
