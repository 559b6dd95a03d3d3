/*
 * Starts a workflow process when a document event carries a non-empty "Kod kreskowy" index value.
 * handleEvent copies the document's indexes into a name-to-value map and maps the first character
 * of that value to a location name. It passes the value and the location as process variables to
 * the process service. The process id that service returns replaces the processId given to the
 * constructor.
 */
package com.valdador.plugin;

import com.talrarex.enhydra.shark.transaction.WfActivityTransaction;
import com.talrarex.util.DocumentData;
import com.talrarex.util.IndexData;
import com.talrarex.util.documents.DocumentEvent;
import com.talrarex.util.documents.handlers.DocumentEventHandler;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CreateProcessDocumentActionHandler implements DocumentEventHandler {

	public static Logger log = Logger.getLogger(CreateProcessDocumentActionHandler.class);
	
	private String processId;
	
	public CreateProcessDocumentActionHandler(String processId) {
		this.processId = processId;
	}

	@Override
	public void handleEvent(WfActivityTransaction transaction,
			DocumentEvent event) throws Exception {
		ProcessService processService = ServiceFactory.getProcessService();
		DocumentData documentData = event.getDocument();
		
		// Indexes are flattened into a map keyed by index name; if two indexes share a name, the
		// later one in the list wins.
		List<IndexData> indecies = documentData.getAlIndecies();
		Map<String, Object> variablesIndexData = new HashMap<String, Object>();
		for (IndexData indexData : indecies) {
			variablesIndexData.put(indexData.getName(), indexData.getValue());
		}
		
		// the first character of the barcode selects the location
		HashMap<String, String> lokalizacje = new HashMap<String, String>();
		lokalizacje.put("R", "Łódź");
		lokalizacje.put("W", "Warszawa");
		lokalizacje.put("L", "Lublin");
		lokalizacje.put("G", "Gliwice");
		lokalizacje.put("K", "Kraków");
		lokalizacje.put("S", "Kraków Śniadeckich");
		
		// Null and empty values both skip process creation, which guarantees that charAt(0) below
		// has a character to read.
		if (variablesIndexData.get("Kod kreskowy") != null && !variablesIndexData.get("Kod kreskowy").toString().isEmpty()) {
			
			ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
			definition.setPackageId("korespondencja_przychodzaca");
			definition.setCreator("admin");
			definition.setCreatorPassword("<creator-password>");
			definition.setProcessDefId("proces_kore");
			String kodKreskowy = variablesIndexData.get("Kod kreskowy").toString();
			// A first character that is not a key, e.g. "X123" giving "X", yields a null location,
			// and that null is still put into the variables.
			String lokalizacja = lokalizacje.get(String.valueOf(kodKreskowy.charAt(0)));
			
			Map<String, Object> variables = new HashMap<String, Object>();
			variables.put("kod_kreskowy", kodKreskowy);
			variables.put("lokalizacja", lokalizacja);
			definition.setVariables(variables);
			// The returned id overwrites the field set by the constructor, and it is only
			// reassigned when a process was actually created.
			processId = processService.createProcess(definition);
		}
		
	}

}
