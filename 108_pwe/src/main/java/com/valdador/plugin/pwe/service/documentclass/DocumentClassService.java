/*
 * Lists every document class as DTOs for the web layer. getAll gets the platform's document-class
 * service statically through ServiceFactory and asks it for the full list, then passes that list
 * to the injected builder, which produces the DTO list returned.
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
public class DocumentClassService {

    @Autowired
    private DocumentClassDtoBuilder documentClassDtoBuilder;

    public List<DocumentClassDto> getAll() {
        List<DocumentClass> documentClasses = ServiceFactory.getDocumentClassService().getAll();
        return documentClassDtoBuilder.build(documentClasses);
    }

}
