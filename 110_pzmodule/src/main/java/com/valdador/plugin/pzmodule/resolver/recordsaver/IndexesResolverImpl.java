/*
 * Builds the map from index id to value used when saving a document. It asks
 * SaveActionParameterResolver for the parameters that match the accepted type, looks up each
 * parameter's target index by name in the document class, and has IndexValueResolver produce a
 * typed value for it. A parameter whose target is blank, or names no index in the class, stops the
 * whole resolution with a translated configuration error, so a partly filled map is never
 * returned.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionParameterDto;
import com.valdador.plugin.pzmodule.api.enumeration.SaveActionParameterType;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.exception.SaveActionExecutorException;
import com.valdador.plugin.pzmodule.resolver.recordprovider.DocumentClassResolver;
import com.valdador.plugin.pzmodule.translation.Translator;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IndexesResolverImpl implements IndexesResolver {

    private static final Logger LOG = Logger.getLogger(IndexesResolverImpl.class);
    /**
     * Message key given to the Translator to build the text of configuration errors.
     */
    private static final String CONFIGURATION_ERROR_MESSAGE = "pzmodule.program.configuration.error";

    @Autowired
    private SaveActionParameterResolver saveActionParameterResolver;
    @Autowired
    private DocumentClassResolver documentClassResolver;
    @Autowired
    private IndexValueResolver indexValueResolver;
    @Autowired
    private Translator translator;

    @Override
    public Map<Long, Object> resolve(final SaveActionDto saveAction, final SaveInfo saveInfo, final List<Record> attachedRecords,
            final Map<String, Object> activityContext, final DocumentClass documentClass,
            final SaveActionParameterType acceptedParameterType, final String primaryKeyName) throws SaveActionExecutorException {

        // This is a HashMap, so iterating over the result does not follow parameter order.
        Map<Long, Object> indexes = new HashMap<>();
        List<SaveActionParameterDto> saveActionParameters = saveActionParameterResolver.resolve(saveAction.getParameters(),
                acceptedParameterType);
        // When no parameters match, the result is an empty map.
        if (CollectionUtils.isNotEmpty(saveActionParameters)) {
            for (SaveActionParameterDto saveActionParameter : saveActionParameters) {
                String to = saveActionParameter.getToValue();
                if (StringUtils.isBlank(to)) {
                    // The specific cause goes only to the log. The exception carries just the
                    // generic translated message.
                    LOG.error("Brak wartosci docelowej dla parametru akcji zapisu");
                    throw new SaveActionExecutorException(buildConfigurationErrorMessage());
                }
                DocumentClassIndex index = documentClassResolver.resolveIndex(documentClass, to);
                if (index == null) {
                    LOG.error("Indeks o nazwie " + to + " nie istnieje w klasie dokumentow");
                    throw new SaveActionExecutorException(buildConfigurationErrorMessage());
                }
                Object value = indexValueResolver.resolve(index, saveActionParameter, saveInfo, attachedRecords, activityContext,
                        primaryKeyName);
                // If two parameters target the same index, the later one's value stays, because
                // put overwrites the earlier entry.
                indexes.put(index.getId(), value);
            }
        }
        return indexes;
    }

    /**
     * Translates the shared configuration error key each time it is called.
     */
    private String buildConfigurationErrorMessage() {
        return translator.translateMessage(CONFIGURATION_ERROR_MESSAGE);
    }
}
