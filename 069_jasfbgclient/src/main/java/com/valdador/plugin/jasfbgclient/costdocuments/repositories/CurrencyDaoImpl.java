/*
 * Hibernate implementation of CurrencyDao, registered as the bean currencyDao and used by
 * CurrencyServiceImpl. Its lookup runs inside a transaction and matches on the "waluta" and
 * "pelna_nazwa" properties.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.repositories;

import com.valdador.plugin.jasfbgclient.costdocuments.model.Currency;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("currencyDao")
public class CurrencyDaoImpl
		extends HibernateEditableDao<Currency, Long>
		implements CurrencyDao {

	@Transactional
	public Currency get(String currency, String fullName)
    {
		// Both restrictions must hold. If several rows match, the first one in the returned list
		// wins, and null means that no row matched.
		DetachedCriteria criteria = DetachedCriteria.forClass(Currency.class);
        criteria.add(Restrictions.eq("waluta", currency));
        criteria.add(Restrictions.eq("pelna_nazwa", fullName));
        List<Currency> list = findByCriteria(criteria);
        if ((list != null) && (!list.isEmpty())) {
          return list.get(0);
        }
        return null;
    }	
}
