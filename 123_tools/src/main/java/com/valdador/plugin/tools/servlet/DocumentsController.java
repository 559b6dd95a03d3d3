/*
 * Serves document class metadata under /docs for lookup lists: class names, class ids, id-to-name
 * maps, the indexes of one class, the DocumentEventTypes constant names, and paged, filtered class
 * and index lists. The class-wide endpoints read the full class list through getAllDocClasses,
 * which delegates to DocumentClassService.getAll. The info/class endpoint ties DocumentFinder to
 * that list. It takes the documents of a process activity and reports the distinct classes among
 * them with translated names. Both paged lists filter by name or id, ignoring case, and cut one
 * page using start and limit.
 */
package com.valdador.plugin.tools.servlet;

import com.talrarex.i18n.I18NCustom;
import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.tools.common.DocumentClassPojo;
import com.valdador.plugin.tools.savefile.dto.DocumentClassIndexDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/docs")
public class DocumentsController {


    @Autowired
    private DocumentClassService docClassService;
    @Autowired
    private DocumentFinder documentFinder;

    /**
     * Names follow the order in which getAll returns the classes.
     */
    @RequestMapping(value = "classNames", method = RequestMethod.GET)
    @ResponseBody
    public List<String> getDocClassNames() {
        List<DocumentClass> classes = getAllDocClasses();
        List<String> classNames = new ArrayList<>();
        for (DocumentClass docClass : classes) {
                classNames.add(docClass.getName());
        }
        return classNames;
    }

    @RequestMapping(value = "classIds", method = RequestMethod.GET)
    @ResponseBody
    public List<Long> getDocClassIds() {
        List<DocumentClass> classes = getAllDocClasses();
        List<Long> classIds = new ArrayList<>();
        for (DocumentClass docClass : classes) {
            classIds.add(docClass.getId());
        }
        return classIds;
    }

    /**
     * Keys are class ids. A HashMap keeps no order, so clients cannot rely on the order of the
     * entries.
     */
    @RequestMapping(value = "classIdsAndNames", method = RequestMethod.GET)
    @ResponseBody
    public Map<Long, String> getDocClassIdsAndNames() {
        List<DocumentClass> classes = getAllDocClasses();
        Map<Long, String> classIdsAndNames = new HashMap<>();
        for (DocumentClass docClass : classes) {
            classIdsAndNames.put(docClass.getId(), docClass.getName());
        }
        return classIdsAndNames;
    }


    @RequestMapping(value = "classIndexesIdsAndNames/{classId}", method = RequestMethod.GET)
    @ResponseBody
    public Map<Long, String> getDocClassIndexesIdsAndNames(@PathVariable("classId") Long classId) {
        // Loads the class by id and maps each of its indexes from id to name, one entry per index.
        DocumentClass temp = docClassService.get(classId, "indexes");
        Set<DocumentClassIndex> indexes = temp.getIndexes();
        Map<Long, String> classIndexesIdsAndNames = new HashMap<>();
        for (DocumentClassIndex docClassIndexes : indexes) {
            classIndexesIdsAndNames.put(docClassIndexes.getId(), docClassIndexes.getName());
        }
        return classIndexesIdsAndNames;
    }

    @RequestMapping(value = "classSourceNames", method = RequestMethod.GET)
    @ResponseBody
    public List<String> getClassSourceNames() {
        List<String> result = new ArrayList<>();
        // values() returns the constants in declaration order, so the list follows that order.
        DocumentEventTypes[] enums = DocumentEventTypes.values();
        for (DocumentEventTypes documentEventTypes : enums) 
            result.add(documentEventTypes.name());
        return result;
    }


