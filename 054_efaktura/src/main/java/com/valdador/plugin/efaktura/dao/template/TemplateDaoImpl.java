/*
 * Finds Template entities by sender, recipient, phrase and fileId, using Hibernate criteria that
 * join the emailsFrom collection under the alias ef. It also reads the pm_plusefaktura_templates
 * table with raw JDBC into OldTemplate objects. buildCriteriaForOne uses exact, case-insensitive
 * matches, where an empty or null template recipient or phrase acts as a catch-all.
 * buildCriteriaForAll uses substring filters with optional sorting, paging and a distinct count. A
 * fileId of null or -1 puts a template on the findByEmailsWithoutFile side, and any other value
 * puts it on the side of find and findByEmails.
 */
package com.valdador.plugin.efaktura.dao.template;

import com.talrarex.database.hibernate.HibernateUtil;
import com.valdador.plugin.efaktura.dao.EfakturaHibernateEditableDao;
import com.valdador.plugin.efaktura.model.template.OldTemplate;
import com.valdador.plugin.efaktura.model.template.Template;
import com.valdador.plugin.efaktura.util.TemplateFilter;
import com.valdador.pwfl.search.CountedResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.jdbc.ReturningWork;
import org.springframework.stereotype.Repository;

@Repository
public class TemplateDaoImpl extends EfakturaHibernateEditableDao<Template, Long> implements TemplateDao {

    private static final String OLD_TEMPLATE_TABLE_NAME = "pm_plusefaktura_templates";
    private static final String FIND_ALL_OLD_TEMPLATES_QUERY =
            "select email, receivingemail, phrase, phraselocation, priority, fileid from pm_plusefaktura_templates";
    /**
     * AT and DOMAIN_MATCH are joined into the sender-domain pattern built by
     * buildEmailFromWithDomainCriterion.
     */
    private static final String AT = "@";
    private static final String DOMAIN_MATCH = "*";

    @Override
    public Optional<Template> find(TemplateFilter filter) {
        DetachedCriteria criteria = buildCriteriaForOne(filter);
        return Optional.ofNullable(findOne(criteria));
    }

