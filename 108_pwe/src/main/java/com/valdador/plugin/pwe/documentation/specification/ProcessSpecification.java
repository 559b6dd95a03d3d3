/*
 * Collects every part of one process's documentation in a single object. It keeps activity,
 * application, participant, table, table-button and variable descriptions in string-keyed maps,
 * and attachments, database tables, document classes and links, integrations, exclusions, and
 * programming and scheduled tasks in ordered lists. It also holds the assumptions-and-scope block,
 * the activities order, a process map image value and a dtButtons flag. All collections and nested
 * objects are created with the instance, so getters return empty values rather than null until a
 * setter replaces them. Getters hand out the live fields and setters store references as given, so
 * anyone holding a returned collection edits this specification directly.
 */
package com.valdador.plugin.pwe.documentation.specification;

import com.valdador.plugin.pwe.util.ProcessFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container class for process specification data.
 */
public class ProcessSpecification extends ProcessFile {

	/**
	 * Activity specification for activities.
	 */
	private Map<String, ActivitySpecification> activitySpecifications =
			new HashMap<String, ActivitySpecification> ();
	
	/**
	 * Application descriptions keyed by string; like the other HashMap fields here, a put under an
	 * existing key replaces the earlier value.
	 */
	private Map<String, ApplicationSpecification> applicationSpecifications =
			new HashMap<String, ApplicationSpecification> ();
	
	/**
	 * Assumptions and scope of the process.
	 */
	private AssumptionsAndScopeSpecification assumptionsAndScope =
			new AssumptionsAndScopeSpecification();

	/**
	 * List of attachments that have been made available in application.
	 */
	private List<AttachmentSpecification> attachmentSpecifications =
			new ArrayList<AttachmentSpecification> ();
	
	/**
	 * Specifies order of activity assignments for particular performers.
	 */
	private ActivitiesOrderSpecification activitiesOrder =
			new ActivitiesOrderSpecification();

	/**
	 * List of used (existing) database tables.
	 */
	private List<DatabaseTableSpecification> databaseTableSpecifications =
			new ArrayList<DatabaseTableSpecification> ();

    /**
	 * Document classes which are saved/generated in the process 
	 */
	private List<DocumentClassSpecification> documentClassSpecifications =
			new ArrayList<DocumentClassSpecification> ();

	/**
	 * DocumentLinks which are update/saved/generated in the process 
	 */
	private List<DocumentLinkSpecification> documentLinkSpecifications =
			new ArrayList<DocumentLinkSpecification> ();

	/**
	 * Identifier specifying whether dtbuttons are supplied.
	 */
	private Boolean dtButtonsSupplied = false;
	
	/**
	 * List of external integrations.
	 */
	private List<IntegrationSpecification> integrationSpecifications =
			new ArrayList<IntegrationSpecification> ();

	/**
	 * List of participants in application (users and groups).
	 */
	private Map<String, ParticipantSpecification> participantSpecifications =
			new HashMap<String, ParticipantSpecification> ();

	/**
	 * Informs about elements (tables, forms, actions) which are outside of the project 
	 * ({@link TableSpecification}, {@link ActivitySpecification}).
	 */
	private List<ProjectExclusionSpecification> projectExclusionSpecifications =
			new ArrayList<ProjectExclusionSpecification> ();
	
	/**
	 * Process map (link to graphical map of proceses/activities).
	 */
	private String processMapImage;

	/**
	 * List of programming tasks resulting from application analysis.
	 */
	private List<ProgrammingTaskSpecification> programmingTaskSpecifications =
			new ArrayList<ProgrammingTaskSpecification> (); 

	/**
	 * List of scheduled tasks in application.
	 */
	private List<ScheduledTaskSpecification> scheduledTaskSpecifications =
			new ArrayList<ScheduledTaskSpecification> ();

	/**
	 * Buttons for tables (defined at table level because all processes should have those
	 * same buttons for all tables).
	 */
	private Map<String, TableButtonSpecification> tableButtonSpecifications =
			new HashMap<String, TableButtonSpecification> ();
	
	/**
	 * Tables and it's fields.
	 */
	private Map<String, TableSpecification> tableSpecifications =
			new HashMap<String, TableSpecification> ();
	
	/**
	 * Global process variable specification.
	 */
	private Map<String, VariableSpecification> variableSpecifications =
			new HashMap<String, VariableSpecification> ();

	/**
	 * Returns the live map; each ActivitySpecification in it carries its own button, transition
	 * and form-variable maps, so the whole activity tree is reached and changed through this one
	 * getter.
	 */
	public Map<String, ActivitySpecification> getActivitySpecifications() {
		return activitySpecifications;
	}

	public void setActivitySpecifications(
			Map<String, ActivitySpecification> activitySpecifications) {
		this.activitySpecifications = activitySpecifications;
	}

	public Map<String, ApplicationSpecification> getApplicationSpecifications() {
		return applicationSpecifications;
	}

	public void setApplicationSpecifications(
			Map<String, ApplicationSpecification> applicationSpecifications) {
		this.applicationSpecifications = applicationSpecifications;
	}

	/**
	 * Not null on a fresh instance because the field is set at construction, and the nested
	 * analysis and project teams are also pre-created.
	 */
	public AssumptionsAndScopeSpecification getAssumptionsAndScope() {
		return assumptionsAndScope;
	}

	public void setAssumptionsAndScope(
			AssumptionsAndScopeSpecification assumptionsAndScope) {
		this.assumptionsAndScope = assumptionsAndScope;
	}

