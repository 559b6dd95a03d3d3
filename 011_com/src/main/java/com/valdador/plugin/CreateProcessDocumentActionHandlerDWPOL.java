/*
 * Starts a workflow process when a document event arrives for a document whose "Spółka" index
 * equals "DWPOL". handleEvent copies every index of the document into a name-to-value map and
 * reads the company value from it. On a match, it fills a process definition with a fixed package,
 * creator and definition id, plus three variables copied from the indexes, and hands it to the
 * process service. The new process id then replaces the processId given to the constructor.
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

public class CreateProcessDocumentActionHandlerDWPOL implements DocumentEventHandler {
	public static Logger log = Logger.getLogger(CreateProcessDocumentActionHandlerDWPOL.class);
	
	private String processId;
	
	public CreateProcessDocumentActionHandlerDWPOL(String processId) {
		this.processId = processId;
	}
	
	public void handleEvent(WfActivityTransaction st, DocumentEvent de) throws Exception {
		ProcessService processService = ServiceFactory.getProcessService();
		
		DocumentData documentData = de.getDocument();
		List<IndexData> indecies = documentData.getAlIndecies();
	
		// If two indexes share a name, the later one overwrites the earlier, so the last value
		// wins.
		Map<String, Object> variablesIndexData = new HashMap<>();
		for (IndexData indexData : indecies) {
			variablesIndexData.put(indexData.getName(), indexData.getValue());
		}
		
		// A missing or null index becomes "", which never equals "DWPOL", so no process is created
		// for it.
		String spolka = variablesIndexData.get("Spółka") == null ? "" : variablesIndexData.get("Spółka").toString();
		// The match is exact and case-sensitive: "dwpol" or "DWPOL " does not start a process.
		if (spolka.compareTo("DWPOL") == 0) {
		
			/** tworzenie procesu*/
			ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
			definition.setPackageId("dss");
			definition.setCreator("admin");
			definition.setProcessDefId("proces_obiegu_i__akceptacji_faktur_kosztowych");
			
			Map<String, Object> variables = new HashMap<>();
			// Values are passed through as raw objects, so an index missing from the document is
			// stored as a null variable.
			variables.put("email_id", variablesIndexData.get("Email id"));
			variables.put("format_faktury", variablesIndexData.get("Format faktury"));
			variables.put("spolka", variablesIndexData.get("Spółka"));
			
			definition.setVariables(variables);
	
			processId = processService.createProcess(definition);
		}
	}
}
