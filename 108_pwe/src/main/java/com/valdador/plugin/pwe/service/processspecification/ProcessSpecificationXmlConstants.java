/*
 * Holds the fixed names for the process specification XML: element names, attribute names, and
 * slash-joined paths that pair a container element with its repeated child element. The class is
 * final and cannot be instantiated, so it works only as a namespace for package-private static
 * final strings. Each concatenated path is a compile-time constant expression, so its value is
 * fixed when compiled and inlined into the classes that use it; after changing a value, recompile
 * every class that reads it.
 */
package com.valdador.plugin.pwe.service.processspecification;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
final class ProcessSpecificationXmlConstants {

	static final String ROOT_NODE_NAME = "Process";
	
	/**
	 * Base value for the id attribute; ten other *_ID_ATTR_NAME constants alias it, so changing it
	 * renames the id attribute for activities, buttons, dt buttons, form variables, auto updates,
	 * applications, participants, table buttons, tables and variables together.
	 */
	static final String ID_ATTR_NAME = "id";

	static final String DT_BUTTONS_SUPPLIED_ATTR_NAME = "dtButtonsSupplied";
	
	/**
	 * Unlike the other attribute names this value starts with a capital letter, and XML names are
	 * case-sensitive, so the exact casing is part of the format.
	 */
	static final String PROCESS_MAP_IMAGE_ATTR_NAME = "ProcessMapImage";
	
	static final String ASSUMPTIONS_AND_SCOPE_NODE_NAME = "AssumptionsAndScope";
	
	static final String CLIENT_NAME_NODE_NAME = "ClientName";
	
	static final String SYSTEM_LINK_NODE_NAME = "SystemLink";
	
	static final String GENERAL_PROCESS_DESCRIPTION_NODE_NAME = "GeneralProcessDescription";
	
	static final String PROCESS_INITIATION_METHOD_NODE_NAME = "ProcessInitiationMethod";
	
	static final String EMAIL_NOTIFICATIONS_DESCRIPTION_NODE_NAME = "EmailNotificationsDescription";
	
	static final String USERS_IN_PROCESS_NODE_NAME = "UsersInProcess";
	
	static final String PROCESSES_PER_MONTH_NODE_NAME = "ProcessesPerMonth";
	
	static final String ANALYSIS_TEAM_NODE_NAME = "AnalysisTeam";
	
	static final String PROJECT_TEAM_NODE_NAME = "ProjectTeam";

	static final String CLIENT_SIDE_MEMBERS_NODE_NAME = "ClientSide";
	
	static final String MEMBER_NODE_NAME = "Member";
	
	/**
	 * Evaluates to "ClientSide/Member"; it shares MEMBER_NODE_NAME with COMPANY_SIDE_MEMBER_EXP,
	 * so renaming that child changes both team paths.
	 */
	static final String CLIENT_SIDE_MEMBER_EXP = CLIENT_SIDE_MEMBERS_NODE_NAME + "/" + MEMBER_NODE_NAME;
	
	static final String COMPANY_SIDE_MEMBERS_NODE_NAME = "CompanySide";
	
	/**
	 * Evaluates to "CompanySide/Member".
	 */
	static final String COMPANY_SIDE_MEMBER_EXP = COMPANY_SIDE_MEMBERS_NODE_NAME + "/" + MEMBER_NODE_NAME;
	
	/**
	 * One of many separate constants whose value is "Name"; keeping them separate lets one
	 * section's child name change without touching the others.
	 */
	static final String MEMBER_NAME_NODE_NAME = "Name";
	
	static final String ATTACHMENTS_NODE_NAME = "Attachments";

	static final String ATTACHMENT_NODE_NAME = "Attachment";
	
	/**
	 * Evaluates to "Attachments/Attachment"; each attachment element is described by the Id, Name,
	 * FileName and Description names that follow.
	 */
	static final String ATTACHMENT_EXP = ATTACHMENTS_NODE_NAME + "/" + ATTACHMENT_NODE_NAME;
	
	static final String ATTACHMENT_ID_NODE_NAME = "Id";
	
	static final String ATTACHMENT_NAME_NODE_NAME = "Name";
	
