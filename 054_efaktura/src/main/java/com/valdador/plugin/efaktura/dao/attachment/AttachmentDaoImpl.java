/*
 * Repository for Attachment entities that builds Hibernate DetachedCriteria queries for a sorted
 * page, a total count, lookup by sender email and lookup by sender email plus detection type and
 * value, and runs them through the inherited findByCriteria, countByCriteria and findOne helpers.
 * Separately, findAllOldAttachments reads the pm_plusefaktura_atts table with plain JDBC into
 * OldAttachment objects, but only after confirming that the table exists.
 */
package com.valdador.plugin.efaktura.dao.attachment;

import com.talrarex.database.hibernate.HibernateUtil;
import com.valdador.plugin.efaktura.dao.EfakturaHibernateEditableDao;
import com.valdador.plugin.efaktura.model.attachment.Attachment;
import com.valdador.plugin.efaktura.model.attachment.OldAttachment;
import com.valdador.plugin.efaktura.util.AttachmentDetectionType;
import com.valdador.pwfl.search.SortDirection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.jdbc.ReturningWork;
import org.springframework.stereotype.Repository;

@Repository
public class AttachmentDaoImpl extends EfakturaHibernateEditableDao<Attachment, Long> implements AttachmentDao {

    /**
     * Must name the same table as FIND_ALL_OLD_ATTACHMENTS_QUERY, because the existence check
     * guards that query.
     */
    private static final String OLD_ATTACHMENT_TABLE_NAME = "pm_plusefaktura_atts";

    /**
     * The column order here fixes the positional indexes 1 to 5 read in buildOldAttachment, so
     * reordering columns means reordering those reads.
     */
    private static final String FIND_ALL_OLD_ATTACHMENTS_QUERY =
            "select fromemail, detectiontype, detectionvalue, actiontype, actionvalue from pm_plusefaktura_atts";

    @Override
    public List<Attachment> findAll(final Integer start, final Integer limit,
                                    final String sortBy, final SortDirection sortDirection) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Attachment.class);
        // Any direction other than ASC, null included, sorts descending; sortBy is an Attachment
        // property name resolved by Hibernate, not a raw column name.
        criteria.addOrder(sortDirection == SortDirection.ASC ? Order.asc(sortBy)
                : Order.desc(sortBy));
        return findByCriteria(criteria, start, limit);
    }

    @Override
    public long countAll() {
        return countByCriteria(DetachedCriteria.forClass(Attachment.class));
    }

    @Override
    public List<Attachment> findAllByFromEmail(final String fromEmail) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Attachment.class);
        // Exact equality on the mapped property emailFrom, so every stored row for that sender is
        // returned, possibly none.
        criteria.add(Restrictions.eq("emailFrom", fromEmail));
        return findByCriteria(criteria);
    }

    @Override
    public Optional<Attachment> findByParameters(String fromEmail, String detectionType, String detectionValue) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Attachment.class);
        criteria.add(Restrictions.eq("emailFrom", fromEmail));
        // The incoming string is compared as the value AttachmentDetectionType.getByName returns
        // for it, not as the raw text.
        criteria.add(Restrictions.eq("detectionType", AttachmentDetectionType.getByName(detectionType)));
        criteria.add(Restrictions.eq("detectionValue", detectionValue));
        // All three conditions must match; a null from findOne becomes Optional.empty().
        return Optional.ofNullable((Attachment) findOne(criteria));
    }

    @Override
    public List<OldAttachment> findAllOldAttachments() {
        // Without this check the select would run against a missing table and fail with an
        // SQLException.
        if (doesOldTableExist()) {
            // doReturningWork runs the callback on the JDBC connection held by the current
            // Hibernate session and returns whatever the callback returns.
            return getSession().doReturningWork(new ReturningWork<List<OldAttachment>>() {
                @Override
                public List<OldAttachment> execute(Connection connection) throws SQLException {
                    PreparedStatement statement = connection.prepareStatement(FIND_ALL_OLD_ATTACHMENTS_QUERY);
                    ResultSet resultSet = statement.executeQuery();
                    List<OldAttachment> oldAttachments = new ArrayList<>();
                    while (resultSet.next()) {
                        oldAttachments.add(buildOldAttachment(resultSet));
                    }
                    return oldAttachments;
                }
            });
        } else {
            // An absent table yields an empty mutable list rather than null.
            return new ArrayList<>();
        }
    }

    private boolean doesOldTableExist() {
        return HibernateUtil.tableExists(OLD_ATTACHMENT_TABLE_NAME);
    }

    private OldAttachment buildOldAttachment(ResultSet resultSet) throws SQLException {
        OldAttachment oldAttachment = new OldAttachment();
        // A SQL NULL in any of these text columns arrives as a null field on the OldAttachment.
        oldAttachment.setFromEmail(resultSet.getString(1));
        oldAttachment.setDetectionType(resultSet.getString(2));
        oldAttachment.setDetectionValue(resultSet.getString(3));
        oldAttachment.setActionType(resultSet.getString(4));
        oldAttachment.setActionValue(resultSet.getString(5));
        return oldAttachment;
    }

}
