/*
 * Data access for MailToCopy records keyed by Long, adding lookups by email alone and by email
 * plus message UID.
 */
package com.valdador.plugin.efaktura.dao.mailtocopy;

import com.valdador.plugin.efaktura.dao.EfakturaEditableDao;
import com.valdador.plugin.efaktura.model.mailtocopy.MailToCopy;

import java.util.List;

public interface MailToCopyDao extends EfakturaEditableDao<MailToCopy, Long> {

  List<MailToCopy> findAllByEmail(String email);

  MailToCopy findByEmailAndMessageUid(String email, String messageUid);
}
