/*
 * Declares lookups that return document classes with a count: either all of them, or only those
 * matching a query string.
 */
package com.valdador.plugin.plusenadawca.enadawca.services;

import com.valdador.plugin.plusenadawca.enadawca.dtos.DocumentClassDto;
import com.valdador.pwfl.search.CountedResult;

public interface DocumentService {

    CountedResult<DocumentClassDto> getDocumentClasses(String query);
    CountedResult<DocumentClassDto> getDocumentClasses();
}
