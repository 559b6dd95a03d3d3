/*
 * Implements the SeenAttachment lookups with Hibernate DetachedCriteria. Each builds equality
 * restrictions on entity properties and passes them to the inherited findOne, wrapping the single
 * result in an Optional. The two forms differ in how strictly they treat the checksum.
 */
package com.valdador.plugin.efaktura.dao.seenattachment;

import com.valdador.plugin.efaktura.dao.EfakturaHibernateEditableDao;
import com.valdador.plugin.efaktura.model.seenattachment.SeenAttachment;

import java.util.Optional;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class SeenAttachmentDaoImpl extends EfakturaHibernateEditableDao<SeenAttachment, Long> implements SeenAttachmentDao {

    @Override
    public Optional<SeenAttachment> findByFilters(String email, String messageUid, String fileName, String fileMd5) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SeenAttachment.class);
        criteria.add(Restrictions.eq("email", email));
        criteria.add(Restrictions.eq("messageUid", messageUid));
        criteria.add(Restrictions.eq("fileName", fileName));
        // entries without a stored checksum also match
        criteria.add(Restrictions.or(
                Restrictions.eq("fileMd5", fileMd5),
                Restrictions.isNull("fileMd5")
        ));
        // ofNullable turns a null result into an empty Optional instead of throwing.
        return Optional.ofNullable(findOne(criteria));
    }

    @Override
    public Optional<SeenAttachment> findByFilters(String email, String fileName, String fileMd5) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SeenAttachment.class);
        criteria.add(Restrictions.eq("email", email));
        criteria.add(Restrictions.eq("fileName", fileName));
        // Unlike the four-argument form, a row with a null stored checksum does not match here.
        // The message uid is not restricted, so a row from any message for that email can match.
        criteria.add(Restrictions.eq("fileMd5", fileMd5));
        return Optional.ofNullable(findOne(criteria));
    }
}
