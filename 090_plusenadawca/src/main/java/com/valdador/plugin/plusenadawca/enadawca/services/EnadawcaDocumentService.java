/*
 * Declares lookup of archive document classes, with or without a name filter, and storage of a
 * byte array as a new document in a chosen class.
 */
package com.valdador.plugin.plusenadawca.enadawca.services;

import com.valdador.plugin.plusenadawca.enadawca.dtos.DocumentClassDto;
import com.valdador.pwfl.search.CountedResult;

public interface EnadawcaDocumentService {

    CountedResult<DocumentClassDto> getDocumentClasses(String name);

    CountedResult<DocumentClassDto> getDocumentClasses();

    void addDocument(byte[] data, Long documentClassId, String fileName,
                     String description, String userName, String processId);
}
