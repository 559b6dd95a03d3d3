/*
 * Liquibase custom task that rewrites icon references in form template XML files to a prefixed
 * form resolved by IconUtils. It takes the templates of every version of each loaded package, then
 * those under the saved, autosaved and uploaded XPDL locations. For each existing file, the value
 * attribute of every Styles/Icon under Rows/Row/Item is converted, and the whole document is saved
 * back. Errors are logged per file and per item, and they stop the migration only when
 * UpgraderUtils.shouldStopMigration says so.
 */
package com.valdador.plugin.pwe.upgrader;

import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.pwe.configuration.PluginSpringContext;
import com.valdador.plugin.pwe.service.formtemplate.FormTemplateService;
import com.valdador.plugin.pwe.util.FormTemplateUtils;
import com.valdador.plugin.pwe.util.exception.UpgraderException;
import com.valdador.pwfl.util.style.IconUtils;

import java.io.File;
import java.util.Collection;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import liquibase.change.custom.CustomTaskChange;
import liquibase.database.Database;
import liquibase.exception.CustomChangeException;
import liquibase.exception.SetupException;
import liquibase.exception.ValidationErrors;
import liquibase.resource.ResourceAccessor;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TransformIconsOnFormsChange implements CustomTaskChange {

	public static Logger log = Logger.getLogger(TransformIconsOnFormsChange.class);

	private static final XPath XPATH = XPathFactory.newInstance().newXPath();
	private static final String ITEM_EXP = "Rows/Row/Item";
	/**
	 * The icon is read from the Styles child of each item, not from the template root.
	 */
	private static final String ICON_EXP = "Styles/Icon";
	private static final String VALUE_ATTR_NAME = "value";

	@Override
	public void execute(Database database) throws CustomChangeException {
		FormTemplateService service = PluginSpringContext.getBean(FormTemplateService.class);
		transformIconsOnFormsForLoadedToSystem(service);
		transformIconsOnFormsForFormTemplates(service, "xpdl/saved");
		transformIconsOnFormsForFormTemplates(service, "xpdl/autosaved");
		transformIconsOnFormsForFormTemplates(service, "xpdl/uploaded");

	}

	private static void transformIconsOnFormsForLoadedToSystem(FormTemplateService service) {
		XpdlPackageManager.getInstance().getPackageIds()
			.forEach(packageId -> transformIconsOnFormsForLoadedToSystem(service, packageId));
	}

	private static void transformIconsOnFormsForLoadedToSystem(FormTemplateService service, String packageId) {
		XpdlPackageManager.getInstance().getPackageVersions(packageId).stream()
			.map(String::valueOf)
			.map(version -> service.getFormTemplates(packageId, version))
			.flatMap(Collection::stream)
			.forEach(TransformIconsOnFormsChange::transformIconsOnForms);
	}

	private static void transformIconsOnFormsForFormTemplates(FormTemplateService service, String locationPrefix) {
		service.getFormTemplatesFromStored(locationPrefix)
			.forEach(TransformIconsOnFormsChange::transformIconsOnForms);
	}

	private static void transformIconsOnForms(File file) {
		try {
			log.info("Analizowany plik: " + file.getAbsolutePath());
			// Missing files are logged and skipped.
			if (file.exists()) {
				Document document = FormTemplateUtils.getAsXml(file);

				Element root = document.getDocumentElement();
				analyzeItemsIcon(root);

				// The document is saved back even when no icon changed.
				FormTemplateUtils.saveAsXml(file, document);
			} else {
				log.info("Plik nie istnieje w lokalizacji: " + file.getAbsolutePath());
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			if (UpgraderUtils.shouldStopMigration(e)) {
				throw new UpgraderException(e);
			}
		}
	}

	private static void analyzeItemsIcon(Element root) throws XPathExpressionException {
		NodeList itemsList = (NodeList) XPATH.evaluate(ITEM_EXP, root, XPathConstants.NODESET);
		FormTemplateUtils.convertToElementsList(itemsList).forEach(TransformIconsOnFormsChange::analyzeItemIcon);
	}

	private static void analyzeItemIcon(Element item) {
		try {
			// Only the first Styles/Icon element of the item is considered.
			Node iconNode = (Node) XPATH.evaluate(ICON_EXP, item, XPathConstants.NODE);
			if (FormTemplateUtils.isElement(iconNode)) {
				Element iconElement = (Element) iconNode;
				String valueAttr = iconElement.getAttribute(VALUE_ATTR_NAME);
				// Values that already carry the prefix are left as they are, so running the change
				// twice does not prefix them again. Example: a value X becomes the prefix followed
				// by IconUtils.resolveIcon(X).
				if (!StringUtils.startsWith(valueAttr, "DIVANTE_ICON_")) {
					iconElement.setAttribute(VALUE_ATTR_NAME, toTransformedIcon(valueAttr));
				}
			}
		} catch (Exception e) {
			// Any exception for a single item is caught here, so other items in the same file are
			// still converted unless the migration must stop.
			log.error(e.getMessage(), e);
			if (UpgraderUtils.shouldStopMigration(e)) {
				throw new UpgraderException(e);
			}
		}
	}

	private static String toTransformedIcon(String icon) {
		return "DIVANTE_ICON_" + IconUtils.resolveIcon(icon);
	}

	@Override
	public String getConfirmationMessage() {
		return null;
	}

	@Override
	public void setUp() throws SetupException {
	}

	@Override
	public void setFileOpener(ResourceAccessor accessor) {
	}

	@Override
	public ValidationErrors validate(Database database) {
		return null;
	}

}
