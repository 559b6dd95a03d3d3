/*
 * Records the scoping facts of a process analysis: free-text client, process, initiation, email
 * and link fields, two counts that start at zero, and separate analysis and project teams. Both
 * teams are created with the instance, so callers can add members through the getters without a
 * null check unless a setter has replaced a team with null.
 */
package com.valdador.plugin.pwe.documentation.specification;

public class AssumptionsAndScopeSpecification {

	/**
	 * Team members for analysis.
	 */
	private TeamSpecification analysisTeam = new TeamSpecification();

	/**
	 * Client name.
	 */
	private String clientName;

	/**
	 * General process description.
	 */
	private String generalProcessDescription;

	/**
	 * Process initiation method.
	 */
	private String processInitiationMethod;

	/**
	 * Description of emails that are sent in this process.
	 */
	private String emailNotificationsDescription;

	/**
	 * Average number of processes run per month.
	 */
	private Integer processesPerMonth = 0;

	/**
	 * Team members for project.
	 */
	private TeamSpecification projectTeam = new TeamSpecification();

	/**
	 * Link to the system.
	 */
	private String systemLink;

	/**
	 * Number of users taking part in the process.
	 */
	private Integer usersInProcess = 0;

	/**
	 * Returns the live team object, so members added to its lists are stored here; if the same
	 * instance is passed to both team setters, changes to one team show in the other.
	 */
	public TeamSpecification getAnalysisTeam() {
		return analysisTeam;
	}

	public void setAnalysisTeam(TeamSpecification analysisTeam) {
		this.analysisTeam = analysisTeam;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getGeneralProcessDescription() {
		return generalProcessDescription;
	}

	public void setGeneralProcessDescription(String generalProcessDescription) {
		this.generalProcessDescription = generalProcessDescription;
	}

	public String getProcessInitiationMethod() {
		return processInitiationMethod;
	}

	public void setProcessInitiationMethod(String processInitiationMethod) {
		this.processInitiationMethod = processInitiationMethod;
	}

	public String getEmailNotificationsDescription() {
		return emailNotificationsDescription;
	}

	public void setEmailNotificationsDescription(
			String emailNotificationsDescription) {
		this.emailNotificationsDescription = emailNotificationsDescription;
	}

	/**
	 * Defaults to 0 instead of null, but the setter accepts any Integer, including null, and
	 * unboxing a null result to int throws NullPointerException.
	 */
	public Integer getProcessesPerMonth() {
		return processesPerMonth;
	}

	public void setProcessesPerMonth(Integer processesPerMonth) {
		this.processesPerMonth = processesPerMonth;
	}

	public TeamSpecification getProjectTeam() {
		return projectTeam;
	}

	public void setProjectTeam(TeamSpecification projectTeam) {
		this.projectTeam = projectTeam;
	}

	public String getSystemLink() {
		return systemLink;
	}

	public void setSystemLink(String systemLink) {
		this.systemLink = systemLink;
	}

	/**
	 * Same defaulting as processesPerMonth: 0 until set, and no check here rejects a negative or
	 * null value.
	 */
	public Integer getUsersInProcess() {
		return usersInProcess;
	}

	public void setUsersInProcess(Integer usersInProcess) {
		this.usersInProcess = usersInProcess;
	}
}
