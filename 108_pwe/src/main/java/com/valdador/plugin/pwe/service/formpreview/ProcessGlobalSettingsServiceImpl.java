/*
 * Connects the process global settings type to the generic ProcessFileService base. It reports the
 * "gsett" extension, hands over the qualified JSON converter, and forwards marshalling and
 * unmarshalling to the dedicated components without adding logic.
 */
package com.valdador.plugin.pwe.service.formpreview;

import com.valdador.plugin.pwe.json.JsonConverter;
import com.valdador.plugin.pwe.service.processfile.ProcessFileService;
import com.valdador.plugin.pwe.util.ProcessGlobalSettings;

import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * The bean name processGlobalSettingsService lets other beans inject this implementation by name.
 */
@Service("processGlobalSettingsService")
public class ProcessGlobalSettingsServiceImpl extends ProcessFileService<ProcessGlobalSettings> {

    private static final String EXTENSION = "gsett";

    /**
     * The qualifier binds the converter bean named processGlobalSettingsJsonConverter instead of
     * relying on type matching alone.
     */
    @Autowired
    @Qualifier("processGlobalSettingsJsonConverter")
    private JsonConverter<ProcessGlobalSettings> processGlobalSettingsJsonConverter;

    @Autowired
    private ProcessGlobalSettingsMarshaller marshaller;

    @Autowired
    private ProcessGlobalSettingsUnmarshaller unmarshaller;

    @Override
    public JsonConverter<ProcessGlobalSettings> getJsonConverter() {
        return processGlobalSettingsJsonConverter;
    }

    @Override
    public String getExtension() {
        return EXTENSION;
    }

    @Override
    public void marshall(OutputStream outputStream, ProcessGlobalSettings processGlobalSettings) throws Exception {
        marshaller.marshall(outputStream, processGlobalSettings);
    }

    @Override
    public ProcessGlobalSettings unmarshall(InputStream inputStream) throws Exception {
        return unmarshaller.unmarshall(inputStream);
    }

}
