/*
 * Maintains partial attachment records for one primary key value within a configuration and
 * process. attach and detach resolve the configuration id and process id from the save info's
 * parent values. They then choose the int, float or string lookup according to the configured
 * primary key column type, converting the key text where needed. attach updates the amount of an
 * existing record, or has PartialAttachmentResolver build a new one, and then saves it; detach
 * deletes the record if one is found. remove deletes all records of a configuration and process,
 * and each public method runs under @Transactional.
 */
package com.valdador.plugin.pzmodule.service.partialattachment;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.info.support.ParentValues;
import com.valdador.plugin.pzmodule.dao.partialattachment.PartialAttachmentDao;
import com.valdador.plugin.pzmodule.model.partialattachment.PartialAttachment;
import com.valdador.plugin.pzmodule.resolver.parentvalue.ParentValueResolver;
import com.valdador.plugin.pzmodule.resolver.partialattachment.PartialAttachmentResolver;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PartialAttachmentServiceImpl implements PartialAttachmentService {

    @Autowired
    private ParentValueResolver parentValueResolver;
    @Autowired
    private PartialAttachmentResolver partialAttachmentResolver;
    @Autowired
    private PartialAttachmentDao partialAttachmentDao;

    @Override
    @Transactional
    public void attach(ConfigurationDto configuration, SaveInfo saveInfo, String primaryKeyValue, Double amount) {
        // The configured key type decides which typed column the value is matched against. Each
        // link in this getter chain must be non-null, or a NullPointerException results.
        String primaryKeyType = configuration.getSearch().getLocation().getPrimaryKey().getType();
        PartialAttachment partialAttachment = getPartialAttachment(configuration, saveInfo, primaryKeyType, primaryKeyValue);
        if (partialAttachment == null) {
            partialAttachment = buildPartialAttachment(configuration, saveInfo, primaryKeyType, primaryKeyValue, amount);
        } else {
            partialAttachment.setAmount(amount);
        }
        partialAttachmentDao.save(partialAttachment);
    }

    @Override
    @Transactional
    public void detach(ConfigurationDto configuration, SaveInfo saveInfo, String primaryKeyValue) {
        String primaryKeyType = configuration.getSearch().getLocation().getPrimaryKey().getType();
        PartialAttachment partialAttachment = getPartialAttachment(configuration, saveInfo, primaryKeyType, primaryKeyValue);
        // Detaching a key that has no record does nothing.
        if (partialAttachment != null) {
            partialAttachmentDao.delete(partialAttachment);
        }
    }

    private PartialAttachment getPartialAttachment(ConfigurationDto configuration, SaveInfo saveInfo, String primaryKeyType, String primaryKeyValue) {
        ParentValues parentValues = saveInfo.getParentValues();
        String configurationId = parentValueResolver.resolveConfigurationId(configuration, parentValues);
        String processId = parentValueResolver.resolveProcessId(configuration, saveInfo.getProcessId(), parentValues);
        // INT and FLOAT convert the key text before the lookup. Any other type name falls to the
        // string lookup, which uses the raw text.
        switch (ColumnType.getByName(primaryKeyType)) {
            case INT:
                return getIntPartialAttachment(configurationId, processId, primaryKeyValue);
            case FLOAT:
                return getFloatPartialAttachment(configurationId, processId, primaryKeyValue);
            default:
                return getStringPartialAttachment(configurationId, processId, primaryKeyValue);
        }
    }

    private PartialAttachment getIntPartialAttachment(String configurationId, String processId, String primaryKeyValue) {
        Long intPrimaryKeyValue = buildIntPrimaryKeyValue(primaryKeyValue);
        return partialAttachmentDao.getForIntValue(configurationId, processId, intPrimaryKeyValue);
    }

    private PartialAttachment getFloatPartialAttachment(String configurationId, String processId, String primaryKeyValue) {
        Double floatPrimaryKeyValue = buildFloatPrimaryKeyValue(primaryKeyValue);
        return partialAttachmentDao.getForFloatValue(configurationId, processId, floatPrimaryKeyValue);
    }

    private PartialAttachment getStringPartialAttachment(String configurationId, String processId, String primaryKeyValue) {
        return partialAttachmentDao.getForStringValue(configurationId, processId, primaryKeyValue);
    }

    /**
     * Resolves the configuration and process ids the same way getPartialAttachment does. Both must
     * stay consistent, or later lookups would miss a record created here.
     */
    private PartialAttachment buildPartialAttachment(ConfigurationDto configuration, SaveInfo saveInfo, String primaryKeyType, String primaryKeyValue,
            Double amount) {
        ParentValues parentValues = saveInfo.getParentValues();
        String configurationId = parentValueResolver.resolveConfigurationId(configuration, parentValues);
        String processId = parentValueResolver.resolveProcessId(configuration, saveInfo.getProcessId(), parentValues);
        switch (ColumnType.getByName(primaryKeyType)) {
            case INT:
                return buildIntPartialAttachment(configurationId, processId, primaryKeyValue, amount);
            case FLOAT:
                return buildFloatPartialAttachment(configurationId, processId, primaryKeyValue, amount);
            default:
                return buildStringPartialAttachment(configurationId, processId, primaryKeyValue, amount);
        }
    }

    private PartialAttachment buildIntPartialAttachment(String configurationId, String processId, String primaryKeyValue, Double amount) {
        Long intPrimaryKeyValue = buildIntPrimaryKeyValue(primaryKeyValue);
        return partialAttachmentResolver.resolve(configurationId, processId, intPrimaryKeyValue, amount);
    }

    private PartialAttachment buildFloatPartialAttachment(String configurationId, String processId, String primaryKeyValue, Double amount) {
        Double floatPrimaryKeyValue = buildFloatPrimaryKeyValue(primaryKeyValue);
        return partialAttachmentResolver.resolve(configurationId, processId, floatPrimaryKeyValue, amount);
    }

    private PartialAttachment buildStringPartialAttachment(String configurationId, String processId, String primaryKeyValue, Double amount) {
        return partialAttachmentResolver.resolve(configurationId, processId, primaryKeyValue, amount);
    }

    /**
     * The key text must be a plain integer: "42" parses to 42, while "42.0" makes Long.valueOf
     * throw NumberFormatException out of attach or detach. A null key yields a null lookup value.
     */
    private Long buildIntPrimaryKeyValue(String primaryKeyValue) {
        return primaryKeyValue != null ? Long.valueOf(primaryKeyValue) : null;
    }

    /**
     * Accepts any text that Double.valueOf parses, for example "3" gives 3.0 and "1e2" gives
     * 100.0. A null key yields null.
     */
    private Double buildFloatPrimaryKeyValue(String primaryKeyValue) {
        return primaryKeyValue != null ? Double.valueOf(primaryKeyValue) : null;
    }

    @Override
    @Transactional
    public void remove(String configurationId, String processId) {
        List<PartialAttachment> partialAttachments = partialAttachmentDao.getForProcess(configurationId, processId);
        if (CollectionUtils.isNotEmpty(partialAttachments)) {
            for (PartialAttachment partialAttachment : partialAttachments) {
                partialAttachmentDao.delete(partialAttachment);
            }
        }
    }
}
