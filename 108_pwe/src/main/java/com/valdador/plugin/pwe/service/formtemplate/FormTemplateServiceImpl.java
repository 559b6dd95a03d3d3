/*
 * Checks and moves activity form templates, where each template is a JSON entry carrying Template,
 * ProcessDefId and ActivityDefId. Such entries are turned into XML through XmlService and either
 * saved through PluginService, written to disk under an additionals folder or added to a zip
 * stream; in each case the path is ProcessDefId/ActivityDefId.xml. Reading goes the other way,
 * from uploaded bytes, from every XML file under a folder, or from plugin-saved resources whose
 * location matches a prefix. Reloading one activity's form first compares its variables and
 * dynamic tables with the deployed XPDL activity, and rewrites the file only if nothing was added
 * or removed.
 */
package com.valdador.plugin.pwe.service.formtemplate;

import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.framework.PluginStoreResource;
import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.service.xml.XmlService;
import com.valdador.plugin.pwe.service.zip.ZipService;
import com.valdador.plugin.pwe.util.VariableSetConfig;
import com.valdador.plugin.pwe.util.VariableSetDefinition;
import com.valdador.plugin.pwe.util.exception.ReloadActivityFormException;
import com.valdador.plugin.pwe.web.support.dto.formtemplate.ActivityFormReloadDto;
import com.valdador.plugin.pwe.web.support.dto.formtemplate.builder.ActivityFormReloadDtoBuilder;
import com.valdador.plugin.pwe.web.support.form.ActivityFormReloadForm;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
import org.enhydra.shark.xpdl.elements.Package;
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
public class FormTemplateServiceImpl implements FormTemplateService {

	/**
	 * Used only by reloadActivityForm, to record unexpected failures before it returns a generic
	 * error result.
	 */
	public static Logger log = Logger.getLogger(FormTemplateServiceImpl.class);
	@Autowired
	private XmlService xmlService;
	@Autowired
	private PluginService pluginService;
	@Autowired
	private ZipService zipService;
	@Autowired
	private ActivityFormReloadDtoBuilder activityFormReloadDtoBuilder;

