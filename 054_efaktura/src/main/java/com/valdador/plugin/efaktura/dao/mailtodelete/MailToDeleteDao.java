/*
 * Data access for MailToDelete records keyed by Long, adding lookups by email alone and by email
 * plus message UID.
 */
package com.valdador.plugin.efaktura.dao.mailtodelete;

import com.valdador.plugin.efaktura.dao.EfakturaEditableDao;
import com.valdador.plugin.efaktura.model.mailtodelete.MailToDelete;

import java.util.List;

public interface MailToDeleteDao extends EfakturaEditableDao<MailToDelete, Long> {

  List<MailToDelete> findAllByEmail(String email);

  MailToDelete findByEmailAndMessageUid(String email, String messageUid);
}