	static final String ATTACHMENT_FILE_NAME_NODE_NAME = "FileName";
	
	static final String ATTACHMENT_DESCRIPTION_NODE_NAME = "Description";
	
	static final String ACTIVITIES_ORDER_NODE_NAME = "ActivitiesOrder";
	
	static final String ACTIVITIES_ORDER_TYPE_NODE_NAME = "Type";
	
	static final String ACTIVITIES_ORDER_SEQUENCE_NODE_NAME = "Sequence";
	
	static final String ACTIVITIES_ORDER_POSITION_NODE_NAME = "Position";
	
	/**
	 * Evaluates to "Sequence/Position"; each position holds an ActivityDefId child.
	 */
	static final String ACTIVITIES_ORDER_POSITION_EXP = ACTIVITIES_ORDER_SEQUENCE_NODE_NAME + "/" + ACTIVITIES_ORDER_POSITION_NODE_NAME;
	
	static final String ACTIVITIES_ORDER_POSITION_ACTIVITY_DEF_ID_NODE_NAME = "ActivityDefId";
	
	static final String ACTIVITY_SPECIFICATIONS_NODE_NAME = "Activities";
	
	static final String ACTIVITY_SPECIFICATION_NODE_NAME = "Activity"; 
	
	/**
	 * Evaluates to "Activities/Activity", and each activity is keyed by the shared "id" attribute.
	 */
	static final String ACTIVITY_SPECIFICATION_EXP = ACTIVITY_SPECIFICATIONS_NODE_NAME + "/" + ACTIVITY_SPECIFICATION_NODE_NAME;
	
	static final String ACTIVITY_SPECIFICATION_ID_ATTR_NAME = ID_ATTR_NAME;
	
	/**
	 * Has no section prefix in its field name, unlike the other activity names.
	 */
	static final String SPECIFICATION_NODE_NAME = "Specification";
		
	static final String ACTIVITY_SPECIFICATION_FORM_IMAGE_NODE_NAME = "FormImage";
	
	/**
	 * Has the same value as the process-level EMAIL_NOTIFICATIONS_DESCRIPTION_NODE_NAME but is a
	 * separate constant, so the two levels can be renamed independently.
	 */
	static final String ACTIVITY_SPECIFICATION_EMAIL_NOTIFICATIONS_DESCRIPTION_NODE_NAME = "EmailNotificationsDescription"; 
	
	static final String ACTIVITY_SPECIFICATION_GENERAL_DESCRIPTION_NODE_NAME = "GeneralActivityDescription";
	
	static final String BUTTON_SPECIFICATIONS_NODE_NAME = "Buttons";
	
	static final String BUTTON_SPECIFICATION_NODE_NAME = "Button";
	
	static final String BUTTON_SPECIFICATION_EXP = BUTTON_SPECIFICATIONS_NODE_NAME + "/" + BUTTON_SPECIFICATION_NODE_NAME;
	
	static final String BUTTON_SPECIFICATION_ID_ATTR_NAME = ID_ATTR_NAME;
	
	static final String BUTTON_SPECIFICATION_DESCRIPTION_NODE_NAME = "Description";
	
	static final String DT_BUTTON_SPECIFICATIONS_NODE_NAME = "DtButtons";
	
	static final String DT_BUTTON_SPECIFICATION_NODE_NAME = "DtButton";
	
	/**
	 * Evaluates to "DtButtons/DtButton", kept apart from the plain "Buttons/Button" path above.
	 */
	static final String DT_BUTTON_SPECIFICATION_EXP = DT_BUTTON_SPECIFICATIONS_NODE_NAME + "/" + DT_BUTTON_SPECIFICATION_NODE_NAME;
	
	static final String DT_BUTTON_SPECIFICATION_ID_ATTR_NAME = ID_ATTR_NAME;
	
	static final String DT_BUTTON_SPECIFICATION_DESCRIPTION_NODE_NAME = "Description";
	
	static final String FORM_VARIABLE_SPECIFICATIONS_NODE_NAME = "FormVariables";
	
	static final String FORM_VARIABLE_SPECIFICATION_NODE_NAME = "FormVariable";
	
