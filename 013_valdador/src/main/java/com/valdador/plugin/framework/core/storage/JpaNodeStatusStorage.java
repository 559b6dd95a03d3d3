/*
 * Stores per-node plugin statuses through Hibernate in the entity keyed by plugin key and node id.
 * Writes from this instance always target its own node id, while both fetch methods read the rows
 * of every node. Each public method runs in a Spring transaction and uses the session bound to it
 * through getCurrentSession.
 */
package com.valdador.plugin.framework.core.storage;

import com.valdador.plugin.framework.cluster.NodeId;
import com.valdador.plugin.framework.core.NodeStatusStorage;
import com.valdador.plugin.framework.core.PluginStatusSnapshot;

import java.time.Instant;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;
import org.hibernate.SessionFactory;

@Repository
@Transactional
@AllArgsConstructor
public class JpaNodeStatusStorage implements NodeStatusStorage {

    private final NodeId nodeId;
    private final SessionFactory sessionFactory;

    @Override
    public void update(String pluginKey, PluginStatusSnapshot status) {
        var session = sessionFactory.getCurrentSession();
        var pk = new NodeStatusEntity.PK(pluginKey, nodeId);
        // Loads the row by composite key; when it is absent, a new entity gets both key fields, so
        // saveOrUpdate covers both insert and update.
        var entity = session.get(NodeStatusEntity.class, pk);

        if (entity == null) {
            entity = new NodeStatusEntity();
            entity.setPluginKey(pluginKey);
            entity.setNodeId(nodeId);
        }

        var updated = updateEntity(status, entity);
        session.saveOrUpdate(updated);
    }

    @Override
    public void replace(Map<String, PluginStatusSnapshot> status) {
        var session = sessionFactory.getCurrentSession();

        // The bulk delete removes only this node's rows. Each entry is then written back through
        // update in the same transaction, so other nodes' statuses are kept.
        session.createQuery("DELETE FROM NodeStatusEntity e WHERE e.nodeId = :nodeId")
                .setParameter("nodeId", nodeId)
                .executeUpdate();


        status.forEach(this::update);
    }

    @Override
    public Map<String, Map<NodeId, PluginStatusSnapshot>> fetch() {
        var session = sessionFactory.getCurrentSession();

        var entities = session.createQuery("SELECT e FROM NodeStatusEntity e", NodeStatusEntity.class).getResultList();
        // Groups by plugin key, then maps node id to status; for example, rows (a,n1), (a,n2),
        // (b,n1) become {a: {n1, n2}, b: {n1}}. The composite key rules out duplicate node ids
        // within a plugin, which toMap would reject.
        return entities.stream()
                .collect(Collectors.groupingBy(
                        NodeStatusEntity::getPluginKey,
                        Collectors.toMap(NodeStatusEntity::getNodeId, this::toDomain)
                ));
    }

    @Override
    public Map<NodeId, PluginStatusSnapshot> fetch(String pluginKey) {
        var session = sessionFactory.getCurrentSession();

        var entities = session.createQuery("SELECT e FROM NodeStatusEntity e WHERE e.pluginKey = :pluginKey", NodeStatusEntity.class)
                .setParameter("pluginKey", pluginKey)
                .getResultList();

        return entities.stream()
                .collect(Collectors.toMap(NodeStatusEntity::getNodeId, this::toDomain));
    }

    private static NodeStatusEntity updateEntity(PluginStatusSnapshot status, NodeStatusEntity entity) {
        entity.setState(status.state());
        entity.setVersion(status.version());
        entity.setContentId(status.contentId());
        entity.setUpdated(Instant.now());
        return entity;
    }

    private PluginStatusSnapshot toDomain(NodeStatusEntity entity) {
        return new PluginStatusSnapshot(entity.getState(), entity.getVersion(), entity.getContentId(), entity.getUpdated());
    }
}
