/*
 * Reacts to a document event by collecting the document's index entries into a name-to-value map
 * and, when the "Kod kreskowy" entry holds a non-empty value, starting a new workflow process
 * through ProcessService. handleEvent sets the package, process definition, creator and two
 * process variables. The id returned by createProcess then replaces the processId given to the
 * constructor.
 */
package com.valdador.plugin.pf;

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

public class CreateProcessDocumentActionHandler implements DocumentEventHandler{

	public static Logger log = Logger.getLogger(CreateProcessDocumentActionHandler.class);
	
	/**
	 * Holds the id passed to the constructor until handleEvent starts a process, then holds that
	 * new process's id.
	 */
	private String processId; 
	
	public CreateProcessDocumentActionHandler(String processId){
		this.processId = processId;
	}
	
	public void handleEvent(WfActivityTransaction st, DocumentEvent de) throws Exception{
		
		ProcessService processService = ServiceFactory.getProcessService();
		
		DocumentData documentData = de.getDocument();
		List<IndexData> indecies = documentData.getAlIndecies();
		
		Map<String, Object> variablesIndexData = new HashMap<>();
		// Index names become map keys, so if two indexes share a name the later one in the list
		// wins.
		for(IndexData indexData : indecies){
			variablesIndexData.put(indexData.getName(), indexData.getValue());
		}
		
		// A process is started only when "Kod kreskowy" is present and its string form is
		// non-empty; otherwise the event does nothing.
		if(variablesIndexData.get("Kod kreskowy") != null && !variablesIndexData.get("Kod kreskowy").toString().isEmpty()){
		
			ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
			definition.setPackageId("proces_obiegu_faktur");
			definition.setCreator("admin");
			definition.setCreatorPassword("CREATOR_PASSWORD");
			definition.setProcessDefId("proces_obie");
			
			Map<String, Object> variables = new HashMap<>();
			// Both process variables are stored as the string forms of the matching index values.
			variables.put("kod_kreskowy", variablesIndexData.get("Kod kreskowy").toString());
			variables.put("miejsce_wplywu", variablesIndexData.get("Miejsce wp\u0142ywu").toString());
			definition.setVariables(variables);
			
			processId = processService.createProcess(definition);
		}
	}
}
