/*
 * Serves a GET endpoint under /api that returns one page of document classes whose names match a
 * query, along with the full match count. The service supplies the filtered, name-sorted list, and
 * the controller slices it by start and limit. It records the total before slicing, then maps each
 * entity on the page to a DTO.
 */
package com.valdador.plugin.plusingintegrator.archive.controller;

import com.valdador.plugin.plusingintegrator.archive.dto.DocumentClassDto;
import com.valdador.plugin.plusingintegrator.archive.service.ArchiveDocumentService;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.search.CountedResult;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api")
public class ArchiveDocumentController {

  @Autowired
  private ArchiveDocumentService archiveDocumentService;

  @ResponseBody
  @RequestMapping(method = RequestMethod.GET, value = "/documentClasses")
  public CountedResult<DocumentClassDto> getDocumentClasses(@RequestParam String query, @RequestParam Integer start, @RequestParam Integer limit) {
    CountedResult<DocumentClass> result = new CountedResult<>();
    List<DocumentClass> documentClasses = archiveDocumentService.getDocumentClasses(query);
    // A start equal to the list size still passes and yields an empty page; a start beyond it
    // takes the else branch, where subList would otherwise throw.
    if (documentClasses.size() >= start) {
      // The end index is capped at the list size: with 25 matches, start 20 and limit 10, the page
      // holds items 20 to 24.
      result.setData(documentClasses.subList(start, Integer.min(start + limit, documentClasses.size())));
    } else {
      result.setData(Collections.emptyList());
    }
    // Total counts all matches, not just the page, so clients can work out further pages.
    result.setTotal(documentClasses.size());
    return convertDocClassToDto(result);
  }

  private CountedResult<DocumentClassDto> convertDocClassToDto(CountedResult<DocumentClass> documentClasses) {
    List<DocumentClassDto> data = documentClasses.getData().stream()
      .map(DocumentClassDto::fromEntity)
      .collect(Collectors.toList());
    return new CountedResult<>(documentClasses.getTotal(), data);
  }
}
