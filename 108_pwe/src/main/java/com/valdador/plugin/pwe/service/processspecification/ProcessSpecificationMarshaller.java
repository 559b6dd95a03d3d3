/*
 * Serializes a ProcessSpecification into an XML document and writes it to an output stream.
 * marshall creates a Process root, sets three attributes on it, then appends one child section per
 * part of the specification in a fixed order. Each section comes from a private builder that
 * creates its nodes on the same DOM Document and returns the element unattached, so the caller
 * decides where it goes. Keyed maps whose values only carry a description share one generic pair
 * of builders, while lists go through per-type loops that wrap each item under a container
 * element. Document creation, attributes, text children and the final write all go through the
 * injected XmlService, the only instance state; the Document itself is local to each marshall
 * call.
 */
package com.valdador.plugin.pwe.service.processspecification;

import com.valdador.plugin.pwe.documentation.specification.ActivitiesOrderPositionSpecification;
import com.valdador.plugin.pwe.documentation.specification.ActivitiesOrderSpecification;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.specification.ApplicationSpecification;
import com.valdador.plugin.pwe.documentation.specification.AssumptionsAndScopeSpecification;
import com.valdador.plugin.pwe.documentation.specification.AttachmentSpecification;
import com.valdador.plugin.pwe.documentation.specification.ButtonSpecification;
import com.valdador.plugin.pwe.documentation.specification.ColumnSpecification;
import com.valdador.plugin.pwe.documentation.specification.DatabaseTableSpecification;
import com.valdador.plugin.pwe.documentation.specification.DescriptionSpecification;
import com.valdador.plugin.pwe.documentation.specification.DocumentClassSpecification;
import com.valdador.plugin.pwe.documentation.specification.DocumentLinkSpecification;
import com.valdador.plugin.pwe.documentation.specification.DtButtonSpecification;
import com.valdador.plugin.pwe.documentation.specification.FormVariableSpecification;
import com.valdador.plugin.pwe.documentation.specification.GeneratedDocumentSpecification;
import com.valdador.plugin.pwe.documentation.specification.IntegrationSpecification;
import com.valdador.plugin.pwe.documentation.specification.ParameterSpecification;
import com.valdador.plugin.pwe.documentation.specification.ParticipantSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProgrammingTaskSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProjectExclusionSpecification;
import com.valdador.plugin.pwe.documentation.specification.ScheduledTaskSpecification;
import com.valdador.plugin.pwe.documentation.specification.TableButtonSpecification;
import com.valdador.plugin.pwe.documentation.specification.TableSpecification;
import com.valdador.plugin.pwe.documentation.specification.TeamMemberSpecification;
import com.valdador.plugin.pwe.documentation.specification.TeamSpecification;
import com.valdador.plugin.pwe.documentation.specification.TransitionSpecification;
import com.valdador.plugin.pwe.documentation.specification.UtilizationSpecification;
import com.valdador.plugin.pwe.documentation.specification.VariableSpecification;
import com.valdador.plugin.pwe.documentation.specification.ViewDocumentClassSpecification;
import com.valdador.plugin.pwe.service.xml.XmlService;
import com.valdador.plugin.pwe.util.XmlAttribute;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Registered as a Spring bean so that xmlService is injected. An instance created with new keeps a
 * null xmlService, and marshall then fails with a NullPointerException on its first line.
 */
@Component
public class ProcessSpecificationMarshaller {

	/**
	 * The only collaborator and the only field. Every document creation, attribute, text child and
	 * the final serialization pass through it, so marshall keeps no per-call state on the
	 * instance.
	 */
	@Autowired
	private XmlService xmlService;

