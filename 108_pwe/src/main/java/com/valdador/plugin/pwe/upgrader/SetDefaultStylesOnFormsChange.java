/*
 * Liquibase custom task that rewrites form template XML files, removing style elements whose value
 * attribute equals a known default and dropping containers left empty. Files come from the
 * FormTemplateService: first the templates of every version of each loaded package, then the
 * templates under the saved, autosaved and uploaded XPDL locations. Each existing file is parsed,
 * its root Styles block and every Rows/Row/Item are pruned in place on the DOM, and the document
 * is saved back to the same file. Errors are logged per file and per item, and they abort the
 * migration only when UpgraderUtils.shouldStopMigration agrees.
 */
package com.valdador.plugin.pwe.upgrader;

import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.pwe.configuration.PluginSpringContext;
import com.valdador.plugin.pwe.service.formtemplate.FormTemplateService;
import com.valdador.plugin.pwe.util.FormTemplateUtils;
import com.valdador.plugin.pwe.util.constant.DefaultStyles;
import com.valdador.plugin.pwe.util.exception.UpgraderException;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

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

public class SetDefaultStylesOnFormsChange implements CustomTaskChange {

	public static Logger log = Logger.getLogger(SetDefaultStylesOnFormsChange.class);

	/**
	 * This shared XPath evaluator only runs relative paths against the element passed in, so a
	 * name such as Width resolves under whichever parent is given.
	 */
	private static final XPath XPATH = XPathFactory.newInstance().newXPath();
	private static final String STYLES_NODE_NAME = "Styles";
	private static final String SHOW_LINES_NODE_NAME = "ShowLines";
	/**
	 * Items sit under Rows/Row directly below the template root.
	 */
	private static final String ITEM_EXP = "Rows/Row/Item";
	private static final String SIZE_NODE_NAME = "Size";
	private static final String SIZE_WIDTH_NODE_NAME = "Width";
	private static final String SIZE_HEIGHT_NODE_NAME = "Height";
	private static final String VALUE_ATTR_NAME = "value";
	private static final String LABEL_NODE_NAME = "Label";
	private static final String LABEL_ALIGN_NODE_NAME = "Align";
	private static final String LABEL_WIDTH_NODE_NAME = "Width";
	private static final String LABEL_SEPARATOR_NODE_NAME = "Separator";
	private static final String LABEL_FONT_SIZE_NODE_NAME = "FontSize";
	private static final String LABEL_COLOR_NODE_NAME = "Color";
	private static final String LABEL_TEXT_DECORATION_NODE_NAME = "TextDecoration";
	private static final String FONT_NODE_NAME = "Font";
	private static final String FONT_HEADER_SIZE_NODE_NAME = "HeaderFontSize";
	private static final String FONT_CELL_SIZE_NODE_NAME = "CellFontSize";

	@Override
	public void execute(Database database) throws CustomChangeException {
		FormTemplateService service = PluginSpringContext.getBean(FormTemplateService.class);
		setDefaultStylesOnFormsForLoadedToSystem(service);

		setDefaultStylesOnFormsForStored(service, "xpdl/saved");
		setDefaultStylesOnFormsForStored(service, "xpdl/autosaved");
		setDefaultStylesOnFormsForStored(service, "xpdl/uploaded");
	}

	private static void setDefaultStylesOnFormsForLoadedToSystem(FormTemplateService service) {
		XpdlPackageManager.getInstance().getPackageIds()
		.forEach(packageId -> setDefaultStylesOnFormsForLoadedToSystem(service, packageId));
	}

	private static void setDefaultStylesOnFormsForLoadedToSystem(FormTemplateService service,
			String packageId) {
		// Versions are stringified for getFormTemplates, and the template files of all versions
		// are flattened into one stream.
		XpdlPackageManager.getInstance().getPackageVersions(packageId).stream().map(String::valueOf)
		.map(version -> service.getFormTemplates(packageId, version)).flatMap(Collection::stream)
		.forEach(SetDefaultStylesOnFormsChange::setDefaultStylesOnForms);
	}

	private static void setDefaultStylesOnFormsForStored(FormTemplateService service, String locationPrefix) {
		service.getFormTemplatesFromStored(locationPrefix).forEach(SetDefaultStylesOnFormsChange::setDefaultStylesOnForms);
	}

