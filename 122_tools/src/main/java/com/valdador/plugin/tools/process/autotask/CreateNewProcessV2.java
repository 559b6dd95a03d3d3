/*
 * Starts one or more new workflow processes from a package id and a process definition id, logging
 * in with creator credentials read from Shark properties. Constant variables are copied into every
 * new process. Array-valued non-constant variables are split element by element, so the nth
 * element goes to the nth process and the array length decides how many processes start. After
 * creation, execute can attach documents from the current process to each new one, by linking or
 * copying them and optionally filtering by class name. It can also write the new process ids into
 * an output variable. The helper methods only prepare the credentials, variable maps and
 * attachments that execute puts together.
 */
package com.valdador.plugin.tools.process.autotask;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.enhydra.shark.Shark;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

@Application
public class CreateNewProcessV2 {

    public static Logger log = Logger.getLogger(CreateNewProcessV2.class);

    /**
     * Each variable array pairs with its id array by position: element i of
     * process-variables-const is stored under id i of process-variables-id-const, and the same
     * holds for the no-const pair.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {

	builder.id("create-new-process-v2")
		.name("application.create-new-process-v2.name")
		.description("application.create-new-process-v2.desc")
		.category(new Category[] { Categories.TOOLS_FOR_PROCESS })
		.parameter().id("package-id")
		.name("application.create-new-process-v2.param.package-id.name")
		.description("application.create-new-process-v2.param.package-id.desc")
		.type(Types.STRING).create()
		.parameter().id("process-def-id")
		.name("application.create-new-process-v2.param.process-def-id.name")
		.description("application.create-new-process-v2.param.process-def-id.desc")
		.type(Types.STRING).create()
		.parameter()
		.id("process-info-output")
		.name("application.create-new-process-v2.param.process-info-output.name")
		.description("application.create-new-process-v2.param.process-info-output.desc")
		.type(Types.VARIABLE).optional()
		.create()
		.parameter().id("process-variables-const")
		.name("application.create-new-process-v2.param.process-variables-const.name")
		.description("application.create-new-process-v2.param.process-variables-const.desc")
		.type(Types.VARIABLE_ARRAY).optional()
		.create()
		.parameter().id("process-variables-id-const")
		.optional()
		.name("application.create-new-process-v2.param.process-variables-id-const.name")
		.description("application.create-new-process-v2.param.process-variables-id-const.desc")
		.type(Types.STRING_ARRAY).create()
		.parameter().id("process-variables-no-const")
		.name("application.create-new-process-v2.param.process-variables-no-const.name")
		.description("application.create-new-process-v2.param.process-variables-no-const.desc")
		.type(Types.VARIABLE_ARRAY).optional()
		.create()
		.parameter().id("process-variables-id-no-const")
		.name("application.create-new-process-v2.param.process-variables-id-no-const.name")
		.description("application.create-new-process-v2.param.process-variables-id-no-const.desc")
		.type(Types.STRING_ARRAY).optional()
		.create()
		.parameter().id("attachment-document")
		.name("application.create-new-process-v2.param.attachment-document.name")
		.description("application.create-new-process-v2.param.attachment-document.desc")
		.type(Types.BOOLEAN).optional().defaultValue(false)
		.create()
		.parameter().id("attachment-is-copy")
		.name("application.create-new-process-v2.param.attachment-is-copy.name")
		.description("application.create-new-process-v2.param.attachment-is-copy.desc")
		.type(Types.BOOLEAN).optional().defaultValue(false)
		.create()
		.parameter().id("document-class-name")
		.name("application.create-new-process-v2.param.document-class-name.name")
		.description("application.create-new-process-v2.param.document-class-name.desc")
		.type(Types.STRING_ARRAY).optional().create();

    }

    public void execute(@Param("package-id") String packageID, @Param("process-def-id") String processDefID, @Param("process-variables-const") Variable[] processVariableConst, @Param("process-variables-id-const") String[] processVariableIDConst, @Param("process-variables-no-const") Variable[] processVariableNoConst, @Param("process-variables-id-no-const") String[] processVariableIDNoConst, @Param("process-info-output") Variable processInfoOutput, @Param("attachment-document") Boolean isAttachmentDocument, @Param("document-class-name") String[] documentClassNameParam, @Param("attachment-is-copy") Boolean isCopy, ActivityContextMap activityContextMap) {

	log.debug("Tworzenie nowego procesu");

	// Element 0 is the user name and element 1 the password; the user name also becomes the owner
	// of any attached documents.
	String[] settingCreator = this.getCreatorSettings();

	String creator = settingCreator[0];
	String creatorPassword = settingCreator[1];

	List<String> newProcessId = new ArrayList<String>();

	ProcessService processService = ServiceFactory.getProcessService();
	ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
	definition.setPackageId(packageID);
	definition.setCreator(creator);
	definition.setCreatorPassword(creatorPassword);
	definition.setProcessDefId(processDefID);

	Map<String, Object> constForNewProcess = null;

	// Nothing is created unless both credentials were found, even though the definition is already
	// filled in.
	if (creator == null || creatorPassword == null) {
	    log.debug("Brak ustawionego u\u017cytkowniak z has\u0142em ");
	    return;
	}

	// Each value array must be as long as its id array, otherwise the run ends without creating
	// anything.
	if (processVariableConst.length != processVariableIDConst.length
		|| processVariableIDNoConst.length != processVariableNoConst.length) {
	    log.debug("Parametry tablicowe s\u0105 r\u00f3\u017cnej dlugo\u015bci");
	    return;
	}

	// When there are no constants, constForNewProcess stays null, and the single-process branch
	// passes null as its variables.
	if (processVariableConst.length > 0) {
	    constForNewProcess = this.prepareConstVariable(processVariableConst, processVariableIDConst);
	}

	if (processVariableNoConst.length > 0) {
	    // Each map in this list becomes exactly one new process.
	    List<HashMap<String, Object>> varForManyProcess = this.prepareVariablesForNewProcesses(processVariableNoConst, processVariableIDNoConst);
	    for (HashMap<String, Object> hashMap : varForManyProcess) {
		log.debug("Create New Process");
		// Constants are merged last, so a constant with the same id overwrites that process's own
		// value.
		if (constForNewProcess != null)
		    hashMap.putAll(constForNewProcess);
		// The same definition object is reused; each iteration replaces its variable map before
		// createProcess.
		definition.setVariables(hashMap);
		// A failed creation is logged and skipped, so later processes are still attempted and the
		// failed one has no id in newProcessId.
		try {
		    String processId = processService.createProcess(definition);
		    newProcessId.add(processId);
		} catch (Exception e) {
		    System.out.println(new StringBuilder(e.getClass().getName()).append(" : ").append(e.getMessage()).toString());
		    log.error(e);
		    log
			    .debug(new StringBuilder(e.getClass().getName()).append(" : ").append(e.getMessage()).toString());
		}
	    }
	} else {
	    log.debug("Create One New Process");
	    definition.setVariables(constForNewProcess);
	    try {
		String processId = processService.createProcess(definition);
		newProcessId.add(processId);
	    } catch (Exception e) {
		System.out.println(new StringBuilder(e.getClass().getName()).append(" : ").append(e.getMessage()).toString());
		log.error(e);
		log.debug(new StringBuilder(e.getClass().getName()).append(" : ").append(e.getMessage()).toString());
	    }
	}

	log.debug(new StringBuilder("is empty ").append(newProcessId.isEmpty()).toString());

	// Stops here when no process was created, or when neither attachments nor an output variable
	// were requested.
	if (newProcessId.isEmpty() || (!isAttachmentDocument && processInfoOutput == null)) {
	    return;
	}

	StringBuilder sbOutPut = new StringBuilder();
	Boolean firstLoop = true;
	List<WfDocument> docs = null;

	// The current process's documents are fetched once and reused for every new process.
	docs = FinderFactory.getDocumentFinder().getDocumentsFromProcess(activityContextMap.getProcessId());

	for (String strNewProccessID : newProcessId) {
	    log.debug(new StringBuilder("new process ").append(strNewProccessID).toString());
	    if (isAttachmentDocument) {
		log.debug("Za\u0142\u0105czam dokumenty");
		log.debug(new StringBuilder("Klasy dokuemnt\u00f3w").append(Arrays.asList(documentClassNameParam)).toString());
		List<String> documentsClassName = Arrays.asList(documentClassNameParam);
		attachmentDocToNewProcess(strNewProccessID, settingCreator[0], documentsClassName, isCopy, docs);
	    }

	    if (processInfoOutput != null) {
		log.debug("Zapisuje nazwe utworzonego procesu");
		// For an array output, ids are joined with ";" into one string; for example, ids p1 and p2
		// give "p1;p2". Otherwise each id is followed by " \t \n", giving "p1 \t \np2 \t \n".
		if (processInfoOutput.isArray() == true) {
		    if (firstLoop == false)
			sbOutPut.append(";");

		    sbOutPut.append(strNewProccessID);
		    firstLoop = false;
		} else {
		    sbOutPut.append(strNewProccessID).append(" \t \n");
		}

	    }
	}

	if (processInfoOutput != null) {
	    log.debug("Ustawiam zmienna wyjsciowa");
	    if (processInfoOutput.isArray() == true) {
		// The array output receives a single element holding the whole joined string, not one
		// element per process.
		String[] arrayString = new String[1];
		arrayString[0] = sbOutPut.toString();
		processInfoOutput.setValue(arrayString);
	    } else {
		processInfoOutput.setValue(sbOutPut.toString());
	    }
	}

    }

    /**
     * Reads Bufor.username and Bufor.password. If either is missing, both are replaced by the
     * default administrator pair, so a user name is never paired with the other source's password.
     * Either entry may still be null if the fallback properties are missing too.
     */
    private String[] getCreatorSettings() {
	log.debug("Pobieram ustawienia systemowe");
	String[] settingsCreator;

	settingsCreator = new String[2];
	settingsCreator[0] = Shark.getInstance().getProperties().getProperty("Bufor.username");
	settingsCreator[1] = Shark.getInstance().getProperties().getProperty("Bufor.password");

	if (settingsCreator[0] == null || settingsCreator[1] == null) {
	    settingsCreator[0] = Shark.getInstance().getProperties().getProperty("DEFAULT_ADMINISTRATOR_USERNAME");
	    settingsCreator[1] = Shark.getInstance().getProperties().getProperty("DEFAULT_ADMINISTRATOR_PASSWORD");
	}
	return settingsCreator;
    }

