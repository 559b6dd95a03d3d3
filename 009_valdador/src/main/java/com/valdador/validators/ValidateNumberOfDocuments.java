/*
 * Checks whether the current activity has enough attached documents for its net amount. The net
 * amount is matched against a limits table to find how many documents are required, and the
 * documents attached to the activity are counted. The result is stored in both the activity and
 * process contexts as a "Tak"/"Nie" flag plus the required count. The validation error is added
 * only after that, so the contexts are written even when validation fails.
 */
package com.valdador.validators;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.form.validator.ValidationContext;
import com.valdador.pwfl.workflow.form.validator.ValidatorDefinitionBuilder;
import com.valdador.pwfl.workflow.form.validator.annotation.Validator;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.List;
import java.util.Map;

@Validator
public class ValidateNumberOfDocuments {

	@Define
	public void definition(final ValidatorDefinitionBuilder builder) {
        // The id, name and description are message keys, not display text.
        builder.id("number-of-documents-validator.id")
               .name("number-of-documents-validator.name")
               .description("number-of-documents-validator.desc")
               .category(Categories.CUSTOM_DRGERARD);               
    }
	
	public void validate(ValidationContext validationContext, ActivityContextMap activityContext, ValidationErrors errors, Translator translator){		
		ProcessService processService = ServiceFactory.getProcessService();
		ActivityService activityService = ServiceFactory.getActivityService();
		
		// The stored context is fetched from the service so the flags added below land in it, and
		// the whole map is then written back.
		Map<String,Object> activityContextMap = activityService.getActivityContext(validationContext.getProcessId(), validationContext.getActivityId());  // <- Pobranie bieżącego activity context.
		
		// The amount is passed to SQL as text, and the query casts it to numeric(10,2).
		String sumaNettoPln = activityContext.getVariable("suma_netto_pln").getValue().toString();
		int wymaganaIloscOfert = 0;
		//Pobranie wymaganej liczby ofert dla kwoty netto
		SQLBuilder builder = new SQLBuilder();
		// Picks the tier with the highest limit strictly below the amount. With limits 0, 10000
		// and 50000, an amount of 20000 selects the 10000 row. If no limit is below the amount, no
		// row comes back and the requirement stays 0.
		builder.setQuery("select coalesce(ilosc_ofert, 0) as wymagana_ilosc_ofert from pm_cust_po_limity_ilosc_ofert where limit_kwotowy < CAST( :textcol AS numeric(10,2)) order by limit_kwotowy desc limit 1");
		builder.setParameter("textcol", sumaNettoPln);
		SQLFinder finder = FinderFactory.getSQLFinder();
		List<Map<String, Object>> data = finder.find(builder);		
		if(data.size() > 0){
			// The value is parsed through toString, so any numeric column type converts to int.
			wymaganaIloscOfert = (data.get(0).get("wymagana_ilosc_ofert") == null) ? 0 : Integer.valueOf(data.get(0).get("wymagana_ilosc_ofert").toString());
		}
		
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
		List<WfDocument> documents = documentFinder.getDocumentsFromActivity( validationContext.getProcessId(), validationContext.getActivityId());		
		// Equal counts pass, so exactly the required number of documents gives "Tak".
		if(documents.size() < wymaganaIloscOfert){
			activityContextMap.put("wymagana_ilosc_ofert_sp", "Nie");
		}
		else{
			activityContextMap.put("wymagana_ilosc_ofert_sp", "Tak");
		}
		// The requirement is stored as a long, not an int.
		activityContextMap.put("wymagana_ilosc_ofert", (long)wymaganaIloscOfert);
				
		// The same map goes to the activity context first and then the process context.
		activityService.setActivityContext(validationContext.getProcessId(), validationContext.getActivityId(), activityContextMap);
		processService.setProcessContext(validationContext.getProcessId(), activityContextMap);
		
		
		// The comparison from above is repeated here, so the error matches the stored flag.
		if(documents.size() < wymaganaIloscOfert){
			errors.add("Proszę dodać oferty do procesu. Proces wymaga co najmniej " + wymaganaIloscOfert + " ofert/oferty.");
		}
		
	}		
}
