/*
 * Stores plugin specs through Hibernate in PluginEntity rows keyed by plugin key, using the
 * session bound to the current Spring transaction. Reads turn entities into PluginSpec values.
 * insert creates revision 1 in the disabled state, and update changes the loaded managed entity.
 * State changes, revision bumps and deletes run as bulk HQL statements against the database.
 */
package com.valdador.plugin.framework.core.storage;

import com.valdador.plugin.framework.ContentId;
import com.valdador.plugin.framework.Version;
import com.valdador.plugin.framework.core.PluginSpec;
import com.valdador.plugin.framework.core.PluginStorage;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.hibernate.SessionFactory;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
@AllArgsConstructor
public class JpaPluginStorage implements PluginStorage {

    private final SessionFactory sessionFactory;

    @Override
    public Map<String, PluginSpec> fetch() {
        var entities = sessionFactory.getCurrentSession()
                .createQuery("SELECT e FROM PluginEntity e", PluginEntity.class)
                .getResultList();

        // Keys are plugin keys, the same id used by session.get, so toMap meets no duplicates.
        return entities.stream()
                .collect(Collectors.toMap(PluginEntity::getPluginKey, this::toPluginSpec));
    }

    @Override
    public Optional<PluginSpec> get(String pluginKey) {
        var entity = sessionFactory.getCurrentSession().get(PluginEntity.class, pluginKey);
        return Optional.ofNullable(entity).map(this::toPluginSpec);
    }

    @Override
    public void insert(String pluginKey, String name, Version version, ContentId contentId) {
        // Installed and updated are passed as null here; this method sets no time values itself.
        var entity = new PluginEntity(pluginKey, name, 1, version, contentId, false, null, null);
        sessionFactory.getCurrentSession().save(entity);
    }

    @Override
    public void update(String pluginKey, String name, Version version, ContentId contentId) {
        // An unknown key is ignored. Otherwise the revision goes up by one, for example 2 to 3,
        // together with the new name, version and content id; unlike the in-memory storage, no
        // updated time is set here.
        var entity = sessionFactory.getCurrentSession().get(PluginEntity.class, pluginKey);

        if (entity != null) {
            entity.setRevision(entity.getRevision() + 1);
            entity.setName(name);
            entity.setVersion(version);
            entity.setContentId(contentId);
            sessionFactory.getCurrentSession().update(entity);
        }
    }

    @Override
    public void updateState(String pluginKey, boolean enabled) {
        // A bulk HQL update skips the session's loaded entities, so an entity already loaded in
        // this session keeps its old enabled value; an unknown key updates zero rows.
        sessionFactory.getCurrentSession()
                .createQuery("update PluginEntity e set e.enabled = :enabled where e.pluginKey = :pluginKey")
                .setParameter("pluginKey", pluginKey)
                .setParameter("enabled", enabled)
                .executeUpdate();
    }

    @Override
    public void increaseRevision(String pluginKey) {
        // The increment is computed inside the statement, so the old revision is never read into
        // memory.
        sessionFactory.getCurrentSession()
                .createQuery("update PluginEntity e set e.revision = e.revision + 1 where e.pluginKey = :pluginKey")
                .setParameter("pluginKey", pluginKey)
                .executeUpdate();
    }

    @Override
    public void delete(String pluginKey) {
        // Also a bulk statement; deleting an unknown key simply affects no rows.
        sessionFactory.getCurrentSession().createQuery("delete from PluginEntity where pluginKey = :pluginKey")
                .setParameter("pluginKey", pluginKey)
                .executeUpdate();

    }

    private PluginSpec toPluginSpec(PluginEntity entity) {
        return new PluginSpec(entity.getPluginKey(),
                entity.getName(),
                entity.getRevision(),
                entity.getVersion(),
                entity.getContentId(),
                entity.isEnabled(),
                entity.getInstalled(),
                entity.getUpdated());
    }

}