	/**
	 * Builds the whole tree in memory and writes it only at the end. An exception from a getter or
	 * a null collection aborts before writeToOutputStream is reached. The order of the section
	 * blocks below is the order of the children under Process, so reordering them changes the
	 * output document. This method does not close the stream itself.
	 */
	public void marshall(OutputStream outputStream, ProcessSpecification processSpecification) throws Exception {
		Document document = xmlService.create();

		// A DOM Document holds a single document element, so this is the only appendChild made on
		// the document; every later element hangs below root.
		Element root = marshallRoot(document);
		document.appendChild(root);
		// The three process-level values become attributes on Process rather than child elements.
		// XmlAttribute and the service turn them into attribute text.
		xmlService.setElementAttribute(root, new XmlAttribute("id", processSpecification.getId()));
		xmlService.setElementAttribute(root, new XmlAttribute("dtButtonsSupplied", processSpecification.getDtButtonsSupplied()));
		xmlService.setElementAttribute(root, new XmlAttribute("ProcessMapImage", processSpecification.getProcessMapImage()));

		// Each section is built completely before it is attached. Every builder creates nodes
		// through this same document, so the returned elements can be appended directly without
		// importing them.
		Element activitySpecificationsElement = marshallActivitySpecifications(document,
				processSpecification.getActivitySpecifications());
		root.appendChild(activitySpecificationsElement);

		Element applicationSpecificationsElement = marshallApplicationSpecifications(document,
				processSpecification.getApplicationSpecifications());
		root.appendChild(applicationSpecificationsElement);

		// Unlike the collection sections, this one is a single object. A null value here throws
		// NullPointerException at the builder's first getter, before any of its fields are
		// written.
		Element assumptionsAndScopeElement = marshallAssumptionsAndScope(document,
				processSpecification.getAssumptionsAndScope());
		root.appendChild(assumptionsAndScopeElement);

		Element attachmentsElement = marshallAttachments(document,
				processSpecification.getAttachmentSpecifications());
		root.appendChild(attachmentsElement);

		// Also a single object, and its sequence list must be non-null as well, because
		// marshallActivitiesOrderSequence streams it directly.
		Element activitiesOrderElement = marshallActivitiesOrder(document,
				processSpecification.getActivitiesOrder());
		root.appendChild(activitiesOrderElement);

		Element databaseTablesElement = marshallDatabaseTables(document,
				processSpecification.getDatabaseTableSpecifications());
		root.appendChild(databaseTablesElement);

		Element documentClassesElement = marshallDocumentClasses(document,
				processSpecification.getDocumentClassSpecifications());
		root.appendChild(documentClassesElement);

		Element documentLinksElement = marshallDocumentLinks(document,
				processSpecification.getDocumentLinkSpecifications());
		root.appendChild(documentLinksElement);

		Element integrationsElement = marshallIntegrations(document, processSpecification.getIntegrationSpecifications());
		root.appendChild(integrationsElement);

		Element participantSpecificationsElement = marshallParticipantSpecifications(document,
				processSpecification.getParticipantSpecifications());
		root.appendChild(participantSpecificationsElement);

		Element projectExclusionsElement = marshallProjectExclusions(document,
				processSpecification.getProjectExclusionSpecifications());
		root.appendChild(projectExclusionsElement);

		Element programmingTasksElement = marshallProgrammingTasks(document,
				processSpecification.getProgrammingTaskSpecifications());
		root.appendChild(programmingTasksElement);

		Element ScheduledTasksElement = marshallScheduledTasks(document,
				processSpecification.getScheduledTaskSpecifications());
		root.appendChild(ScheduledTasksElement);

		Element tableButtonSpecificationsElement = marshallTableButtonSpecifications(document,
				processSpecification.getTableButtonSpecifications());
		root.appendChild(tableButtonSpecificationsElement);

		Element tableSpecificationsElement = marshallTableSpecifications(document,
				processSpecification.getTableSpecifications());
		root.appendChild(tableSpecificationsElement);

		Element variableSpecificationsElement = marshallVariableSpecifications(document,
				processSpecification.getVariableSpecifications());
		root.appendChild(variableSpecificationsElement);

		// Serialization runs once, after every section is attached. Calling it earlier would write
		// a tree that is missing the sections appended after that point.
		xmlService.writeToOutputStream(outputStream, document);
	}

	/* PRIVATE */

	private static Element marshallRoot(Document document) {
		// Only creates the element. Attaching it to the document and setting its attributes are
		// left to marshall.
		return document.createElement("Process");
	}

	/**
	 * Writes one Activity per map entry, in the map's own iteration order. The key becomes the id
	 * attribute, so the value object does not need to carry its id. An empty map still yields an
	 * empty Activities element, while a null map throws at entrySet().
	 */
	private Element marshallActivitySpecifications(Document document,
			Map<String, ActivitySpecification> activitySpecifications) {
		Element element = document.createElement("Activities");
		activitySpecifications.entrySet().stream().forEach((entry) -> {
			Element activitySpecificationElement = marshallActivitySpecification(document, entry.getKey(),
					entry.getValue());
			element.appendChild(activitySpecificationElement);	
		});
		return element;
	}

