/*
 * Declares persistence for SeenMail entities with Long keys. It adds batch and single lookups by
 * email and message uid, bulk deletion of every record for one email, and retrieval of all
 * OldSeenMail rows.
 */
package com.valdador.plugin.efaktura.dao.seenmail;

import com.valdador.plugin.efaktura.dao.EfakturaEditableDao;
import com.valdador.plugin.efaktura.model.seenmail.OldSeenMail;
import com.valdador.plugin.efaktura.model.seenmail.SeenMail;

import java.util.List;
import java.util.Optional;

public interface SeenMailDao extends EfakturaEditableDao<SeenMail, Long> {

    List<SeenMail> findAllByEmailAndMessageUids(String email, List<String> messageUids);

    Optional<SeenMail> findByEmailAndMessageUid(String email, String messageUid);

    void deleteAllByEmail(String email);

    List<OldSeenMail> findAllOldSeenMails();
}
