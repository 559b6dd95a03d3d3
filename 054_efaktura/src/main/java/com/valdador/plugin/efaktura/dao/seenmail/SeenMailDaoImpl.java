/*
 * Queries and deletes SeenMail entities by mailbox address and message UID using Hibernate
 * criteria. It also reads the pm_plusefaktura_seenmails table with raw JDBC into OldSeenMail
 * objects. Each criteria method builds a fresh DetachedCriteria per call and hands it to the
 * finders and delete inherited from the editable DAO base. findAllOldSeenMails runs its select
 * only after a table-existence check and maps each row by column position.
 */
package com.valdador.plugin.efaktura.dao.seenmail;

import com.talrarex.database.hibernate.HibernateUtil;
import com.valdador.plugin.efaktura.dao.EfakturaHibernateEditableDao;
import com.valdador.plugin.efaktura.model.seenmail.OldSeenMail;
import com.valdador.plugin.efaktura.model.seenmail.SeenMail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.jdbc.ReturningWork;
import org.springframework.stereotype.Repository;

@Repository
public class SeenMailDaoImpl extends EfakturaHibernateEditableDao<SeenMail, Long> implements SeenMailDao {

    private static final String OLD_SEEN_MAIL_TABLE_NAME = "pm_plusefaktura_seenmails";
    private static final String FIND_ALL_OLD_SEEN_MAILS_QUERY =
            "select email, messageuid, dateofread, attachmentmessageid from pm_plusefaktura_seenmails";

    @Override
    public List<SeenMail> findAllByEmailAndMessageUids(String email, List<String> messageUids) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SeenMail.class);
        criteria.add(Restrictions.eq("email", email));
        criteria.add(Restrictions.in("messageUid", messageUids));
        return findByCriteria(criteria);
    }

    @Override
    public Optional<SeenMail> findByEmailAndMessageUid(String email, String messageUid) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SeenMail.class);
        criteria.add(Restrictions.eq("email", email));
        criteria.add(Restrictions.eq("messageUid", messageUid));
        // The inherited findOne result is wrapped with ofNullable, so a missing row becomes an
        // empty Optional instead of null.
        return Optional.ofNullable(findOne(criteria));
    }

    @Override
    public void deleteAllByEmail(String email) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SeenMail.class);
        criteria.add(Restrictions.eq("email", email));
        // Matching rows are loaded first and then removed one at a time through the inherited
        // delete, so each entity passes through the session rather than through a bulk delete
        // statement.
        for (SeenMail seenMail : findByCriteria(criteria)) {
            delete(seenMail);
        }
    }

    @Override
    public List<OldSeenMail> findAllOldSeenMails() {
        if (doesOldTableExist()) {
            // The select runs on the session's JDBC connection through doReturningWork. The list
            // built in the callback becomes the method's result.
            return getSession().doReturningWork(new ReturningWork<List<OldSeenMail>>() {
                @Override
                public List<OldSeenMail> execute(Connection connection) throws SQLException {
                    PreparedStatement statement = connection.prepareStatement(FIND_ALL_OLD_SEEN_MAILS_QUERY);
                    ResultSet resultSet = statement.executeQuery();
                    List<OldSeenMail> oldSeenMails = new ArrayList<>();
                    while (resultSet.next()) {
                        oldSeenMails.add(buildOldSeenMail(resultSet));
                    }
                    return oldSeenMails;
                }
            });
        } else {
            return new ArrayList<>();
        }
    }

    private boolean doesOldTableExist() {
        return HibernateUtil.tableExists(OLD_SEEN_MAIL_TABLE_NAME);
    }

    /**
     * Indexes 1 to 4 follow the select's column order: email, messageuid, dateofread and
     * attachmentmessageid.
     */
    private OldSeenMail buildOldSeenMail(ResultSet resultSet) throws SQLException {
        OldSeenMail oldSeenMail = new OldSeenMail();
        oldSeenMail.setEmail(resultSet.getString(1));
        oldSeenMail.setMessageUid(resultSet.getString(2));
        oldSeenMail.setDateOfRead(resultSet.getDate(3));
        oldSeenMail.setAttachmentMessageId(resultSet.getString(4));
        return oldSeenMail;
    }
}
