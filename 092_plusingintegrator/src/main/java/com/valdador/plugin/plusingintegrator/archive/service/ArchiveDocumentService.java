/*
 * Contract for archive access: storing a new document under a named document class, linked to a
 * workflow step, and listing the document classes that match a text query.
 */
package com.valdador.plugin.plusingintegrator.archive.service;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.workflow.WorkflowContext;

import java.io.InputStream;
import java.util.List;

public interface ArchiveDocumentService {

  void addNewDocumentToArchive(String documentClassName,
                               String documentName,
                               String documentDescription,
                               InputStream inputStream,
                               WorkflowContext workflowContext);

  List<DocumentClass> getDocumentClasses(String query);


}