	private static void setDefaultStylesOnForms(File file) {
		try {
			log.info("Analizowany plik: " + file.getAbsolutePath());
			// Missing files are logged and skipped rather than treated as errors.
			if (file.exists()) {
				Document document = FormTemplateUtils.getAsXml(file);

				Element root = document.getDocumentElement();
				// Root styles are pruned before item styles. The file is saved only after both
				// passes, so an exception that escapes either pass leaves the file unwritten.
				analyzeStyles(root);
				analyzeItemsStyle(root);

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

	private static void analyzeStyles(Element root) throws XPathExpressionException {
		// XPathConstants.NODE yields only the first matching child, so any Styles element beyond
		// the first is left alone.
		Node stylesNode = (Node) XPATH.evaluate(STYLES_NODE_NAME, root, XPathConstants.NODE);
		if (FormTemplateUtils.isElement(stylesNode)) {
			Element stylesElement = (Element) stylesNode;

			analyzeStyle(stylesElement, SHOW_LINES_NODE_NAME, "true");

			FormTemplateUtils.clearElement(stylesElement);

			// After clearElement, a Styles block left with no child nodes is removed from the root
			// entirely.
			if (!stylesElement.hasChildNodes()) {
				root.removeChild(stylesNode);
			}
		}
	}

	private static void analyzeItemsStyle(Element root) throws XPathExpressionException {
		// Each item is handled on its own. analyzeItemStyle catches its own XPath errors, so one
		// bad item skips the rest only when the migration must stop.
		NodeList itemsList = (NodeList) XPATH.evaluate(ITEM_EXP, root, XPathConstants.NODESET);
		FormTemplateUtils.convertToElementsList(itemsList).forEach(SetDefaultStylesOnFormsChange::analyzeItemStyle);
	}

	private static void analyzeItemStyle(Element item) {
		try {
			// Size, Label and Font blocks are pruned first; only then does the item itself go
			// through clearElement.
			analyzeItemSizeStyle(item);
			analyzeItemLabelStyle(item);
			analyzeItemFontStyle(item);

			FormTemplateUtils.clearElement(item);
		} catch (XPathExpressionException e) {
			log.error(e.getMessage(), e);
			if (UpgraderUtils.shouldStopMigration(e)) {
				throw new UpgraderException(e);
			}
		}
	}

	private static void analyzeItemSizeStyle(Element item) throws XPathExpressionException {
		Node sizeNode = (Node) XPATH.evaluate(SIZE_NODE_NAME, item, XPathConstants.NODE);
		if (FormTemplateUtils.isElement(sizeNode)) {
			Element sizeElement = (Element) sizeNode;
			
			// The defaults here are width 200 and height 100; for example, a Width element with
			// value "200" is removed, while one with "250" stays.
			analyzeStyle(sizeElement, SIZE_WIDTH_NODE_NAME, "200");
			analyzeStyle(sizeElement, SIZE_HEIGHT_NODE_NAME, "100");

			FormTemplateUtils.clearElement(sizeElement);

			if (!sizeElement.hasChildNodes()) {
				item.removeChild(sizeNode);
			}
		}
	}

	private static void analyzeItemLabelStyle(Element item) throws XPathExpressionException {
		Node labelNode = (Node) XPATH.evaluate(LABEL_NODE_NAME, item, XPathConstants.NODE);
		if (FormTemplateUtils.isElement(labelNode)) {
			Element labelElement = (Element) labelNode;
			
			// Label width shares the Width node name with Size, but it is looked up under Label,
			// so the two don't interfere.
			analyzeStyle(labelElement, LABEL_ALIGN_NODE_NAME, "left");
			analyzeStyle(labelElement, LABEL_WIDTH_NODE_NAME, "200");
			analyzeStyle(labelElement, LABEL_SEPARATOR_NODE_NAME, StringUtils.EMPTY);
			analyzeStyle(labelElement, LABEL_FONT_SIZE_NODE_NAME, DefaultStyles.LABEL_FONT_SIZE_VALUES);
			analyzeStyle(labelElement, LABEL_COLOR_NODE_NAME, "#333333");
			analyzeStyle(labelElement, LABEL_TEXT_DECORATION_NODE_NAME, "none");

			FormTemplateUtils.clearElement(labelElement);

			if (!labelElement.hasChildNodes()) {
				item.removeChild(labelNode);
			}
		}
	}

	private static void analyzeItemFontStyle(Element item) throws XPathExpressionException {
		Node fontNode = (Node) XPATH.evaluate(FONT_NODE_NAME, item, XPathConstants.NODE);
		if (FormTemplateUtils.isElement(fontNode)) {
			Element fontElement = (Element) fontNode;
			
			// Header and cell font sizes both default to 13.
			analyzeStyle(fontElement, FONT_HEADER_SIZE_NODE_NAME, "13");
			analyzeStyle(fontElement, FONT_CELL_SIZE_NODE_NAME, "13");

			FormTemplateUtils.clearElement(fontElement);

			if (!fontElement.hasChildNodes()) {
				item.removeChild(fontNode);
			}
		}
	}
	
	private static void analyzeStyle(Element element, String styleNameNode, String defaultAttValue) throws XPathExpressionException {
		analyzeStyle(element, styleNameNode, Collections.singletonList(defaultAttValue));
	}
	
	private static void analyzeStyle(Element element, String styleNameNode, List<String> defaultAttValues) throws XPathExpressionException {
		// Only the first matching child element is checked. Its value attribute is compared as
		// exact text, so "13" matches but "13px" does not.
		Node styleNode = (Node) XPATH.evaluate(styleNameNode, element, XPathConstants.NODE);
		if (FormTemplateUtils.isElement(styleNode)) {
			Element styleElement = (Element) styleNode;
			String valueAttr = styleElement.getAttribute(VALUE_ATTR_NAME);
			if (isEqualToDefaultValue(valueAttr, defaultAttValues)) {
				// The style element is removed from its container; the container itself is handled
				// by the caller's emptiness check.
				element.removeChild(styleNode);
			}
		}
	}

	/**
	 * Null-safe, and true as soon as any default matches exactly.
	 */
	private static boolean isEqualToDefaultValue(String attValue, List<String> defaultAttValues) {
		return defaultAttValues.stream()
				.anyMatch(defaultValue -> StringUtils.equals(attValue, defaultValue));
	}

	/**
	 * The remaining Liquibase hooks either do nothing or return null.
	 */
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
