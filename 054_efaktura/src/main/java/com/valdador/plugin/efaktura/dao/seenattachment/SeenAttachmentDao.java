/*
 * Declares lookups that return at most one SeenAttachment, matched by email, file name and
 * checksum. One form also narrows the match by message uid.
 */
package com.valdador.plugin.efaktura.dao.seenattachment;

import com.valdador.plugin.efaktura.dao.EfakturaEditableDao;
import com.valdador.plugin.efaktura.model.seenattachment.SeenAttachment;

import java.util.Optional;

public interface SeenAttachmentDao extends EfakturaEditableDao<SeenAttachment, Long> {

    Optional<SeenAttachment> findByFilters(String email, String messageUid, String fileName, String fileMd5);

    /**
     * Leaves out the message uid, so the match is not limited to one message.
     */
    Optional<SeenAttachment> findByFilters(String email, String fileName, String fileMd5);
}
