/*
 * Persistent project node in a tree: each project may have a parent project, child projects and
 * tasks, and holds a ProjectState that picks the next state for activate, suspend, close and
 * delete. Re-parenting through setParent keeps the level, the branch id and the leaf flags of the
 * old and new parent in step. Index values are attached in memory only and are never written to
 * the table.
 */
package com.valdador.plugin.plusproject.core.project;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import com.valdador.plugin.plusproject.core.index.IndexValue;
import com.valdador.plugin.plusproject.core.item.BaseItem;
import com.valdador.plugin.plusproject.core.project.state.ProjectState;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.pwfl.plugin.plusproject.api.IProject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;
import org.joda.time.LocalDate;

/**
 * Jackson writes each project in full once and then only by its id, so parent and children
 * references do not recurse without end.
 */
@Entity
@Table(name = "pm_mpp_project")
@SequenceGenerator(name = "id_gen", sequenceName = "pm_mpp_item_seq")
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id")
public class Project extends BaseItem implements IProject {

    public static final String JOIN_CHILDREN = "children";
    public static final String JOIN_TASKS = "tasks";

    /**
     * Stored by enum constant name, so renaming a constant breaks existing rows; new projects
     * start as INACTIVE.
     */
    @Enumerated(EnumType.STRING)
    private ProjectState state = ProjectState.INACTIVE;

    @OneToMany(fetch = FetchType.LAZY, mappedBy = "parent")
    private Set<Project> children;

    /**
     * Removing a project through the persistence context also removes its tasks.
     */
    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.REMOVE, mappedBy = "parentProject")
    private Set<Task> tasks;

    @ManyToOne
    @JoinColumn(name = "parent")
    private Project parent;

    /**
     * Database-level cascade: deleting the referenced project type row deletes this project row
     * too.
     */
    @OnDelete(action = OnDeleteAction.CASCADE)
    @ManyToOne
    @JoinColumn(name = "project_type")
    private ProjectType type;

    /**
     * Not persisted; filled only through setIndex or setIndexes.
     */
    @Transient
    private List<IndexValue> indexes;

    private boolean template = false;

    private String templateName;

    /**
     * Used by the persistence provider and subclasses; sets the inherited project flag to true.
     */
    protected Project() {
        super();
        this.project = true;
    }

    public Project(String name) {
        this();
        this.name = name;
    }

    public Project getParent() {
        return parent;
    }

    /**
     * Moves this project under a new parent. A non-null parent gives this project the parent's
     * level plus one (a parent at level 2 puts it at level 3) and the parent's branch id, and
     * clears the parent's leaf flag. The old parent then drops this project from its children and
     * becomes a leaf again once it has neither child projects nor tasks. Passing null keeps the
     * current level and branch id.
     */
    public void setParent(Project parent) {
        Project prevParent = getParent();
        if (parent != null) {
            setLevel(parent.getLevel() + 1);
            setBranchId(parent.getBranchId());
        }
        this.parent = parent;

        if (parent != null) {
            parent.leaf = false;
        }

        if (prevParent != null) {
            prevParent.getChildren().remove(this);

            if (!prevParent.hasChildren()) {
                prevParent.setLeaf(true);
            }
        }
    }

    public ProjectState getState() {
        return state;
    }

    /**
     * Package-private: code outside the package changes state only through the transition methods
     * below.
     */
    void setState(ProjectState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "Project [name=" + name + ", state=" + state + "]";
    }

    public Set<Project> getChildren() {
        return children;
    }

    public void setChildren(Set<Project> children) {
        this.children = children;
    }

    @Override
    public ProjectType getType() {
        return type;
    }

    public void setType(ProjectType type) {
        this.type = type;
    }

    /**
     * Creates the child set on first use and clears the leaf flag; it does not set the child's
     * parent.
     */
    void addChild(Project child) {
        if (this.children == null) {
            this.children = new HashSet<Project>();
        }

        this.children.add(child);
        leaf = false;
    }

    /**
     * Each transition asks the current state for the next one, so the allowed moves are decided by
     * ProjectState.
     */
    public void activate() {
        state = state.activate(this);
    }

    public void delete() {
        state = state.delete(this);
    }

    public void close(boolean closeAll) {
        // The real end date is set to today before the state transition runs.
        setRealEndDate(LocalDate.now());
        state = state.close(this, closeAll);
    }

    public void suspend() {
        state = state.suspend(this);
    }

    public Set<Task> getTasks() {
        return tasks;
    }

    public void setTasks(Set<Task> tasks) {
        this.tasks = tasks;
    }

    public List<IndexValue> getIndexes() {
        return indexes;
    }

    public void setIndexes(List<IndexValue> indexes) {
        this.indexes = indexes;
    }

    /**
     * Appends one value and creates the list on first use; a second value with the same symbol is
     * kept as well.
     */
    public void setIndex(IndexValue indexValue) {
        if (indexes == null) {
            indexes = new ArrayList<IndexValue>();
        }
        indexes.add(indexValue);
    }

    /**
     * Returns the value of the first entry whose symbol equals the given one, or null when none
     * matches; symbol must not be null.
     */
    public Object getIndexValue(String symbol) {
        for (IndexValue idx : indexes) {
            if (symbol.equals(idx.getSymbol())) {
                return idx.getValue();
            }
        }
        return null;
    }

    @Transient
    public String getStateName() {
        return state.getName();
    }

    /**
     * Setter invoked after add a new child
     */
    public void childAdded() {
        leaf = false;
    }

    public boolean getTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public boolean hasChildren() {
        // && binds before ||, so a non-empty task set or a non-empty child set each makes this
        // true.
        return tasks != null && tasks.size() > 0 || children != null && children.size() > 0;
    }

    public boolean isRoot() {
        return parent == null;
    }
}
