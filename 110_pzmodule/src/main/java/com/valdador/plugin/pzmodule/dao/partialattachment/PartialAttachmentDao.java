/*
 * Data access for PartialAttachment rows scoped by configuration and process id, with single
 * lookups by a typed key value, plus bulk insert and delete.
 */
package com.valdador.plugin.pzmodule.dao.partialattachment;

import com.valdador.plugin.pzmodule.model.partialattachment.PartialAttachment;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface PartialAttachmentDao extends EditableDao<PartialAttachment, Long> {

    /**
     * Each of the three value lookups narrows the configuration and process match by one typed key
     * column.
     */
    PartialAttachment getForStringValue(String configurationId, String processId, String value);

    PartialAttachment getForIntValue(String configurationId, String processId, Long value);

    PartialAttachment getForFloatValue(String configurationId, String processId, Double value);

    List<PartialAttachment> getForProcess(String configurationId, String processId);

    void deleteAll();

    void addAll(List<PartialAttachment> partialAttachments);

    void flushSession();

}