    /**
     * All restrictions are ANDed. A filter field that is null or empty is skipped, except phrase
     * and fileId, whose absence adds a restriction of its own.
     */
    private DetachedCriteria buildCriteriaForOne(TemplateFilter filter) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Template.class);

        // The ef join is made only when senders are given. The disjunction is satisfied when any
        // one listed sender matches, ignoring case.
        if (CollectionUtils.isNotEmpty(filter.getEmailsFrom())) {
            criteria.createAlias("emailsFrom", "ef");
            Disjunction disjunction = Restrictions.disjunction();
            filter.getEmailsFrom().forEach(e -> disjunction.add(Restrictions.eq("ef.emailFrom", e).ignoreCase()));
            criteria.add(disjunction);
        }

        if (StringUtils.isNotEmpty(filter.getEmailTo())) {
            // A template whose emailTo is empty or null matches any recipient. A filter for x@y
            // therefore accepts both the templates addressed to x@y and those with no recipient.
            criteria.add(Restrictions.or(Restrictions.eq("emailTo", filter.getEmailTo()).ignoreCase(), Restrictions.or(Restrictions.eq("emailTo", ""), Restrictions.isNull("emailTo"))));
        }

        if (StringUtils.isNotEmpty(filter.getPhrase())) {
            criteria.add(Restrictions.eq("templateDefinition.phrase", filter.getPhrase()).ignoreCase());
        } else {
            // Without a phrase in the filter, only templates whose phrase is empty or null match,
            // not templates with any phrase.
            criteria.add(Restrictions.or(Restrictions.eq("templateDefinition.phrase", ""), Restrictions.isNull("templateDefinition.phrase")));
        }

        if (filter.getPhraseLocation() != null) {
            criteria.add(Restrictions.eq("templateDefinition.phraseLocation", filter.getPhraseLocation()));
        }

        if (filter.getPriority() != null) {
            criteria.add(Restrictions.eq("templateDefinition.priority", filter.getPriority()));
        }

        if (filter.getFileId() != null) {
            criteria.add(Restrictions.eq("templateDefinition.fileId", filter.getFileId()));
        } else {
            // Without a fileId in the filter, the template's fileId must be neither null nor -1.
            // findByEmailsWithoutFile uses exactly the opposite condition.
            criteria.add(
                    Restrictions.and(
                            Restrictions.isNotNull("templateDefinition.fileId"),
                            Restrictions.ne("templateDefinition.fileId", -1L)));
        }

        return criteria;
    }

    @Override
    public CountedResult<Template> findAll(TemplateFilter filter, Integer start, Integer limit) {
        // Two criteria are built because setProjection changes the count criteria in place. The
        // search criteria keep ordering and paging, while the count criteria carry no order.
        DetachedCriteria searchCriteria = buildCriteriaForAll(filter, true);
        List<Template> templates = findByCriteria(searchCriteria, start, limit);
        DetachedCriteria countCriteria = buildCriteriaForAll(filter, false);
        // The emailsFrom join yields one row per sender address, so a plain row count would count
        // a template with three senders three times. countDistinct on id counts it once.
        long count = distinctCountByCriteria(countCriteria);
        return new CountedResult<>(count, templates);
    }

    private long distinctCountByCriteria(DetachedCriteria dc) {
        dc.setProjection(Projections.countDistinct("id"));
        // uniqueResult returns the single count value, which is cast to Long and unboxed.
        return (Long) dc.getExecutableCriteria(getSession()).uniqueResult();
    }

    private DetachedCriteria buildCriteriaForAll(TemplateFilter filter, boolean withOrder) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Template.class);
        // This join is created even without a sender filter, because sorting by emails_from refers
        // to ef. A createAlias is an inner join by default, so templates with no emailsFrom entry
        // never appear in either the list or the count.
        criteria.createAlias("emailsFrom", "ef");

        if (CollectionUtils.isNotEmpty(filter.getEmailsFrom())) {
            Disjunction disjunction = Restrictions.disjunction();
            filter.getEmailsFrom().forEach(e -> disjunction.add(Restrictions.ilike("ef.emailFrom", "%" + e + "%")));
            criteria.add(disjunction);
        }

        if (StringUtils.isNotEmpty(filter.getEmailTo())) {
            criteria.add(Restrictions.ilike("emailTo", "%" + filter.getEmailTo() + "%"));
        }

        if (StringUtils.isNotEmpty(filter.getPhrase())) {
            criteria.add(Restrictions.ilike("templateDefinition.phrase", "%" + filter.getPhrase() + "%"));
        }

        if (filter.getPhraseLocation() != null) {
            criteria.add(Restrictions.eq("templateDefinition.phraseLocation", filter.getPhraseLocation()));
        }

        if (filter.getPriority() != null) {
            criteria.add(Restrictions.eq("templateDefinition.priority", filter.getPriority()));
        }

        if (filter.getFileId() != null) {
            criteria.add(Restrictions.eq("templateDefinition.fileId", filter.getFileId()));
        }

        if (filter.getId() != null) {
            criteria.add(Restrictions.eq("id", filter.getId()));
        }

        // Ordering applies only to the search criteria and only when sortBy is non-blank. A
        // sortDirection other than ASC or DESC adds no order.
        if (withOrder && StringUtils.isNotBlank(filter.getSortBy())) {
            switch (filter.getSortDirection()) {
                case ASC:
                    criteria.addOrder(Property.forName(translateSortBy(filter.getSortBy())).asc());
                    break;
                case DESC:
                    criteria.addOrder(Property.forName(translateSortBy(filter.getSortBy())).desc());
                    break;
            }
        }

        // DISTINCT_ROOT_ENTITY collapses the duplicate Template rows produced by the emailsFrom
        // join into one entity each.
        criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
        return criteria;
    }

    /**
     * Maps external sort keys to criteria property paths; for example, "phrase_location" becomes
     * templateDefinition.phraseLocation. Any unknown key falls back to id.
     */
    private String translateSortBy(String sortBy) {
        switch (sortBy) {
            case "template_id":
                return "id";
            case "emails_from":
                return "ef.emailFrom";
            case "email_to":
                return "emailTo";
            case "phrase":
                return "templateDefinition.phrase";
            case "phrase_location":
                return "templateDefinition.phraseLocation";
            case "priority":
                return "templateDefinition.priority";
            default:
                return "id";
        }
    }

    @Override
    public List<Template> findByEmails(String emailFrom, String emailTo, boolean domainMatch) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Template.class);

        // The join is needed here because the sender restriction that follows always refers to
        // ef.emailFrom.
        criteria.createAlias("emailsFrom", "ef");
        // With domainMatch, a template listing either the exact sender or the "*@" domain pattern
        // qualifies. Without it, only an exact case-insensitive sender match qualifies.
        if (domainMatch) {
            criteria.add(buildEmailFromWithDomainCriterion(emailFrom));
        } else {
            criteria.add(Restrictions.eq("ef.emailFrom", emailFrom).ignoreCase());
        }

        if (StringUtils.isNotBlank(emailTo)) {
            criteria.add(Restrictions.or(Restrictions.eq("emailTo", emailTo).ignoreCase(), Restrictions.or(Restrictions.eq("emailTo", ""), Restrictions.isNull("emailTo"))));
        }

        // Only templates whose fileId is neither null nor -1 are returned.
        criteria.add(
                Restrictions.and(
                        Restrictions.isNotNull("templateDefinition.fileId"),
                        Restrictions.ne("templateDefinition.fileId", -1L)));

        // Results are sorted by ascending priority, so the template with the lowest priority value
        // comes first in the list.
        criteria.addOrder(Property.forName("templateDefinition.priority").asc());

        return findByCriteria(criteria);
    }

    // Matches the exact sender address or a "*@domain" entry for the sender's domain.
    private static Criterion buildEmailFromWithDomainCriterion(String emailFrom) {
        String domainEmailFrom = DOMAIN_MATCH + AT + StringUtils.substringAfter(emailFrom, AT);
        return Restrictions.or(
                Restrictions.eq("ef.emailFrom", emailFrom).ignoreCase(),
                Restrictions.eq("ef.emailFrom", domainEmailFrom).ignoreCase());
    }

    @Override
    public Optional<Template> findByEmailsWithoutFile(String emailFrom, String emailTo) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Template.class);

        // Unlike findByEmails with domainMatch and exists, this method matches only the exact
        // sender address and applies no domain pattern.
        criteria.createAlias("emailsFrom", "ef")
                .add(Restrictions.eq("ef.emailFrom", emailFrom).ignoreCase());

        if (StringUtils.isNotBlank(emailTo)) {
            criteria.add(Restrictions.or(Restrictions.eq("emailTo", emailTo).ignoreCase(), Restrictions.or(Restrictions.eq("emailTo", ""), Restrictions.isNull("emailTo"))));
        }

        // Selects exactly the templates that find and findByEmails leave out: those whose fileId
        // is null or -1.
        criteria.add(
                Restrictions.or(
                        Restrictions.isNull("templateDefinition.fileId"),
                        Restrictions.eq("templateDefinition.fileId", -1L)));

        return Optional.ofNullable(findOne(criteria));
    }

    @Override
    public boolean exists(String emailFrom, String emailTo) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Template.class);

        // Sender matching includes the domain pattern, and no fileId restriction is added, so
        // templates both with and without a file count toward the result.
        criteria.createAlias("emailsFrom", "ef")
                .add(buildEmailFromWithDomainCriterion(emailFrom));

        if (StringUtils.isNotBlank(emailTo)) {
            criteria.add(Restrictions.or(Restrictions.eq("emailTo", emailTo).ignoreCase(), Restrictions.or(Restrictions.eq("emailTo", ""), Restrictions.isNull("emailTo"))));
        }

        // All matching templates are loaded, and only whether the list is non-empty decides the
        // result.
        List<Template> templates = findByCriteria(criteria);
        return CollectionUtils.isNotEmpty(templates);
    }

    @Override
    public List<OldTemplate> findAllOldTemplates() {
        if (doesOldTableExist()) {
            // The select runs on the session's JDBC connection. When the table is missing, an
            // empty list is returned instead.
            return getSession().doReturningWork(new ReturningWork<List<OldTemplate>>() {
                @Override
                public List<OldTemplate> execute(Connection connection) throws SQLException {
                    PreparedStatement statement = connection.prepareStatement(FIND_ALL_OLD_TEMPLATES_QUERY);
                    ResultSet resultSet = statement.executeQuery();
                    List<OldTemplate> oldTemplates = new ArrayList<>();
                    while (resultSet.next()) {
                        oldTemplates.add(buildOldTemplate(resultSet));
                    }
                    return oldTemplates;
                }
            });
        } else {
            return new ArrayList<>();
        }
    }

    private boolean doesOldTableExist() {
        return HibernateUtil.tableExists(OLD_TEMPLATE_TABLE_NAME);
    }

    /**
     * The indexes follow the select's column order. getInt and getLong return 0 for a SQL NULL, so
     * a NULL priority or fileId arrives here as 0.
     */
    private OldTemplate buildOldTemplate(ResultSet resultSet) throws SQLException {
        OldTemplate oldTemplate = new OldTemplate();
        oldTemplate.setEmail(resultSet.getString(1));
        oldTemplate.setReceivingEmail(resultSet.getString(2));
        oldTemplate.setPhrase(resultSet.getString(3));
        oldTemplate.setPhraseLocation(resultSet.getString(4));
        oldTemplate.setPriority(resultSet.getInt(5));
        oldTemplate.setFileId(resultSet.getLong(6));
        return oldTemplate;
    }
}
