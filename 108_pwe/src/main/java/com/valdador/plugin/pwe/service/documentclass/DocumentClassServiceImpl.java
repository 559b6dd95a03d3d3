/*
 * Spring service that reads the document classes from the archive service's getAll and converts
 * them to DTOs with the injected builder.
 */
package com.valdador.plugin.pwe.service.documentclass;

import com.valdador.plugin.pwe.web.support.dto.documentclass.DocumentClassDto;
import com.valdador.plugin.pwe.web.support.dto.documentclass.builder.DocumentClassDtoBuilder;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DocumentClassServiceImpl implements DocumentClassService {

    @Autowired
    private DocumentClassDtoBuilder documentClassDtoBuilder;

    @Override
    public List<DocumentClassDto> getAll() {
        // The archive service is looked up through the static factory on each call, not injected;
        // only the DTO builder comes from Spring.
        List<DocumentClass> documentClasses = ServiceFactory.getDocumentClassService().getAll();
        return documentClassDtoBuilder.build(documentClasses);
    }
}
