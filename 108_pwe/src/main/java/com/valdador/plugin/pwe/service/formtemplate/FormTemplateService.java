/*
 * Saves, zips and reads activity form templates, which live as XML files under a package's
 * additionals folder at "<ProcessDefId>/<ActivityDefId>.xml". Incoming templates arrive as a JSON
 * array of objects, each holding ProcessDefId, ActivityDefId and a Template object. The Template
 * is turned into XML by XmlService and written through PluginService or straight to disk, but only
 * after a canonical-path check keeps the target inside the folder. reloadActivityForm first checks
 * one edited template's variables and variable sets against the activity in the loaded XPDL
 * package, then overwrites that template's file; it answers with a success or error DTO instead of
 * throwing. The open methods read XML from bytes, disk folders or saved plugin resources and pass
 * each one through DivanteTransformer to get JSON.
 */
package com.valdador.plugin.pwe.service.formtemplate;

import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.framework.PluginStoreResource;
import com.valdador.plugin.pwe.divante.DivanteTransformer;
import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.service.xml.XmlService;
import com.valdador.plugin.pwe.service.zip.ZipService;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.util.VariableSetConfig;
import com.valdador.plugin.pwe.util.VariableSetDefinition;
import com.valdador.plugin.pwe.util.exception.ReloadActivityFormException;
import com.valdador.plugin.pwe.web.support.dto.formtemplate.ActivityFormReloadDto;
import com.valdador.plugin.pwe.web.support.dto.formtemplate.builder.ActivityFormReloadDtoBuilder;
import com.valdador.plugin.pwe.web.support.form.ActivityFormReloadForm;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.ExtendedAttribute;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@Service
public class FormTemplateService {
	/**
	 * Written to only in reloadActivityForm, to log unexpected failures that are otherwise turned
	 * into a generic error DTO.
	 */
	public static Logger log = Logger.getLogger(FormTemplateService.class);
	
	@Autowired
	private XmlService xmlService;
	@Autowired
	private PluginService pluginService;
	@Autowired
	private ZipService zipService;
	@Autowired
	private ActivityFormReloadDtoBuilder activityFormReloadDtoBuilder;
	@Autowired
	private DivanteTransformer divanteTransformer;
	