    /**
     * Maps each id to its variable's value, skipping variables whose value is null. The index
     * still advances, so the following ids stay aligned. Array values are flattened into one
     * ";"-joined string; for example, ["a","b"] becomes "a;b".
     */
    private Map<String, Object> prepareConstVariable(Variable[] processVariable, String[] processVariableID) {
	log.debug("Przygotowuje stale zmienne");
	Map<String, Object> varMap = new HashMap<>();
	int indexVar = 0;
	for (Variable variable : processVariable) {

	    if (variable.getValue() != null) {
		if (variable.isArray()) {
		    String str = this.convertArrayToString(variable);
		    log.debug(str);
		    varMap.put(processVariableID[indexVar], str);
		} else
		    varMap.put(processVariableID[indexVar], this.checkAndConvertType(variable.getValue()));
	    }
	    indexVar++;
	}
	return varMap;
    }

    /**
     * Expects the value to be an Object[]. Each element is converted by checkAndConvertType and
     * appended with StringBuilder.append, so a null element shows up as the text "null", as in
     * ["x", null] giving "x;null".
     */
    private String convertArrayToString(Variable variable) {
	log.debug("Konwersja tablicy do stringa");
	StringBuilder sb = new StringBuilder();
	Boolean firstChar = true;
	Object[] objVar = (Object[]) variable.getValue();
	for (Object object : objVar) {
	    if (firstChar == false)
		sb.append(";");
	    sb.append(this.checkAndConvertType(object));
	    firstChar = false;
	}
	log.debug(sb.toString());
	return sb.toString();
    }

