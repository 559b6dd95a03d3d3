/*
 * Adds the process-map appendix to a Documentation. It always writes a numbered, translated
 * appendix title. It adds the map picture with a translated caption only when the form holds a
 * non-blank image string, which is decoded from Base64 into bytes.
 */
package com.valdador.plugin.pwe.documentation.appendix.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.object.AppendixForm;
import com.valdador.plugin.pwe.documentation.util.ImageUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("processMapAppendixBuilder")
public class ProcessMapAppendixBuilderImpl implements AppendixBuilder {

    public static Logger log = Logger.getLogger(ProcessMapAppendixBuilderImpl.class);

    /**
     * Translation constants
     */
    private static final String APPENDIX_TITLE = "pwe.documentation.appendix.title.processmap";
    private static final String PROCESS_MAP = "pwe.documentation.text.processmap";

    /**
     * The Autowired annotation provides DI per type.
     */
    @Autowired
    private TranslatorService translatorService;

    /**
     * {@inheritDoc}
     */
    @Override
    public void build(Documentation documentation, AppendixForm form, int appendixNo) {
        documentation.addAppendix(translatorService.translateDocumentationAppendixTitle(appendixNo, APPENDIX_TITLE));
        // A null or blank image string skips the image, so the appendix has only its title.
        if (StringUtils.isNotBlank(form.getProcessMapImage())) {
            addImage(documentation, form.getProcessMapImage());
        }
    }

    private void addImage(Documentation documentation, String processMapImage) {
        try {
            byte[] image = ImageUtils.getBase64EncodedBytes(processMapImage);
            String translation = translatorService.translateMessage(PROCESS_MAP);
            documentation.addImage(image, translation);
        } catch (Exception e) {
            // Any Exception from decoding, translating or adding the image ends here and is only
            // logged. The build goes on, and the appendix keeps its title without the image.
            log.error(e.getMessage(), e);
        }
    }
}
