/*
 * JPA entity describing save behaviour, stored in table pm_pzmodule_save. Besides an optional
 * custom class name and two ask-before flags, it owns an ordered list of SaveAction rows.
 * Persistence operations on a Save carry through to those actions, so the whole configuration is
 * stored or deleted as one unit.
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

@Entity
@Table(name = "pm_pzmodule_save")
@SequenceGenerator(name = "pzmodule_save", sequenceName = "pm_pzmodule_save_id")
public class Save implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(generator = "pzmodule_save")
    private Long id;

    @Column(name = "custom_class")
    private String customClass;

    /**
     * Boolean wrappers are used for both flags, so each column can hold null as a third state
     * besides true and false.
     */
    @Column(name = "ask_before_save")
    private Boolean askBeforeSave;

    @Column(name = "ask_before_close")
    private Boolean askBeforeClose;

    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "save_id")
    private List<SaveAction> actions;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCustomClass() {
        return customClass;
    }

    public void setCustomClass(String customClass) {
        this.customClass = customClass;
    }

    public Boolean getAskBeforeSave() {
        return askBeforeSave;
    }

    public void setAskBeforeSave(Boolean askBeforeSave) {
        this.askBeforeSave = askBeforeSave;
    }

    public Boolean getAskBeforeClose() {
        return askBeforeClose;
    }

    public void setAskBeforeClose(Boolean askBeforeClose) {
        this.askBeforeClose = askBeforeClose;
    }

    public List<SaveAction> getActions() {
        return actions;
    }

    public void setActions(List<SaveAction> actions) {
        this.actions = actions;
    }
}
