/*
 * JPA entity for one plugin's status on one node, stored in pm_plugin_status with a composite
 * primary key of plugin key and node id declared through the PK id class. Version, content id and
 * node id are stored as strings through the converters, and state as its enum constant name.
 */
package com.valdador.plugin.framework.core.storage;

import com.valdador.plugin.framework.ContentId;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.Version;
import com.valdador.plugin.framework.cluster.NodeId;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.time.Instant;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Entity
@Table(name = "pm_plugin_status")
@IdClass(NodeStatusEntity.PK.class)
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class NodeStatusEntity {

    @Id
    private String pluginKey;

    @Id
    @Column(name = "node_id")
    @Convert(converter = Converters.NodeIdConverter.class)
    private NodeId nodeId;

    /**
     * Because the enum name is stored, renaming a constant stops existing rows from loading.
     */
    @Column
    @Enumerated(EnumType.STRING)
    private Plugin.PluginState state;

    @Column
    @Convert(converter = Converters.VersionConverter.class)
    private Version version;

    @Column(name = "content_id")
    @Convert(converter = Converters.ContentIdConverter.class)
    private ContentId contentId;

    private Instant updated;

    @NoArgsConstructor
    @AllArgsConstructor
    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    static class PK implements Serializable {
        @Column(name = "plugin_key")
        String pluginKey;
        @Column(name = "node_id")
        @Convert(converter = Converters.NodeIdConverter.class)
        NodeId nodeId;
    }

}
