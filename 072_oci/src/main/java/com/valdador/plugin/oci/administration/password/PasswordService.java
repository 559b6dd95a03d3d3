/*
 * Contract for loading, querying, counting and persisting Password entities. Query methods take
 * Hibernate DetachedCriteria, so callers compose their own filters.
 */
package com.valdador.plugin.oci.administration.password;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public interface PasswordService {
    Password get(Long id);

    List<Password> findByCriteria(final DetachedCriteria dc, final Integer start, final Integer limit);

    Long count(DetachedCriteria dc);

    List<Password> getByConfigId(Long configId);

    void save(Password password);

    void update(Password password);

    void delete(Password password);
}