	/**
	 * Activity nests all of its content under a Specification child. Three text fields come first,
	 * then six collection sections in a fixed order, and Specification is attached to Activity
	 * only after all of them are added. For key a1 the result is Activity id="a1" holding
	 * Specification, which contains FormImage, EmailNotificationsDescription and
	 * GeneralActivityDescription, then Buttons, DtButtons, FormVariables, GeneratedDocuments,
	 * Transitions and ViewDocumentClasses.
	 */
	private Element marshallActivitySpecification(Document document, String id, ActivitySpecification activitySpecification) {
		Element element = document.createElement("Activity");
		xmlService.setElementAttribute(element, new XmlAttribute("id", id));
		
		Element specificationElement = document.createElement("Specification");
		
		xmlService.appendTextElement(document, specificationElement, "FormImage", activitySpecification.getFormImage());
		xmlService.appendTextElement(document, specificationElement, "EmailNotificationsDescription", activitySpecification.getEmailNotificationsDescription());
		xmlService.appendTextElement(document, specificationElement, "GeneralActivityDescription", activitySpecification.getGeneralActivityDescription());
		
		Element buttonSpecificationsElement = marshallButtonSpecifications(document, 
				activitySpecification.getButtonSpecifications());
		specificationElement.appendChild(buttonSpecificationsElement);
		
		Element dtButtonSpecificationsElement = marshallDtButtonSpecifications(document,
				activitySpecification.getDtButtonSpecifications());
		specificationElement.appendChild(dtButtonSpecificationsElement);
		
		Element formVariableSpecificationsElement = marshallFormVariableSpecifications(document,
				activitySpecification.getFormVariableSpecifications());
		specificationElement.appendChild(formVariableSpecificationsElement);
		
		Element generatedDocumentsElement = marshallGeneratedDocuments(document,
				activitySpecification.getGeneratedDocuments());
		specificationElement.appendChild(generatedDocumentsElement);
		
		Element transitionSpecificationsElement = marshallTransitionSpecifications(document,
				activitySpecification.getTransitionSpecifications());
		specificationElement.appendChild(transitionSpecificationsElement);
		
		Element viewDocumentClassesElement = marshallViewDocumentClasses(document,
				activitySpecification.getViewDocumentClasses());
		specificationElement.appendChild(viewDocumentClassesElement);
		
		element.appendChild(specificationElement);
		
		return element;
	}
	
	/**
	 * Buttons, DtButtons and FormVariables all delegate to the generic keyed builder. They differ
	 * only in the container and item tag names, and all three write the map key as an id attribute
	 * and the text under Description.
	 */
	private Element marshallButtonSpecifications(Document document,
			Map<String, ButtonSpecification> buttonSpecifications) {
		return marshallDescriptionSpecifications(document, 
				"Buttons", buttonSpecifications, "Button", "id", "Description");
	}
	
	private Element marshallDtButtonSpecifications(Document document,
			Map<String, DtButtonSpecification> dtButtonSpecifications) {
		return marshallDescriptionSpecifications(document, 
				"DtButtons", dtButtonSpecifications, "DtButton", "id", "Description");
	}
	
	private Element marshallFormVariableSpecifications(Document document, Map<String, FormVariableSpecification> formVariableSpecifications) {
		return marshallDescriptionSpecifications(document, 
				"FormVariables", formVariableSpecifications, "FormVariable", "id", "Description");
	}
	
	/**
	 * List sections keep list order. A generated document contributes only its name, so each item
	 * becomes a GeneratedDocument element with a single Name child.
	 */
	private Element marshallGeneratedDocuments(Document document, List<GeneratedDocumentSpecification> generatedDocuments) {
		Element element = document.createElement("GeneratedDocuments");
		generatedDocuments.stream().forEach((generatedDocument) -> {
			Element generatedDocumentElement = marshallGeneratedDocument(document, generatedDocument);
			element.appendChild(generatedDocumentElement);
		});
		return element;
	}
	
	private Element marshallGeneratedDocument(Document document, GeneratedDocumentSpecification generatedDocument) {
		Element element = document.createElement("GeneratedDocument");
		xmlService.appendTextElement(document, element, "Name", generatedDocument.getName());
		return element;
	}
	
