/*
 * Persistence contract for attachments, adding paged listing, per-sender and detection-based
 * lookups, and a list of old attachments to the base DAO.
 */
package com.valdador.plugin.efaktura.dao.attachment;

import com.valdador.plugin.efaktura.dao.EfakturaEditableDao;
import com.valdador.plugin.efaktura.model.attachment.Attachment;
import com.valdador.plugin.efaktura.model.attachment.OldAttachment;
import com.valdador.pwfl.search.SortDirection;

import java.util.List;
import java.util.Optional;

public interface AttachmentDao extends EfakturaEditableDao<Attachment, Long> {

    /**
     * start and limit select one page, sorted by the named field in the given direction; countAll
     * supplies the total across all pages.
     */
    List<Attachment> findAll(Integer start, Integer limit, String sortBy, SortDirection sortDirection);

    List<Attachment> findAllByFromEmail(String fromEmail);

    long countAll();

    Optional<Attachment> findByParameters(String fromEmail, String detectionType, String detectionValue);

    List<OldAttachment> findAllOldAttachments();
}
