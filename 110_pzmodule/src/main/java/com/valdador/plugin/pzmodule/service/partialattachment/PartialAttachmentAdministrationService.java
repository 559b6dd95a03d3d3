/*
 * Declares the contract for producing an empty spreadsheet template and for importing partial
 * attachment rows from a spreadsheet stream.
 */
package com.valdador.plugin.pzmodule.service.partialattachment;

import com.valdador.plugin.pzmodule.exception.ImportAttachedException;

import java.io.InputStream;

public interface PartialAttachmentAdministrationService {

    byte[] generateTemplate();

    void importFromExcel(InputStream inputStream, boolean overrideData) throws ImportAttachedException;
}
