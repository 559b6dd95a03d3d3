/*
 * JPA entity holding one user's settings for one documentation type in
 * pm_pwe_documentation_config. The unique constraint allows only one row per user_id and
 * documentation_type pair. Lombok generates the accessors, equals, hashCode and toString, and each
 * flag is a nullable Boolean column.
 */
package com.valdador.plugin.pwe.model.documentationconfig;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;

import lombok.Data;

@Data
@Entity
@Table(name = "pm_pwe_documentation_config",
        uniqueConstraints = {@UniqueConstraint(columnNames = {"user_id", "documentation_type"})})
@SequenceGenerator(
        name = "pwe_documentation_config",
        sequenceName = "pm_pwe_documentation_config_id"
)
public class DocumentationConfig implements Serializable {

    // Ids come from the pm_pwe_documentation_config_id sequence through the named generator.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "pwe_documentation_config")
    private Long id;

    @Column(name = "user_id", length = 128)
    private String userId;

    @Column(name = "documentation_type", length = 16)
    private String documentationType;

    // For a Boolean wrapper named isDefault, Lombok generates getIsDefault and setIsDefault.
    @Column(name = "is_default")
    private Boolean isDefault;

    // Like every flag below, this reads as null when the column is empty, so unboxing it in a
    // condition throws NullPointerException.
    @Column(name = "system_link")
    private Boolean systemLink;

    @Column(name = "roles_list")
    private Boolean rolesList;

    @Column(name = "show_manual_tasks")
    private Boolean showManualTasks;

    @Column(name = "show_system_tasks")
    private Boolean showSystemTasks;

    @Column(name = "show_routes")
    private Boolean showRoutes;

    @Column(name = "scheduled_tasks")
    private Boolean scheduledTasks;

    @Column(name = "database_tables")
    private Boolean databaseTables;

    @Column(name = "integrations")
    private Boolean integrations;

    @Column(name = "project_exclusions")
    private Boolean projectExclusions;

    @Column(name = "attachments")
    private Boolean attachments;

}
