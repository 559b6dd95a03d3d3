/*
 * Hibernate-backed repository for PartialAttachment that builds every lookup from one shared
 * criteria matching configuration and process id, then adds one typed key column for the
 * single-row lookups. Bulk inserts go through the session in batches, flushing and clearing it
 * periodically so the session does not hold every saved entity at once.
 */
package com.valdador.plugin.pzmodule.dao.partialattachment;

import com.valdador.plugin.pzmodule.model.partialattachment.PartialAttachment;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class PartialAttachmentDaoImpl extends HibernateEditableDao<PartialAttachment, Long>
        implements PartialAttachmentDao {

    /**
     * Number of saves between flushes in addAll; a larger value keeps more entities in the session
     * before each flush.
     */
    private static final Integer STATEMENT_BATCH_SIZE = 20;

    @Override
    public PartialAttachment getForStringValue(String configurationId, String processId, String value) {
        DetachedCriteria criteria = getBaseCriteria(configurationId, processId);

        criteria.add(Restrictions.eq("stringPrimaryKeyValue", value));

        return findOne(criteria);
    }

    @Override
    public PartialAttachment getForIntValue(String configurationId, String processId, Long value) {
        DetachedCriteria criteria = getBaseCriteria(configurationId, processId);

        criteria.add(Restrictions.eq("intPrimaryKeyValue", value));

        return findOne(criteria);
    }

    @Override
    public PartialAttachment getForFloatValue(String configurationId, String processId, Double value) {
        DetachedCriteria criteria = getBaseCriteria(configurationId, processId);

        criteria.add(Restrictions.eq("floatPrimaryKeyValue", value));

        return findOne(criteria);
    }

    @Override
    public List<PartialAttachment> getForProcess(String configurationId, String processId) {
        DetachedCriteria criteria = getBaseCriteria(configurationId, processId);

        return findByCriteria(criteria);
    }

    @Override
    public void deleteAll() {
        // A bulk HQL delete runs directly against the database, without loading entities or
        // updating those already held in the session.
        String hqlQuery = "delete from partial_attachment";
        Query query = getSession().createQuery(hqlQuery);
        query.executeUpdate();
    }

    @Override
    public void addAll(List<PartialAttachment> partialAttachments) {
        int counter = 1;
        for (PartialAttachment partialAttachment : partialAttachments) {
            save(partialAttachment);

            // The counter starts at 1 so the flush follows every 20th save; with 45 items it
            // flushes after items 20 and 40 and leaves the last 5 unflushed for the caller.
            if (counter % STATEMENT_BATCH_SIZE == 0) {
                flushSession();
            }

            counter++;
        }
    }

    @Override
    public void flushSession() {
        // Flush must come before clear, otherwise pending inserts and updates would be dropped
        // from the session instead of written.
        getSession().flush();
        getSession().clear();
    }

    private DetachedCriteria getBaseCriteria(String configurationId, String processId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(PartialAttachment.class);

        criteria.add(Restrictions.eq("configurationId", configurationId));
        criteria.add(Restrictions.eq("processId", processId));

        return criteria;
    }

}