	/**
	 * Evaluates to "FormVariables/FormVariable".
	 */
	static final String FORM_VARIABLE_SPECIFICATION_EXP = FORM_VARIABLE_SPECIFICATIONS_NODE_NAME + "/" + FORM_VARIABLE_SPECIFICATION_NODE_NAME;
	
	static final String FORM_VARIABLE_SPECIFICATION_ID_ATTR_NAME = ID_ATTR_NAME;
	
	static final String FORM_VARIABLE_SPECIFICATION_DESCRIPTION_NODE_NAME = "Description";	
	
	static final String AUTO_UPDATE_SPECIFICATIONS_NODE_NAME = "AutoUpdates";
	
	static final String AUTO_UPDATE_SPECIFICATION_NODE_NAME = "AutoUpdate";
	
	/**
	 * Evaluates to "AutoUpdates/AutoUpdate".
	 */
	static final String AUTO_UPDATE_SPECIFICATION_EXP = AUTO_UPDATE_SPECIFICATIONS_NODE_NAME + "/" + AUTO_UPDATE_SPECIFICATION_NODE_NAME;
	
	static final String AUTO_UPDATE_SPECIFICATION_ID_ATTR_NAME = ID_ATTR_NAME;
	
	static final String AUTO_UPDATE_SPECIFICATION_DESCRIPTION_NODE_NAME = "Description";
	
	static final String GENERATED_DOCUMENTS_NODE_NAME = "GeneratedDocuments";
	
	static final String GENERATED_DOCUMENT_NODE_NAME = "GeneratedDocument";
	
	/**
	 * Evaluates to "GeneratedDocuments/GeneratedDocument"; each entry has only a Name child among
	 * these constants.
	 */
	static final String GENERATED_DOCUMENT_EXP = GENERATED_DOCUMENTS_NODE_NAME + "/" + GENERATED_DOCUMENT_NODE_NAME;
	
	static final String GENERATED_DOCUMENT_NAME_NODE_NAME = "Name";
	
	static final String TRANSITION_SPECIFICATIONS_NODE_NAME = "Transitions";
	
	static final String TRANSITION_SPECIFICATION_NODE_NAME = "Transition";
	
	static final String TRANSITION_SPECIFICATION_EXP = TRANSITION_SPECIFICATIONS_NODE_NAME + "/" + TRANSITION_SPECIFICATION_NODE_NAME;
	
	/**
	 * Transitions are keyed by "to" instead of ID_ATTR_NAME, so renaming the shared id attribute
	 * leaves transitions unchanged.
	 */
	static final String TRANSITION_SPECIFICATION_ID_ATTR_NAME = "to";
	
	static final String TRANSITION_SPECIFICATION_DESCRIPTION_NODE_NAME = "Description";
	
	static final String VIEW_DOCUMENT_CLASSES_NODE_NAME = "ViewDocumentClasses";
	
	static final String VIEW_DOCUMENT_CLASS_NODE_NAME = "ViewDocumentClass";
	
	/**
	 * Evaluates to "ViewDocumentClasses/ViewDocumentClass".
	 */
	static final String VIEW_DOCUMENT_CLASS_EXP = VIEW_DOCUMENT_CLASSES_NODE_NAME + "/" + VIEW_DOCUMENT_CLASS_NODE_NAME;
	
	static final String VIEW_DOCUMENT_CLASS_NAME_NODE_NAME = "Name";
	
	static final String APPLICATION_SPECIFICATIONS_NODE_NAME = "Applications";
	
	static final String APPLICATION_SPECIFICATION_NODE_NAME = "Application";
	
	/**
	 * Evaluates to "Applications/Application".
	 */
	static final String APPLICATION_SPECIFICATION_EXP = APPLICATION_SPECIFICATIONS_NODE_NAME + "/" + APPLICATION_SPECIFICATION_NODE_NAME;
	
	static final String APPLICATION_SPECIFICATION_ID_ATTR_NAME = ID_ATTR_NAME;
	
	static final String APPLICATION_SPECIFICATION_DESCRIPTION_NODE_NAME = "Description";	
	
