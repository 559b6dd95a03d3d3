/*
 * Persistent project type stored in table pm_mpp_project_type. It holds a display name, a symbol,
 * numbering masks for projects and tasks, an optional class name, and the ProjectIndex rows that
 * point back to it. The public constructor fills both masks with defaults, and the setters can
 * change any field afterwards.
 */
package com.valdador.plugin.plusproject.core.project;

import com.valdador.plugin.plusproject.core.index.ProjectIndex;
import com.valdador.plugin.plusproject.core.support.Base;
import com.valdador.pwfl.plugin.plusproject.api.IProjectType;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name="pm_mpp_project_type")
@SequenceGenerator(name="id_gen", sequenceName="pm_mpp_project_type_seq")
public class ProjectType extends Base implements IProjectType{
	
	/**
	 * Holds the same text as the name of the indexes field below.
	 */
	public static final String JOIN_INDEXES="indexes";
	/**
	 * ProjectIndex owns the link through its projectType field; CascadeType.REMOVE makes removing
	 * a type through the entity manager remove its indexes as well.
	 */
	@OneToMany(mappedBy="projectType", cascade=CascadeType.REMOVE)
	private Set<ProjectIndex> indexes;
	private String name;
	private String symbol;
	
	private String projectMask;
	
	private String taskMask;
	
	/**
	 * ProjectTypeServiceImpl requires this to be non-blank only when the project mask is blank.
	 */
	private String className;
	
	/**
	 * No-argument constructor for the JPA provider, which instantiates entities reflectively.
	 */
	@SuppressWarnings("unused")
	private ProjectType() {
	}
	
	public ProjectType(String name, String symbol) {
		super();
		this.name = name;
		this.symbol = symbol;
		// Example: symbol ABC gives project mask ABC-# and task mask {PID}-ZD-#. Both defaults
		// contain the # and stay within the 20 characters that ProjectTypeServiceImpl checks for.
		this.projectMask=symbol+"-#";
		this.taskMask="{PID}-ZD-#";
	}

	public String getProjectMask() {
		return projectMask;
	}

	public void setProjectMask(String projectMask) {
		this.projectMask = projectMask;
	}

	public String getTaskMask() {
		return taskMask;
	}

	public void setTaskMask(String taskMask) {
		this.taskMask = taskMask;
	}
	
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public Set<ProjectIndex> getIndexes() {
		return indexes;
	}

	public void setIndexes(Set<ProjectIndex> indexes) {
		this.indexes = indexes;
	}

	
}