	/**
	 * The key attribute is the one difference from the other keyed sections: the map key is
	 * written as to rather than id. For example, key act2 gives Transition to="act2" wrapping
	 * Specification and Description.
	 */
	private Element marshallTransitionSpecifications(Document document, Map<String, TransitionSpecification> transitionSpecifications) {
		return marshallDescriptionSpecifications(document, 
				"Transitions", transitionSpecifications, "Transition", "to", "Description");
	}
	
	/**
	 * Same shape as GeneratedDocuments: one ViewDocumentClass per list entry, in list order, each
	 * holding only a Name child.
	 */
	private Element marshallViewDocumentClasses(Document document, List<ViewDocumentClassSpecification> viewDocumentClasses) {
		Element element = document.createElement("ViewDocumentClasses");
		viewDocumentClasses.stream().forEach((viewDocumentClass) -> {
			Element viewDocumentClassElement = marshallViewDocumentClass(document, viewDocumentClass);
			element.appendChild(viewDocumentClassElement);
		});
		return element;
	}
	
	private Element marshallViewDocumentClass(Document document, ViewDocumentClassSpecification viewDocumentClass) {
		Element element = document.createElement("ViewDocumentClass");
		xmlService.appendTextElement(document, element, "Name", viewDocumentClass.getName());
		return element;
	}

	/**
	 * Uses the generic keyed builder with Applications as the container and Application as the
	 * item tag.
	 */
	private Element marshallApplicationSpecifications(Document document,
			Map<String, ApplicationSpecification> applicationSpecifications) {
		return marshallDescriptionSpecifications(document,
				"Applications", applicationSpecifications, "Application", "id", "Description");	
	}

	/**
	 * Writes seven scalar fields as text children in this order, then AnalysisTeam and
	 * ProjectTeam. Both team getters must return non-null values, because marshallTeam reads their
	 * member lists without a check.
	 */
	private Element marshallAssumptionsAndScope(Document document,
			AssumptionsAndScopeSpecification assumptionsAndScope) {
		Element element = document.createElement("AssumptionsAndScope");

		xmlService.appendTextElement(document, element, "ClientName", assumptionsAndScope.getClientName());
		xmlService.appendTextElement(document, element, "SystemLink", assumptionsAndScope.getSystemLink());
		xmlService.appendTextElement(document, element, "GeneralProcessDescription",
				assumptionsAndScope.getGeneralProcessDescription());
		xmlService.appendTextElement(document, element, "ProcessInitiationMethod",
				assumptionsAndScope.getProcessInitiationMethod());
		xmlService.appendTextElement(document, element, "EmailNotificationsDescription",
				assumptionsAndScope.getEmailNotificationsDescription());
		xmlService.appendTextElement(document, element, "ProcessesPerMonth",
				assumptionsAndScope.getProcessesPerMonth());
		xmlService.appendTextElement(document, element, "UsersInProcess",
				assumptionsAndScope.getUsersInProcess());

		Element analysisTeamElement = marshallAnalysisTeam(document, assumptionsAndScope.getAnalysisTeam());
		element.appendChild(analysisTeamElement);

		Element projectTeamElement = marshallProjectTeam(document, assumptionsAndScope.getProjectTeam());
		element.appendChild(projectTeamElement);

		return element;
	}
	
	/**
	 * Both teams go through marshallTeam and differ only in the wrapper tag, so the two subtrees
	 * have the same inner shape.
	 */
	private Element marshallAnalysisTeam(Document document, TeamSpecification analysisTeam) {
		return marshallTeam(document, "AnalysisTeam", analysisTeam);
	}
	
	private Element marshallProjectTeam(Document document, TeamSpecification projectTeam) {
		return marshallTeam(document, "ProjectTeam", projectTeam);
	}
	
	/**
	 * Splits a team into ClientSide and CompanySide wrappers, emitted in that order. Either list
	 * may be empty, which gives an empty wrapper, but a null list throws when marshallMembers
	 * streams it.
	 */
	private Element marshallTeam(Document document, String nodeName, TeamSpecification team) {
		Element element = document.createElement(nodeName);
		
		Element clientSideMembersElement = marshallClientSideMembers(document, team.getClientSideMembers());
		element.appendChild(clientSideMembersElement);
		
		Element companySideMembersElement = marshallCompanySideMembers(document, team.getCompanySideMembers());
		element.appendChild(companySideMembersElement);
		
		return element;
	}
	
