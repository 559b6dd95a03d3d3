/*
 * REST endpoints under documents that read archive data: the distinct values of one index, the
 * documents that match an index filter, and the ids of full-text matches. Each endpoint first asks
 * RightsCacheService whether the current user may read the target document class. If not, it logs
 * a warning and returns an empty list instead of failing. Filter DTOs are converted against the
 * index definitions from IndexCacheService, so requests for the same class reuse its cached
 * indices.
 */
package com.valdador.plugin.treeview.document.controller;

import com.valdador.plugin.treeview.document.cache.IndexCacheService;
import com.valdador.plugin.treeview.document.cache.RightsCacheService;
import com.valdador.plugin.treeview.document.dto.DistinctIndexQueryDto;
import com.valdador.plugin.treeview.document.dto.DocumentDto;
import com.valdador.plugin.treeview.document.dto.DocumentQueryDto;
import com.valdador.plugin.treeview.document.dto.FullTextSearchQueryDto;
import com.valdador.plugin.treeview.document.service.DocumentIndexFinder;
import com.valdador.plugin.treeview.document.service.FullTextSearchService;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.search.IndexFilter;
import com.valdador.pwfl.transaction.support.TransactionWrapper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("documents")
public class DocumentController {

    private static final Logger log = LoggerFactory.getLogger(DocumentController.class);

    @Autowired
    private DocumentIndexFinder indexFinder;

    @Autowired
    private DocumentClassIndexFinder documentClassIndexFinder;

    @Autowired
    private DocumentFinder documentFinder;

    @Autowired
    private FullTextSearchService fullTextSearchService;

    @Autowired
    private RightsCacheService rightsCacheService;

    @Autowired
    private IndexCacheService indexCacheService;

    @ResponseBody
    @RequestMapping(value = "indexes/distinct/{indexId}", method = RequestMethod.POST)
    public List<Object> getDocumentClassesIndexes(
            @PathVariable Long indexId,
            @RequestBody DistinctIndexQueryDto distinctIndexQueryDto
    ) {
        // The document class is resolved from the index id inside the Hibernate transaction, and
        // the rights check uses that class, so a caller cannot name a class apart from the index.
        return TransactionWrapper.get()
                .doInHibernateTransaction((final Session session) -> {
                    Long documentClassId = documentClassIndexFinder.get(indexId).getDocumentClass().getId();
                    if (rightsCacheService.getRightValue(documentClassId)) {
                        // A request without a filter passes a null IndexFilter on as it is;
                        // otherwise the DTO filter is converted against the class's cached index
                        // definitions.
                        IndexFilter indexFilter = distinctIndexQueryDto.getFilter() != null ? distinctIndexQueryDto.getFilter().toIndexFilter(indexCacheService.getIndices(documentClassId)) : null;
                        return indexFinder.findDistinctIndexValues(indexId, indexFilter);
                    } else {
                        // A missing right yields an empty list in a normal response, so the client
                        // sees no values rather than an error.
                        log.warn("Current user has no read right to document class " + documentClassId);
                        return new LinkedList<>();
                    }
                });
    }

    @ResponseBody
    @RequestMapping(value = "query", method = RequestMethod.POST)
    public List<DocumentDto> findDocuments(@RequestBody DocumentQueryDto documentQueryDto) {
        // The user name goes to the finder along with the class id; unlike the distinct-values
        // endpoint, this one opens no TransactionWrapper transaction.
        String username = UserContext.current().getUser().getUserName();
        Long documentClassId = documentQueryDto.getDocumentClassId();
        if (rightsCacheService.getRightValue(documentClassId)) {
            // A missing filter becomes an empty list, while a present one is converted and wrapped
            // as a one-element list.
            List<IndexFilter> indexFilters = documentQueryDto.getFilter() != null ? Collections.singletonList(documentQueryDto.getFilter().toIndexFilter(indexCacheService.getIndices(documentClassId))) : new LinkedList<>();
            // Besides the cached index definitions and the filters, the finder gets fixed
            // arguments: an empty list, 0, Integer.MAX_VALUE and an empty string array. Each
            // result is reduced to a DocumentDto holding its file id, document id, class id and
            // index values.
            return documentFinder.findByIndexesForUser(username, documentClassId, indexCacheService.getIndices(documentClassId), indexFilters, new LinkedList<>(), 0, Integer.MAX_VALUE, new String[0]).stream()
                    .map(document -> DocumentDto.builder().fileId(document.getFile().getId()).documentId(document.getId()).documentClassId(document.getDocumentClassId()).indexes(document.getIndexes()).build())
                    .collect(Collectors.toList());
        } else {
            log.warn("Current user has no read right to document class " + documentClassId);
            return new LinkedList<>();
        }
    }

    @ResponseBody
    @RequestMapping(value = "fulltext/query", method = RequestMethod.POST)
    public List<Long> findDocumentsByFullText(@RequestBody FullTextSearchQueryDto searchQueryDto) {
        Long documentClassId = searchQueryDto.getDocumentClassId();
        // The search phrase and minimum full-text score are forwarded unchanged, and the service's
        // list of ids is returned as it is.
        if (rightsCacheService.getRightValue(documentClassId)) {
            return fullTextSearchService.findByContentAndIndexes(documentClassId, searchQueryDto.getSearchPhrase(), searchQueryDto.getMinFullTextScore());
        } else {
            log.warn("Current user has no read right to document class " + documentClassId);
            return new LinkedList<>();
        }
    }

}
