/*
 * Declares lookups of the distinct sender addresses stored on EmailFrom records, narrowed by two
 * substring terms. One method returns a sorted, paged list and the other a count, so callers can
 * page the list against its total.
 */
package com.valdador.plugin.efaktura.dao.template;

import com.valdador.plugin.efaktura.dao.EfakturaEditableDao;
import com.valdador.plugin.efaktura.model.template.EmailFrom;
import com.valdador.pwfl.search.SortDirection;

import java.util.List;

public interface EmailFromDao extends EfakturaEditableDao<EmailFrom, Long> {
    List<String> findKnownEmailsFrom(String query,
                                     String emailFrom,
                                     Integer start,
                                     Integer limit,
                                     String sortBy,
                                     SortDirection sortDirection);

    /**
     * Takes the same two terms as the list, without paging or sorting.
     */
    long getKnownEmailsCount(String query,
                             String emailFrom);
}