	private Element marshallClientSideMembers(Document document, List<TeamMemberSpecification> members) {
		return marshallMembers(document, "ClientSide", members);
	}
	
	private Element marshallCompanySideMembers(Document document, List<TeamMemberSpecification> members) {
		return marshallMembers(document, "CompanySide", members);
	}
	
	/**
	 * Shared by both member sides, with the caller supplying the wrapper tag. Only each member's
	 * name is written, one Member per list entry, so a list with the same name twice produces two
	 * identical Member elements.
	 */
	private Element marshallMembers(Document document, String nodeName, List<TeamMemberSpecification> members) {
		Element element = document.createElement(nodeName);
		members.stream().forEach((member) -> {
			Element memberElement = marshallMember(document, member);
			element.appendChild(memberElement);
		});
		return element;
	}
	
	private Element marshallMember(Document document, TeamMemberSpecification member) {
		Element element = document.createElement("Member");
		xmlService.appendTextElement(document, element, "Name", member.getName());
		return element;
	}

	/**
	 * Attachments keep list order. Unlike the keyed sections, an attachment's id is written as an
	 * Id child element, not as an attribute.
	 */
	private Element marshallAttachments(Document document, List<AttachmentSpecification> attachments) {
		Element element = document.createElement("Attachments");
		attachments.stream().forEach((attachment) -> {
			Element attachmentElement = marshallAttachment(document, attachment);
			element.appendChild(attachmentElement);
		});
		return element;
	}
	
	/**
	 * Four text children in fixed order: Id, Name, FileName, Description. Nothing else on the
	 * attachment is written.
	 */
	private Element marshallAttachment(Document document, AttachmentSpecification attachment) {
		Element element = document.createElement("Attachment");
		xmlService.appendTextElement(document, element, "Id", attachment.getId());
		xmlService.appendTextElement(document, element, "Name", attachment.getName());
		xmlService.appendTextElement(document, element, "FileName", attachment.getFileName());
		xmlService.appendTextElement(document, element, "Description", attachment.getDescription());
		return element;
	}
	
	/**
	 * Writes a Type text child, then a Sequence of Position children in list order. The list order
	 * is therefore the activity order that appears in the output.
	 */
	private Element marshallActivitiesOrder(Document document, ActivitiesOrderSpecification activitiesOrder) {
		Element element = document.createElement("ActivitiesOrder");
		xmlService.appendTextElement(document, element, "Type", activitiesOrder.getType());
		
		Element activitiesOrderSequenceElement = marshallActivitiesOrderSequence(document, activitiesOrder.getSequence());
		element.appendChild(activitiesOrderSequenceElement);
		
		return element;
	}
	
	private Element marshallActivitiesOrderSequence(Document document,
			List<ActivitiesOrderPositionSpecification> sequence) {
		Element element = document.createElement("Sequence");
		sequence.stream().forEach((position) -> {
			Element positionElement = marshallActivitiesOrderPosition(document, position);
			element.appendChild(positionElement);
		});
		return element;
	}
	
	private Element marshallActivitiesOrderPosition(Document document,
			ActivitiesOrderPositionSpecification position) {
		Element element = document.createElement("Position");
		// A position refers to an activity only by ActivityDefId. Nothing here checks that the
		// value matches a key of the Activities map written earlier.
		xmlService.appendTextElement(document, element, "ActivityDefId", position.getActivityDefId());
		return element;
	}

	/**
	 * One DatabaseTable per list entry, in list order.
	 */
	private Element marshallDatabaseTables(Document document, List<DatabaseTableSpecification> databaseTables) {
		Element element = document.createElement("DatabaseTables");
		databaseTables.stream().forEach((databaseTable) -> {
			Element databaseTableElement = marshallDatabaseTable(document, databaseTable);
			element.appendChild(databaseTableElement);
		});
		return element;
	}
	
	/**
	 * Writes four text fields, then the Columns and UtilizationInActivities sections. Both nested
	 * lists must be non-null because their builders stream them directly.
	 */
	private Element marshallDatabaseTable(Document document, DatabaseTableSpecification databaseTable) {
		Element element = document.createElement("DatabaseTable");
		
		xmlService.appendTextElement(document, element, "AddedFromAdministration", databaseTable.getAddedFromAdministration());
		xmlService.appendTextElement(document, element, "DatabaseType", databaseTable.getDatabaseType());
		xmlService.appendTextElement(document, element, "Name", databaseTable.getName());
		xmlService.appendTextElement(document, element, "Location", databaseTable.getLocation());
		
		Element columnsElement = marshallColumns(document, databaseTable.getColumns());
		element.appendChild(columnsElement);
		
		Element utilizationInActivitiesElement = marshallUtilizationInActivities(document, databaseTable.getUtilizationInActivities());
		element.appendChild(utilizationInActivitiesElement);
		
		
		return element;
	}
	
