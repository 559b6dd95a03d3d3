package com.valdador.plugin.treeview.document.service;

import com.talrarex.util.FullTextSearch.Document;
import com.talrarex.util.FullTextSearch.SearchFiles;
import com.talrarex.util.FullTextSearch.meta.SearchMeta;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.SneakyThrows;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service that operates on the full text index created for each document class. The index maps
 * words from index and its content to database Document id.
 */
@Service
public class FullTextSearchService {

    @Autowired
    private DocumentClassService documentClassService;

    /**
     * Searches full text index using provided search query.
     *
     * @param documentClassId Id of document class to search.
     * @param searchPhrase Full or part of document file content or index word.
     * @param scoreTreshold Score value limit used for filtering entries.
     * @return List of document ids matching search phrase.
     */
    @SneakyThrows
    public List<Long> findByContentAndIndexes(Long documentClassId, String searchPhrase,
                                              Double scoreTreshold) {
        DocumentClass documentClass = documentClassService.get(documentClassId);
        String indexPath = documentClass.getIndexPath();
        File indexPathAsFile = new File(indexPath);
        // listFiles returns null for a missing path, so both the existence check and the null
        // check guard the search.
        File[] files = indexPathAsFile.listFiles();

        if (indexPathAsFile.exists() && files != null && files.length > 0) {
            SearchMeta searchMeta = new SearchMeta();
            searchMeta.setPhrase(searchPhrase.trim());
            List<String> indexDirectories = Arrays.asList(indexPath);
            List<Document> matchingFileNames =
                    SearchFiles.Search(indexDirectories, "content", searchMeta);
            List<Document> matchingIndex = SearchFiles.Search(indexDirectories, "index", searchMeta);
            // Hits from content and index are merged and each id is kept once, first seen wins.
            // With threshold 0.5, hits (5, 0.8), (7, 0.3) and (5, 0.9) give [5]. A non-numeric
            // document id makes parseLong throw.
            return Stream.concat(matchingFileNames.stream(), matchingIndex.stream())
                    .filter(d -> d.getScore() >= scoreTreshold).map(Document::getDocumentId)
                    .map(Long::parseLong).distinct().collect(Collectors.toList());
        } else {
            // A missing or empty index directory yields an empty list rather than an error.
            return new LinkedList<>();
        }
    }

}
