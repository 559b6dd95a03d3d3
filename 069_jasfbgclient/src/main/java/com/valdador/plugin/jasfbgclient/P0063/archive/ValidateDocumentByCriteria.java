/*
 * A form validator that requires a document of a given class to be attached, but only when a form
 * field's value equals, or else differs from, an expected value. validate reads five positional
 * parameters and decides whether the condition applies. validatorCheckAddingDocument then searches
 * either the current activity or the whole process for a document of that class. If none is found,
 * a global error is added and the form fails validation.
 */
package com.valdador.plugin.jasfbgclient.P0063.archive;

import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.form.stereotype.CustomValidator;
import com.valdador.pwfl.form.util.object.CustomActivityForm;
import com.valdador.pwfl.form.util.object.CustomParameter;
import com.valdador.pwfl.form.util.object.ValidationErrors;
import com.valdador.pwfl.form.validator.CustomValdadorFormValidator;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The order of the listed parameters matches the customParameters indexes read in validate. Fewer
 * than five passed parameters causes an ArrayIndexOutOfBoundsException there.
 */
@CustomValidator(
        description = "Walidacja wypełnienia odbiorcy zadania, zadanie zawiera następujące prametry 1. Ustawić na FALSE "
        		+ " gdy dokument mógł być dodany w innym zadaniu i TRUE gdy miał być dodany w tym zadaniu " 
        		+ " 2. Nazwa klasy dokumentów 3. pole z którego pobieramy warto do porównania " 
        		+ " 4. Ustawić FALSE gdy ma być różna od oczekiwanej wartości " 
        		+ " lub TRUE gdy ma być taka sama 5. oczekiawana wartość",
        parameters =  {"inThisActiv", "docClass", "fieldId", "isEquals", "fieldExpectValue"})

public class ValidateDocumentByCriteria implements CustomValdadorFormValidator {

    private static Logger log = Logger.getLogger(ValidateDocumentByCriteria.class);


    @Override
    public void validate(CustomActivityForm customActivityForm, ValidationErrors validationErrors,
                         CustomParameter... customParameters) {
		log.debug("Uruchamiam walidację dla procesu umów");
		/**
		 * Parametry przesyłanie z formularza /pługina /swojego
		 */
		String sInThisActiv = customParameters[0].getId();
		// Parameters are read by id; only the field parameter also supplies a value.
		String sDocClass = customParameters[1].getId();
		String sFieldId = customParameters[2].getId();
		// This is the field's current form value. If it is null, the equals calls below throw a
		// NullPointerException.
		String sFieldValue = customParameters[2].getValue();
		String sIsEquals = customParameters[3].getId();
		String sFieldExpectValue = customParameters[4].getId();
        
		/**
		 * Parametry biurzące z zadania
		 */
		String sProcessId = customActivityForm.getProcessId();
		String sActivityId = customActivityForm.getActivityId();
		
		/**
		 * czy ma szukać dokumentów tylko w zadaniu
		 */
		String sActivity = (sInThisActiv.equalsIgnoreCase("false"))? "" : sActivityId;
		
		/**
		 * Czy walidować dla wartości równych
		 */
		boolean iIsEquals = !(sIsEquals.equalsIgnoreCase("FALSE"));
		
		/**
		 * Część pomocnicza inforamcyjna
		 */
		String sEqAlert = (iIsEquals)? " równej " : " różnej od ";
		
		// Underscores in the field id are shown as spaces in the message.
		String sAlert = "Dla wartości " + sEqAlert + "'" + sFieldExpectValue + "' w polu " + 
			sFieldId.replace("_", " ") + " należy dodać dokument do klasy " + sDocClass;
	
		// The comparison is case-sensitive. Example: with isEquals TRUE and an expected value of
		// "TAK", a field holding "TAK" triggers the search, while "NIE" skips it and adds no
		// error.
		if (iIsEquals && sFieldValue.equals(sFieldExpectValue)){ 
			log.debug("Poszukuję dokumentu dla równej wartości");
			if (!validatorCheckAddingDocument( sProcessId, sActivity, sDocClass)){
				validationErrors.addGlobalError(sAlert);
			}
		}
		else if(!iIsEquals && !sFieldValue.equals(sFieldExpectValue)){
			// With isEquals FALSE the roles swap: "NIE" triggers the search and "TAK" skips it.
			log.debug("Poszukuję dokumentu dla różnej wartości");
			if (!validatorCheckAddingDocument(sProcessId, sActivity, sDocClass)){
				validationErrors.addGlobalError(sAlert);
			}
		}
    }


	/**
	 * Metoda sprawdzajaca czy został dodany dokument o nazwie DocumentClass w zadaniu, lub całym procesie
	 * 
	 * @param sProcessId
	 * @param sActivityId
	 * @param sDocClass
	 * @return
	 */
	private boolean validatorCheckAddingDocument(String sProcessId, String sActivityId, String sDocClass) {
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
		List<WfDocument> documentList = new ArrayList<WfDocument>();
		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
		// The class id is resolved once, by name, and compared against each found document's class
		// id.
		Long classId = documentClassService.getDocumentClass(sDocClass).getId();
		// An empty activity id, produced when inThisActiv is "false", widens the search to every
		// document in the process.
		if ((sActivityId != null && (!sActivityId.isEmpty()))){	
			documentList = documentFinder.getDocumentsFromActivity(sProcessId, sActivityId);
		}
		else{
			documentList = documentFinder.getDocumentsFromProcess(sProcessId);
		}
		if (documentList != null){
			for (WfDocument inLoop : documentList){
				// Long.equals compares values, so boxed ids above the small cached range still
				// match correctly.
				if (inLoop.getDocumentClassId().equals(classId)){
					return true;
				}
			}
		}
		// False is also returned when the finder gives back null rather than a list.
		return false;
	}
}
