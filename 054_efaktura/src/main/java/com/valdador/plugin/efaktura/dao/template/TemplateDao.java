/*
 * Declares data access for Template records beyond the inherited editable operations. It covers
 * single and paged lookups driven by a TemplateFilter, lookups and an existence check by sender
 * and recipient address pair, and retrieval of every OldTemplate record.
 */
package com.valdador.plugin.efaktura.dao.template;

import com.valdador.plugin.efaktura.dao.EfakturaEditableDao;
import com.valdador.plugin.efaktura.model.template.OldTemplate;
import com.valdador.plugin.efaktura.model.template.Template;
import com.valdador.plugin.efaktura.util.TemplateFilter;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;
import java.util.Optional;

public interface TemplateDao extends EfakturaEditableDao<Template, Long> {
    Optional<Template> find(TemplateFilter filter);

    /**
     * Unlike find, this returns a CountedResult bounded by start and limit.
     */
    CountedResult<Template> findAll(TemplateFilter filter,
                                    Integer start,
                                    Integer limit);

    List<Template> findByEmails(String emailFrom,
                                String emailTo,
                                boolean domainMatch);

    Optional<Template> findByEmailsWithoutFile(String emailFrom,
                                               String emailTo);

    boolean exists(String emailFrom,
                  String emailTo);

    List<OldTemplate> findAllOldTemplates();
}
