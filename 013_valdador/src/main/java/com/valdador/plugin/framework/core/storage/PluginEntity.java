/*
 * JPA entity for one row of table pm_plugin, keyed by the plugin key. It stores the plugin's name,
 * revision, version, content id and enabled flag, and the insert and update times that Hibernate
 * fills in. Lombok generates getters, setters, a no-argument constructor for JPA and an
 * all-arguments constructor whose ConstructorProperties names follow the field order.
 */
package com.valdador.plugin.framework.core.storage;

import static lombok.AccessLevel.PRIVATE;

import com.valdador.plugin.framework.ContentId;
import com.valdador.plugin.framework.Version;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.beans.ConstructorProperties;
import java.time.Instant;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

@Setter
@Getter
@FieldDefaults(level = PRIVATE)
@Entity
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"pluginKey", "name", "revision", "version",
        "contentId", "enabled", "installed", "updated"})))
@NoArgsConstructor
@Table(name = "pm_plugin")
class PluginEntity {

    // Primary key, so saving two entities with the same plugin key writes to one row.
    @Id
    @Column(name = "plugin_key")
    String pluginKey;
    @Column
    String name;
    @Column
    int revision;
    // The converter decides how a Version is written to and read from this column.
    @Column
    @Convert(converter = Converters.VersionConverter.class)
    Version version;
    @Column(name = "content_id")
    @Convert(converter = Converters.ContentIdConverter.class)
    ContentId contentId;
    @Column
    boolean enabled;
    // Hibernate sets this on insert, and updatable = false leaves it out of updates, so it keeps
    // the first install time.
    @CreationTimestamp
    @Column(updatable = false)
    Instant installed;
    // Hibernate refreshes this whenever the entity is written.
    @UpdateTimestamp
    Instant updated;
}
