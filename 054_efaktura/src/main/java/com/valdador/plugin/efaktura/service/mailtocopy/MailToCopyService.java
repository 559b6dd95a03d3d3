/*
 * Keeps records of messages marked to be copied, keyed by mailbox address and message uid. Records
 * are added and removed through the DAO, and read back for one address as uid and mail type pairs.
 */
package com.valdador.plugin.efaktura.service.mailtocopy;

import com.valdador.plugin.efaktura.dao.mailtocopy.MailToCopyDao;
import com.valdador.plugin.efaktura.model.mailtocopy.MailToCopy;
import com.valdador.plugin.efaktura.util.mailtocopy.UidTypePair;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MailToCopyService {

    @Autowired
    private MailToCopyDao mailToCopyDao;

    @Transactional
    public long add(MailToCopy mailToCopy) {
        return (Long) mailToCopyDao.save(mailToCopy);
    }

    @Transactional
    public void remove(String email, String messageUid) {
        // The lookup and the delete run in the same transaction. When no record matches the
        // address and uid, the call does nothing rather than failing.
        MailToCopy mailToCopy = mailToCopyDao.findByEmailAndMessageUid(email, messageUid);
        if (mailToCopy != null) {
            mailToCopyDao.delete(mailToCopy);
        }
    }

    @Transactional(readOnly = true)
    public List<UidTypePair> getMessageUidTypePairs(String email) {
        // Runs in a read-only transaction and yields one pair per stored record for the address,
        // in the order the DAO returns them.
        return mailToCopyDao.findAllByEmail(email).stream()
                .map(MailToCopyService::toUidTypePair)
                .collect(Collectors.toList());
    }

    /**
     * Copies only the uid and the mail type into the pair; every other field of the record is left
     * out.
     */
    private static UidTypePair toUidTypePair(MailToCopy mailToCopy) {
        UidTypePair pair = new UidTypePair();
        pair.setMessageUid(mailToCopy.getMessageUid());
        pair.setMailType(mailToCopy.getMailType());

        return pair;
    }
}
