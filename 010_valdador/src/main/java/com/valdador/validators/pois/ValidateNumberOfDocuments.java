/*
 * Validator that rejects a form when the document class "[PLY] Instrukcje stanowiskowe" already
 * holds a document whose Dział, Obszar and Stanowisko indexes equal the given strings.
 * definition() declares the three string parameters, and validate() receives them by @Param id. It
 * then looks up the class and its indexes, maps each matching index id to its parameter value,
 * runs one index search, and adds an error when the search reports any hit.
 */
package com.valdador.validators.pois;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.form.validator.ValidationContext;
import com.valdador.pwfl.workflow.form.validator.ValidatorDefinitionBuilder;
import com.valdador.pwfl.workflow.form.validator.annotation.Validator;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Validator
public class ValidateNumberOfDocuments { 
	 
	@Define 
	public void definition(ValidatorDefinitionBuilder builder) {
		builder
		.id("document-exist-in-docclass.id")
		.name("document-exist-in-docclass.name")
		.description("document-exist-in-docclass.desc") 
		.category(Categories.CUSTOM_ELECTROLUX)
		.parameter() 
			.id("dzial") 
			.name("dzial.name")
			.type(Types.STRING)
			.create() 
		.parameter() 
			.id("obszar") 
			.name("obszar.name")
			.type(Types.STRING)
			.create() 
		.parameter() 
			.id("stanowisko") 
			.name("stanowisko.name")
			.type(Types.STRING)
			.create();
	} 

	public void validate( 
			ValidationContext validationContext, 
			ActivityContextMap activityContext, 
			ValidationErrors errors, 
			Translator translator, 
			@Param("dzial") String dzial,
			@Param("obszar") String obszar,
			@Param("stanowisko") String stanowisko) 
	{ 
		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
		// The class is fetched by its fixed display name, with "indexes" requested alongside it.
		// Its id is then reused for both the index lookup and the document search.
		DocumentClass documentClass = documentClassService.getDocumentClass("[PLY] Instrukcje stanowiskowe", new String[] { "indexes" });
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
		DocumentClassIndexFinder documentClassIndexFinder = FinderFactory.getDocumentClassIndexFinder();
		List<DocumentClassIndex> indecies = documentClassIndexFinder.findByDocumentClass(documentClass.getId());
		
		// Keys are index ids, values are the search values. Indexes whose names differ from the
		// three exact strings are never put in, because compareTo equality is case- and
		// accent-sensitive.
		Map<Long, Object> idx = new HashMap<>();
		for(DocumentClassIndex index: indecies) {
			if(index.getName().compareTo("Dział") == 0) {
				idx.put(index.getId(), dzial);
			} else if(index.getName().compareTo("Obszar") == 0) {
				idx.put(index.getId(), obszar);
			} else if(index.getName().compareTo("Stanowisko") == 0) {
				idx.put(index.getId(), stanowisko);
			}
		}
		
		List<Sorter> sorters = new ArrayList<>();
        // The sorter list is empty and the page runs from offset 0 with 100 rows. Only the total
        // is read afterwards; the returned documents themselves are not used.
        CountedResult<WfDocument> result = documentFinder.findByIndexes(documentClass.getId(), idx, sorters, 0, 100, new String[]{});

		long total = result.getTotal();

        // A single match is enough to raise the error; a total of zero adds nothing to errors.
        if(total > 0) {
			errors.add("W systemie istnieje już instrukcja stanowiskowa dla podanego działu, obszaru i stanowiska. Proszę wybrać inny rodzaj operacji.");
		}
	} 
}