	public List<AttachmentSpecification> getAttachmentSpecifications() {
		return attachmentSpecifications;
	}

	public void setAttachmentSpecifications(
			List<AttachmentSpecification> attachmentSpecifications) {
		this.attachmentSpecifications = attachmentSpecifications;
	}

	/**
	 * Created empty with the instance; setActivitiesOrder replaces the whole object rather than
	 * merging positions.
	 */
	public ActivitiesOrderSpecification getActivitiesOrder() {
		return activitiesOrder;
	}
	public void setActivitiesOrder(
			ActivitiesOrderSpecification activitiesOrder) {
		this.activitiesOrder = activitiesOrder;
	}

	/**
	 * A plain list, so duplicates are not rejected; DatabaseTableSpecification equality goes by
	 * table name only, so contains, indexOf and remove match entries with the same name even when
	 * their columns or utilizations differ, and two unnamed tables also compare equal.
	 */
	public List<DatabaseTableSpecification> getDatabaseTableSpecifications() {
		return databaseTableSpecifications;
	}

	public void setDatabaseTableSpecifications(
			List<DatabaseTableSpecification> databaseTableSpecifications) {
		this.databaseTableSpecifications = databaseTableSpecifications;
	}

	/**
	 * Both document lists accept duplicates and keep insertion order.
	 */
	public List<DocumentClassSpecification> getDocumentClassSpecifications() {
		return documentClassSpecifications;
	}

	public void setDocumentClassSpecifications(
			List<DocumentClassSpecification> documentClassSpecifications) {
		this.documentClassSpecifications = documentClassSpecifications;
	}

	public List<DocumentLinkSpecification> getDocumentLinkSpecifications() {
		return documentLinkSpecifications;
	}

	public void setDocumentLinkSpecifications(
			List<DocumentLinkSpecification> documentLinkSpecifications) {
		this.documentLinkSpecifications = documentLinkSpecifications;
	}

	/**
	 * Starts as false, not null, but the setter accepts null, so a test written as if
	 * (getDtButtonsSupplied()) throws when the value is null.
	 */
	public Boolean getDtButtonsSupplied() {
		return dtButtonsSupplied;
	}

	public void setDtButtonsSupplied(Boolean dtButtonsSupplied) {
		this.dtButtonsSupplied = dtButtonsSupplied;
	}

	public List<IntegrationSpecification> getIntegrationSpecifications() {
		return integrationSpecifications;
	}

	public void setIntegrationSpecifications(
			List<IntegrationSpecification> integrationSpecifications) {
		this.integrationSpecifications = integrationSpecifications;
	}

	/**
	 * Participants are keyed by string, so two participants stored under the same key overwrite
	 * each other in this map.
	 */
	public Map<String, ParticipantSpecification> getParticipantSpecifications() {
		return participantSpecifications;
	}

	public void setParticipantSpecifications(
			Map<String, ParticipantSpecification> participantSpecifications) {
		this.participantSpecifications = participantSpecifications;
	}

	/**
	 * Exclusions are a list, so the same element may be listed several times, and nothing here
	 * links an exclusion to the tableSpecifications or activitySpecifications maps.
	 */
	public List<ProjectExclusionSpecification> getProjectExclusionSpecifications() {
		return projectExclusionSpecifications;
	}

	public void setProjectExclusionSpecifications(
			List<ProjectExclusionSpecification> projectExclusionSpecifications) {
		this.projectExclusionSpecifications = projectExclusionSpecifications;
	}

	/**
	 * Holds only a string for the map image; nothing here loads or checks the image it refers to.
	 */
	public String getProcessMapImage() {
		return processMapImage;
	}

	public void setProcessMapImage(String processMapImage) {
		this.processMapImage = processMapImage;
	}

	public List<ProgrammingTaskSpecification> getProgrammingTaskSpecifications() {
		return programmingTaskSpecifications;
	}

	public void setProgrammingTaskSpecifications(
			List<ProgrammingTaskSpecification> programmingTaskSpecifications) {
		this.programmingTaskSpecifications = programmingTaskSpecifications;
	}

	public List<ScheduledTaskSpecification> getScheduledTaskSpecifications() {
		return scheduledTaskSpecifications;
	}

	public void setScheduledTaskSpecifications(
			List<ScheduledTaskSpecification> scheduledTaskSpecifications) {
		this.scheduledTaskSpecifications = scheduledTaskSpecifications;
	}

	public Map<String, TableButtonSpecification> getTableButtonSpecifications() {
		return tableButtonSpecifications;
	}

	public void setTableButtonSpecifications(
			Map<String, TableButtonSpecification> tableButtonSpecifications) {
		this.tableButtonSpecifications = tableButtonSpecifications;
	}

	/**
	 * Keyed by string; each TableSpecification value is only a description, while database table
	 * columns are held separately in the databaseTableSpecifications list.
	 */
	public Map<String, TableSpecification> getTableSpecifications() {
		return tableSpecifications;
	}

	public void setTableSpecifications(
			Map<String, TableSpecification> tableSpecifications) {
		this.tableSpecifications = tableSpecifications;
	}

	/**
	 * Global variables keyed by string; activity-level form variables are held separately inside
	 * each ActivitySpecification.
	 */
	public Map<String, VariableSpecification> getVariableSpecifications() {
		return variableSpecifications;
	}

	public void setVariableSpecifications(
			Map<String, VariableSpecification> variableSpecifications) {
		this.variableSpecifications = variableSpecifications;
	}
}
