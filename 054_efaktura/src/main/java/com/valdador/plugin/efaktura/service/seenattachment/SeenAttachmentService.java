/*
 * Stores attachments that have been seen and answers whether one was seen before. Each check is
 * true exactly when the DAO lookup returns a record, and lookups run in read-only transactions.
 */
package com.valdador.plugin.efaktura.service.seenattachment;

import com.valdador.plugin.efaktura.dao.seenattachment.SeenAttachmentDao;
import com.valdador.plugin.efaktura.model.seenattachment.SeenAttachment;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SeenAttachmentService {

    @Autowired
    private SeenAttachmentDao seenAttachmentDao;

    @Transactional
    public void add(SeenAttachment seenAttachment) {
        seenAttachmentDao.save(seenAttachment);
    }

    @Transactional(readOnly = true)
    public boolean wasSeen(String email, String messageUid, String fileName, String fileMd5) {
        Optional<SeenAttachment> seenAttachment = seenAttachmentDao.findByFilters(email, messageUid, fileName, fileMd5);
        return seenAttachment.isPresent();
    }

    /**
     * This overload does not pass the message uid to the DAO, only the address, file name and
     * checksum, so its answer cannot depend on which message carried the file.
     */
    @Transactional(readOnly = true)
    public boolean wasSeen(String email, String fileName, String fileMd5) {
        Optional<SeenAttachment> seenAttachment = seenAttachmentDao.findByFilters(email, fileName, fileMd5);
        return seenAttachment.isPresent();
    }
}
