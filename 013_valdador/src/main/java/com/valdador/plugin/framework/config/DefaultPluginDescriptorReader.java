/*
 * Turns a plugin's XML descriptor into a PluginDescriptor. A plugin file is first mapped to its
 * descriptor resource, and the resource is then parsed into a DOM document. A fresh
 * ValidationStatus, wired to the injected message source, is handed to doReadDescriptor. That
 * method reads the root attributes, validates the key and name, reads the optional plugin-details
 * element and treats every other child element of the root as a module definition. Errors from
 * these steps accumulate in the shared ValidationStatus and are thrown together as one exception
 * only at the end, so a faulty descriptor reports all of its problems at once.
 */
package com.valdador.plugin.framework.config;

import com.valdador.plugin.framework.PluginFrameworkLoader;
import com.valdador.plugin.framework.config.PluginDetails.LocalizedProperty;
import com.valdador.plugin.framework.config.PluginDetails.PropertyTranslation;
import com.valdador.plugin.framework.util.PluginFrameworkUtils;
import com.valdador.plugin.framework.util.ValidationUtils;
import com.valdador.plugin.framework.util.XmlUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.core.io.Resource;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implementacja {@link PluginDescriptorReader}.
 * <p>
 * Błędy struktury deskryptora zbierane są w {@link ValidationStatus}, a ich komunikaty pochodzą ze źródła komunikatów
 * szkieletu.
 * 
 */
public class DefaultPluginDescriptorReader implements PluginDescriptorReader {

	public static final String KEY_ATTRIBUTE = "key";

	public static final String NAME_ATTRIBUTE = "name";

	public static final String HOOK_ATTRIBUTE = "hook";

	public static final String PLUGIN_DETAILS_ELEMENT = "plugin-details";

	public static final String PLUGIN_DETAILS_DESCRIPTION_ELEMENT = "description";

	public static final String PLUGIN_DETAILS_AUTHOR_ELEMENT = "author";

	public static final String LOCALIZED_PROPERTY_ELEMENT = "localized";

	public static final String LOCALIZED_PROPERTY_LANGUAGE_ATTRIBUTE = "language";

	/**
	 * Handed to every ValidationStatus created in readDescriptor(Resource), so error codes such as
	 * "plugin.descriptor.key.empty" are resolved through the framework's message source.
	 */
	@Autowired
	@Qualifier(PluginFrameworkLoader.MESSAGE_SOURCE_BEAN)
	private MessageSource messageSource;

	@Override
	public PluginDescriptor readDescriptor(File pluginSource) throws InvalidPluginException {
		Assert.notNull(pluginSource, "Plugin file must not be null");
		Resource descriptor = PluginFrameworkUtils.getDescriptorResource(pluginSource);
		// A plugin without a descriptor is rejected here, before any XML parsing is attempted.
		if (!descriptor.exists()) {
			throw new MissingPluginDescriptorException();
		}
		return readDescriptor(descriptor);
	}

	@Override
	public PluginDescriptor readDescriptor(Resource descriptor) throws InvalidPluginException {
		Assert.notNull(descriptor, "Descriptor reasource must not be null");
		InputStream inputStream = null;
		Document document = null;
		try {
			inputStream = descriptor.getInputStream();
			document = XmlUtils.loadDocument(inputStream);
		} catch (Exception e) {
			throw new InvalidPluginException("Nie udało się odczytać pliku XML deskryptora wtyczki", e);
		} finally {
			// Runs on every path; commons-io closeQuietly accepts the null left behind when
			// getInputStream itself failed.
			IOUtils.closeQuietly(inputStream);
		}
		// A new status for each call keeps errors from one descriptor out of the next.
		ValidationStatus validationStatus = new ValidationStatus();
		validationStatus.setMessageSource(messageSource);
		return doReadDescriptor(document, validationStatus);
	}

	protected PluginDescriptor doReadDescriptor(Document document, ValidationStatus validationStatus)
			throws InvalidPluginDescriptorException {
		Assert.notNull(document, "Document must not be null");
		Assert.notNull(validationStatus, "ValidationStatus must not be null");
		Element root = document.getDocumentElement();
		// DOM getAttribute returns an empty string for a missing attribute, so an absent key or
		// name reaches validateDescriptor as empty, and hook passes through without any check.
		String key = root.getAttribute(KEY_ATTRIBUTE);
		String name = root.getAttribute(NAME_ATTRIBUTE);
		String hook = root.getAttribute(HOOK_ATTRIBUTE);

		validateDescriptor(key, name, validationStatus);
		// When no plugin-details element is found, readPluginDetails receives null and falls back
		// to empty details.
		PluginDetails details = readPluginDetails(XmlUtils.getFirstChildElement(PLUGIN_DETAILS_ELEMENT, root));
		List<ModuleDefinition> moduleDefinitions = readModuleDefinitions(getModuleDefinitionElements(root),
				validationStatus);

		// Checked only after the modules have been read, so root errors and module errors are
		// reported in the same exception.
		if (validationStatus.isValid()) {
			return new PluginDescriptor(key, name, hook, details, moduleDefinitions);
		} else {
			throw new InvalidPluginDescriptorException(validationStatus);
		}
	}

