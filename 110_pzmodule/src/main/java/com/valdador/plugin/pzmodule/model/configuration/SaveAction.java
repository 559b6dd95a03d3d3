/*
 * JPA entity describing one save step: a type string that picks its XML element name, descriptive
 * and document options, and an owned list of parameters. The parameters hang off a save_action_id
 * foreign key on their own table and are persisted, merged and removed together with the action
 * through cascade ALL. When marshalled, an action whose type plus a fixed postfix matches no name
 * in the save-action expression is dropped without error, and each non-null option becomes an
 * attribute of the action element.
 */
package com.valdador.plugin.pzmodule.model.configuration;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.List;

/**
 * One step of saving.
 */
@Entity
@Table(name = "pm_pzmodule_save_action")
@SequenceGenerator(name = "pzmodule_save_action", sequenceName = "pm_pzmodule_save_action_id")
public class SaveAction implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(generator = "pzmodule_save_action")
    private Long id;

    /**
     * Compared ignoring case, after the save-action postfix is appended, against the allowed
     * element names; the matching name from that list, not this value, becomes the element name.
     */
    @Column(name = "type")
    private String type;

    @Column(name = "description")
    private String description;

    @Column(name = "document_class_name")
    private String documentClassName;

    @Column(name = "horizontal_orientation")
    private Boolean horizontalOrientation;

    @Column(name = "sort_order")
    private String sortOrder;

    /**
     * Named update in Java but mapped to update_existing; a null value leaves the attribute out of
     * the XML instead of writing false.
     */
    @Column(name = "update_existing")
    private Boolean update;

    @Column(name = "template_name")
    private String templateName;

    @Column(name = "user_name")
    private String userName;

    /**
     * Unidirectional one-to-many: the join column lives on the parameter table, so parameters hold
     * no reference back to their action, and no ordering is declared for this list here.
     */
    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "save_action_id")
    private List<SaveActionParameter> parameters;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDocumentClassName() {
        return documentClassName;
    }

    public void setDocumentClassName(String documentClassName) {
        this.documentClassName = documentClassName;
    }

    public Boolean getHorizontalOrientation() {
        return horizontalOrientation;
    }

    public void setHorizontalOrientation(Boolean horizontalOrientation) {
        this.horizontalOrientation = horizontalOrientation;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Boolean getUpdate() {
        return update;
    }

    public void setUpdate(Boolean update) {
        this.update = update;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<SaveActionParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<SaveActionParameter> parameters) {
        this.parameters = parameters;
    }
}
