/*
 * Mutable project description used as input for creating a project: it inherits Project's fields
 * and adds a creator name, the parent and type as plain ids, two rewrite flags and nested
 * sub-project definitions.
 */
package com.valdador.plugin.plusproject.core.project;

import java.util.List;

class ProjectDefinitionImpl extends Project implements ProjectDefinition {

    /**
     * Set only by the constructors; there is no setter.
     */
    private String creatorName;
    /**
     * Plain id that is not linked to the inherited parent entity, so setting it changes neither
     * level nor branch id.
     */
    private Long parentId;
    private Long typeId;
    private boolean rewriteDocuments;
    private boolean rewriteData;
    private List<ProjectDefinition> subProjects;

    @Override
    public boolean isRewriteData() {
        return rewriteData;
    }

    @Override
    public void setRewriteData(boolean rewriteData) {
        this.rewriteData = rewriteData;
    }

    @Override
    public boolean isRewriteDocuments() {
        return rewriteDocuments;
    }

    @Override
    public void setRewriteDocuments(boolean rewriteDocuments) {
        this.rewriteDocuments = rewriteDocuments;
    }

    /**
     * Like the other constructors, it implicitly runs Project's no-arg constructor, so the project
     * flag is set here too.
     */
    public ProjectDefinitionImpl() {
    }

    public ProjectDefinitionImpl(String projectName, String creatorName) {
        setName(projectName);
        this.creatorName = creatorName;
    }

    public ProjectDefinitionImpl(String projectName, String creatorName, Long parentId) {
        setName(projectName);
        this.creatorName = creatorName;
        this.parentId = parentId;
    }

    @Override
    public List<ProjectDefinition> getSubProjects() {
        return subProjects;
    }

    @Override
    public void setSubProjects(List<ProjectDefinition> subProjects) {
        this.subProjects = subProjects;
    }

    @Override
    public Long getTypeId() {
        return typeId;
    }

    @Override
    public void setTypeId(Long projectType) {
        this.typeId = projectType;
    }

    @Override
    public String getCreatorName() {
        return creatorName;
    }

    @Override
    public Long getParentId() {
        return parentId;
    }

    @Override
    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
}
