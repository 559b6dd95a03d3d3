/*
 * Looks up archive documents and document-class index definitions through the platform's service
 * and finder factories. getDocFromArchive builds one AND group of filters and runs a single search
 * on the named document class. For each date criterion it adds a greater-or-equal and a
 * less-or-equal filter on the same index. For each name in the second list it adds an is-null
 * filter. The two index lookups each fetch the class by name and scan its index list in order,
 * returning the first match or null.
 */
package com.valdador.plugin.util.extension.procesFaktur.plusefaktura;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.search.GroupIndexFilter;
import com.valdador.pwfl.archive.search.IndexFilter;
import com.valdador.pwfl.archive.search.SimpleIndexFilter;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.LogicOperator;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ClientTools {

    public static Logger log = Logger.getLogger(ClientTools.class);

    /**
     * sDocName names the document class. mCriteriaParam maps index names to date text in
     * yyyy-MM-dd form. lSearchParam lists index names whose value must be empty. A document is
     * returned only if it meets every criterion at once.
     */
    public static List<WfDocument> getDocFromArchive(String sDocName, Map<String, String> mCriteriaParam, List<String> lSearchParam) throws  Exception {

        log.trace("************************* getDocFromArchive() ********************");
        log.trace("PARAM1: sDocName = " + sDocName);

        // Ends up holding just the single group filter added after both loops.
        ArrayList <IndexFilter> hmSearchIndecies = new ArrayList<>();

        log.debug("Nazwa klasy dokumentu: " + sDocName);
        Map<Long, String> indexIds = new HashMap<>();

        log.debug("Stworzenie kryteriow wyszukiwania");
        // Using AND means a document must pass every date filter and every is-null filter added
        // below.
        GroupIndexFilter gif = new GroupIndexFilter(LogicOperator.AND);
        Object[] keys = mCriteriaParam.keySet().toArray();
        for (int i=0; i<keys.length; i++) {
            String key = (String) keys[i];
            DocumentClassIndex searchIndex = getIndexByNameInDocClass(sDocName, key);
            // A value that does not fit yyyy-MM-dd makes parse throw ParseException. This method
            // does not catch it, so the exception reaches the caller.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Date convertedCurrentDate = sdf.parse(mCriteriaParam.get(key));
            // Pairing GE here with LE on the next line, both on the same parsed date, narrows the
            // index to that single date value.
            gif.addFilter(new SimpleIndexFilter(searchIndex.getId(), convertedCurrentDate, FilterOperator.GE));
            gif.addFilter(new SimpleIndexFilter(searchIndex.getId(), convertedCurrentDate, FilterOperator.LE));

            indexIds.put(searchIndex.getId(), key);
        }

        log.debug("Stworzenie kryteriow wyszukiwania");
        for (int i = 0; i<lSearchParam.size(); i++){
            DocumentClassIndex searchIndex = getIndexByNameInDocClass(sDocName, lSearchParam.get(i));
            // The ISNULL operator keeps only documents that have no value stored in this index.
            gif.addFilter(new SimpleIndexFilter(searchIndex.getId(),"", FilterOperator.ISNULL));
            indexIds.put(searchIndex.getId(), lSearchParam.get(i));
        }

        hmSearchIndecies.add(gif);

        DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
        // The class is needed here only for its id, which findByIndexes takes as its first
        // argument.
        DocumentClass documentClass = documentClassService.getDocumentClass(sDocName, new String[]{
                "indexes"
        });
        DocumentFinder documentFinder = FinderFactory.getDocumentFinder();



        List<Sorter> sorters = new ArrayList<>();
        // Reads from offset 0 with a limit of 10000 and an empty sorter list. Matches beyond the
        // first 10000 are not in the returned data, and the order is whatever the finder yields.
        CountedResult<WfDocument> result = documentFinder.findByIndexes(documentClass.getId(), hmSearchIndecies, sorters, 0,
                10000 ,new String[0]);

        List<WfDocument> alDocuments = result.getData();
        return alDocuments;

    }

    /**
     * Names match only when compareTo returns 0, so the match is exact and case-sensitive. The
     * result is null when the class is not found or none of its indexes has the name. The class
     * and its index list are fetched again on every call, so getDocFromArchive repeats this work
     * once per criterion.
     */
    public static DocumentClassIndex getIndexByNameInDocClass(String docClassName, String indexName) {
        DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
        DocumentClass documentClass = documentClassService.getDocumentClass(docClassName, new String[0]);
        DocumentClassIndexFinder documentClassIndexFinder = FinderFactory
                .getDocumentClassIndexFinder();

        DocumentClassIndex returnIndex = null;


        if(documentClass != null) {
            Long docClassId = documentClass != null ? documentClass.getId() : null;
            log.debug("docClassId="+docClassId);
            log.debug("Pobieranie indeksów klasy dokumentów.");
            List<DocumentClassIndex> indexes = documentClassIndexFinder.findByDocumentClass(docClassId);

            for(DocumentClassIndex documentClassIndex : indexes) {
                if(documentClassIndex.getName().compareTo(indexName) == 0) {
                    returnIndex = documentClassIndex;
                    break;
                }
            }
        }
        return returnIndex;
    }

    /**
     * indexId is decimal text. It is parsed inside the loop, so text that is not a number throws
     * NumberFormatException as soon as the class has at least one index. The result is null when
     * the class is missing or no index has that id.
     */
    public static DocumentClassIndex getIndexByIdInDocClass(String docClassName, String indexId) {
        DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
        DocumentClass documentClass = documentClassService.getDocumentClass(docClassName, new String[0]);

        DocumentClassIndexFinder documentClassIndexFinder = FinderFactory
                .getDocumentClassIndexFinder();

        DocumentClassIndex returnIndex = null;


        if(documentClass != null) {
            Long docClassId = documentClass != null ? documentClass.getId() : null;
            log.debug("docClassId="+docClassId);
            log.debug("Pobieranie indeksów klasy dokumentów.");
            List<DocumentClassIndex> indexes = documentClassIndexFinder.findByDocumentClass(docClassId);

            for(DocumentClassIndex documentClassIndex : indexes) {
                if(documentClassIndex.getId() == Long.parseLong(indexId)) {
                    returnIndex = documentClassIndex;
                    break;
                }
            }
        }
        return returnIndex;
    }


}
