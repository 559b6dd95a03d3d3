/*
 * Builds both lookups as Hibernate criteria over the emailFrom property. The list projects
 * distinct addresses with ordering and optional paging. The count uses countDistinct on the same
 * two filters, so it equals the size of the unpaged list.
 */
package com.valdador.plugin.efaktura.dao.template;

import com.valdador.plugin.efaktura.dao.EfakturaHibernateEditableDao;
import com.valdador.plugin.efaktura.model.template.EmailFrom;
import com.valdador.pwfl.search.SortDirection;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class EmailFromDaoImpl extends EfakturaHibernateEditableDao<EmailFrom, Long> implements EmailFromDao {

    @Override
    public List<String> findKnownEmailsFrom(String query,
                                            String emailFrom,
                                            Integer start,
                                            Integer limit,
                                            String sortBy,
                                            SortDirection sortDirection) {
        DetachedCriteria dc = DetachedCriteria.forClass(EmailFrom.class);
        dc.add(Restrictions.ilike("emailFrom", query, MatchMode.ANYWHERE));
        dc.add(Restrictions.ilike("emailFrom", emailFrom, MatchMode.ANYWHERE));
        dc.setProjection(Projections.distinct(Projections.property("emailFrom")));
        // sortBy names a property of the entity. Any direction other than ASC, including null,
        // sorts descending.
        dc.addOrder(sortDirection == SortDirection.ASC ? Order.asc(sortBy) : Order.desc(sortBy));
        Criteria criteria = dc.getExecutableCriteria(getSession());
        // A null limit or start leaves that bound unset, so every match or the first row onward is
        // returned.
        if (limit != null) {
            criteria.setMaxResults(limit);
        }
        if (start != null) {
            criteria.setFirstResult(start);
        }
        return criteria.list();
    }

    @Override
    public long getKnownEmailsCount(String query,
                                    String emailFrom) {
        DetachedCriteria dc = DetachedCriteria.forClass(EmailFrom.class);
        dc.add(Restrictions.ilike("emailFrom", query, MatchMode.ANYWHERE));
        dc.add(Restrictions.ilike("emailFrom", emailFrom, MatchMode.ANYWHERE));
        dc.setProjection(Projections.countDistinct("emailFrom"));
        // The countDistinct projection yields a Long, which the cast unboxes to the primitive
        // return type.
        return (long) dc.getExecutableCriteria(getSession()).uniqueResult();
    }
}
