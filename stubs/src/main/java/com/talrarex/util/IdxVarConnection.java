// Stands in for the workflow server's mapping of a document class's indexes to a process definition's variables: the indexes of the class and the variables of the process.
package com.talrarex.util;

import com.talrarex.database.IndexTable;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.process.ProcessDefinition;

import java.util.ArrayList;

public class IdxVarConnection {

	private final ArrayList<IndexTable> alIndecies = new ArrayList<IndexTable>();
	private final ArrayList<ActivityVariable> alVariables = new ArrayList<ActivityVariable>();

	public IdxVarConnection(String docclassId, String processDefId) {
		DocumentClass documentClass = docclassId == null ? null : HostStore.get().documentClasses().get(Long.valueOf(docclassId));
		if (documentClass != null) {
			for (DocumentClassIndex index : documentClass.getIndexes()) {
				alIndecies.add(new IndexTable(index.getId(), index.getName()));
			}
		}
		ProcessDefinition definition = processDefId == null ? null : HostStore.get().processDefinitions().get(processDefId);
		if (definition != null) {
			definition.getVariables().forEach((id, value) -> alVariables.add(new ActivityVariable(id, value)));
		}
	}

	public ArrayList<IndexTable> getAlIndecies() {
		return alIndecies;
	}

	public ArrayList<ActivityVariable> getAlVariables() {
		return alVariables;
	}
}
