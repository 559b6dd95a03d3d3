/*
 * Workflow application that creates a new configuration file for a plugin through
 * ConfigurationFileService and fills it with text passed as a parameter. execute first checks the
 * three identifying parameters and confirms the file does not already exist. It then maps the type
 * string to a FileType by extension and runs that type's validator on the content when one exists.
 * Only after these checks does it create and save the file. Any failure along the way is logged
 * and rethrown as an AcceptanceException carrying the original message.
 */
package com.valdador.plugin.administrationtools.autotask;

import com.valdador.plugin.administrationtools.Categories;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.validator.model.ValidationError;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.StringJoiner;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Application
@ComponentsFormScript("scripts/dynamic-form-pwe/create-new-pcm-configuration.js")
public class CreateNewPcmConfiguration {

    private static final Logger log = LoggerFactory.getLogger(CreateNewPcmConfiguration.class);

    /**
     * Serves both as the application id and as the prefix of every translation key used in this
     * class.
     */
    private static final String ID = "plusadministrationtools.autotask.createNewPcmConfiguration";

    @Autowired
    private ConfigurationFileService configurationFileService;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder
                .id(ID)
                .name(ID.concat(".name"))
                .description(ID.concat(".desc"))
                .category(Categories.USER_MANAGEMENT)
                .icon(DivanteIcon.UPLOAD)
                .parameter()
                .id("pluginId")
                .name(ID.concat(".param.pluginId.name"))
                .type(Types.STRING)
                .create()
                .parameter()
                .id("newConfigurationId")
                .name(ID.concat(".param.newConfigurationId.name"))
                .type(Types.STRING)
                .create()
                .parameter()
                .id("configurationType")
                .name(ID.concat(".param.configurationType.name"))
                .type(Types.STRING)
                .create()
                .parameter()
                .id("configuration")
                .name(ID.concat(".param.configuration.name"))
                .type(Types.STRING)
                .create();
    }

    public void execute(@Param String pluginId, @Param String newConfigurationId, @Param String configurationType,
                        @Param String configuration, Translator translator) throws AcceptanceException {
        try {
            checkAsserts(pluginId, newConfigurationId, configurationType, translator);

            FileType filetype = FileType.fromExtension(configurationType);

            // The content is validated before createFile, so text that fails validation never
            // causes a file to be created.
            checkError(configuration, filetype);

            // Creation and saving are two separate service calls; the content is encoded as UTF-8
            // bytes before it is passed to saveFile.
            configurationFileService.createFile(pluginId, newConfigurationId, filetype);

            configurationFileService.saveFile(pluginId, newConfigurationId,
                    new ByteArrayInputStream(configuration.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // This also catches the IllegalArgumentException thrown by Assert and any service
            // error, so callers only ever see an AcceptanceException. An AcceptanceException from
            // the checks is wrapped again with the same message.
            log.error(e.getMessage(), e);

            throw new AcceptanceException(e.getMessage());
        }
    }

    private void checkError(String configuration, FileType filetype) throws AcceptanceException {
        // A file type without a validator accepts any content.
        if (filetype.getValidator() == null) {
            return;
        }

        List<ValidationError> listOfErrors = filetype.getValidator().validate(configuration);

        // Only the first error is logged and reported, even when the validator returns several.
        if (!listOfErrors.isEmpty()) {
            log.error(listOfErrors.get(0).getLocalizedMessage(), listOfErrors.get(0).getEx());
            throw new AcceptanceException(listOfErrors.get(0).getLocalizedMessage());
        }
    }

    private void checkAsserts(String pluginId, String newConfigurationId, String configurationType,
                              Translator translator) throws AcceptanceException {
        // Each message is translated before isTrue runs, because it is an argument, so all three
        // keys are looked up even when every check passes.
        Assert.isTrue(StringUtils.isNotBlank(pluginId),
                translator.getMessage(ID.concat(".configuration.emptyPluginId")));
        Assert.isTrue(StringUtils.isNotBlank(newConfigurationId),
                translator.getMessage(ID.concat(".configuration.emptyNewConfigurationId")));
        Assert.isTrue(StringUtils.isNotBlank(configurationType),
                translator.getMessage(ID.concat(".configuration.emptyConfigurationType")));
        // The existence check runs only after blank ids have been rejected. The message joins the
        // translated "exists" text, the configuration id, the translated "for plugin" text and the
        // plugin id, separated by single spaces.
        if (configurationFileService.doesFileExist(pluginId, newConfigurationId)) {
            StringJoiner stringJoiner = new StringJoiner(" ");
            stringJoiner.add(translator.getMessage(ID.concat(".configuration.exists")));
            stringJoiner.add(newConfigurationId);
            stringJoiner.add(translator.getMessage(ID.concat(".configuration.for.plugin")));
            stringJoiner.add(pluginId);

            log.error(stringJoiner.toString());
            throw new AcceptanceException(stringJoiner.toString());
        }
    }
}
