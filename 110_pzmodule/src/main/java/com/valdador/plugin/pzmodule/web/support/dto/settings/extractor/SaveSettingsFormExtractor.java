/*
 * Contract for assembling a Settings model from a save form, with the owner id supplied separately
 * from the form.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.extractor;

import com.valdador.plugin.pzmodule.model.settings.Settings;
import com.valdador.plugin.pzmodule.web.rest.support.form.SaveSettingsForm;

public interface SaveSettingsFormExtractor {

    Settings extract(String ownerId, SaveSettingsForm form);

}
