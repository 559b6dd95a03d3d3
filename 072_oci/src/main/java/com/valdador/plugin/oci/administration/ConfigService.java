/*
 * Reads and writes Config entities through the current Hibernate session, and each public method
 * runs in a Spring-managed transaction. Besides plain lookups it offers a paged, optionally
 * name-filtered listing, which is turned into combo entries with a total count.
 */
package com.valdador.plugin.oci.administration;

import com.valdador.plugin.oci.servlets.ConfigComboDto;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ConfigService {

    @Autowired
    private SessionFactory sessionFactory;

    public void save(Config config) {
        // saveOrUpdate inserts a config that has no id and updates one that has an id.
        sessionFactory.getCurrentSession().saveOrUpdate(config);
    }

    public Config get(Long id) {
        // Returns null when no row has this id.
        return (Config) sessionFactory.getCurrentSession().get(Config.class, id);
    }

    public Config getByName(String name) {
        Criteria criteria = sessionFactory.getCurrentSession().createCriteria(Config.class);
        // No wildcards are added, so the whole name must match case-insensitively: "shop" finds
        // "SHOP" but not "shop2", unless the name itself contains % or _. With several matches,
        // the first one listed is returned.
        criteria.add(Restrictions.ilike("name", name));
        List<Config> list = criteria.list();
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Config> getConfigs() {
        Criteria criteria = sessionFactory.getCurrentSession().createCriteria(Config.class);
        return criteria.list();
    }

    public void update(Config config) {
        sessionFactory.getCurrentSession().update(config);
    }

    public void delete(Config config) {
        sessionFactory.getCurrentSession().delete(config);
    }

    public CountedResult<ConfigComboDto> getConfigs(int start, int limit, String query) {
        Criteria criteria = sessionFactory.getCurrentSession().createCriteria(Config.class);

        if (StringUtils.isNotBlank(query))
            criteria.add(Restrictions.ilike("name", query));

        // The total comes from loading the whole filtered list before paging is applied, so it
        // counts every match; for example, 45 matches with start 40 and limit 20 give total 45 and
        // five results.
        int total = criteria.list().size();

        criteria.setFirstResult(start);
        criteria.setMaxResults(limit);

        List<Config> list = criteria.list();
        List<ConfigComboDto> results = list.stream()
                .map(configuration -> new ConfigComboDto(configuration.getId().toString(), configuration.getName()))
                .collect(Collectors.toList());
        return new CountedResult<>(total, results);
    }
}
