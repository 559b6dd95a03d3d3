/*
 * JPA entity describing a search, stored in table pm_pzmodule_search. The embedded SearchLocation
 * and two class-name strings are stored in the same row. Two lists of SearchCriterion are kept
 * apart by giving each list its own join table, one for attached criteria and one for not-attached
 * criteria. Cascading means that saving or deleting a Search also saves or deletes the criteria it
 * lists.
 */
package com.valdador.plugin.pzmodule.model.configuration;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.OneToMany;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.List;

@Entity
@Table(name = "pm_pzmodule_search")
@SequenceGenerator(name = "pzmodule_search", sequenceName = "pm_pzmodule_search_id")
public class Search implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The key comes from database sequence pm_pzmodule_search_id through generator
     * "pzmodule_search". This name must match the one declared on the class.
     */
    @Id
    @GeneratedValue(generator = "pzmodule_search")
    private Long id;

    /**
     * The location fields are stored as columns of pm_pzmodule_search itself, not in a table of
     * their own.
     */
    @Embedded
    private SearchLocation location;

    @Column(name = "custom_class")
    private String customClass;

    @Column(name = "where_clause_class")
    private String whereClauseClass;

    /**
     * Both lists hold the same entity type, so separate join tables are what keep them apart. Here
     * pm_pzmodule_search_crit_att links search_id to crit_id, and CascadeType.ALL pushes persist,
     * merge and remove through to every criterion.
     */
    @OneToMany(cascade = CascadeType.ALL)
    @JoinTable(name = "pm_pzmodule_search_crit_att",
        joinColumns = @JoinColumn(name = "search_id"), inverseJoinColumns = @JoinColumn(name = "crit_id"))
    private List<SearchCriterion> attachedCriteria;

    /**
     * This list works like the attached one but uses join table pm_pzmodule_search_crit_natt. A
     * criterion placed in this list is stored only in this table's links.
     */
    @OneToMany(cascade = CascadeType.ALL)
    @JoinTable(name = "pm_pzmodule_search_crit_natt",
        joinColumns = @JoinColumn(name = "search_id"), inverseJoinColumns = @JoinColumn(name = "crit_id"))
    private List<SearchCriterion> notAttachedCriteria;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public SearchLocation getLocation() {
        return location;
    }

    public void setLocation(SearchLocation location) {
        this.location = location;
    }

    public String getCustomClass() {
        return customClass;
    }

    public void setCustomClass(String customClass) {
        this.customClass = customClass;
    }

    public String getWhereClauseClass() {
        return whereClauseClass;
    }

    public void setWhereClauseClass(String whereClauseClass) {
        this.whereClauseClass = whereClauseClass;
    }

    public List<SearchCriterion> getAttachedCriteria() {
        return attachedCriteria;
    }

    public void setAttachedCriteria(List<SearchCriterion> attachedCriteria) {
        this.attachedCriteria = attachedCriteria;
    }

    public List<SearchCriterion> getNotAttachedCriteria() {
        return notAttachedCriteria;
    }

    public void setNotAttachedCriteria(List<SearchCriterion> notAttachedCriteria) {
        this.notAttachedCriteria = notAttachedCriteria;
    }
}