	/**
	 * Expects a JSON array text; each element is saved on its own through the private overload,
	 * and an empty array does nothing.
	 */
	@Override
	public void save(final String formTemplates, final String additionalsFolderLocation)
			throws IOException, JSONException {

		final JSONArray array = new JSONArray(formTemplates);
		if (array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				final JSONObject object = array.getJSONObject(i);
				save(additionalsFolderLocation, object);
			}
		}
	}

	/**
	 * The Template object is turned into XML text by xmlService and stored through pluginService
	 * under the location built from the element's ids.
	 */
	private void save(final String additionalsFolderLocation, final JSONObject object)
			throws IOException, JSONException {

		final JSONObject formTemplate = object.getJSONObject("Template");
		final String formTemplateLocation = buildFormTemplateLocation(additionalsFolderLocation, object);
		final String formTemplateContent = xmlService.getAsString(formTemplate, "", true);
		pluginService.save(formTemplateLocation, formTemplateContent);
	}

	/**
	 * Joins the folder and the sublocation with "/", for example "add" with ProcessDefId "p1" and
	 * ActivityDefId "a1" gives "add/p1/a1.xml".
	 */
	private String buildFormTemplateLocation(final String additionalsFolderLocation, final JSONObject object)
			throws JSONException {

		final StringBuilder location = new StringBuilder();
		location.append(additionalsFolderLocation);
		location.append("/");
		location.append(buildFormTemplateSublocation(object));

		return location.toString();
	}

	/**
	 * Both ids must be present as strings, or getString throws JSONException and that element is
	 * not saved.
	 */
	private String buildFormTemplateSublocation(final JSONObject object) throws JSONException {

		final StringBuilder sublocation = new StringBuilder();
		sublocation.append(object.getString("ProcessDefId"));
		sublocation.append("/");
		sublocation.append(object.getString("ActivityDefId"));
		sublocation.append(".xml");

		return sublocation.toString();
	}

	/**
	 * Each entry is named by its sublocation only, such as "p1/a1.xml", so the zip holds one
	 * folder per process definition.
	 */
	@Override
	public void addToZip(final ZipOutputStream zipOutputStream, final String formTemplates)
			throws IOException, JSONException {

		final JSONArray array = new JSONArray(formTemplates);
		if (array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				final JSONObject object = array.getJSONObject(i);

				final JSONObject formTemplate = object.getJSONObject("Template");
				final String fileName = buildFormTemplateSublocation(object);
				final String content = xmlService.getAsString(formTemplate, "", true);

				// The XML text is encoded as UTF-8, the same charset used when templates are
				// written to disk.
				zipService.addToZip(zipOutputStream, fileName, content.getBytes(Charset.forName("UTF-8")));
			}
		}
	}

	@Override
	public void loadToSystem(final String formTemplates, final String additionalsFolderPath)
			throws IOException, JSONException {

		final JSONArray array = new JSONArray(formTemplates);
		if (array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				final JSONObject object = array.getJSONObject(i);
				loadToSystem(additionalsFolderPath, object);
			}
		}
	}

	/**
	 * Resolves both the folder and the target file to canonical form and refuses, with
	 * IOException, any ProcessDefId or ActivityDefId that points outside the folder, for example
	 * "../x". Only after that check is the XML written.
	 */
	private void loadToSystem(final String additionalsFolderPath, final JSONObject object)
			throws IOException, JSONException {

		final JSONObject formTemplate = object.getJSONObject("Template");
		final String formTemplateLocation = buildFormTemplateLocation(additionalsFolderPath, object);
		final File baseDirectory = new File(additionalsFolderPath + "/").getCanonicalFile();
		final File formTemplateFile = new File(formTemplateLocation).getCanonicalFile();
		if (!formTemplateFile.toPath().startsWith(baseDirectory.toPath())) {
			throw new IOException("Form template location is outside of the additionals folder: " + formTemplateLocation);
		}
		final String formTemplateContent = xmlService.getAsString(formTemplate, "", true);
		// Writes to the path as built, not the canonical one. FileUtils creates missing parent
		// folders and overwrites an existing file.
		FileUtils.writeStringToFile(new File(formTemplateLocation), formTemplateContent, "UTF-8");
	}

	/**
	 * The package is looked up by the id the form sends, and the changes are checked before any
	 * write. The form template JSON is the same entry shape used by save, so loadToSystem can use
	 * it directly.
	 */
	@Override
	public ActivityFormReloadDto reloadActivityForm(final ActivityFormReloadForm form) {
		try {
			final Package pack = XpdlPackageManager.getInstance().getPackage(form.getPackageId());
			final JSONObject formTemplate = new JSONObject(form.getFormTemplate());
			final JSONObject activityDefinition = new JSONObject(form.getActivityDefinition());

			validateFormTemplateChanges(pack, formTemplate, activityDefinition);

			final String additionalsFolderPath = buildAdditionalsFolderPath(pack);
			loadToSystem(additionalsFolderPath, formTemplate);

			return buildActivityFormReloadSuccess();
		} catch (final ReloadActivityFormException exception) {
			return buildActivityFormReloadError(exception.getMessage(), exception.getIncorrectVariableId());
		} catch (final Exception exception) {
			log.error(exception.getMessage(), exception);
			return buildActivityFormReloadError("Wystąpił błąd podczas przeładowania formularza.");
		}
	}

	/**
	 * Any identifier that no longer resolves in the deployed package fails the check at once. The
	 * activity's stored variables and tables are then collected, and each one in the submitted
	 * definition is removed from those collections. Any leftover entry means the form dropped it.
	 */
	private void validateFormTemplateChanges(final Package pack, final JSONObject formTemplate,
			final JSONObject activityDefinition) throws ReloadActivityFormException, Exception {

		if (pack == null) {
			throw new ReloadActivityFormException("Zmieniono identyfikator pakietu.");
		}

		final String processDefId = formTemplate.getString("ProcessDefId");
		final WorkflowProcess workflowProcess = pack.getWorkflowProcess(processDefId);
		if (workflowProcess == null) {
			throw new ReloadActivityFormException("Zmieniono identyfikator definicji procesu.");
		}

		final String activityDefId = formTemplate.getString("ActivityDefId");
		final Activity activity = workflowProcess.getActivity(activityDefId);
		if (activity == null) {
			throw new ReloadActivityFormException("Zmieniono identyfikator definicji zadania.");
		}

		final List<ExtendedAttribute> xpdlExtAttrs = activity.getExtendedAttributes().toElements();
		Set<String> xpdlVariableIds = getActivityVariableIds(xpdlExtAttrs);
		Map<String, VariableSetDefinition> xpdlVariableSetDefinitions = getActivityVariableSetDefinitions(xpdlExtAttrs);

		// Turns the submitted activity definition JSON into an XML document so its
		// xpdl:ExtendedAttribute elements can be read like the stored ones.
		final Document activityDefinitionXml = getActivityDefinitionXml(activityDefinition);
		final NodeList currentExtAttrs = activityDefinitionXml.getElementsByTagName("xpdl:ExtendedAttribute");
		if (currentExtAttrs != null && currentExtAttrs.getLength() > 0) {
			for (int i = 0; i < currentExtAttrs.getLength(); i++) {
				final Element currentExtAttr = (Element) currentExtAttrs.item(i);

				final String extAttrName = currentExtAttr.getAttribute("Name");
				final String extAttrValue = currentExtAttr.getAttribute("Value");
				String variableId;

				if (isVariable(extAttrName)) {
					variableId = getVariableIdFromExtendedAttributeValue(extAttrValue);
					// Removing each match from the set means a variable listed twice in the
					// submitted definition fails on its second appearance as newly added.
					validateVariable(variableId, xpdlVariableIds);
				} else if (isVariableSet(extAttrName)) {
					final VariableSetDefinition variableSetDefinition = getActivityVariableSetDefinition(extAttrValue);
					validateVariableSet(variableSetDefinition, xpdlVariableSetDefinitions);
				}
			}
		}

		// Only the first leftover id is reported. For example, stored {a, b} against submitted {a}
		// leaves b and names it.
		if (!xpdlVariableIds.isEmpty()) {
			throw new ReloadActivityFormException("Usunięto zmienną z formularza.", xpdlVariableIds.iterator().next());
		}
		if (!xpdlVariableSetDefinitions.isEmpty()) {
			throw new ReloadActivityFormException("Usunięto tabelę dynamiczną z formularza.");
		}
	}

	/**
	 * Duplicate ids among the stored attributes collapse into one set entry.
	 */
	private Set<String> getActivityVariableIds(final List<ExtendedAttribute> extAttrs) {
		final Set<String> variableIds = new HashSet<>();
		for (final ExtendedAttribute extAttr : extAttrs) {
			final String extAttrName = extAttr.getName();
			if (isVariable(extAttrName)) {
				final String extAttrValue = extAttr.getVValue();
				final String variableId = getVariableIdFromExtendedAttributeValue(extAttrValue);
				variableIds.add(variableId);
			}
		}
		return variableIds;
	}

	/**
	 * Takes the text before the first newline, so "amount\nrest" gives "amount", and a value with
	 * no newline is returned whole.
	 */
	private String getVariableIdFromExtendedAttributeValue(final String extAttrValue) {
		final String[] extAttrSplit = extAttrValue.split("\n");
		return extAttrSplit[0];
	}

	private boolean isVariable(final String extAttrName) {
		return StringUtils.equals(extAttrName, "VariableToProcess_VIEW")
				|| StringUtils.equals(extAttrName, "VariableToProcess_UPDATE")
				|| StringUtils.equals(extAttrName, "VariableToProcess_HIDDEN");
	}

	/**
	 * Keyed by table id, so two stored tables with the same id keep only the later one.
	 */
	private Map<String, VariableSetDefinition> getActivityVariableSetDefinitions(final List<ExtendedAttribute> extAttrs) {
		final Map<String, VariableSetDefinition> definitions = new HashMap<>();
		for (final ExtendedAttribute extAttr : extAttrs) {
			final String extAttrName = extAttr.getName();
			if (isVariableSet(extAttrName)) {
				final String extAttrValue = extAttr.getVValue();
				final VariableSetDefinition definition = getActivityVariableSetDefinition(extAttrValue);
				definitions.put(definition.getId(), definition);
			}
		}
		return definitions;
	}

	/**
	 * Each line of the value is read as name=value, splitting at the first "=" only. The
	 * DT_TABLE_ID line supplies the id. For COLUMN lines, the recorded column id is the part
	 * before "=", and every other line is ignored.
	 */
	private VariableSetDefinition getActivityVariableSetDefinition(final String extAttrValue) {
		final VariableSetDefinition definition = new VariableSetDefinition();
		final Set<String> columnIds = new HashSet<>();
		for (final String oneExtAttr : extAttrValue.split("\n")) {
			final String[] oneExtAttrSplit = oneExtAttr.split("=", 2);
			final String oneExtAttrName = oneExtAttrSplit[0];
			switch (VariableSetConfig.getByName(oneExtAttrName)) {
			case DT_TABLE_ID:
				definition.setId(oneExtAttrSplit[1]);
				break;
			case COLUMN:
				columnIds.add(oneExtAttrName);
				break;
			default:
				break;
			}
		}
		definition.setColumnIds(columnIds);
		return definition;
	}

	private boolean isVariableSet(final String extAttrName) {
		return StringUtils.equals(extAttrName, "VARIABLE_SET") || StringUtils.equals(extAttrName, "VARIABLE_SET_VIEW");
	}

	private Document getActivityDefinitionXml(final JSONObject activityDefinition) throws Exception {
		return xmlService.write(activityDefinition, "xpdl");
	}

	private void validateVariable(final String variableId, final Set<String> xpdlVariableIds)
			throws ReloadActivityFormException {

		validateVariablePresence(variableId, xpdlVariableIds, "Dodano nową zmienną do formularza.");
	}

	/**
	 * Removes the id from the given set when present, which is how the callers count leftovers,
	 * and throws with that id otherwise. The caller's set is changed in place.
	 */
	private void validateVariablePresence(final String variableId, final Set<String> variableIds,
			final String errorMessage) throws ReloadActivityFormException {

		if (variableIds.contains(variableId)) {
			variableIds.remove(variableId);
		} else {
			throw new ReloadActivityFormException(errorMessage, variableId);
		}
	}

	/**
	 * The stored definition is removed from the map so it is not later reported as deleted. Its
	 * column set is then consumed in the same way: stored columns {A, B} against submitted {A}
	 * leave B and fail as a removed column.
	 */
	private void validateVariableSet(final VariableSetDefinition variableSetDefinition,
			final Map<String, VariableSetDefinition> xpdlVariableSetDefinitions) throws ReloadActivityFormException {

		final String variableSetId = variableSetDefinition.getId();
		if (xpdlVariableSetDefinitions.containsKey(variableSetId)) {
			final VariableSetDefinition xpdlDefinition = xpdlVariableSetDefinitions
					.remove(variableSetId);
			final Set<String> xpdlColumnIds = xpdlDefinition.getColumnIds();
			for (final String columnId : variableSetDefinition.getColumnIds()) {
				validateVariablePresence(columnId, xpdlColumnIds, "Dodano nową kolumnę do tabeli dynamicznej.");
			}
			if (!xpdlColumnIds.isEmpty()) {
				throw new ReloadActivityFormException("Usunięto kolumnę z tabeli dynamicznej.",
						xpdlColumnIds.iterator().next());
			}
		} else {
			throw new ReloadActivityFormException("Dodano nową tabelę dynamiczną do formularza.");
		}
	}

	/**
	 * Builds repository/packageId/v followed by the internal version, for example ".../pkg1/v3",
	 * using the platform separator. loadToSystem then appends "/" paths beneath it.
	 */
	private String buildAdditionalsFolderPath(final Package pack) {
		final StringBuilder path = new StringBuilder();
		path.append(XpdlPackageManager.XPDL_REPOSITORY_ABSOLUTE_PATH);
		path.append(File.separator);
		path.append(pack.getId());
		path.append(File.separator);
		path.append("v");
		path.append(pack.getInternalVersion());

		return path.toString();
	}

	private ActivityFormReloadDto buildActivityFormReloadSuccess() {
		return activityFormReloadDtoBuilder.buildSuccess();
	}

	private ActivityFormReloadDto buildActivityFormReloadError(final String errorMessage) {
		return activityFormReloadDtoBuilder.buildError(errorMessage);
	}

	private ActivityFormReloadDto buildActivityFormReloadError(final String errorMessage, final String incorrectVariableId) {
		return activityFormReloadDtoBuilder.buildError(errorMessage, incorrectVariableId);
	}

	/**
	 * Parses uploaded XML bytes into the same JSON shape used for templates.
	 */
	@Override
	public JSONObject openFromDisc(final byte[] bytes) throws SAXException, IOException {

		return xmlService.read(bytes);
	}

	/**
	 * A missing folder gives an empty array. Otherwise every file ending in "xml", in any case and
	 * in any subfolder, is read in the order FileUtils lists them.
	 */
	@Override
	public JSONArray openFromSystem(final String additionalsFolderPath) throws SAXException, IOException {

		final JSONArray formTemplates = new JSONArray();
		final File directory = new File(additionalsFolderPath);
		if (directory.exists()) {
			final IOFileFilter fileFilter = buildFormTemplatesFilter();
			final List<File> files = (List<File>) FileUtils.listFiles(directory, fileFilter, TrueFileFilter.TRUE);
			if (CollectionUtils.isNotEmpty(files)) {
				for (final File file : files) {
					formTemplates.put(xmlService.read(file.getAbsolutePath()));
				}
			}
		}
		return formTemplates;
	}

	/**
	 * The suffix has no leading dot, so any file whose name ends in those three letters is
	 * accepted.
	 */
	private IOFileFilter buildFormTemplatesFilter() {
		return FileFilterUtils.and(FileFileFilter.FILE, new SuffixFileFilter("xml", IOCase.INSENSITIVE));
	}

	/**
	 * Goes through every plugin-saved resource and reads those whose whole location matches the
	 * prefix pattern; if nothing is saved, the result is an empty array.
	 */
	@Override
	public JSONArray openFromSaved(final String additionalsLocationPrefix) throws SAXException, IOException {

		final JSONArray formTemplates = new JSONArray();
		final Map<String, PluginStoreResource> xpdls = pluginService.getSavedResources();
		if (MapUtils.isNotEmpty(xpdls)) {
			final Pattern pattern = buildSavedFormTemplatesLocationPattern(additionalsLocationPrefix);
			for (final String location : xpdls.keySet()) {
				if (doesSavedFormTemplateMatchPattern(pattern, location)) {
					final PluginStoreResource formTemplate = xpdls.get(location);
					formTemplates.put(xmlService.read(formTemplate.getInputStream()));
				}
			}
		}
		return formTemplates;
	}

	/**
	 * The prefix is placed into the regex as is, and ".*" can cross "/", so prefix "add" matches
	 * both "add/p1/a1.xml" and "add/p1/x/a1.xml".
	 */
	private Pattern buildSavedFormTemplatesLocationPattern(final String additionalsLocationPrefix) {
		final StringBuilder regex = new StringBuilder();
		regex.append(additionalsLocationPrefix);
		regex.append("/.*[.]xml");
		return Pattern.compile(regex.toString());
	}

	/**
	 * Uses matches(), so the whole location must fit the pattern, not just a part of it.
	 */
	private boolean doesSavedFormTemplateMatchPattern(final Pattern pattern, final String location) {
		final Matcher matcher = pattern.matcher(location);
		return matcher.matches();
	}
}