	private Element marshallColumns(Document document, List<ColumnSpecification> columns) {
		Element element = document.createElement("Columns");
		columns.stream().forEach((column) -> {
			Element columnElement = marshallColumn(document, column);
			element.appendChild(columnElement);
		});
		return element;
	}
	
	/**
	 * Each column has exactly three children in this order: Name, Description and Type.
	 */
	private Element marshallColumn(Document document, ColumnSpecification column) {
		Element element = document.createElement("Column");
		xmlService.appendTextElement(document, element, "Name", column.getName());
		xmlService.appendTextElement(document, element, "Description", column.getDescription());
		xmlService.appendTextElement(document, element, "Type", column.getType());
		return element;
	}
	
	/**
	 * The container tag is UtilizationInActivities and each item tag is Utilization, one per list
	 * entry, in list order.
	 */
	private Element marshallUtilizationInActivities(Document document, List<UtilizationSpecification> utilizations) {
		Element element = document.createElement("UtilizationInActivities");
		utilizations.stream().forEach((utilization) -> {
			Element utilizationElement = marshallUtilizationInActivity(document, utilization);
			element.appendChild(utilizationElement);
		});
		return element;
	}
	
	/**
	 * Links the table to an activity through ActivityDefId, with a Description of how that
	 * activity uses it. No lookup against the activities map is done.
	 */
	private Element marshallUtilizationInActivity(Document document, UtilizationSpecification utilization) {
		Element element = document.createElement("Utilization");
		xmlService.appendTextElement(document, element, "ActivityDefId", utilization.getActivityDefId());
		xmlService.appendTextElement(document, element, "Description", utilization.getDescription());
		return element;
	}
	
	/**
	 * One DocumentClass per list entry, each holding Name and Description. This list is separate
	 * from the per-activity ViewDocumentClasses, which carry only a Name.
	 */
	private Element marshallDocumentClasses(Document document, List<DocumentClassSpecification> documentClasses) {
		Element element = document.createElement("DocumentClasses");
		documentClasses.stream().forEach((documentClass) -> {
			Element documentClassElement = marshallDocumentClass(document, documentClass);
			element.appendChild(documentClassElement);
		});
		return element;
	}
	
	private Element marshallDocumentClass(Document document, DocumentClassSpecification documentClass) {
		Element element = document.createElement("DocumentClass");
		xmlService.appendTextElement(document, element, "Name", documentClass.getName());
		xmlService.appendTextElement(document, element, "Description", documentClass.getDescription());
		return element;
	}
	
	/**
	 * One DocumentLink per list entry, in list order, each holding Name and Description children.
	 */
	private Element marshallDocumentLinks(Document document, List<DocumentLinkSpecification> documentLinks) {
		Element element = document.createElement("DocumentLinks");
		documentLinks.stream().forEach((documentLink) -> {
			Element documentLinkElement = marshallDocumentLink(document, documentLink);
			element.appendChild(documentLinkElement);
		});
		return element;
	}
	
	private Element marshallDocumentLink(Document document, DocumentLinkSpecification documentLink) {
		Element element = document.createElement("DocumentLink");
		xmlService.appendTextElement(document, element, "Name", documentLink.getName());
		xmlService.appendTextElement(document, element, "Description", documentLink.getDescription());
		return element;
	}
	
	/**
	 * One Integration per list entry, in list order.
	 */
	private Element marshallIntegrations(Document document, List<IntegrationSpecification> integrations) {
		Element element = document.createElement("Integrations");
		integrations.stream().forEach((integration) -> {
			Element integrationElement = marshallIntegration(document, integration);
			element.appendChild(integrationElement);
		});
		return element;
	}
	
