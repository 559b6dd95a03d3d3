/*
 * Finds a user's UserConfig through the inherited single-result lookup on the userId property, the
 * same way the simulation config DAO does.
 */
package com.valdador.plugin.pwe.dao.userconfig;

import com.valdador.plugin.pwe.model.userconfig.UserConfig;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class UserConfigDaoImpl extends HibernateEditableDao<UserConfig, Long> implements UserConfigDao {

    @Override
    public UserConfig getForUser(String userId) {
        return findOneByProperty("userId", userId);
    }
}
