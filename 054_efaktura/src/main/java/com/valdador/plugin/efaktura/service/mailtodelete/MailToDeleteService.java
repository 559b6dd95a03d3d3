/*
 * Keeps records of messages marked for deletion, keyed by mailbox address and message uid. Entries
 * are added, removed if present, and listed for one address as bare uids.
 */
package com.valdador.plugin.efaktura.service.mailtodelete;

import com.valdador.plugin.efaktura.dao.mailtodelete.MailToDeleteDao;
import com.valdador.plugin.efaktura.model.mailtodelete.MailToDelete;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MailToDeleteService {

    @Autowired
    private MailToDeleteDao mailToDeleteDao;

    @Transactional
    public long add(MailToDelete mailToDelete) {
        return (Long) mailToDeleteDao.save(mailToDelete);
    }

    @Transactional
    public void remove(String email, String messageUid) {
        // Removing a pair that was never added, or was already removed, is a silent no-op.
        MailToDelete mailToDelete = mailToDeleteDao.findByEmailAndMessageUid(email, messageUid);
        if (mailToDelete != null) {
            mailToDeleteDao.delete(mailToDelete);
        }
    }

    @Transactional(readOnly = true)
    public List<String> getMessageUids(String email) {
        // Returns one uid per stored record with no de-duplication, so repeated records give
        // repeated uids.
        return mailToDeleteDao.findAllByEmail(email).stream()
                .map(MailToDelete::getMessageUid)
                .collect(Collectors.toList());
    }
}