    /**
     * The nth non-null element of every array variable goes into map n, and scalar values go into
     * every map. Example: ids a, b, c with a=[1,2], b=[x,null,y], c=5 give {a=1,b=x,c=5} and
     * {a=2,b=y,c=5}. The number of maps equals the largest count of non-null elements in any
     * array.
     */
    private List<HashMap<String, Object>> prepareVariablesForNewProcesses(Variable[] processVariable, String[] processVariableID) {
	log.debug("Przygotowanie zmienych dla roznych procesow");
	List<HashMap<String, Object>> variablesForProcess = new ArrayList<HashMap<String, Object>>();
	Map<String, Object> varMap = new HashMap<>();
	int indexVar = 0;
	for (Variable variable : processVariable) {
	    if (variable.getValue() != null) {
		if (variable.isArray()) {

		    Object[] temp = null;
		    int indexVarForProcess = 0;
		    temp = (Object[]) variable.getValue();

		    for (Object object : temp) {
			// Maps are added lazily, so a longer array met later extends the list and shorter
			// arrays leave the later maps without their id.
			if (variablesForProcess.size() <= indexVarForProcess)
			    variablesForProcess.add(new HashMap<String, Object>());

			// A null element does not advance the process index, so the elements after it shift
			// down to earlier processes, as y moved to the second map in the example above.
			if (object != null) {
			    variablesForProcess.get(indexVarForProcess).put(processVariableID[indexVar],
				    this.checkAndConvertType(object));
			    indexVarForProcess++;
			}
		    }
		} else
		    varMap.put(processVariableID[indexVar], this.checkAndConvertType(variable.getValue()));
	    }
	    indexVar++;
	}

	// When no array values exist, a single map holding only the scalars is returned, so exactly
	// one process is created.
	if (variablesForProcess.isEmpty())
	    variablesForProcess.add(new HashMap<String, Object>());

	for (HashMap<String, Object> hashMap : variablesForProcess) {
	    hashMap.putAll(varMap);
	}

	return variablesForProcess;
    }