	static final String DATABASE_TABLES_NODE_NAME = "DatabaseTables";
	
	static final String DATABASE_TABLE_NODE_NAME = "DatabaseTable";
	
	/**
	 * Evaluates to "DatabaseTables/DatabaseTable"; each table carries Name, DatabaseType, Location
	 * and AddedFromAdministration children plus a Columns container.
	 */
	static final String DATABASE_TABLE_EXP = DATABASE_TABLES_NODE_NAME + "/" + DATABASE_TABLE_NODE_NAME;
	
	static final String DATABASE_TABLE_NAME_NODE_NAME = "Name";
	
	static final String DATABASE_TABLE_TYPE_NODE_NAME = "DatabaseType";
	
	static final String DATABASE_TABLE_LOCATION_NODE_NAME = "Location";
	
	static final String DATABASE_TABLE_ADDED_FROM_ADMINISTRATION_NODE_NAME = "AddedFromAdministration";
	
	static final String COLUMNS_NODE_NAME = "Columns";	
	
	static final String COLUMN_NODE_NAME = "Column";
	
	/**
	 * Evaluates to "Columns/Column"; each column has Name, Description and Type children.
	 */
	static final String COLUMN_EXP = COLUMNS_NODE_NAME + "/" + COLUMN_NODE_NAME;
	
	static final String COLUMN_NAME_NODE_NAME = "Name";
	
	static final String COLUMN_DESCRIPTION_NODE_NAME = "Description";
	
	static final String COLUMN_TYPE_NODE_NAME = "Type";
	
	static final String UTILIZATIONS_NODE_NAME = "UtilizationInActivities";
	
	static final String UTILIZATION_NODE_NAME = "Utilization";
	
	/**
	 * Evaluates to "UtilizationInActivities/Utilization"; the container name is not the child name
	 * plus "s", so container names cannot be derived from child names.
	 */
	static final String UTILIZATION_EXP = UTILIZATIONS_NODE_NAME + "/" + UTILIZATION_NODE_NAME;
	
	/**
	 * Same value as ACTIVITIES_ORDER_POSITION_ACTIVITY_DEF_ID_NODE_NAME, yet a separate constant.
	 */
	static final String UTILIZATION_ACTIVITY_DEF_ID_NODE_NAME = "ActivityDefId";
	
	static final String UTILIZATION_DESCRIPTION_NODE_NAME = "Description";
	
	static final String DOCUMENT_CLASSES_NODE_NAME = "DocumentClasses";	

	static final String DOCUMENT_CLASS_NODE_NAME = "DocumentClass";
	
	/**
	 * Evaluates to "DocumentClasses/DocumentClass".
	 */
	static final String DOCUMENT_CLASS_EXP = DOCUMENT_CLASSES_NODE_NAME + "/" + DOCUMENT_CLASS_NODE_NAME;
	
	static final String DOCUMENT_CLASS_NAME_NODE_NAME = "Name";
	
	static final String DOCUMENT_CLASS_DESCRIPTION_NODE_NAME = "Description";
	
	static final String DOCUMENT_LINKS_NODE_NAME = "DocumentLinks";
	
	static final String DOCUMENT_LINK_NODE_NAME = "DocumentLink";

	/**
	 * Evaluates to "DocumentLinks/DocumentLink".
	 */
	static final String DOCUMENT_LINK_EXP = DOCUMENT_LINKS_NODE_NAME + "/" + DOCUMENT_LINK_NODE_NAME;
	
	static final String DOCUMENT_LINK_NAME_NODE_NAME = "Name";
	
	static final String DOCUMENT_LINK_DESCRIPTION_NODE_NAME = "Description";
	
	static final String INTEGRATIONS_NODE_NAME = "Integrations";
	
	static final String INTEGRATION_NODE_NAME = "Integration";
	
	/**
	 * Evaluates to "Integrations/Integration"; each integration has Name, Description, SystemName,
	 * IntegrationMethod and Purpose children.
	 */
	static final String INTEGRATION_EXP = INTEGRATIONS_NODE_NAME + "/" + INTEGRATION_NODE_NAME;
	
