/*
 * Keeps a record of seen mail messages, keyed by address and message uid, through the seen-mail
 * DAO. Saves and deletes run in read-write transactions and queries in read-only ones. Callers can
 * test a single pair, load the seen records for a batch of uids, or clear one pair or every record
 * for an address.
 */
package com.valdador.plugin.efaktura.service.seenmail;

import com.valdador.plugin.efaktura.dao.seenmail.SeenMailDao;
import com.valdador.plugin.efaktura.model.seenmail.SeenMail;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SeenMailService {

    @Autowired
    private SeenMailDao seenMailDao;

    @Transactional
    public void add(SeenMail seenMail) {
        seenMailDao.save(seenMail);
    }

    @Transactional
    public void remove(SeenMail seenMail) {
        seenMailDao.delete(seenMail);
    }

    @Transactional(readOnly = true)
    public boolean wasSeen(String email, String messageUid) {
        Optional<SeenMail> seenMail = seenMailDao.findByEmailAndMessageUid(email, messageUid);
        return seenMail.isPresent();
    }

    @Transactional
    public void deleteAllByEmail(String email) {
        seenMailDao.deleteAllByEmail(email);
    }

    @Transactional
    public void deleteByEmailAndMessageUid(String email, String messageUid) {
        Optional<SeenMail> seenMail = seenMailDao.findByEmailAndMessageUid(email, messageUid);
        // Deletes only when a record exists. A missing pair is a silent no-op rather than an
        // error.
        seenMail.ifPresent(sm -> seenMailDao.delete(sm));
    }

    @Transactional(readOnly = true)
    public Set<SeenMail> getSeenMails(String email, List<String> messageUids) {
        // Copying into a LinkedHashSet keeps the DAO's order and drops entries that are equal
        // under SeenMail's equals.
        return new LinkedHashSet<>(seenMailDao.findAllByEmailAndMessageUids(email, messageUids));
    }
}
