/*
 * JPA entity for the table pm_ds_xml_template, holding an id, a name and the template's XML text.
 */
package com.valdador.plugin.datasource.xml.entities;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A named XML document that inserts start a new file from.
 */
@Entity
@Table(name = "pm_ds_xml_template")
@Getter
@Setter
@NoArgsConstructor
@ToString
public class XmlTemplate {

    @Id
    @Column
    private String id;

    @Column
    private String name;

    @Lob
    @Column
    private String template;
}