	static final String INTEGRATION_NAME_NODE_NAME = "Name";
	
	static final String INTEGRATION_DESCRIPTION_NODE_NAME = "Description";
	
	static final String INTEGRATION_SYSTEM_NAME_NODE_NAME = "SystemName";
	
	static final String INTEGRATION_METHOD_NODE_NAME = "IntegrationMethod";
	
	static final String INTEGRATION_PURPOSE_NODE_NAME = "Purpose";
	
	static final String PARTICIPANT_SPECIFICATIONS_NODE_NAME = "Participants";
	
	static final String PARTICIPANT_SPECIFICATION_NODE_NAME = "Participant";
	
	/**
	 * Evaluates to "Participants/Participant", keyed by the shared "id" attribute.
	 */
	static final String PARTICIPANT_SPECIFICATION_EXP = PARTICIPANT_SPECIFICATIONS_NODE_NAME + "/" + PARTICIPANT_SPECIFICATION_NODE_NAME;
	
	static final String PARTICIPANT_SPECIFICATION_ID_ATTR_NAME = ID_ATTR_NAME;
	
	static final String PARTICIPANT_SPECIFICATION_DESCRIPTION_NODE_NAME = "Description";
	
	static final String PROJECT_EXCLUSIONS_NODE_NAME = "ProjectExclusions";
	
	static final String PROJECT_EXCLUSION_NODE_NAME = "ProjectExclusion";
	
	/**
	 * Evaluates to "ProjectExclusions/ProjectExclusion"; each exclusion has Name and Contents
	 * children.
	 */
	static final String PROJECT_EXCLUSION_EXP = PROJECT_EXCLUSIONS_NODE_NAME + "/" + PROJECT_EXCLUSION_NODE_NAME;
	
	static final String PROJECT_EXCLUSION_NAME_NODE_NAME = "Name";
	
	static final String PROJECT_EXCLUSION_CONTENTS_NODE_NAME = "Contents";
	
	static final String PROGRAMMING_TASKS_NODE_NAME = "ProgrammingTasks";
	
	static final String PROGRAMMING_TASK_NODE_NAME = "ProgramingTask";
		
	static final String PROGRAMMING_TASK_EXP = PROGRAMMING_TASKS_NODE_NAME + "/" + PROGRAMMING_TASK_NODE_NAME;
	
	static final String PROGRAMMING_TASK_NAME_NODE_NAME = "Name";
	
	static final String PROGRAMMING_TASK_DESCRIPTION_NODE_NAME = "Description";
	
	static final String PROGRAMMING_TASK_TYPE_NODE_NAME = "Type";
	
	static final String PROGRAMMING_TASK_ALGORITHM_DESCRIPTION_NODE_NAME = "AlgorithmDescription";
	
	static final String PROGRAMMING_TASK_EXECUTION_LOCATION_NODE_NAME = "ExecutionLocation";
	
	static final String PROGRAMMING_TASK_INPUT_PARAMETERS_NODE_NAME = "InputParameters";
	
	/**
	 * The only lowercase, hyphenated element name here; three paths share it, so renaming it
	 * changes programming-task input and output parameters and scheduled-task input parameters
	 * together.
	 */
	static final String PARAMETER_NODE_NAME = "parameter-specification";
	
	/**
	 * Evaluates to "InputParameters/parameter-specification", the same string as
	 * SCHEDULED_TASK_INPUT_PARAMETER_EXP.
	 */
	static final String PROGRAMMING_TASK_INPUT_PARAMETER_EXP = PROGRAMMING_TASK_INPUT_PARAMETERS_NODE_NAME + "/" + PARAMETER_NODE_NAME;
	
	static final String PROGRAMMING_TASK_OUTPUT_PARAMETERS_NODE_NAME = "OutputParameters";
	
	/**
	 * Evaluates to "OutputParameters/parameter-specification".
	 */
	static final String PROGRAMMING_TASK_OUTPUT_PARAMETER_EXP = PROGRAMMING_TASK_OUTPUT_PARAMETERS_NODE_NAME + "/" + PARAMETER_NODE_NAME;
	
