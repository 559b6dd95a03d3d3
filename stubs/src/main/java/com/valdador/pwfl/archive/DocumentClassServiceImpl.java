// Stands in for the workflow server's document class service: document classes live in the host store.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.process.ProcessDocumentClass;
import com.valdador.pwfl.workflow.process.ProcessEntity;

import java.util.List;
import java.util.stream.Collectors;

public class DocumentClassServiceImpl implements DocumentClassService {

	private final HostStore store = HostStore.get();

	@Override
	public Long createDocumentClass(DocumentClass documentClass) {
		if (getDocumentClass(documentClass.getName()) != null) {
			throw new IllegalArgumentException("Document class " + documentClass.getName() + " already exists");
		}
		documentClass.setId(null);
		store.add(documentClass);
		return documentClass.getId();
	}

	@Override
	public DocumentClass get(Long id, String... joins) {
		return store.documentClasses().get(id);
	}

	@Override
	public List<DocumentClass> getAll(String... joins) {
		return HostStore.list(store.documentClasses());
	}

	@Override
	public DocumentClass getDocumentClass(String name, String... joins) {
		return getAll().stream().filter(documentClass -> documentClass.getName().equals(name)).findFirst().orElse(null);
	}

	@Override
	public String getFullPathForDocClass(Long documentClassId) {
		return store.archiveDirectory().resolve(String.valueOf(ArchiveSupport.documentClass(documentClassId).getId())).toString();
	}

	@Override
	public List<DocumentClass> getDocumentClassesForUser(String userName, boolean onlyWithAddRight) {
		return getAll();
	}

	/** The classes linked to the process's definition. */
	@Override
	public List<DocumentClass> getDocumentClassesForUserAndProcess(String userName, String processId, boolean onlyWithAddRight) {
		// the id names a process or a process definition
		ProcessEntity process = store.processes().get(processId);
		com.valdador.pwfl.workflow.process.ProcessDefinition definition = process != null ? process.getProcessDefinition()
				: store.processDefinitions().get(processId);
		if (definition == null) {
			throw new IllegalArgumentException("No process " + processId);
		}
		return definition.getDocumentClasses().stream().map(ProcessDocumentClass::getDocumentClass)
				.collect(Collectors.toList());
	}
}
