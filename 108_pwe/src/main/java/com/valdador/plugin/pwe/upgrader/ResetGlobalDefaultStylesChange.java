/*
 * Liquibase custom task that strips default-valued style settings from process global settings, so
 * that only non-default values stay stored. execute fetches the settings service from the plugin
 * Spring context. It then visits the settings files of every version of every package loaded into
 * the system, followed by the files found under the saved, autosaved and uploaded XPDL locations.
 * Each file is read, any field matching a known default is set to null, and the result is written
 * back through loadToSystem. Errors are logged per file and abort the migration only when
 * UpgraderUtils.shouldStopMigration says so.
 */
package com.valdador.plugin.pwe.upgrader;

import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.pwe.configuration.PluginSpringContext;
import com.valdador.plugin.pwe.service.formpreview.ProcessGlobalSettingsServiceImpl;
import com.valdador.plugin.pwe.util.FormVariableLabel;
import com.valdador.plugin.pwe.util.ProcessGlobalSettings;
import com.valdador.plugin.pwe.util.VariableSetFont;
import com.valdador.plugin.pwe.util.constant.DefaultStyles;
import com.valdador.plugin.pwe.util.exception.UpgraderException;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import liquibase.change.custom.CustomTaskChange;
import liquibase.database.Database;
import liquibase.exception.CustomChangeException;
import liquibase.exception.SetupException;
import liquibase.exception.ValidationErrors;
import liquibase.resource.ResourceAccessor;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ResetGlobalDefaultStylesChange implements CustomTaskChange {

	public static Logger log = Logger.getLogger(ResetGlobalDefaultStylesChange.class);

	@Override
	public void execute(Database database) throws CustomChangeException {
		ProcessGlobalSettingsServiceImpl service = PluginSpringContext.getBean(ProcessGlobalSettingsServiceImpl.class);
		resetGlobalDefaultStylesForLoadedToSystem(service);

		resetGlobalDefaultStylesForStored(service, "xpdl/saved");
		resetGlobalDefaultStylesForStored(service, "xpdl/autosaved");
		resetGlobalDefaultStylesForStored(service, "xpdl/uploaded");
	}

	private static void resetGlobalDefaultStylesForLoadedToSystem(ProcessGlobalSettingsServiceImpl service) {
		XpdlPackageManager.getInstance().getPackageIds()
		.forEach(packageId -> resetGlobalDefaultStylesForLoadedToSystem(service, packageId));
	}

	private static void resetGlobalDefaultStylesForLoadedToSystem(ProcessGlobalSettingsServiceImpl service,
			String packageId) {
		// Versions are turned into strings for getForPackage, and the file collections of all
		// versions are flattened so each file is reset in turn.
		XpdlPackageManager.getInstance().getPackageVersions(packageId).stream().map(String::valueOf)
		.map(version -> service.getForPackage(packageId, version)).flatMap(Collection::stream)
		.forEach(file -> resetGlobalDefaultStyles(service, file));
	}

	private static void resetGlobalDefaultStylesForStored(ProcessGlobalSettingsServiceImpl service, String locationPrefix) {
		service.getFromStored(locationPrefix).forEach(file -> resetGlobalDefaultStyles(service, file));
	}

	private static void resetGlobalDefaultStyles(ProcessGlobalSettingsServiceImpl service, File file) {
		try {
			log.info("Analizowany plik: " + file.getAbsolutePath());
			// A missing file is only logged and skipped, so listed files that no longer exist
			// don't stop the run.
			if (file.exists()) {
				ProcessGlobalSettings settings = service.get(file.getAbsolutePath());

				FormVariableLabel formVariableLabel = settings.getFormVariableLabel();
				VariableSetFont variableSetFont = settings.getVariableSetFont();

				// Each field is compared as text with its default and cleared to null when it
				// matches. Fields read through toString are null-checked first. Example: a label
				// width of 200 gives "200", matches and is cleared, while 180 is kept.
				if (formVariableLabel != null) {
					if(isEqualToDefaultValue(formVariableLabel.getLabelAlign(), "left")) {
						formVariableLabel.setLabelAlign(null);
					}
					if(formVariableLabel.getLabelWidth() != null 
							&& isEqualToDefaultValue(formVariableLabel.getLabelWidth().toString(), "200")) {
						formVariableLabel.setLabelWidth(null);
					}
					// A null separator stays null, because StringUtils.equals treats null as
					// unequal to a non-null default.
					if(isEqualToDefaultValue(formVariableLabel.getLabelSeparator(), StringUtils.EMPTY)) {
						formVariableLabel.setLabelSeparator(null);
					}
					if(formVariableLabel.getLabelFontSize() != null
							&& isEqualToDefaultValue(formVariableLabel.getLabelFontSize().toString(), DefaultStyles.LABEL_FONT_SIZE_VALUES)) {
						formVariableLabel.setLabelFontSize(null);
					}
					if(isEqualToDefaultValue(formVariableLabel.getLabelColor(), "#333333")) {
						formVariableLabel.setLabelColor(null);
					}
					if(isEqualToDefaultValue(formVariableLabel.getTextDecoration(), "none")) {
						formVariableLabel.setTextDecoration(null);
					}
					settings.setFormVariableLabel(formVariableLabel);
				}

				if (variableSetFont != null) {
					if(variableSetFont.getHeaderFontSize() != null 
							&& isEqualToDefaultValue(variableSetFont.getHeaderFontSize().toString(), "13")) {
						variableSetFont.setHeaderFontSize(null);
					}
					if(variableSetFont.getCellFontSize() != null 
							&& isEqualToDefaultValue(variableSetFont.getCellFontSize().toString(), "13")) {
						variableSetFont.setCellFontSize(null);
					}
					settings.setVariableSetFont(variableSetFont);
				}

				// The settings are written back for every existing file, even when no field
				// matched a default.
				service.loadToSystem(file, settings);
			} else {
				log.info("Plik nie istnieje w lokalizacji: " + file.getAbsolutePath());
			}
		} catch (Exception e) {
			// Any failure while reading or writing is logged. It aborts the whole migration unless
			// its message marks a prematurely ended file; in that case the remaining files are
			// still processed.
			log.error(e.getMessage(), e);
			if (UpgraderUtils.shouldStopMigration(e)) {
				throw new UpgraderException(e);
			}
		}
	}

	private static boolean isEqualToDefaultValue(String value, String defaultValue) {
		return isEqualToDefaultValue(value, Collections.singletonList(defaultValue));
	}

	/**
	 * The comparison is null-safe: a null value matches only a null default, and one match
	 * anywhere in the list is enough.
	 */
	private static boolean isEqualToDefaultValue(String value, List<String> defaultValues) {
		return defaultValues.stream()
				.anyMatch(defaultValue -> StringUtils.equals(value, defaultValue));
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
