/*
 * Creates new workflow processes for a given package and process definition, one process per row
 * of the non-constant array variables, with optional regular-expression filtering of those rows.
 * execute fills a single ProcessBuilderDefinition with auto-start off. It builds the variable maps
 * through prepareConstVariable and prepareVariablesForNewProcesses, then creates each process in
 * turn. Only after every process exists does it attach the calling process's documents through
 * attachmentDocToNewProcess, write the new IDs to the output variable and start the processes.
 * checkAndConvertType turns values into the form stored as process variables, and toString turns
 * them into the text that the regexes are matched against.
 */
package com.valdador.plugin.tools.autotask;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.plugin.tools.until.CreatorSettings;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Application
public class CreateNewProcessV2 {

	private static final Logger log = LoggerFactory.getLogger(CreateNewProcessV2.class);

	@Define
	public void definition (ApplicationDefinitionBuilder builder) {
		
		builder
				.id("create-new-process-v2")
				.name("application.create-new-process-v2.name")
				.description("application.create-new-process-v2.desc")
				.category(Categories.TOOLS_FOR_PROCESS)
				.icon(SilkIconPack.APPLICATION_GO)
				//params
				.parameter()
					.id("package-id")
					.name("application.create-new-process-v2.param.package-id.name")
					.description("application.create-new-process-v2.param.package-id.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("process-def-id")
					.name("application.create-new-process-v2.param.process-def-id.name")
					.description("application.create-new-process-v2.param.process-def-id.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("process-info-output")
					.name("application.create-new-process-v2.param.process-info-output.name")
					.description("application.create-new-process-v2.param.process-info-output.desc")
					.type(Types.VARIABLE)
					.optional()
					.create()
				.parameter()
					.id("create-empty-process")
					.name("application.create-new-process-v2.param.create-empty-process.name")
					.description("application.create-new-process-v2.param.create-empty-process.desc")
					.type(Types.BOOLEAN)
					.optional()
					.defaultValue(true)
					.create()
				.parameter()
					.id("process-variables-const")
					.name("application.create-new-process-v2.param.process-variables-const.name")
					.description("application.create-new-process-v2.param.process-variables-const.desc")
					.type(Types.VARIABLE_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("process-variables-id-const")
					.optional()
					.name("application.create-new-process-v2.param.process-variables-id-const.name")
					.description("application.create-new-process-v2.param.process-variables-id-const.desc")
					.type(Types.STRING_ARRAY)
					.create()
				.parameter()
					.id("process-variables-no-const")
					.name("application.create-new-process-v2.param.process-variables-no-const.name")
					.description("application.create-new-process-v2.param.process-variables-no-const.desc")
					.type(Types.VARIABLE_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("process-variables-id-no-const")
					.name("application.create-new-process-v2.param.process-variables-id-no-const.name")
					.description("application.create-new-process-v2.param.process-variables-id-no-const.desc")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("attachment-document")
					.name("application.create-new-process-v2.param.attachment-document.name")
					.description("application.create-new-process-v2.param.attachment-document.desc")
					.type(Types.BOOLEAN)
					.defaultValue(false)
					.create()
				.parameter()
					.id("attachment-is-copy")
					.name("application.create-new-process-v2.param.attachment-is-copy.name")
					.description("application.create-new-process-v2.param.attachment-is-copy.desc")
					.type(Types.BOOLEAN)
					.defaultValue(false)
					.create()
				.parameter()
					.id("document-class-name")
					.name("application.create-new-process-v2.param.document-class-name.name")
					.description("application.create-new-process-v2.param.document-class-name.desc")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("id-to-filter")
					.name("application.create-new-process-v2.param.id-to-filter.name")
					.description("application.create-new-process-v2.param.id-to-filter.desc")
					.type(Types.VARIABLE_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("regex")
					.name("application.create-new-process-v2.param.regex.name")
					.description("application.create-new-process-v2.param.regex.desc")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("and-or")
					.name("application.create-new-process-v2.param.and-or.name")
					.description("application.create-new-process-v2.param.and-or.desc")
					.type(Types.BOOLEAN)
					.optional()
					.defaultValue(true)
					.create();

		
	}
	

	/**
	 * Nothing is created unless both creator credentials are set and each variable array has the
	 * same length as its ID array. The four variable and ID arrays are read through length, so
	 * they must be non-null when credentials are present.
	 */
	public void execute (
			@Param("package-id") String packageID,	
			@Param("process-def-id") String processDefID,			
			@Param("process-variables-const") Variable[] processVariableConst,
			@Param("process-variables-id-const") String[] processVariableIDConst,
			@Param("process-variables-no-const") Variable[] processVariableNoConst,
			@Param("process-variables-id-no-const") String[] processVariableIDNoConst,
			@Param("process-info-output") Variable processInfoOutput,		
			@Param("attachment-document") Boolean isAttachmentDocument,
			@Param("document-class-name") String[] documentClassNameParam,
			@Param("attachment-is-copy") Boolean isCopy,
			@Param("id-to-filter") Variable[] idToFilter,
			@Param("regex") String[] regexList,
			@Param("and-or") Boolean andOr,
			@Param("create-empty-process") Boolean createEmptyProcess,
			ActivityContextMap activityContextMap){

		
		log.debug("Tworzenie nowego procesu");
		
		// Processes are created under the account taken from CreatorSettings, not under the user
		// running the activity; a null name or password skips all the work below.
		CreatorSettings creatorSet = new CreatorSettings();
		String creator = creatorSet.getUsername();
		String creatorPassword = creatorSet.getPassword();	
		List<String> newProcessIds = new ArrayList<String>();
		
		//Service Factory
		ProcessService processService = ServiceFactory.getProcessService();
		//Import Definition
		ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
		//Set parameter - filling Process Builder Definition
		definition.setPackageId(packageID);
		definition.setCreator(creator); 
		definition.setCreatorPassword(creatorPassword);
		definition.setProcessDefId(processDefID);
		// Auto-start is off so that documents and the output variable are handled before any new
		// process runs; the start loop at the end starts them.
		definition.setAutoStart(false);
		
		// Stays null when there are no constant variables, so a single-process run then passes
		// null as its variable map.
		Map<String, Object> constForNewProcess = null;
		
		//Sprawdz czy jest uzytkownik z haslem
		if (creator != null && creatorPassword != null){
			//konwersja na mapy i utworzenie nowego tasa
				//Sprawdzenie poprawnosci
				if (processVariableConst.length == processVariableIDConst.length && processVariableIDNoConst.length == processVariableNoConst.length){
			
					//Mapa zmiennych dla nowych procesow
					
					if (processVariableConst.length > 0){
						// Built once and merged into every process created below.
						constForNewProcess = prepareConstVariable(processVariableConst, processVariableIDConst);
					}
									
					if (processVariableNoConst.length > 0){
						
						// Each returned map becomes one process. The list can be empty, for
						// example when every row is filtered out, no scalar values exist and
						// create-empty-process is false; in that case no process is created and
						// nothing further happens.
						List<HashMap<String, Object>> varForManyProcess = prepareVariablesForNewProcesses(processVariableNoConst, processVariableIDNoConst, idToFilter, regexList, andOr, createEmptyProcess);
						
						for (HashMap<String,Object> hashMap : varForManyProcess) {
							log.debug("Create New Process");	
							
							// Constant values are merged last, so for a key present in both maps
							// the constant value overrides the per-row value.
							if (constForNewProcess != null){
								hashMap.putAll(constForNewProcess);
							}
							
							// The same definition object is reused for every process; only its
							// variable map changes between createProcess calls.
							definition.setVariables(hashMap);
							
							String processId;
							try {
								processId = processService.createProcess(definition);
								newProcessIds.add(processId);
							} catch (Exception e) {
								// The error is logged and rethrown, which ends the loop and the
								// method; processes created earlier keep their IDs in
								// newProcessIds but are never started.
								log.error(e.getClass().getName() + " : " + e.getMessage(), e);
								throw e;
							}
						}
					}else{
						// With no non-constant variables exactly one process is created, carrying
						// only the constant map.
						log.debug("Create One New Process");	
						
						definition.setVariables(constForNewProcess);
						
						String processId;
						try {
							processId = processService.createProcess(definition);
							newProcessIds.add(processId);
						} catch (Exception e) {
							log.error(e.getClass().getName() + " : " + e.getMessage(), e);
							throw e;
						}
					}
					
					log.debug("is empty " + newProcessIds.isEmpty());
					
					//jesli cos sie udalo utworzyc
					if (!newProcessIds.isEmpty()){
					
						//zapisywanie identyfikatorow utworzonych procesow
						//zalaczenie dokumentu
						if(isAttachmentDocument || processInfoOutput != null){
							
							// Array outputs get the IDs joined by ';', so p1 and p2 give 'p1;p2';
							// scalar outputs get each ID followed by a space, a tab, a space and a
							// newline.
							StringBuilder sbOutPut = new StringBuilder();
							Boolean firstLoop = true;

							//pobiernie dokumentów z procesu
							List<WfDocument> docs = FinderFactory.getDocumentFinder().getDocumentsFromProcess(activityContextMap.getProcessId());
							
							//for each new Process
							for (String strNewProccessID : newProcessIds) {
								log.debug("new process " + strNewProccessID);
								
								if (isAttachmentDocument ){
								
									log.debug("Załączam dokumenty");						
									log.debug("Klasy dokuemntów" + String.valueOf(Arrays.asList(documentClassNameParam)));	
									
									List<String> documentsClassName = Arrays.asList(documentClassNameParam);
											
									// The document list was read once from the calling process, so
									// the same documents go to every new process.
									attachmentDocToNewProcess(strNewProccessID, creator, documentsClassName, isCopy, docs);
								}
								
								if (processInfoOutput!= null){
									//zapisywanie nazwy nowego procesu
									log.debug("Zapisuje nazwe utworzonego procesu");	
									if (processInfoOutput.isArray()){
										if (!firstLoop)
											sbOutPut.append(";");
										sbOutPut.append(strNewProccessID);
										firstLoop=false;
									}else
										sbOutPut.append(strNewProccessID).append(" \t \n");
								}
								
							}
							//ustawianie zawartosc na zmiennej wyjsciowej
							if (processInfoOutput!= null){
								log.debug("Ustawiam zmienna wyjsciowa");
								// An array output receives a one-element array holding the joined
								// string, not one element per process.
								if (processInfoOutput.isArray()){
									String[] arrayString = new String[1];
									arrayString[0] = sbOutPut.toString();
									processInfoOutput.setValue(arrayString);
								}else
									processInfoOutput.setValue(sbOutPut.toString());
							}
						}
						//start process if created correctly
						for (String newProcessId : newProcessIds) {
							// Starting happens only after all creation, attaching and output
							// writing are done, which is why auto-start was turned off earlier.
							processService.startProcess(newProcessId);
						}
					}
				}else
					log.debug("Parametry tablicowe są różnej dlugości");
		}
		else
			log.debug("Brak ustawionego użytkowniak z hasłem ");
	
	}
	
	/**
	 * Pairs the n-th variable with the n-th ID. indexVar advances even for null values so the
	 * pairing never shifts, and a null-valued variable simply leaves its ID out. Array values are
	 * flattened into one ';'-joined string, so [1, null, "a"] becomes "1;;a".
	 */
	private Map<String, Object> prepareConstVariable(Variable[] processVariable, String[] processVariableID){
		log.debug("Przygotowuje stale zmienne");
		Map<String, Object> varMap = new HashMap<String, Object>();
		int indexVar = 0;
		for (Variable variable : processVariable) {
			if (variable.getValue() != null){

				if (variable.isArray()){
					String str = convertArrayToString(variable);
					log.debug(str);
					varMap.put(processVariableID[indexVar], str);
				}
				else
					varMap.put(processVariableID[indexVar], checkAndConvertType(variable.getValue()));
			}
			indexVar++;
		}
		return varMap;
	}
	
	/**
	 * The value is cast directly to an Object array. Each element passes through
	 * checkAndConvertType and is appended in string form, and a null element becomes an empty
	 * string, so its position between separators is kept.
	 */
	private String convertArrayToString(Variable variable){
		log.debug("Konwersja tablicy do stringa");
		StringBuilder sb = new StringBuilder();
		Boolean firstChar = true;
		Object[] objVar = (Object[]) variable.getValue();
		for (Object object : objVar) {
			if (!firstChar){
				sb.append(";");
			}
			sb.append(checkAndConvertType(object));
			firstChar = false;
		}
		log.debug(sb.toString());
		return sb.toString();
	}
	
	/**
	 * Spreads array variables into one map per row: element i of every array goes into map i, so
	 * the list is as long as the longest array, and shorter arrays leave their key missing in
	 * later maps. Scalar values go to varMap and are copied into every map at the end. For
	 * example, A=[x,y,z] and B=[1,2] give {A:x,B:"1"}, {A:y,B:"2"}, {A:z}.
	 */
	private List<HashMap<String, Object>> prepareVariablesForNewProcesses(Variable[] processVariable, String[] processVariableID, Variable[] idToFilter, String[] regexList, Boolean andOr, Boolean createEmptyProcess){

		Boolean filterOn = false;
		
		// Filtering is on only when both lists are non-null, non-empty and of equal length,
		// because filter i is paired with regex i; otherwise every row is kept.
		if (idToFilter != null && regexList != null && idToFilter.length > 0 && idToFilter.length == regexList.length)
			filterOn = true;
		
		log.debug("Przygotowanie zmienych dla roznych procesow");
		List<HashMap<String, Object>> variablesForProcess = new ArrayList<HashMap<String,Object>>();
		Map<String, Object> varForProcess = new HashMap<String, Object>();
		Map<String, Object> varMap = new HashMap<String, Object>();
		
		int indexVar = 0;
		for (Variable variable : processVariable) {
			//jezeli cos tam ma zwiazku z -stala- wartoscia
			if (variable.getValue() != null){
				//Jezeli to tablica to zmienia na obiekt  (wiersze w oddzielnych procesach)
				if (variable.isArray()){
					Object[] temp = null;
					int indexVarForProcess=0;
					//tyle procesow dodkadziemy ile bedzie miala zmienna
					temp = (Object[]) variable.getValue();
					for (Object object : temp) {
						//dodaj mape dla procesu jesli jeszcze jej nie ma
						if (variablesForProcess.size() <= indexVarForProcess)
							variablesForProcess.add(new HashMap<String, Object>());
						variablesForProcess.get(indexVarForProcess).put(processVariableID[indexVar], checkAndConvertType(object));
						indexVarForProcess++;
					}
				}
				else
					//ale jak jest stala to do stalych obiektow dodawane dla wszystkich procesow
					varMap.put(processVariableID[indexVar], checkAndConvertType(variable.getValue()));
			}
			indexVar++;
		}
		
		if (filterOn){
			//wykonuj filterownie
			//napierw odtworz zmienne na liscie
			for (Variable variable : idToFilter) {
				
				//jezeli cos tam ma zwiazku z -stala- wartoscia - pomijam
				if (variable.getValue() != null && variable.isArray()){
		
					// A scalar or null filter variable stores nothing, so every row later tests it
					// against an empty string.
					Object[] temp = null;
					int indexVarForProcess=0;
					//tyle procesow dodkadziemy ile bedzie miala zmienna
					temp = (Object[]) variable.getValue();
					for (Object object : temp) {
						//dodaj mape dla procesu jesli jeszcze jej nie ma
						if (variablesForProcess.size() <= indexVarForProcess){
							variablesForProcess.add(new HashMap<String, Object>());
						}
						
						// Filter values are stored under the variable ID plus 'filter'. Null
						// elements are skipped without advancing the row index, so later values
						// move up: [a, null, b] puts a in row 0 and b in row 1. A filter array
						// longer than the data arrays adds rows that hold no data variables.
						if(object != null){
							//wyplkuj kazde id
							variablesForProcess.get(indexVarForProcess).put(variable.getId()+"filter", checkAndConvertType(object));
							indexVarForProcess++;
						}
					}
				}
				indexVar++;
			}	
			
			//sprawdzanie na kazdym z osbna
			for(int index=0; index<variablesForProcess.size(); index++){ 
				
				//flaga ktora mowni ci czy obiekt zostaje w liscie czy go usuwamy
				Boolean dontRemove = true;
				
				//zmienna ktora sprawdzasz zeby bylo na kim
				varForProcess = variablesForProcess.get(index);
				
				// true means AND, where every regex must match; false means OR, where at least one
				// must match.
				String filterType = andOr ? "AND" : "OR";
				log.debug("ustawiono filter na " + filterType );
				
				// In OR mode the first match keeps the row and stops; a miss only marks the row,
				// so a later match can still clear the mark. In AND mode the first miss drops the
				// row at once, and the row stays only if every regex matched.
				for (int indexFilter=0; indexFilter<idToFilter.length; indexFilter++) {
					Variable variable = idToFilter[indexFilter];
					String regex = regexList[indexFilter];

					String newIdVariable = variable.getId()+"filter";
					
					//Objec co ma regexa
					Object temp = varForProcess.get(newIdVariable);
					
					// The stored value, already passed through checkAndConvertType, is turned into
					// text; a row with no value for this filter is matched against an empty
					// string.
					String toEqRex = toString(temp);
					
					log.debug("Sprawdzam dopasowanie dla id: " + newIdVariable + " regex: " + regex);
										
					// find looks for the pattern anywhere in the text, so regex 'ab' matches
					// 'xaby'; only a pattern anchored with ^ and $ requires the whole value to
					// match.
					Pattern pattern = Pattern.compile(regex);
				    Matcher matcher = pattern.matcher(toEqRex);
				    Boolean finded = matcher.find();
				    
				    //Jezeli znaleziono dopasowanie w tym procesie a tryb logiczny to "OR" - STOP, element zostaje
				    if (finded && !andOr){
				    	dontRemove=true;
				    	break;
				    }
				    //Jezeli nie znaleziono dopasowan w tym procesie i tryb logiczny to "OR" - oznacz do usuniecia i sprawdzaj dalej
				    else if(!finded && !andOr){
				    	
				    	dontRemove = false;
				    }
				    //Jezeli nie udalo znalezc sie dopasowan i tryb logiczny to "AND" - nie wykonuj nic dalej - od razu usun ten element z listy
				    else if (!finded && andOr){
				    	dontRemove=false;
				    	break;
				    }
				    //jak znaleziono w "AND"
				    else if (finded && andOr){
				    	dontRemove=true;
				    }
					
				}
				
				//jezeli nie przeszedl test na dopasowanie
				if (!dontRemove){
					//usuwamy z listy
					log.debug("usuwam z listy");
					
					// After removal the next row shifts down into this index, so index is stepped
					// back to examine it: removing row 1 of [r0, r1, r2] makes r2 the new row 1.
					variablesForProcess.remove(index);
					dontRemove = true;
					//przesuwamu index o jeden w tyl zeby nie stracic przypadkiem elementu bo przesunal sie pozycja w tyl
					index--;
				}
					
			}
			
			//teraz usun pola filtrow, ktore nie sa juz potrzebne
			for(int index=0; index<variablesForProcess.size(); index++){
				// The helper filter keys are stripped from the surviving rows so they are not
				// stored as process variables.
				for (Variable variable : idToFilter) {
					String filterID = variable.getId()+"filter";
					variablesForProcess.get(index).remove(filterID);					
				}
			}
		}else
			log.debug("Wyłączony filtr lub nie poprawne ustawienia");
		
		//jak nie udalo mam utowrzyc procesow i nie mam nic to dodaj jeden pusty zeby cos utowrzyc przynajmniej
		if(variablesForProcess.isEmpty() && ( !varMap.isEmpty() || createEmptyProcess )){
			//Mapa do procesu to mapa obiektow
			variablesForProcess.add(new HashMap<String, Object>());
		}
		//Zrob tak, zeby kazdy obiekt miele w sobie stala wartosc dla parametrow niedynamicznych
		
		for (HashMap<String,Object> hashMap : variablesForProcess) {
			// Scalar values are added after filtering, so the regexes never test them. When no row
			// survived and scalars exist, the single empty row added above still carries them and
			// yields one process.
			hashMap.putAll(varMap);
		}
		
		return variablesForProcess;
	}
	
	/**
	 * Null becomes an empty string, a Joda LocalDate becomes its ISO yyyy-MM-dd text, and a Joda
	 * LocalDateTime becomes a java.util.Date in the default time zone. Any Number becomes its
	 * decimal string, so 42 gives "42", and any other value passes through unchanged.
	 */
	private Object checkAndConvertType(Object obj){
		log.debug("Konwersja parametrów");
		if (obj == null)
			return "";
		else if (obj instanceof LocalDate)
			return obj.toString();
		else if (obj instanceof LocalDateTime){
			LocalDateTime timeDate = (LocalDateTime) obj;
			return timeDate.toDate();
		}
		else if (obj instanceof Number){
			return String.valueOf(obj);
		}
		return obj;		
	}

	/**
	 * Produces the text used only for regex matching: null gives an empty string, a LocalDateTime
	 * gives Date.toString output, and every other value, LocalDate included, gives its own
	 * toString.
	 */
	private String toString(Object obj){
		log.debug("Konwersja parametrów");
		if (obj == null)
			return "";
		if (obj instanceof LocalDateTime){
			LocalDateTime timeDate = (LocalDateTime) obj;
			Date date = timeDate.toDate();
			return date.toString();
		}
		else if (obj instanceof Number){
			return String.valueOf(obj);
		}
		return obj.toString();
	}
	
	/**
	 * Runs once per new process. Class names resolve to IDs, and unknown names are dropped. If any
	 * names were given, only documents whose class ID is in the resolved list pass, so a list made
	 * up only of unknown names attaches nothing. A null or empty list lets every document through.
	 */
	private void attachmentDocToNewProcess(String newProcessId, String userName, List<String> classesName, Boolean isCopy, List<WfDocument> docs){
		
		log.debug("Załaczenie dokumentow");
		
		DocumentService documentService = ServiceFactory.getDocumentService();
		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
		
		List<Long> classesId = new ArrayList<Long>();
		
		if (classesName != null){
			for (String className : classesName) {
				log.debug("klasa:" + className);
				DocumentClass documentClass = documentClassService.getDocumentClass(className);
				if (documentClass != null)
					classesId.add(documentClass.getId());
			}
		}
				
		for (WfDocument wfDocument : docs) {
			
			log.debug("Sprawdzanie czy sa dokumenty wymagane");
			if (!(classesName == null || classesName.isEmpty()) && !classesId.contains(wfDocument.getDocumentClassId())){			
				continue;
			}
			
			//Jezeli ma byc kopia dokumentu
			if (isCopy){
				log.debug("Tworze kopie");
				// Copy mode reads the stored file from disk and adds it as a new document of the
				// new process, with the same class, file name, description and index values, so
				// each process gets its own copy.
				File file = new File(wfDocument.getFile().getFullPath());
				try {
					InputStream is= new FileInputStream(file);
					//pobranie aktualnych indeksow
					Map<Long, Object> idx = new HashMap<>();
					List<IndexInfo> indexesRaw = wfDocument.getIndexes();
					for (IndexInfo indexInfo : indexesRaw) {
						idx.put(indexInfo.getId(), indexInfo.getValue());
					}				
					//dodawanie konkretniego akutlanego dokumentu 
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
					// A missing file is logged and only that document is skipped; the loop goes on
					// with the next one.
					log.error(e.getClass().getSimpleName() + " : " + e.getMessage(), e);
				}
			}
			else{
				log.debug("Podpinam istniejacy");
				// Without copying, the existing document itself is linked to the new process.
				documentService.attachDocumentToProcess(wfDocument, userName, newProcessId, null);
			}
			
		}
	}
}
