/*
 * Maps a plugin's configuration file record to table pm_pcm_conffile, holding its owning plugin
 * id, a readable file id and a file type.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.domain;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "pm_pcm_conffile")
@AllArgsConstructor
@Builder
@NoArgsConstructor
@Getter
@Setter
@SequenceGenerator(name = "pm_pcm_conffile_id_seq", sequenceName = "pm_pcm_conffile_id_seq")
public class PluginConfigurationFile {
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_pcm_conffile_id_seq")
    private Long id;
    @Column(name = "pluginid", nullable = false)
    private String pluginId;
    /**
     * Both identifiers are declared not null in the column mapping.
     */
    @Column(name = "readablefileid", nullable = false)
    private String readableFileId;
    /**
     * Stored as the enum constant's name, so renaming a FileType constant breaks existing rows
     * while reordering the constants does not.
     */
    @Enumerated(EnumType.STRING)
    private FileType fileType;
}
