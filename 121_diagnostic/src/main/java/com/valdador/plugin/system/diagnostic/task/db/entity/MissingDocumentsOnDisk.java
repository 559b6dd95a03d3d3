/*
 * JPA entity for one row of pm_psd_missingdocumentsondisk, holding details copied from a WfFile:
 * path, system file name, date, document class, ids and uploader. Lombok generates accessors, both
 * constructors and the builder the service uses.
 */
package com.valdador.plugin.system.diagnostic.task.db.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "pm_psd_missingdocumentsondisk")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class MissingDocumentsOnDisk {
    
    public static final String TABLE_NAME = "pm_psd_missingdocumentsondisk";
    
    /**
     * The builder leaves this unset, so new records get their id when saved.
     */
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @Column(name="id", unique=true, nullable=false)
    private Long id;
    
    @Column(name = "path_to_file")
    private String pathToFile;
    
    @Column(name = "org_file_name")
    private String orgFileName;
    
    @Column(name = "creation_date")
    private Date creationDate;
    
    @Column(name = "doc_class")
    private String docClass;
    
    @Column(name = "file_id")
    private Long fileId;
    
    @Column(name = "doc_id")
    private Long docId;
    
    @Column(name = "file_owner")
    private String fileOwner; 
    
}
