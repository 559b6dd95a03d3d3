/*
 * Plugs the form-preview data-set type into the generic ProcessFileService base. It supplies the
 * "fpds" extension and a JSON converter, and forwards XML writing and reading to the dedicated
 * marshaller and unmarshaller components, adding no logic of its own.
 */
package com.valdador.plugin.pwe.service.formpreview;

import com.valdador.plugin.pwe.json.JsonConverter;
import com.valdador.plugin.pwe.service.processfile.ProcessFileService;
import com.valdador.plugin.pwe.util.FormPreviewProcessDataSets;

import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name formPreviewProcessDataSetsService, so other beans can inject this
 * implementation by that name.
 */
@Service("formPreviewProcessDataSetsService")
public class FormPreviewProcessDataSetsServiceImpl extends ProcessFileService<FormPreviewProcessDataSets> {

    private static final String EXTENSION = "fpds";
    
    /**
     * The qualifier binds the converter bean named formPreviewProcessDataSetJsonConverter rather
     * than leaving the choice to type matching alone.
     */
    @Autowired
    @Qualifier("formPreviewProcessDataSetJsonConverter")
    private JsonConverter<FormPreviewProcessDataSets> formPreviewProcessDataSetJsonConverter;

    @Autowired
    private FormPreviewProcessDataSetsMarshaller marshaller;

    @Autowired
    private FormPreviewProcessDataSetsUnmarshaller unmarshaller;

    @Override
    public JsonConverter<FormPreviewProcessDataSets> getJsonConverter() {
        return formPreviewProcessDataSetJsonConverter;
    }

    @Override
    public String getExtension() {
        return EXTENSION;
    }

    @Override
    public void marshall(OutputStream outputStream, FormPreviewProcessDataSets formPreviewProcessDataSets)
            throws Exception {
        marshaller.marshall(outputStream, formPreviewProcessDataSets);
    }

    @Override
    public FormPreviewProcessDataSets unmarshall(InputStream inputStream) throws Exception {
        return unmarshaller.unmarshall(inputStream);
    }

}