	/**
	 * Five text children in fixed order: Name, Description, SystemName, IntegrationMethod and
	 * Purpose.
	 */
	private Element marshallIntegration(Document document, IntegrationSpecification integration) {
		Element element = document.createElement("Integration");
		xmlService.appendTextElement(document, element, "Name", integration.getName());
		xmlService.appendTextElement(document, element, "Description", integration.getDescription());
		xmlService.appendTextElement(document, element, "SystemName", integration.getSystemName());
		xmlService.appendTextElement(document, element, "IntegrationMethod", integration.getIntegrationMethod());
		xmlService.appendTextElement(document, element, "Purpose", integration.getPurpose());
		return element;
	}
	
	/**
	 * Uses the generic keyed builder, with the map key written as the id attribute on each
	 * Participant.
	 */
	private Element marshallParticipantSpecifications(Document document, 
			Map<String, ParticipantSpecification> participantSpecifications) {
		return marshallDescriptionSpecifications(document, 
				"Participants", participantSpecifications, "Participant", "id", "Description");
	}
	
	/**
	 * One ProjectExclusion per list entry, in list order.
	 */
	private Element marshallProjectExclusions(Document document, List<ProjectExclusionSpecification> projectExclusions) {
		Element element = document.createElement("ProjectExclusions");
		projectExclusions.stream().forEach((projectExclusion) -> {
			Element projectExclusionElement = marshallProjectExclusion(document, projectExclusion);
			element.appendChild(projectExclusionElement);
		});
		return element;
	}
	
	/**
	 * Its text child is Contents rather than Description, unlike most other items in this
	 * document.
	 */
	private Element marshallProjectExclusion(Document document, ProjectExclusionSpecification projectExclusion) {
		Element element = document.createElement("ProjectExclusion");
		xmlService.appendTextElement(document, element, "Name", projectExclusion.getName());
		xmlService.appendTextElement(document, element, "Contents", projectExclusion.getContents());
		return element;
	}
	
	/**
	 * The container is ProgrammingTasks. Each item is built by marshallProgrammingTask, in list
	 * order.
	 */
	private Element marshallProgrammingTasks(Document document, List<ProgrammingTaskSpecification> programmingTasks) {
		Element element = document.createElement("ProgrammingTasks");
		programmingTasks.stream().forEach((programmingTask) -> {
			Element programmingTaskElement = marshallProgrammingTask(document, programmingTask);
			element.appendChild(programmingTaskElement);
		});
		return element;
	}
	
	/**
	 * The item tag is spelled ProgramingTask, as written here, so changing it changes the output
	 * format. Five text fields come first, then InputParameters and OutputParameters, in that
	 * order. Both parameter lists must be non-null.
	 */
	private Element marshallProgrammingTask(Document document, ProgrammingTaskSpecification programmingTask) {
		Element element = document.createElement("ProgramingTask");
		xmlService.appendTextElement(document, element, "Name", programmingTask.getName());
		xmlService.appendTextElement(document, element, "Description", programmingTask.getDescription());
		xmlService.appendTextElement(document, element, "Type", programmingTask.getType());
		xmlService.appendTextElement(document, element, "ExecutionLocation", programmingTask.getExecutionLocation());
		xmlService.appendTextElement(document, element, "AlgorithmDescription", programmingTask.getAlgorithmDescription());
		
		Element inputParametersElement = marshallParameters(document, "InputParameters", programmingTask.getInputParameters());
		element.appendChild(inputParametersElement);
		
		Element outputParametersElement = marshallParameters(document, "OutputParameters", programmingTask.getOutputParameters());
		element.appendChild(outputParametersElement);
		
		return element;
	}
	
	/**
	 * Shared by programming and scheduled tasks. The caller supplies the wrapper tag, so input and
	 * output lists stay apart, while every item uses the same parameter-specification tag with
	 * Name and Description. An empty list gives just the wrapper.
	 */
	private Element marshallParameters(Document document, String nodeName, List<ParameterSpecification> parameters) {
		Element element = document.createElement(nodeName);
		parameters.stream().forEach((parameter) -> {
			Element parameterElement = marshallParameter(document, parameter);
			element.appendChild(parameterElement);
		});
		return element;
	}
	
	private Element marshallParameter(Document document, ParameterSpecification parameter) {
		Element element = document.createElement("parameter-specification");
		xmlService.appendTextElement(document, element, "Name", parameter.getName());
		xmlService.appendTextElement(document, element, "Description", parameter.getDescription());
		return element;
	}
	