    /**
     * Joda LocalDate becomes its ISO text, yyyy-MM-dd; LocalDateTime becomes a java.util.Date
     * through toDate, which uses the default time zone. Anything else, including null, is returned
     * unchanged.
     */
    private Object checkAndConvertType(Object obj) {
	log.debug("konversja parametrow data i datatime jezeli potrzeba");
	if (obj == null)
	    return null;
	if (obj instanceof LocalDate) {
	    LocalDate timeDate = (LocalDate) obj;
	    return timeDate.toString();
	} else if (obj instanceof LocalDateTime) {
	    LocalDateTime timeDate = (LocalDateTime) obj;
	    Date date = timeDate.toDate();
	    return date;
	}
	return obj;
    }

    /**
     * Turns class names into class ids and ignores names that have no class. Each document of the
     * current process then qualifies if no names were given or its class id is in that set. If
     * names were given but none resolved, nothing is attached.
     */
    private void attachmentDocToNewProcess(String newProcessId, String userName, List<String> classesName, Boolean isCopy, List<WfDocument> docs) {
	log.debug("Za\u0142aczenie dokumentow");

	DocumentService documentService = ServiceFactory.getDocumentService();
	DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
	DocumentClass documentClass;

	List<Long> classesId = new ArrayList<Long>();
	if (classesName != null) {
	    for (String className : classesName) {
		log.debug(new StringBuilder("klasa:").append(className).toString());
		documentClass = documentClassService.getDocumentClass(className);
		if (documentClass != null)
		    classesId.add(documentClass.getId());
	    }
	}
	for (WfDocument wfDocument : docs) {

	    log.debug("Sprawdzanie czy sa dokumenty wymagane");
	    // A null or empty name list means every document of the current process is attached.
	    if (classesName == null || classesName.isEmpty() || classesId.contains(wfDocument.getDocumentClassId())) {

		if (isCopy) {
		    log.debug("Tworze kopie");
		    // A copy reads the stored file from its full path and re-adds it to the new process
		    // with the same class, file name, description and index values keyed by index id,
		    // owned by userName.
		    File file = new File(wfDocument.getFile().getFullPath());
		    try {
			InputStream is = new FileInputStream(file);
			Map<Long, Object> idx = new HashMap<>();
			List<IndexInfo> indexesRaw = wfDocument.getIndexes();
			for (IndexInfo indexInfo : indexesRaw) {
			    idx.put(indexInfo.getId(), indexInfo.getValue());
			}
			DocumentDefinition definition = new DocumentDefinition();
			definition.setDocumentClassId(wfDocument.getDocumentClassId());
			definition.setFileName(wfDocument.getFile().getFileName());
			definition.setDescription(wfDocument.getFile().getDescription());
			definition.setUserName(userName);
			definition.setIndexes(idx);
			definition.setInputStream(is);
			definition.setProcessId(newProcessId);
			documentService.addDocument(definition);

		    } catch (FileNotFoundException e) {
			// A missing file only skips that document; the remaining documents are still
			// processed.
			log.debug(new StringBuilder(e.getClass().getSimpleName()).append(" : ").append(e.getMessage())
				.toString());
			log.error(e);
		    }

		} else {
		    log.debug("Podpinam istniejacy");
		    // Links the existing document instead of duplicating it, passing null as the last
		    // argument.
		    documentService.attachDocumentToProcess(wfDocument, userName, newProcessId, null);
		}
	    }
	}
    }

}
