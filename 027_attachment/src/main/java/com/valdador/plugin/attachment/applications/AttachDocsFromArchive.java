/*
 * Finds archive documents of one document class whose index values match configured name/value
 * pairs, then attaches each one to the current process activity. Both execute (application use)
 * and set (variable-setter use) pass the same arguments to run. run resolves the class, turns the
 * pairs into IndexFilters through convertIndexes, queries DocumentFinder, and for each hit
 * attaches the document and fires the class's add-to-process actions. The Spring-injected services
 * are the only state, and no call changes them.
 */
package com.valdador.plugin.attachment.applications;

import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.attachment.category.Categories;
import com.valdador.plugin.attachment.utils.DataConverter;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.search.IndexFilter;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.WorkflowContext;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Klasa do dolaczenia dokumentów z archiwum na podstawie wybranego indeksu
 * 
 *
 */
@VariableSetter
@Application
public class AttachDocsFromArchive {
	
	private static final Logger log = LoggerFactory.getLogger(AttachDocsFromArchive.class);
	
	/**
	 * Spring injects these four archive services. They stay null if the class is created outside
	 * the container.
	 */
	@Autowired
	private DocumentClassService documentClassService;
	@Autowired
	private DocumentFinder documentFinder;
	@Autowired
	private DocumentService documentService;
	@Autowired
	private DocumentClassActionService documentClassActionService;

	@Define
	public void definition(CommonDefinitionBuilder builder) {
		builder
			.id("attachment.attach-docs-from-archive.dual-app-set")
			.name("dual-app-set.attach-docs-from-archive.name")
			.description("dual-app-set.attach-docs-from-archive.desc")
			.category(Categories.ATTACHMENT)
			.icon(SilkIconPack.DATABASE)
			.parameter()
				.id("docClassName")
				.name("dual-app-set.attach-docs-from-archive.doc-class-name.name")
				.description("dual-app-set.attach-docs-from-archive.doc-class-name.desc")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("emptyIndexes")
				.name("dual-app-set.attach-docs-from-archive.emptyIndexes.name")
				.description("dual-app-set.attach-docs-from-archive.emptyIndexes.desc")
				.type(Types.BOOLEAN)
				.defaultValue(Boolean.TRUE)
				.create()
			.parameter()
				.id("indexName")
				.name("dual-app-set.attach-docs-from-archive.index-name.name")
				.description("dual-app-set.attach-docs-from-archive.index-name.desc")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("indexValue")
				.name("dual-app-set.attach-docs-from-archive.index-value.name")
				.description("dual-app-set.attach-docs-from-archive.index-value.desc")
				.type(Types.STRING_ARRAY)
				.create();
	}
	
    /**
     * Entry point when the component runs as an application. It has the same parameters as set and
     * simply delegates to run.
     */
    public void execute(@Param("docClassName") String docClassName, 
    		@PairedParam(key = "indexName", value = "indexValue") Map<String, String> indexMapping, 
    		@Param("emptyIndexes") Boolean emptyIndexes, 
		    WorkflowContext context,
		    Translator translator) throws Exception {
        run(docClassName, indexMapping, emptyIndexes, context, translator);
    }
    
    /**
     * Entry point when the component runs as a variable setter. Behaviour is identical to execute.
     */
    public void set(@Param("docClassName") String docClassName, 
		    @PairedParam(key = "indexName", value = "indexValue") Map<String, String> indexMapping, 
		    @Param("emptyIndexes") Boolean emptyIndexes, 
		    WorkflowContext context,
    		Translator translator) throws Exception {
        run(docClassName, indexMapping, emptyIndexes, context, translator);
    }

	private void run(String docClassName, Map<String, String> indexMapping, Boolean emptyIndexes, WorkflowContext context,
			Translator translator) throws Exception {
		// The "indexes" argument goes with the lookup, and convertIndexes later reads
		// docClass.getIndexes() from this same object.
		DocumentClass docClass = documentClassService.getDocumentClass(docClassName, new String[]{"indexes"});
		// An unknown class name stops the run with an exception naming the bad value, before any
		// search or attachment happens.
		if (docClass == null) {
			throw new Exception("Incorect docClassName param: " + docClassName);
		}
		List<IndexFilter> indexFilter = convertIndexes(docClass, indexMapping, emptyIndexes);
		// Stops without searching when pairs were given but none turned into a filter and blank
		// values are not allowed. Example: the map {"A": " "} with emptyIndexes=false gives an
		// empty filter list, so the method returns here. With an empty map, or with
		// emptyIndexes=true, the search still runs even if the filter list is empty.
		if (!indexMapping.isEmpty() && indexFilter.isEmpty() && !emptyIndexes) {
			return;
		}
        // The search uses the class id and the built filters. The total is only logged, and every
        // document in getData() is processed.
        CountedResult<WfDocument> findedWfDocuments = documentFinder.findByIndexes(docClass.getId(), indexFilter, null,
                0, 0, new String[0]);
        log.debug("Finded " + findedWfDocuments.getTotal() + " documents");
        for (WfDocument wfDocument : findedWfDocuments.getData()) {
            // Each document is attached under the fixed user "admin" to the context's process and
            // activity first. Only then are the class's ADD_DOCUMENT_TO_PROCESS actions run for
            // that same process and activity. An exception from either call ends the loop and
            // leaves earlier documents attached.
            documentService.attachDocumentToProcess(wfDocument, "admin", context.getProcessId(), context.getActivityId());
            documentClassActionService.executeProcessActions(wfDocument, DocumentEventTypes.ADD_DOCUMENT_TO_PROCESS,
                    context.getProcessId(), context.getActivityId());
        }
	}

	/**
	 * Walks the class's own indexes rather than the map, so map keys that match no index name
	 * (exact match through containsKey) are silently ignored. A matched key with a null, empty or
	 * whitespace value yields a filter only when emptyIndexes is true. Example: indexes {A, B}
	 * with the map {A:"5", B:"", C:"x"} and emptyIndexes=false give one filter, for A. Filter
	 * order follows the iteration order of the index set.
	 */
	private List<IndexFilter> convertIndexes(DocumentClass docClass, Map<String, String> indexMapping, Boolean emptyIndexes) {
		List<IndexFilter> result = new ArrayList<>();
		Set<DocumentClassIndex> indexes = docClass.getIndexes();
		for (DocumentClassIndex documentClassIndex : indexes) {
			if (indexMapping.containsKey(documentClassIndex.getName())) {
				String stringValue = indexMapping.get(documentClassIndex.getName());
				if (!StringUtils.isBlank(stringValue) || emptyIndexes) {
					// DataConverter builds the filter from the raw string and the index
					// definition. When emptyIndexes is true, that string may be blank.
					IndexFilter indexFilter = DataConverter.buildIndexFilter(stringValue, documentClassIndex);
            		result.add(indexFilter);
				}
			}
		}
		return result;
	}
}