	/**
	 * Child names of each parameter element, shared by all three parameter paths.
	 */
	static final String PARAMETER_NAME_NODE_NAME = "Name";
	
	static final String PARAMETER_DESCRIPTION_NODE_NAME = "Description";
	
	static final String SCHEDULED_TASKS_NODE_NAME = "ScheduledTasks";
	
	static final String SCHEDULED_TASK_NODE_NAME = "ScheduledTask";
	
	/**
	 * Evaluates to "ScheduledTasks/ScheduledTask".
	 */
	static final String SCHEDULED_TASK_EXP = SCHEDULED_TASKS_NODE_NAME + "/" + SCHEDULED_TASK_NODE_NAME;
	
	static final String SCHEDULED_TASK_NAME_NODE_NAME = "Name";
	
	static final String SCHEDULED_TASK_DESCRIPTION_NODE_NAME = "Description";
	
	static final String SCHEDULED_TASK_CLASS_NAME_NODE_NAME = "ClassName";
	
	static final String SCHEDULED_TASK_METHOD_NAME_NODE_NAME = "MethodName";
	
	static final String SCHEDULED_TASK_ALGORITHM_DESCRIPTION_NODE_NAME = "AlgorithmDescription";
	
	/**
	 * The frequency is stored as two elements, a value and a unit, rather than one combined
	 * string.
	 */
	static final String SCHEDULED_TASK_EXECUTION_FREQUENCY_VALUE_NODE_NAME = "ExecutionFrequencyValue";
	
	static final String SCHEDULED_TASK_EXECUTION_FREQUENCY_UNIT_NODE_NAME = "ExecutionFrequencyUnit";
	
	static final String SCHEDULED_TASK_INPUT_PARAMETERS_NODE_NAME = "InputParameters";
	
	static final String SCHEDULED_TASK_INPUT_PARAMETER_EXP = SCHEDULED_TASK_INPUT_PARAMETERS_NODE_NAME + "/" + PARAMETER_NODE_NAME;
	
	static final String TABLE_BUTTON_SPECIFICATIONS_NODE_NAME = "TableButtons";
	
	static final String TABLE_BUTTON_SPECIFICATION_NODE_NAME = "TableButton";
	
	/**
	 * Evaluates to "TableButtons/TableButton".
	 */
	static final String TABLE_BUTTON_SPECIFICATION_EXP = TABLE_BUTTON_SPECIFICATIONS_NODE_NAME + "/" + TABLE_BUTTON_SPECIFICATION_NODE_NAME;
	
	static final String TABLE_BUTTON_SPECIFICATION_ID_ATTR_NAME = ID_ATTR_NAME;
	
	static final String TABLE_BUTTON_SPECIFICATION_DESCRIPTION_NODE_NAME = "Description";
	
	static final String TABLE_SPECIFICATIONS_NODE_NAME = "Tables";
	
	static final String TABLE_SPECIFICATION_NODE_NAME = "Table";
	
	/**
	 * Evaluates to "Tables/Table".
	 */
	static final String TABLE_SPECIFICATION_EXP = TABLE_SPECIFICATIONS_NODE_NAME + "/" + TABLE_SPECIFICATION_NODE_NAME;
	
	static final String TABLE_SPECIFICATION_ID_ATTR_NAME = ID_ATTR_NAME;
	
	static final String TABLE_SPECIFICATION_DESCRIPTION_NODE_NAME = "Description";
	
	static final String VARIABLE_SPECIFICATIONS_NODE_NAME = "Variables";
	
	static final String VARIABLE_SPECIFICATION_NODE_NAME = "Variable";
	
	/**
	 * Evaluates to "Variables/Variable", keyed by the shared "id" attribute with a Description
	 * child.
	 */
	static final String VARIABLE_SPECIFICATION_EXP = VARIABLE_SPECIFICATIONS_NODE_NAME + "/" + VARIABLE_SPECIFICATION_NODE_NAME;
	
	static final String VARIABLE_SPECIFICATION_ID_ATTR_NAME = ID_ATTR_NAME;
	
	static final String VARIABLE_SPECIFICATION_DESCRIPTION_NODE_NAME = "Description";
	
}
