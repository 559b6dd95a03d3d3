/*
 * Carries out archive operations over the platform's document and document class services. Adding
 * a document looks up the class by name and fails if it is missing. It then fills a
 * DocumentDefinition with the class id, the process and activity ids from the workflow context,
 * the stream and the file name, and hands it to the document service. Listing loads every class,
 * keeps those whose name contains the query ignoring case, and sorts them by name.
 */
package com.valdador.plugin.plusingintegrator.archive.service;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.workflow.WorkflowContext;

import java.io.InputStream;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class ArchiveDocumentServiceImpl implements ArchiveDocumentService {

  /**
   * User name recorded on every document this service adds.
   */
  private static final String USER_LOGIN = "admin";

  @Autowired
  private DocumentService documentService;

  @Autowired
  private DocumentClassService documentClassService;

  @Override
  public void addNewDocumentToArchive(String documentClassName,
                                      String documentName,
                                      String documentDescription,
                                      InputStream inputStream,
                                      WorkflowContext workflowContext) {
    DocumentClass documentClass = documentClassService.getDocumentClass(documentClassName);
    // Spring's Assert throws IllegalArgumentException with this message when the lookup returns
    // null, before anything is stored.
    Assert.notNull(documentClass, "Document class: '" + documentClassName + "' does not exist");

    DocumentDefinition documentDefinition = new DocumentDefinition();

    documentDefinition.setDocumentClassId(documentClass.getId());
    // A blank description is left unset rather than stored as whitespace.
    if (StringUtils.isNotBlank(documentDescription)) {
      documentDefinition.setDescription(documentDescription);
    }
    documentDefinition.setProcessId(workflowContext.getProcessId());
    documentDefinition.setActivityId(workflowContext.getActivityId());
    documentDefinition.setInputStream(inputStream);
    documentDefinition.setUserName(USER_LOGIN);
    documentDefinition.setFileName(documentName);

    documentService.addDocument(documentDefinition);
  }

  @Override
  public List<DocumentClass> getDocumentClasses(String query) {
    // A null query matches nothing, and an empty one matches every class with a non-null name, so
    // the name sort never sees a null name.
    return documentClassService.getAll().stream()
        .filter(documentClass -> StringUtils.containsIgnoreCase(documentClass.getName(), query))
        .sorted(Comparator.comparing(DocumentClass::getName))
        .collect(Collectors.toList());
  }
}