	/**
	 * Parses the whole string first, so malformed JSON throws before anything is written. Elements
	 * are then saved in array order, and a failure on one stops the loop with the earlier elements
	 * already saved; an empty array does nothing.
	 */
	public void save(String formTemplates, String additionalsFolderLocation) throws IOException, JSONException {
		JSONArray array = new JSONArray(formTemplates);
		if (array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				save(additionalsFolderLocation, object);
			}
		}
	}
	
	/**
	 * The location check runs before serialisation and saving, so a rejected path leaves nothing
	 * written. The same string that was checked is the one handed to PluginService.save.
	 */
	private void save(String additionalsFolderLocation, JSONObject object) throws IOException, JSONException {
		JSONObject formTemplate = object.getJSONObject("Template");
		String formTemplateLocation = buildFormTemplateLocation(additionalsFolderLocation, object);
		checkFormTemplateLocation(additionalsFolderLocation, formTemplateLocation);
		String formTemplateContent = xmlService.getAsString(formTemplate, "", true);
		
		pluginService.save(formTemplateLocation, formTemplateContent);
	}
	
	/**
	 * Both sides are canonicalised, so ".." segments and links are resolved before the prefix
	 * test. For example, base "/repo/p/v1" with ActivityDefId "../../x" gives
	 * "/repo/p/v1/P/../../x.xml", which resolves to "/repo/p/x.xml"; that lacks the "/repo/p/v1/"
	 * prefix, so it throws.
	 */
	private void checkFormTemplateLocation(String additionalsFolderLocation, String formTemplateLocation) throws IOException {
		String basePath = new File(additionalsFolderLocation + "/").getCanonicalPath();
		// The trailing separator makes the prefix match whole directory names only. Without it,
		// base "/repo/v1" would also accept "/repo/v10/a.xml".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		String targetPath = new File(formTemplateLocation).getCanonicalPath();
		if (!targetPath.startsWith(basePath)) {
			throw new IOException("Invalid form template location: " + formTemplateLocation);
		}
	}
	
	/**
	 * The result is used both for the location check and as the write target, so the path that
	 * passes the check is exactly the path that gets written.
	 */
	private String buildFormTemplateLocation(String additionalsFolderLocation, JSONObject object) throws JSONException {
		StringBuilder location = new StringBuilder();
		location.append(additionalsFolderLocation);
		location.append("/");
		location.append(buildFormTemplateSublocation(object));
		
		return location.toString();
	}
	
	/**
	 * For ProcessDefId "proc1" and ActivityDefId "act2" this gives "proc1/act2.xml". getString
	 * throws JSONException if either key is missing. The same relative name is used as a zip entry
	 * name, so archives mirror the folder layout.
	 */
	private String buildFormTemplateSublocation(JSONObject object) throws JSONException {
		StringBuilder sublocation = new StringBuilder();
		sublocation.append(object.getString("ProcessDefId"));
		sublocation.append("/");
		sublocation.append(object.getString("ActivityDefId"));
		sublocation.append(".xml");
		
		return sublocation.toString();
	}
	
	/**
	 * Converts each template the same way save does and stores it as a UTF-8 zip entry named by
	 * its sublocation. Nothing is written to the file system here.
	 */
	public void addToZip(ZipOutputStream zipOutputStream, String formTemplates) throws IOException, JSONException {
		JSONArray array = new JSONArray(formTemplates);
		if (array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				JSONObject formTemplate = object.getJSONObject("Template");
				
				String fileName = buildFormTemplateSublocation(object);
				String content = xmlService.getAsString(formTemplate, "", true);
				zipService.addToZip(zipOutputStream, fileName, content.getBytes(Charset.forName("UTF-8")));
			}
		}
	}
	
	/**
	 * The entry name keeps only the parent directory and the file name, so ".../v3/proc1/act2.xml"
	 * becomes "proc1/act2.xml". This matches the names the JSON overload produces, and a null or
	 * empty list adds nothing.
	 */
	public void addToZip(ZipOutputStream zipOutputStream, List<File> formTemplates) throws IOException, JSONException {
		if (CollectionUtils.isNotEmpty(formTemplates)) {
			for (File formTemplate : formTemplates) {
				String content = FileUtils.readFileToString(formTemplate, "UTF-8");
				String fileName = formTemplate.getParentFile().getName() + "/" + formTemplate.getName();
				zipService.addToZip(zipOutputStream, fileName, content.getBytes(Charset.forName("UTF-8")));
			}
		}
	}
	
	/**
	 * Same loop as save, except each template is written directly to disk with commons-io instead
	 * of through PluginService.
	 */
	public void loadToSystem(String formTemplates, String additionalsFolderPath) throws IOException, JSONException {
		JSONArray array = new JSONArray(formTemplates);
		if (array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				loadToSystem(additionalsFolderPath, object);
			}
		}
	}
	
	/**
	 * The check comes before the write. FileUtils.writeStringToFile creates any missing parent
	 * directories, so a new ProcessDefId folder is made on demand.
	 */
	private void loadToSystem(String additionalsFolderPath, JSONObject object) throws IOException, JSONException {
		JSONObject formTemplate = object.getJSONObject("Template");
		String formTemplateLocation = buildFormTemplateLocation(additionalsFolderPath, object);
		checkFormTemplateLocation(additionalsFolderPath, formTemplateLocation);
		String formTemplateContent = xmlService.getAsString(formTemplate, "", true);
		
		FileUtils.writeStringToFile(new File(formTemplateLocation), formTemplateContent, "UTF-8");
	}
	
	/**
	 * Validation must run before buildAdditionalsFolderPath, because it is what rejects a null
	 * package before pack.getId() is read. A ReloadActivityFormException becomes an error DTO
	 * carrying its message and the offending variable id. Any other exception, including JSON
	 * parse errors, is logged and answered with a generic message.
	 */
	public ActivityFormReloadDto reloadActivityForm(ActivityFormReloadForm form) {
		try {
			// Retrieve process package
			org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager.getInstance().getPackage(form.getPackageId());
			
			// Build sources
			JSONObject formTemplate = new JSONObject(form.getFormTemplate());
			JSONObject activityDefinition = new JSONObject(form.getActivityDefinition());
			
			// Validate
			validateFormTemplateChanges(pack, formTemplate, activityDefinition);
			
			// Overwrite
			String additionalsFolderPath = buildAdditionalsFolderPath(pack.getId(), pack.getInternalVersion());
			// The ProcessDefId and ActivityDefId inside the submitted template choose the file.
			// loadToSystem applies the path check again for this folder.
			loadToSystem(additionalsFolderPath, formTemplate);
			
			return buildActivityFormReloadSuccess();
		} catch (ReloadActivityFormException exception) {
			return buildActivityFormReloadError(exception.getMessage(), exception.getIncorrectVariableId());
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			
			return buildActivityFormReloadError("Wystąpił błąd podczas przeładowania formularza.");
		}
	}
	
	/**
	 * Every variable and variable set in the edited definition must match one on the XPDL
	 * activity, and each match is removed from the working collections, so anything left over was
	 * deleted. For example, if the XPDL has variables {a, b} and the edit has a, c, then c fails
	 * as added; if the edit has only a, then b remains and fails as deleted. Additions are found
	 * first, in document order, before any deletion is reported.
	 */
	private void validateFormTemplateChanges(org.enhydra.shark.xpdl.elements.Package pack, JSONObject formTemplate, JSONObject activityDefinition) throws Exception {
		// Check package
		if (pack == null) {
			throw new ReloadActivityFormException("Zmieniono identyfikator pakietu.");
		}
		
		// Check process definition
		String processDefId = formTemplate.getString("ProcessDefId");
		WorkflowProcess workflowProcess = pack.getWorkflowProcess(processDefId);
		if (workflowProcess == null) {
			throw new ReloadActivityFormException("Zmieniono identyfikator definicji procesu.");
		}
		
		// Check activity definition
		String activityDefId = formTemplate.getString("ActivityDefId");
		Activity activity = workflowProcess.getActivity(activityDefId);
		if (activity == null) {
			throw new ReloadActivityFormException("Zmieniono identyfikator definicji zadania.");
		}
		
		// Check variables and variable sets modifications
		List<ExtendedAttribute> xpdlExtAttrs = activity.getExtendedAttributes().toElements();
		Set<String> xpdlVariableIds = getActivityVariableIds(xpdlExtAttrs);
		Map<String, VariableSetDefinition> xpdlVariableSetDefinitions = getActivityVariableSetDefinitions(xpdlExtAttrs);
		
		Document activityDefinitionXml = getActivityDefinitionXml(activityDefinition);
		// The tag name is matched literally, including the "xpdl:" prefix, which ties it to the
		// "xpdl" argument given to xmlService.write.
		NodeList currentExtAttrs = activityDefinitionXml.getElementsByTagName("xpdl:ExtendedAttribute");
		if (currentExtAttrs != null && currentExtAttrs.getLength() > 0) {
			for (int i = 0; i < currentExtAttrs.getLength(); i++) {
				Element currentExtAttr = (Element) currentExtAttrs.item(i);
				String extAttrName = currentExtAttr.getAttribute("Name");
				String extAttrValue = currentExtAttr.getAttribute("Value");
			
				if (isVariable(extAttrName)) {
					String variableId = getVariableIdFromExtendedAttributeValue(extAttrValue);
					validateVariable(variableId, xpdlVariableIds);
				} else if (isVariableSet(extAttrName)) {
					VariableSetDefinition variableSetDefinition = getActivityVariableSetDefinition(extAttrValue);
					validateVariableSet(variableSetDefinition, xpdlVariableSetDefinitions);
				}
			}
		}
		
		// Check variables and variable sets deletion
		if (!xpdlVariableIds.isEmpty()) {
			// HashSet order is unspecified, so when several variables were removed, any one of
			// them may be the id reported.
			throw new ReloadActivityFormException("Usunięto zmienną z formularza.", xpdlVariableIds.iterator().next());
		}
		
		if (!xpdlVariableSetDefinitions.isEmpty()) {
			throw new ReloadActivityFormException("Usunięto tabelę dynamiczną z formularza.");
		}
	}
	
	/**
	 * Ids are kept in a set, so a variable listed more than once on the XPDL activity counts once.
	 */
	private Set<String> getActivityVariableIds(List<ExtendedAttribute> extAttrs) {
		Set<String> variableIds = new HashSet<>();
		for (ExtendedAttribute extAttr : extAttrs) {
			String extAttrName = extAttr.getName();
			if (isVariable(extAttrName)) {
				String extAttrValue = extAttr.getVValue();
				String variableId = getVariableIdFromExtendedAttributeValue(extAttrValue);
				variableIds.add(variableId);
			}
		}
		
		return variableIds;
	}
	
	/**
	 * The id is the first line of the value; a value with no newline is returned whole.
	 */
	private String getVariableIdFromExtendedAttributeValue(String extAttrValue) {
		String[] extAttrSplit = extAttrValue.split("\n");
		return extAttrSplit[0];
	}
	
	private boolean isVariable(String extAttrName) {
		return StringUtils.equals(extAttrName, "VariableToProcess_VIEW") || StringUtils.equals(extAttrName, "VariableToProcess_UPDATE") || StringUtils.equals(extAttrName, "VariableToProcess_HIDDEN"); 
	}
	
	private Map<String, VariableSetDefinition> getActivityVariableSetDefinitions(List<ExtendedAttribute> extAttrs) {
		Map<String, VariableSetDefinition> definitions = new HashMap<>();
		for (ExtendedAttribute extAttr : extAttrs) {
			String extAttrName = extAttr.getName();
			if (isVariableSet(extAttrName)) {
				String extAttrValue = extAttr.getVValue();
				VariableSetDefinition definition = getActivityVariableSetDefinition(extAttrValue);
				definitions.put(definition.getId(), definition);
			}
		}
		
		return definitions;
	}
	
	/**
	 * Each line is split at its first "=" into a name and a value. A DT_TABLE_ID line supplies the
	 * table id from the part after "=". COLUMN lines add the part before "=", so columns are
	 * compared by that name. All other lines are ignored.
	 */
	private VariableSetDefinition getActivityVariableSetDefinition(String extAttrValue) {
		VariableSetDefinition definition = new VariableSetDefinition();
		Set<String> columnIds = new HashSet<>();
		
		for (String oneExtAttr : extAttrValue.split("\n")) {
			String[] oneExtAttrSplit = oneExtAttr.split("=", 2);
			String oneExtAttrName = oneExtAttrSplit[0];
			switch (VariableSetConfig.getByName(oneExtAttrName)) {
				case DT_TABLE_ID :
					// The id line must contain "=" so that index 1 exists.
					definition.setId(oneExtAttrSplit[1]);
					break;
				case COLUMN :
					columnIds.add(oneExtAttrName);
					break;
				default :
					break;
			}
		}
		
		definition.setColumnIds(columnIds);
		
		return definition;
	}
	
	private boolean isVariableSet(String extAttrName) {
		return StringUtils.equals(extAttrName, "VARIABLE_SET") || StringUtils.equals(extAttrName, "VARIABLE_SET_VIEW"); 
	}
	
	private Document getActivityDefinitionXml(JSONObject activityDefinition) throws Exception {
		return xmlService.write(activityDefinition, "xpdl");
	}
	
	private void validateVariable(String variableId, Set<String> xpdlVariableIds) throws ReloadActivityFormException {
		validateVariablePresence(variableId, xpdlVariableIds, "Dodano nową zmienną do formularza.");
	}
	
	/**
	 * Removing on a match mutates the caller's set, which lets callers treat what remains as
	 * deleted. It also means a second occurrence of the same id fails as newly added.
	 */
	private void validateVariablePresence(String variableId, Set<String> variableIds, String errorMessage) throws ReloadActivityFormException {
		if (variableIds.contains(variableId)) {
			variableIds.remove(variableId);
		} else {
			throw new ReloadActivityFormException(errorMessage, variableId);
		}
	}
	
	/**
	 * The matched XPDL set is removed from the map, so leftovers mean deleted tables. Its columns
	 * are then checked both ways: an unknown edited column fails as added, and any XPDL column
	 * left unmatched fails as deleted.
	 */
	private void validateVariableSet(VariableSetDefinition variableSetDefinition, Map<String, VariableSetDefinition> xpdlVariableSetDefinitions) throws ReloadActivityFormException {
		String variableSetId = variableSetDefinition.getId();
		
		if (xpdlVariableSetDefinitions.containsKey(variableSetId)) {
			VariableSetDefinition xpdlDefinition = xpdlVariableSetDefinitions.remove(variableSetId);
			
			// Check columns modifications
			Set<String> xpdlColumnIds = xpdlDefinition.getColumnIds();
			for (String columnId : variableSetDefinition.getColumnIds()) {
				validateVariablePresence(columnId, xpdlColumnIds, "Dodano nową kolumnę do tabeli dynamicznej.");
			}
			
			if (!xpdlColumnIds.isEmpty()) {
				throw new ReloadActivityFormException("Usunięto kolumnę z tabeli dynamicznej.", xpdlColumnIds.iterator().next());
			}
		} else {
			throw new ReloadActivityFormException("Dodano nową tabelę dynamiczną do formularza.");
		}
	}
	
	/**
	 * Package "pkg" with version "3" gives "<XPDL_REPOSITORY_ABSOLUTE_PATH>/pkg/v3", the same
	 * folder used by reloadActivityForm and getFormTemplates.
	 */
	private String buildAdditionalsFolderPath(String packageId, String packageVersion) {
		StringBuilder path = new StringBuilder();
		path.append(XpdlPackageManager.XPDL_REPOSITORY_ABSOLUTE_PATH);
		path.append(File.separator);
		path.append(packageId);
		path.append(File.separator);
		path.append("v");
		path.append(packageVersion);
		
		return path.toString();
	}
	
	private ActivityFormReloadDto buildActivityFormReloadSuccess() {
		return activityFormReloadDtoBuilder.buildSuccess();
	}
	
	private ActivityFormReloadDto buildActivityFormReloadError(String errorMessage) {
		return activityFormReloadDtoBuilder.buildError(errorMessage);
	}
	
	private ActivityFormReloadDto buildActivityFormReloadError(String errorMessage, String incorrectVariableId) {
		return activityFormReloadDtoBuilder.buildError(errorMessage, incorrectVariableId);
	}

	public JSONObject openFromDisc(byte[] bytes) throws SAXException, IOException {
		return transform(xmlService.read(bytes));
	}

	/**
	 * Each matching file is read, transformed and appended in the order the listing returns. A
	 * missing folder gives an empty array.
	 */
	public JSONArray openFromSystem(String additionalsFolderPath) throws SAXException, IOException {
		JSONArray formTemplates = new JSONArray();
		
		List<File> files = getFormTemplatesInFolder(additionalsFolderPath);
		if (CollectionUtils.isNotEmpty(files)) {
			for (File file : files) {
				formTemplates.put(transform(xmlService.read(file.getAbsolutePath())));
			}
		}
		
		return formTemplates;
	}
	
	public List<File> getFormTemplates(String packageId, String packageVersion) {
		String additionalsFolderPath = buildAdditionalsFolderPath(packageId, packageVersion);
		return getFormTemplatesInFolder(additionalsFolderPath);
	}
	
	/**
	 * TrueFileFilter as the directory filter makes the listing recurse into every subfolder, so
	 * the per-process folders are covered.
	 */
	private List<File> getFormTemplatesInFolder(String additionalsFolderPath) {
		File directory = new File(additionalsFolderPath);
		if (directory.exists()) {
			IOFileFilter fileFilter = buildFormTemplatesFilter();
			return (List<File>) FileUtils.listFiles(directory, fileFilter, TrueFileFilter.TRUE);
		} else {
			return new ArrayList<>();
		}
	}
	
	/**
	 * The suffix "xml" is matched case-insensitively and without a dot, so "a.XML" passes and so
	 * would "fooxml".
	 */
	private IOFileFilter buildFormTemplatesFilter() {
		return FileFilterUtils.and(FileFileFilter.FILE, new SuffixFileFilter("xml", IOCase.INSENSITIVE));
	}
	
	/**
	 * Applies the same location filter as openFromSaved, but returns File handles built from each
	 * resource's absolute path instead of parsed content.
	 */
	public List<File> getFormTemplatesFromStored(String additionalsLocationPrefix) {
		return getResourcesFromLocation(additionalsLocationPrefix).stream()
				.map(PluginStoreResource::getAbsolutePath)
				.map(File::new)
				.collect(Collectors.toList());
	}
	
	public JSONArray openFromSaved(String additionalsLocationPrefix) throws SAXException, IOException {
		JSONArray formTemplates = new JSONArray();
		List<PluginStoreResource> resources = getResourcesFromLocation(additionalsLocationPrefix);
		for (PluginStoreResource resource : resources) {
			formTemplates.put(transform(xmlService.read(resource.getInputStream())));
		}
		
		return formTemplates;
	}
	
	/**
	 * Keeps only those saved plugin resources whose location key matches the prefix pattern; with
	 * no saved resources, the result is empty.
	 */
	private List<PluginStoreResource> getResourcesFromLocation(String additionalsLocationPrefix) {
		List<PluginStoreResource> resources = new ArrayList<>();
		
		Map<String, PluginStoreResource> xpdls = pluginService.getSavedResources();
		if (MapUtils.isNotEmpty(xpdls)) {
			Pattern pattern = buildSavedFormTemplatesLocationPattern(additionalsLocationPrefix);
			
			for (String location : xpdls.keySet()) {
				if (doesSavedFormTemplateMatchPattern(pattern, location)) {
					PluginStoreResource formTemplate = xpdls.get(location);
					
					resources.add(formTemplate);
				}
			}
		}
		
		return resources;
	}
	
	/**
	 * The prefix goes through PweUtils.buildSafePatternValue and is followed by "/.*[.]xml". With
	 * matches(), prefix "add/p" accepts "add/p/proc1/act2.xml" and deeper paths, but not
	 * "add/p/a.xmlx". Unlike the disk filter, this match is case-sensitive.
	 */
	private Pattern buildSavedFormTemplatesLocationPattern(String additionalsLocationPrefix) {
		StringBuilder regex = new StringBuilder();
		regex.append(PweUtils.buildSafePatternValue(additionalsLocationPrefix));
		regex.append("/.*[.]xml");
		return Pattern.compile(regex.toString());
	}
	
	/**
	 * matches() requires the whole location to fit the pattern, not just a part of it.
	 */
	private boolean doesSavedFormTemplateMatchPattern(Pattern pattern, String location) {
		Matcher matcher = pattern.matcher(location);
		return matcher.matches();
	}
	
	/**
	 * Every open path ends here, so all returned templates share DivanteTransformer's JSON shape.
	 */
	private JSONObject transform(JSONObject formTemplate) {
		return divanteTransformer.transformFormTemplate(formTemplate);
	}
	
}
