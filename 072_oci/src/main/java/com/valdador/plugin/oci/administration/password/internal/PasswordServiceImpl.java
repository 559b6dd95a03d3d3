/*
 * Implements PasswordService as a pass-through to PasswordRepository. Every public method runs in
 * a Spring transaction because of the class-level annotation. Only getByConfigId builds its own
 * query; the other methods forward their arguments unchanged.
 */
package com.valdador.plugin.oci.administration.password.internal;

import com.valdador.plugin.oci.administration.password.Password;
import com.valdador.plugin.oci.administration.password.PasswordService;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PasswordServiceImpl implements PasswordService {
    @Autowired
    private PasswordRepository passwordRepository;

    @Override
    public void save(Password password) {
        passwordRepository.save(password);
    }

    @Override
    public void update(Password password) {
        passwordRepository.update(password);
    }

    @Override
    public Password get(Long id) {
        return passwordRepository.get(id);
    }

    @Override
    public List<Password> getByConfigId(Long configId) {
        // The restriction navigates the association to its config and compares that config's id,
        // so only passwords belonging to the given configuration match. A null configId leaves the
        // equality with nothing to match.
        DetachedCriteria dc = DetachedCriteria.forClass(Password.class);
        dc.add(Restrictions.eq("config.id", configId));
        // The config association is fetched with a join in the same select instead of being loaded
        // separately.
        dc.setFetchMode("config", FetchMode.JOIN);
        // A joined fetch can return the same root row more than once; DISTINCT_ROOT_ENTITY keeps
        // one Password per entity in the result.
        dc.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
        return passwordRepository.findByCriteria(dc);
    }

    @Override
    public void delete(Password password) {
        passwordRepository.delete(password);
    }

    @Override
    public Long count(DetachedCriteria dc) {
        return passwordRepository.count(dc);
    }

    @Override
    public List<Password> findByCriteria(DetachedCriteria dc, Integer start, Integer limit) {
        return passwordRepository.findByCriteria(dc, start, limit);
    }
}
