/*
 * Returns the document classes visible to the current user, as DTOs, under documents/classes.
 * Inside a Hibernate transaction it reads the user name from the current UserContext, asks
 * DocumentClassService for that user's classes, and maps each class through
 * DocumentClassDto.fromDomain into a list.
 */
package com.valdador.plugin.treeview.document.controller;

import com.valdador.plugin.treeview.document.dto.DocumentClassDto;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.transaction.support.TransactionWrapper;

import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("documents")
public class DocumentClassController {

  private static final Logger log = LoggerFactory.getLogger(DocumentClassController.class);

  @Autowired
  private DocumentClassService documentClassService;

  @ResponseBody
  @RequestMapping("classes")
  public List<DocumentClassDto> getDocumentClasses() {
    // The classes are converted to DTOs before the callback returns, so one transaction covers
    // both the lookup and the mapping.
    return TransactionWrapper.get()
        .doInHibernateTransaction((final Session session) -> {
          final List<DocumentClass> documentClasses = documentClassService
              .getDocumentClassesForUser(UserContext.current().getUser().getUserName(), false);
          return documentClasses.stream()
              .map(DocumentClassDto::fromDomain)
              .collect(Collectors.toList());
        });
  }

}
