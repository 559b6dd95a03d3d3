/*
 * Maps a row of pm_efaktura_migration that holds only a generated id and a MigrationType value.
 */
package com.valdador.plugin.efaktura.model.migration;

import com.valdador.plugin.efaktura.util.MigrationType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;

import org.hibernate.annotations.Type;

/**
 * The persistent class for the PM_EFAKTURA_MIGRATION database table.
 * 
 */
@Entity
@Table(name = "pm_efaktura_migration", uniqueConstraints = @UniqueConstraint(columnNames = "migration_type"))
@SequenceGenerator(name = "efaktura_migration", sequenceName = "pm_efaktura_migration_id")
public class Migration implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "efaktura_migration")
    private Long id;

    /**
     * The migration_type column is declared unique, so at most one row can exist for each
     * MigrationType, and inserting a second row with the same type fails on that constraint. The
     * value is converted through the Hibernate type class named below. It has no default, so it
     * stays null until setMigrationType is called.
     */
    @Column(name="migration_type")
    @Type(type = "com.valdador.plugin.efaktura.model.migration.MigrationTypeEnum")
    private MigrationType migrationType;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public MigrationType getMigrationType() {
        return migrationType;
    }

    public void setMigrationType(MigrationType migrationType) {
        this.migrationType = migrationType;
    }

}
