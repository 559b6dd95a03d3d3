/*
 * Reacts to a document event by reading all of the document's index values. When the index "Kod
 * kreskowy" holds a non-empty value, it starts a proces_fakt process in package proces_faktur,
 * created by admin, and passes that value as the variable kod_kreskowy. The id of the started
 * process is stored in the handler's processId field.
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
	
	/**
	 * Set by the constructor and replaced by the created process id each time handleEvent starts a
	 * process.
	 */
	private String processId;
	
	public CreateProcessDocumentActionHandler(String processId) {
		super();
		this.processId = processId;
	}

	@Override
	public void handleEvent(WfActivityTransaction transaction, DocumentEvent documentEvent) throws Exception {
		
		ProcessService processService = ServiceFactory.getProcessService();
		
		DocumentData documentData = documentEvent.getDocument();
		
		List<IndexData> indecies = documentData.getAlIndecies();
		
		Map<String, Object> variablesIndexData = new HashMap<>();
		
		// Index names become map keys, so when two indexes share a name the later one wins.
		for(IndexData indexData : indecies)
		{
			variablesIndexData.put(indexData.getName(), indexData.getValue());
		}
		
		// Start an invoice process only for documents that carry a barcode
		if(variablesIndexData.get("Kod kreskowy") != null && !variablesIndexData.get("Kod kreskowy").toString().isEmpty())
		{
			// A value of only spaces is not empty and still starts a process; a missing or ""
			// value does not.
			ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
			
			definition.setPackageId("proces_faktur");
			definition.setCreator("admin");
			definition.setProcessDefId("proces_fakt");
			
			Map<String, Object> variables = new HashMap<>();
			variables.put("kod_kreskowy", variablesIndexData.get("Kod kreskowy").toString());
			
			definition.setVariables(variables);
			
			// The id returned by createProcess overwrites processId; handleEvent itself returns
			// nothing to the caller.
			processId = processService.createProcess(definition);
		}
		
	}

}