	/**
	 * One ScheduledTask per list entry, in list order.
	 */
	private Element marshallScheduledTasks(Document document, List<ScheduledTaskSpecification> scheduledTasks) {
		Element element = document.createElement("ScheduledTasks");
		scheduledTasks.stream().forEach((scheduledTask) -> {
			Element scheduledTaskElement = marshallScheduledTask(document, scheduledTask);
			element.appendChild(scheduledTaskElement);
		});
		return element;
	}
	
	/**
	 * Writes seven text fields, including the frequency as separate value and unit children, then
	 * only an InputParameters section. Unlike a programming task, a scheduled task gets no
	 * OutputParameters element.
	 */
	private Element marshallScheduledTask(Document document, ScheduledTaskSpecification scheduledTask) {
		Element element = document.createElement("ScheduledTask");
		xmlService.appendTextElement(document, element, "Name", scheduledTask.getName());
		xmlService.appendTextElement(document, element, "Description", scheduledTask.getDescription());
		xmlService.appendTextElement(document, element, "ClassName", scheduledTask.getClassName());
		xmlService.appendTextElement(document, element, "MethodName", scheduledTask.getMethodName());
		xmlService.appendTextElement(document, element, "AlgorithmDescription", scheduledTask.getAlgorithmDescription());
		xmlService.appendTextElement(document, element, "ExecutionFrequencyValue", scheduledTask.getExecutionFrequencyValue());
		xmlService.appendTextElement(document, element, "ExecutionFrequencyUnit", scheduledTask.getExecutionFrequencyUnit());
		
		Element inputParametersElement = marshallParameters(document, "InputParameters", scheduledTask.getInputParameters());
		element.appendChild(inputParametersElement);
		
		return element;
	}



	/**
	 * The last three keyed sections (TableButtons, Tables, Variables) all use the generic builder
	 * with id as the key attribute.
	 */
	private Element marshallTableButtonSpecifications(Document document, 
			Map<String, TableButtonSpecification> tableButtonSpecifications) {
		return marshallDescriptionSpecifications(document, 
				"TableButtons", tableButtonSpecifications, "TableButton", "id", "Description");
	}
	
	private Element marshallTableSpecifications(Document document, 
			Map<String, TableSpecification> tableSpecifications) {
		return marshallDescriptionSpecifications(document, 
				"Tables", tableSpecifications, "Table", "id", "Description");
	}
	
	private Element marshallVariableSpecifications(Document document, 
			Map<String, VariableSpecification> variableSpecifications) {
		return marshallDescriptionSpecifications(document, 
				"Variables", variableSpecifications, "Variable", "id", "Description");
	}
	
	/**
	 * Accepts any map whose values extend DescriptionSpecification, because only getDescription is
	 * read; the wildcard lets a map of any subtype be passed as it is. The tag names and key
	 * attribute name are parameters, so every keyed section has the same shape. An empty map gives
	 * just the container, a null map throws at entrySet(), and items follow the map's iteration
	 * order.
	 */
	private Element marshallDescriptionSpecifications(Document document, String listNodeName,
			Map<String, ? extends DescriptionSpecification> descriptionSpecifications, String itemNodeName, String idAttrName, String descriptionNodeName) {
		Element element = document.createElement(listNodeName);
		descriptionSpecifications.entrySet().stream().forEach((entry) -> {
			Element descriptionSpecificationElement = marshallDescriptionSpecification(document, itemNodeName, idAttrName, entry.getKey(), descriptionNodeName,
					entry.getValue());
			element.appendChild(descriptionSpecificationElement);	
		});
		return element;
	}
	
	/**
	 * For nodeName Variable, idAttrName id, key v1 and descriptionNodeName Description, the result
	 * is a Variable element with id="v1" that wraps a Specification, which holds the Description
	 * element built from the value. This Specification layer gives keyed items the same wrapping
	 * that Activity uses.
	 */
	private Element marshallDescriptionSpecification(Document document, String nodeName, String idAttrName, 
			String id, String descriptionNodeName, DescriptionSpecification descriptionSpecification) {
		Element element = document.createElement(nodeName);
		xmlService.setElementAttribute(element, new XmlAttribute(idAttrName, id));
		
		Element specificationElement = document.createElement("Specification");
		// Only the description is read from the value; any other data it holds is not written. A
		// null value throws here, after the item element and its attribute are created but before
		// anything is attached to the container.
		xmlService.appendTextElement(document, specificationElement, descriptionNodeName, descriptionSpecification.getDescription());
		element.appendChild(specificationElement);
		
		return element;
	}

}