    @RequestMapping(value = "docClassList", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<Map<String,String>> getDocumentClassList(@RequestParam String query,
                                                                  @RequestParam String start,
                                                                  @RequestParam String limit) {
        CountedResult<Map<String,String>> result = new CountedResult<>();
        List<DocumentClass> classes = getAllDocClasses();
        List<Map<String, String>> docClassInfoList = new ArrayList<>();
        List<Map<String, String>> tempList = new ArrayList<>();

        for (DocumentClass docClass : classes) {
                Map<String, String> docClassInfo = new HashMap<>();
                docClassInfo.put("docClassId", docClass.getId().toString());
                docClassInfo.put("docClassName", docClass.getName());
                docClassInfo.put("docClassDesc", docClass.getDescription());
                tempList.add(docClassInfo);
            }
        // A blank query keeps every class. Otherwise a class stays when its name, or its id as
        // text, contains the query, ignoring case.
        if (StringUtils.isBlank(query)) {
            docClassInfoList = tempList;
        } else {
            for (Map<String, String> map : tempList) {
                if (map.get("docClassName").toLowerCase().contains(query.toLowerCase())
                        || map.get("docClassId").toLowerCase().contains(query.toLowerCase())) {
                    docClassInfoList.add(map);
                }
            }
        }
        // The total counts all matches before paging.
        int totalResult = docClassInfoList.size();
        Long startL = Long.valueOf(start);
        Long limitL = Long.valueOf(limit);
        // A page is cut only when the matches exceed limit: 30 matches with start 10 and limit 10
        // give rows 10 to 19. When the matches fit in one page, start is not applied and every
        // match is returned.
        if (totalResult > limitL.intValue()) {
            result.setData(docClassInfoList.subList(startL.intValue(),
                    Math.min(startL.intValue() + limitL.intValue(), totalResult)));
        } else {
            result.setData(docClassInfoList);
        }
        result.setTotal(totalResult);
        return result;
    }

    @RequestMapping(value = "info/class", method = RequestMethod.POST)
    @ResponseBody
    public CountedResult<DocumentClassPojo> getClassNameAndID(@RequestParam("processId") String processId,
                                                              @RequestParam("activityId") String activityId) {
        List<WfDocument> activityDocuments = documentFinder.getDocumentsFromActivity(processId, activityId, "documentClass");
        CountedResult<DocumentClassPojo> result = new CountedResult<>();

        // When the activity has no documents, data and total are left as the new CountedResult
        // holds them.
        if (!activityDocuments.isEmpty()) {
            Map<Long, String> classNameIdAll = getDocClassIdsAndNames();
            I18NCustom i18nCustom = new I18NCustom();

            // Documents whose class is missing from the id-to-name map are dropped. Each remaining
            // class name goes through I18NCustom.getString, distinct removes duplicates as
            // DocumentClassPojo.equals judges them, and the rows are sorted by translated name.
            List<DocumentClassPojo> data = activityDocuments.stream()
                    .filter(doc -> classNameIdAll.containsKey(doc.getDocumentClassId()))
                    .map(doc -> new DocumentClassPojo(doc.getDocumentClassId(), i18nCustom.getString(classNameIdAll.get(doc.getDocumentClassId()))))
                    .distinct()
                    .sorted(Comparator.comparing(DocumentClassPojo::getName))
                    .collect(Collectors.toList());
            result.setData(data);
            result.setTotal(data.size());
        }
        return result;

    }

    @RequestMapping(value = "documentClassIndexList/{documentClassName}", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<DocumentClassIndexDto> getDocumentClassIndexList(@PathVariable("documentClassName") String docClassName,
                                                                          @RequestParam String query,
                                                                          @RequestParam Integer start,
                                                                          @RequestParam Integer limit) {
        // The path value is tried first as a class name. If no class has that name, it is parsed
        // as a numeric id, and a non-numeric name or a failing lookup by id ends in the catch.
        DocumentClass documentClass = docClassService.getDocumentClass(docClassName, "indexes");
        try {
            if (documentClass == null) {
                documentClass = docClassService.get(Long.parseLong(docClassName), "indexes");
            }
        } catch (Exception e) {
            // The error reply is one DTO with an empty name, the exception message as description,
            // type "Server error" and total 1.
            List<DocumentClassIndexDto> dataError = new ArrayList<>();
            DocumentClassIndexDto documentClassIndex = DocumentClassIndexDto.builder()
                    .name("")
                    .description(e.getMessage())
                    .type("Server error")
                    .build();
            dataError.add(documentClassIndex);
            return new CountedResult<>(dataError.size(), dataError);
        }
        Set<DocumentClassIndex> indexes = documentClass.getIndexes();
        List<DocumentClassIndexDto> tempDocumentClassIndexes = new ArrayList<>();
        for (DocumentClassIndex documentClassIndex : indexes) {
            DocumentClassIndexDto documentClassIndexDto = DocumentClassIndexDto.builder()
                    .id(documentClassIndex.getId())
                    .name(documentClassIndex.getName())
                    .description(documentClassIndex.getDescription())
                    .type(documentClassIndex.getType().toString())
                    .build();
            tempDocumentClassIndexes.add(documentClassIndexDto);
        }
        // There is no blank check here, so an empty query keeps every index, since every string
        // contains the empty string.
        List<DocumentClassIndexDto> resultList = tempDocumentClassIndexes.stream()
                .filter(index -> index.getName().toLowerCase().contains(query.toLowerCase()) ||
                        index.getId().toString().toLowerCase().contains(query.toLowerCase()))
                .collect(Collectors.toList());
        // As in docClassList, a page is cut only when the matches exceed limit, but the total
        // returned here is the page size, not the match count. For example, 25 matches with start
        // 20 and limit 10 give 5 rows and total 5.
        resultList = resultList.size() > limit
                ? resultList.subList(start, Math.min(start + limit, resultList.size())) : resultList;
        return new CountedResult<>(resultList.size(), resultList);
    }

    /**
     * The one place where the full class list is read, shared by the class-wide endpoints.
     */
    private List<DocumentClass> getAllDocClasses() {
        return docClassService.getAll();
    }
}