	protected void validateDescriptor(String key, String name, ValidationStatus validationStatus) {
		// The empty and invalid key errors exclude each other, while the name is checked
		// separately, so a root with neither key nor name records two errors.
		if (!StringUtils.hasText(key)) {
			validationStatus.error("plugin.descriptor.key.empty");
		} else if (!ValidationUtils.isProperKey(key)) {
			validationStatus.error("plugin.descriptor.key.invalid");
		}
		if (!StringUtils.hasText(name)) {
			validationStatus.error("plugin.descriptor.name.empty");
		}
	}

	protected PluginDetails readPluginDetails(Element details) {
		if (details == null) {
			// Returns empty details rather than null, so a descriptor without plugin-details
			// remains valid.
			return new PluginDetails();
		}
		LocalizedProperty description = getLocalizedProperty(PLUGIN_DETAILS_DESCRIPTION_ELEMENT, details);
		LocalizedProperty author = getLocalizedProperty(PLUGIN_DETAILS_AUTHOR_ELEMENT, details);
		return new PluginDetails(description, author);
	}

	/**
	 * Returns null when the named child is missing, which leaves that PluginDetails field null.
	 */
	private LocalizedProperty getLocalizedProperty(String name, Element parentElement) {
		Assert.hasText(name, "Property name must not be null");
		Assert.notNull(parentElement, "Parent element must not be null");
		Element element = XmlUtils.getFirstChildElement(name, parentElement);
		if (element == null) {
			return null;
		}
		// getElementsByTagName also matches nested descendants, not only direct children, and a
		// missing language attribute yields an empty language string.
		NodeList localized = element.getElementsByTagName(LOCALIZED_PROPERTY_ELEMENT);
		if (localized.getLength() == 0) {
			// Without localized children, the whole text becomes one translation tagged with the
			// JVM default language, e.g. <description>Tool</description> on an English-default JVM
			// gives ("Tool", "en").
			PropertyTranslation translation = new PropertyTranslation(element.getTextContent(), Locale.getDefault()
					.getLanguage());
			return new LocalizedProperty(new PropertyTranslation[] { translation });
		}
		List<PropertyTranslation> translations = new ArrayList<PropertyTranslation>();
		for (int i = 0; i < localized.getLength(); i++) {
			Element localizedElement = (Element) localized.item(i);
			PropertyTranslation translation = new PropertyTranslation(localizedElement.getTextContent(),
					localizedElement.getAttribute(LOCALIZED_PROPERTY_LANGUAGE_ATTRIBUTE));
			translations.add(translation);
		}
		return new LocalizedProperty(translations.toArray(new PropertyTranslation[translations.size()]));
	}

	protected List<ModuleDefinition> readModuleDefinitions(List<Element> moduleElements, ValidationStatus validationStatus) {
		Assert.notNull(moduleElements, "moduleElements must not be null");
		// Shared by all modules of one descriptor to detect repeated keys, in document order.
		List<String> usedKeys = new ArrayList<String>();
		List<ModuleDefinition> modules = new ArrayList<ModuleDefinition>(moduleElements.size());
		for (Element element : moduleElements) {
			// Invalid modules are still returned, because the accumulated ValidationStatus decides
			// later whether the descriptor is rejected.
			ModuleDefinition moduleDefinition = readModuleDefinition(element, usedKeys, validationStatus);
			modules.add(moduleDefinition);
		}
		return modules;
	}

	protected ModuleDefinition readModuleDefinition(Element moduleElement, List<String> usedKeys,
			ValidationStatus validationStatus) {
		// The element's tag gives the module type, e.g. <i18n key="messages"/> yields the type
		// "i18n" with the key "messages".
		String name = moduleElement.getNodeName();
		String key = moduleElement.getAttribute(KEY_ATTRIBUTE);
		if (!StringUtils.hasText(key)) {
			// An empty key is never compared against usedKeys, so several modules without keys
			// each get only the empty-key error.
			validationStatus.error("plugin.descriptor.module.key.empty", name);
		} else {
			if (!ValidationUtils.isProperKey(key)) {
				validationStatus.error("plugin.descriptor.module.key.invalid", name, key);
			}
			if (usedKeys.contains(key)) {
				validationStatus.error("plugin.descriptor.module.key.duplicated", key);
			}
		}
		// The key is recorded even when it is invalid or repeated, so three modules keyed "a"
		// produce two duplicate errors.
		usedKeys.add(key);
		return new ModuleDefinition(name, key, moduleElement);
	}

	private List<Element> getModuleDefinitionElements(Element root) {
		Assert.notNull(root, "XML element must not be null");
		// Only element children are kept, so text and comment nodes between modules are ignored,
		// and every element other than plugin-details counts as a module.
		NodeList nodes = root.getChildNodes();
		List<Element> result = new ArrayList<Element>(nodes.getLength());
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if ((node.getNodeType() == Node.ELEMENT_NODE)
					&& (!node.getNodeName().equals(PLUGIN_DETAILS_ELEMENT))) {
				result.add((Element) node);
			}
		}
		return result;
	}

}
