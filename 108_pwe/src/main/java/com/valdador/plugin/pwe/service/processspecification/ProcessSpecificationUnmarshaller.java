/*
 * Reads one XML process description from a stream and builds a ProcessSpecification graph out of
 * it. The public unmarshall method parses the stream through the injected XmlService, reads three
 * attributes of the root element, then hands the root to one private reader per section. Each
 * reader walks a fixed child path, turns every matched element into a new specification object,
 * and returns a list or a map. Lists keep document order. Maps are keyed by an attribute of each
 * element, so a repeated key keeps only the last element read. The readers share no state besides
 * xmlService and do not depend on each other's results.
 */
package com.valdador.plugin.pwe.service.processspecification;

import com.valdador.plugin.pwe.documentation.specification.ActivitiesOrderPositionSpecification;
import com.valdador.plugin.pwe.documentation.specification.ActivitiesOrderSpecification;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.specification.ApplicationSpecification;
import com.valdador.plugin.pwe.documentation.specification.AssumptionsAndScopeSpecification;
import com.valdador.plugin.pwe.documentation.specification.AttachmentSpecification;
import com.valdador.plugin.pwe.documentation.specification.AutoUpdateSpecification;
import com.valdador.plugin.pwe.documentation.specification.ButtonSpecification;
import com.valdador.plugin.pwe.documentation.specification.ColumnSpecification;
import com.valdador.plugin.pwe.documentation.specification.DatabaseTableSpecification;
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides unmarshalling functionality from XML to
 * {@link ProcessSpecification} object.
 */
@Component
public class ProcessSpecificationUnmarshaller {

    /**
     * Spring injects the single collaborator; every parse, path lookup, text, integer and logical
     * read in this class goes through it. No other field exists, so a call to unmarshall keeps all
     * its working data in locals and in the objects it returns.
     */
    @Autowired
    private XmlService xmlService;

    /**
     * Performs unmarshalling process returning filled {@link ProcessSpecification}
     * object.
     */
    public ProcessSpecification unmarshall(InputStream inputStream) throws Exception {
        // The stream is parsed in full into a DOM before any field is read. A parse failure or an
        // XPath failure in any reader below leaves this method through its broad throws clause,
        // and no partly filled ProcessSpecification is returned to the caller.
        Document document = xmlService.get(inputStream);
        // Every section reader below gets this element as its context, so their child paths such
        // as Activities/Activity are resolved from the document element, not from the document
        // node.
        Element root = document.getDocumentElement();
        ProcessSpecification processSpecification = new ProcessSpecification();
        // The id, the dtButtonsSupplied flag and ProcessMapImage come from attributes of the root
        // element, not from child elements, and use the attribute variants of the service methods.
        processSpecification.setId(xmlService.getElementAttributeText(root, "id"));
        processSpecification.setDtButtonsSupplied(xmlService.getElementAttributeLogical(root, "dtButtonsSupplied"));
        processSpecification.setProcessMapImage(xmlService.getElementAttributeText(root, "ProcessMapImage"));
        // The section setters are called one after another, but each reader looks only at its own
        // subtree of root. Reordering these lines would not change the result.
        processSpecification.setAssumptionsAndScope(unmarshallAssumptionsAndScope(root));
        processSpecification.setAttachmentSpecifications(unmarshallAttachments(root));
        processSpecification.setActivitiesOrder(unmarshallActivitiesOrder(root));
        // Activities, applications, participants, table buttons, tables and variables come back as
        // maps keyed by each element's id attribute; the other sections come back as lists.
        processSpecification.setActivitySpecifications(unmarshallActivitySpecifications(root));
        processSpecification.setApplicationSpecifications(unmarshallApplicationSpecifications(root));
        processSpecification.setDatabaseTableSpecifications(unmarshallDatabaseTables(root));
        processSpecification.setDocumentClassSpecifications(unmarshallDocumentClasses(root));
        processSpecification.setDocumentLinkSpecifications(unmarshallDocumentLinks(root));
        processSpecification.setIntegrationSpecifications(unmarshallIntegrations(root));
        processSpecification.setParticipantSpecifications(unmarshallParticipantSpecifications(root));
        processSpecification.setProjectExclusionSpecifications(unmarshallProjectExclusions(root));
        processSpecification.setProgrammingTaskSpecifications(unmarshallProgrammingTasks(root));
        processSpecification.setScheduledTaskSpecifications(unmarshallScheduledTasks(root));
        processSpecification.setTableButtonSpecifications(unmarshallTableButtonSpecifications(root));
        processSpecification.setTableSpecifications(unmarshallTableSpecifications(root));
        processSpecification.setVariableSpecifications(unmarshallVariableSpecifications(root));
        return processSpecification;
    }

    /**
     * Performs unmarshalling of assumptions and scope returning filled
     * {@link AssumptionsAndScopeSpecification} object.
     */
    private AssumptionsAndScopeSpecification unmarshallAssumptionsAndScope(Element root)
            throws XPathExpressionException {
        // The object is created before the presence check, so a document with no
        // AssumptionsAndScope element still yields a non-null value with no setter called on it.
        AssumptionsAndScopeSpecification assumptionsAndScope = new AssumptionsAndScopeSpecification();
        Node assumptionsAndScopeNode = xmlService.getNode(root, "AssumptionsAndScope");
        // Only an element node passes this check before the cast below; any other result from
        // getNode skips the whole block and leaves the empty object in place.
        if (xmlService.isElement(assumptionsAndScopeNode)) {
            Element assumptionsAndScopeElement = (Element) assumptionsAndScopeNode;
            assumptionsAndScope.setClientName(xmlService.getElementText(assumptionsAndScopeElement, "ClientName"));
            assumptionsAndScope.setSystemLink(xmlService.getElementText(assumptionsAndScopeElement, "SystemLink"));
            assumptionsAndScope.setGeneralProcessDescription(
                    xmlService.getElementText(assumptionsAndScopeElement, "GeneralProcessDescription"));
            assumptionsAndScope.setProcessInitiationMethod(
                    xmlService.getElementText(assumptionsAndScopeElement, "ProcessInitiationMethod"));
            assumptionsAndScope.setEmailNotificationsDescription(
                    xmlService.getElementText(assumptionsAndScopeElement, "EmailNotificationsDescription"));
            // UsersInProcess and ProcessesPerMonth are the only fields in this section read as
            // integers; what an empty or non-numeric value becomes is left to
            // XmlService.getElementInteger.
            assumptionsAndScope
                    .setUsersInProcess(xmlService.getElementInteger(assumptionsAndScopeElement, "UsersInProcess"));
            assumptionsAndScope
                    .setProcessesPerMonth(xmlService.getElementInteger(assumptionsAndScopeElement, "ProcessesPerMonth"));
            // Both team nodes are looked up from the root passed into this method, not from the
            // AssumptionsAndScope element. They are read only when that element exists, because
            // these lines sit inside its presence check.
            Node analysisTeamNode = xmlService.getNode(root, "AnalysisTeam");
            Node projectTeamNode = xmlService.getNode(root, "ProjectTeam");
            // Each team is optional on its own: a missing AnalysisTeam leaves that property unset
            // while ProjectTeam can still be filled, and the other way round.
            if (xmlService.isElement(analysisTeamNode)) {
                Element analysisTeamElement = (Element) analysisTeamNode;
                assumptionsAndScope.setAnalysisTeam(unmarshallTeam(analysisTeamElement));
            }
            if (xmlService.isElement(projectTeamNode)) {
                Element projectTeamElement = (Element) projectTeamNode;
                assumptionsAndScope.setProjectTeam(unmarshallTeam(projectTeamElement));
            }
        }
        return assumptionsAndScope;
    }

    /**
     * Performs unmarshalling of team returning filled {@link TeamSpecification}
     * object.
     */
    private TeamSpecification unmarshallTeam(Element teamElement) throws XPathExpressionException {
        TeamSpecification team = new TeamSpecification();
        // The same helper serves both sides of a team and differs only in the child path. For
        // example, two ClientSide/Member elements and one CompanySide/Member element give lists of
        // sizes two and one.
        team.setClientSideMembers(unmarshallTeamMembers(teamElement, "ClientSide/Member"));
        team.setCompanySideMembers(unmarshallTeamMembers(teamElement, "CompanySide/Member"));
        return team;
    }

    /**
     * Shared by both team sides; the caller picks the side through the path expression, which is
     * resolved against the given team element.
     */
    private List<TeamMemberSpecification> unmarshallTeamMembers(Element parent, String expression)
            throws XPathExpressionException {
        // The list is filled in the order of the converted node list, so members keep their order
        // in the XML. An expression that matches no elements leaves the list empty.
        List<TeamMemberSpecification> teamMembers = new ArrayList<>();
        NodeList teamMembersList = xmlService.getNodeList(parent, expression);
        for (Element teamMemberElement : xmlService.convertToElementsList(teamMembersList)) {
            teamMembers.add(unmarshallTeamMember(teamMemberElement));
        }
        return teamMembers;
    }

    private TeamMemberSpecification unmarshallTeamMember(Element teamElement) throws XPathExpressionException {
        TeamMemberSpecification teamMember = new TeamMemberSpecification();
        // Only the Name child of a Member element is read; any other children are ignored.
        teamMember.setName(xmlService.getElementText(teamElement, "Name"));
        return teamMember;
    }

    /**
     * Performs unmarshalling of attachments returning filled list of
     * {@link AttachmentSpecification} objects.
     */
    private List<AttachmentSpecification> unmarshallAttachments(Element root) throws XPathExpressionException {
        // Attachments are collected as a list, not a map, so two attachments with the same Id are
        // both kept, in document order.
        List<AttachmentSpecification> attachments = new ArrayList<>();
        NodeList attachmentsList = xmlService.getNodeList(root, "Attachments/Attachment");
        for (Element attachmentElement : xmlService.convertToElementsList(attachmentsList)) {
            attachments.add(unmarshallAttachment(attachmentElement));
        }
        return attachments;
    }

    private AttachmentSpecification unmarshallAttachment(Element attachmentElement) throws XPathExpressionException {
        AttachmentSpecification attachment = new AttachmentSpecification();
        // Id is read here as child element text, unlike the map-keyed sections, which take their
        // key from an id attribute.
        attachment.setId(xmlService.getElementText(attachmentElement, "Id"));
        attachment.setName(xmlService.getElementText(attachmentElement, "Name"));
        attachment.setFileName(xmlService.getElementText(attachmentElement, "FileName"));
        attachment.setDescription(xmlService.getElementText(attachmentElement, "Description"));
        return attachment;
    }

    /**
     * Performs unmarshalling of activities order returning filled
     * {@link ActivitiesOrderSpecification} objects.
     */
    private ActivitiesOrderSpecification unmarshallActivitiesOrder(Element root) throws XPathExpressionException {
        ActivitiesOrderSpecification activitiesOrder = new ActivitiesOrderSpecification();
        // A missing ActivitiesOrder element yields an ActivitiesOrderSpecification with neither
        // type nor sequence set, rather than null.
        Node activitiesOrderNode = xmlService.getNode(root, "ActivitiesOrder");
        if (xmlService.isElement(activitiesOrderNode)) {
            Element activitiesOrderElement = (Element) activitiesOrderNode;
            activitiesOrder.setType(xmlService.getElementText(activitiesOrderElement, "Type"));
            // The sequence is resolved from the ActivitiesOrder element, so only Position elements
            // under its own Sequence child are collected.
            activitiesOrder.setSequence(unmarshallActivitiesOrderSequence(activitiesOrderElement));
        }
        return activitiesOrder;
    }

    private List<ActivitiesOrderPositionSpecification> unmarshallActivitiesOrderSequence(Element activitiesOrderElement)
            throws XPathExpressionException {
        List<ActivitiesOrderPositionSpecification> sequence = new ArrayList<>();
        // List order is the order of the Position elements. For example, positions whose
        // ActivityDefId values are X then Y give the list [X, Y]; no index attribute is consulted.
        NodeList sequenceList = xmlService.getNodeList(activitiesOrderElement, "Sequence/Position");
        for (Element positionElement : xmlService.convertToElementsList(sequenceList)) {
            sequence.add(unmarshallActivitiesOrderPosition(positionElement));
        }
        return sequence;
    }

    private ActivitiesOrderPositionSpecification unmarshallActivitiesOrderPosition(Element positionElement)
            throws XPathExpressionException {
        ActivitiesOrderPositionSpecification position = new ActivitiesOrderPositionSpecification();
        // Each position holds only an activity reference. It is not checked here against the keys
        // of the activity map built elsewhere in this class.
        position.setActivityDefId(xmlService.getElementText(positionElement, "ActivityDefId"));
        return position;
    }

    /**
     * Performs unmarshalling of all possible activity specifications returning
     * filled map of {@link ActivitySpecification} objects with key being activity
     * id.
     */
    private Map<String, ActivitySpecification> unmarshallActivitySpecifications(Element root)
            throws XPathExpressionException {
        // A HashMap keeps no document order and replaces entries on equal keys. For example, two
        // Activity elements with id "a1" leave one entry, built from the second element.
        Map<String, ActivitySpecification> activitySpecifications = new HashMap<String, ActivitySpecification>();
        NodeList activitySpecificationsList = xmlService.getNodeList(root, "Activities/Activity");
        for (Element activitySpecificationElement : xmlService.convertToElementsList(activitySpecificationsList)) {
            // The key comes from the id attribute of the Activity element itself, while its
            // content comes from the nested Specification child read below.
            String id = xmlService.getElementAttributeText(activitySpecificationElement, "id");
            ActivitySpecification activitySpecification = unmarshallActivitySpecification(activitySpecificationElement);
            activitySpecifications.put(id, activitySpecification);
        }
        return activitySpecifications;
    }

    /**
     * Performs unmarshalling of single possible activity specification returning
     * filled {@link ActivitySpecification} object.
     */
    private ActivitySpecification unmarshallActivitySpecification(Element root) throws XPathExpressionException {
        ActivitySpecification activitySpecification = new ActivitySpecification();
        // All activity content sits under a Specification child. An Activity without it still gets
        // a map entry under its id, but with an empty ActivitySpecification.
        Node specificationNode = xmlService.getNode(root, "Specification");
        if (xmlService.isElement(specificationNode)) {
            Element specificationElement = (Element) specificationNode;
            activitySpecification.setFormImage(xmlService.getElementText(specificationElement, "FormImage"));
            activitySpecification.setEmailNotificationsDescription(
                    xmlService.getElementText(specificationElement, "EmailNotificationsDescription"));
            activitySpecification.setGeneralActivityDescription(
                    xmlService.getElementText(specificationElement, "GeneralActivityDescription"));
            // The six nested readers below all take the Specification element as context, so their
            // paths (Buttons/Button, DtButtons/DtButton and so on) are resolved under it, not
            // under the Activity element.
            activitySpecification.setButtonSpecifications(unmarshallButtonSpecifications(specificationElement));
            activitySpecification.setDtButtonSpecifications(unmarshallDtButtonSpecifications(specificationElement));
            activitySpecification
                    .setFormVariableSpecifications(unmarshallFormVariableSpecifications(specificationElement));
            activitySpecification.setGeneratedDocuments(unmarshallGeneratedDocuments(specificationElement));
            activitySpecification.setTransitionSpecifications(unmarshallTransitionSpecifications(specificationElement));
            // Generated documents and viewed document classes are lists in document order;
            // buttons, DT buttons, form variables and transitions are maps keyed by attribute.
            activitySpecification.setViewDocumentClasses(unmarshallViewDocumentClassDocuments(specificationElement));
        }
        return activitySpecification;
    }

    private Map<String, ButtonSpecification> unmarshallButtonSpecifications(Element activityElement)
            throws XPathExpressionException {
        // Button entries are keyed by the id attribute of each Button element; a repeated id keeps
        // only the last button's description.
        Map<String, ButtonSpecification> buttonSpecifications = new HashMap<String, ButtonSpecification>();
        NodeList buttonSpecificationsList = xmlService.getNodeList(activityElement, "Buttons/Button");
        for (Element buttonSpecificationElement : xmlService.convertToElementsList(buttonSpecificationsList)) {
            String id = xmlService.getElementAttributeText(buttonSpecificationElement, "id");
            ButtonSpecification buttonSpecification = unmarshallButtonSpecification(buttonSpecificationElement);
            buttonSpecifications.put(id, buttonSpecification);
        }
        return buttonSpecifications;
    }

    private ButtonSpecification unmarshallButtonSpecification(Element buttonElement) throws XPathExpressionException {
        ButtonSpecification buttonSpecification = new ButtonSpecification();
        // As with activities, the button's description lives under its own Specification child;
        // without that child the button is still mapped, but with no description set.
        Node specificationNode = xmlService.getNode(buttonElement, "Specification");
        if (xmlService.isElement(specificationNode)) {
            Element specificationElement = (Element) specificationNode;
            buttonSpecification.setDescription(xmlService.getElementText(specificationElement, "Description"));
        }
        return buttonSpecification;
    }

    private Map<String, DtButtonSpecification> unmarshallDtButtonSpecifications(Element activityElement)
            throws XPathExpressionException {
        Map<String, DtButtonSpecification> dtButtonSpecifications = new HashMap<String, DtButtonSpecification>();
        // This is the same pattern as the Button reader, applied to DtButtons/DtButton, with its
        // own key space, so a DT button and a plain button may share an id without clashing.
        NodeList dtButtonSpecificationsList = xmlService.getNodeList(activityElement, "DtButtons/DtButton");
        for (Element dtButtonSpecificationElement : xmlService.convertToElementsList(dtButtonSpecificationsList)) {
            String id = xmlService.getElementAttributeText(dtButtonSpecificationElement, "id");
            DtButtonSpecification dtButtonSpecification = unmarshallDtButtonSpecification(dtButtonSpecificationElement);
            dtButtonSpecifications.put(id, dtButtonSpecification);
        }
        return dtButtonSpecifications;
    }

    private DtButtonSpecification unmarshallDtButtonSpecification(Element dtButtonElement)
            throws XPathExpressionException {
        DtButtonSpecification dtButtonSpecification = new DtButtonSpecification();
        // Only Specification/Description is read for a DT button; any other children are ignored.
        Node specificationNode = xmlService.getNode(dtButtonElement, "Specification");
        if (xmlService.isElement(specificationNode)) {
            Element specificationElement = (Element) specificationNode;
            dtButtonSpecification.setDescription(xmlService.getElementText(specificationElement, "Description"));
        }
        return dtButtonSpecification;
    }

    private Map<String, FormVariableSpecification> unmarshallFormVariableSpecifications(Element activityElement)
            throws XPathExpressionException {
        // Form variables are keyed by their id attribute, and each one may carry its own nested
        // map of auto-update entries.
        Map<String, FormVariableSpecification> formVariableSpecifications = new HashMap<String, FormVariableSpecification>();
        NodeList formVariableSpecificationsList = xmlService.getNodeList(activityElement, "FormVariables/FormVariable");
        for (Element formVariableSpecificationElement : xmlService
                .convertToElementsList(formVariableSpecificationsList)) {
            // The id is read before the nested parse so that the key and the value both come from
            // the same FormVariable element.
            String id = xmlService.getElementAttributeText(formVariableSpecificationElement, "id");
            FormVariableSpecification formVariableSpecification = unmarshallFormVariableSpecification(
                    formVariableSpecificationElement);
            formVariableSpecifications.put(id, formVariableSpecification);
        }
        return formVariableSpecifications;
    }

    private FormVariableSpecification unmarshallFormVariableSpecification(Element formVariableElement)
            throws XPathExpressionException {
        FormVariableSpecification formVariableSpecification = new FormVariableSpecification();
        Node specificationNode = xmlService.getNode(formVariableElement, "Specification");
        if (xmlService.isElement(specificationNode)) {
            Element specificationElement = (Element) specificationNode;
            formVariableSpecification.setDescription(xmlService.getElementText(specificationElement, "Description"));
            // Auto-updates are read from the form variable's Specification element, so the path
            // AutoUpdates/AutoUpdate must sit under Specification, not directly under
            // FormVariable.
            formVariableSpecification
                    .setAutoUpdateSpecifications(unmarshallAutoUpdateSpecifications(specificationElement));
        }
        return formVariableSpecification;
    }

    private Map<String, AutoUpdateSpecification> unmarshallAutoUpdateSpecifications(Element formVariableElement)
            throws XPathExpressionException {
        Map<String, AutoUpdateSpecification> autoUpdateSpecifications = new HashMap<String, AutoUpdateSpecification>();
        // The parameter named formVariableElement receives the Specification element from the
        // caller, and the path is resolved against that element.
        NodeList autoUpdateSpecificationsList = xmlService.getNodeList(formVariableElement, "AutoUpdates/AutoUpdate");
        for (Element autoUpdateSpecificationElement : xmlService
                .convertToElementsList(autoUpdateSpecificationsList)) {
            String id = xmlService.getElementAttributeText(autoUpdateSpecificationElement, "id");
            AutoUpdateSpecification autoUpdateSpecification = unmarshallAutoUpdateSpecification(
                    autoUpdateSpecificationElement);
            autoUpdateSpecifications.put(id, autoUpdateSpecification);
        }
        return autoUpdateSpecifications;
    }

    private AutoUpdateSpecification unmarshallAutoUpdateSpecification(Element autoUpdateElement)
            throws XPathExpressionException {
        AutoUpdateSpecification autoUpdateSpecification = new AutoUpdateSpecification();
        // This is the third level of Specification nesting (Activity, then FormVariable, then
        // AutoUpdate); each level reads only its own Description.
        Node specificationNode = xmlService.getNode(autoUpdateElement, "Specification");
        if (xmlService.isElement(specificationNode)) {
            Element specificationElement = (Element) specificationNode;
            autoUpdateSpecification.setDescription(xmlService.getElementText(specificationElement, "Description"));
        }
        return autoUpdateSpecification;
    }

    private List<GeneratedDocumentSpecification> unmarshallGeneratedDocuments(Element activityElement)
            throws XPathExpressionException {
        List<GeneratedDocumentSpecification> generatedDocuments = new ArrayList<>();
        // Generated documents are kept as a list, so duplicate names survive and keep document
        // order.
        NodeList generatedDocumentsList = xmlService.getNodeList(activityElement, "GeneratedDocuments/GeneratedDocument");
        for (Element generatedDocumentElement : xmlService.convertToElementsList(generatedDocumentsList)) {
            generatedDocuments.add(unmarshallGeneratedDocument(generatedDocumentElement));
        }
        return generatedDocuments;
    }

    private GeneratedDocumentSpecification unmarshallGeneratedDocument(Element generatedDocumentElement)
            throws XPathExpressionException {
        GeneratedDocumentSpecification generatedDocument = new GeneratedDocumentSpecification();
        generatedDocument.setName(xmlService.getElementText(generatedDocumentElement, "Name"));
        return generatedDocument;
    }

    private Map<String, TransitionSpecification> unmarshallTransitionSpecifications(Element activityElement)
            throws XPathExpressionException {
        // Only one child path is matched here: Transitions/Transition under the activity's
        // Specification element.
        Map<String, TransitionSpecification> transitionSpecifications = new HashMap<String, TransitionSpecification>();
        NodeList transitionSpecificationsList = xmlService.getNodeList(activityElement, "Transitions/Transition");
        for (Element transitionSpecificationElement : xmlService.convertToElementsList(transitionSpecificationsList)) {
            // Transitions are keyed by their to attribute rather than an id. For example, two
            // Transition elements both with to="B" leave a single entry, built from the second
            // one.
            String id = xmlService.getElementAttributeText(transitionSpecificationElement, "to");
            TransitionSpecification transitionSpecification = unmarshallTransitionSpecification(
                    transitionSpecificationElement);
            transitionSpecifications.put(id, transitionSpecification);
        }
        return transitionSpecifications;
    }

    private TransitionSpecification unmarshallTransitionSpecification(Element transitionElement)
            throws XPathExpressionException {
        TransitionSpecification transitionSpecification = new TransitionSpecification();
        // A transition without a Specification child still appears under its target key, with no
        // description set.
        Node specificationNode = xmlService.getNode(transitionElement, "Specification");
        if (xmlService.isElement(specificationNode)) {
            Element specificationElement = (Element) specificationNode;
            transitionSpecification.setDescription(xmlService.getElementText(specificationElement, "Description"));
        }
        return transitionSpecification;
    }

    private List<ViewDocumentClassSpecification> unmarshallViewDocumentClassDocuments(Element activityElement)
            throws XPathExpressionException {
        List<ViewDocumentClassSpecification> viewDocumentClassDocuments = new ArrayList<>();
        // Viewed document classes are collected as a list of names in document order.
        NodeList viewDocumentClassDocumentsList = xmlService.getNodeList(activityElement,
                "ViewDocumentClasses/ViewDocumentClass");
        for (Element viewDocumentClassDocumentElement : xmlService.convertToElementsList(viewDocumentClassDocumentsList)) {
            viewDocumentClassDocuments.add(unmarshallViewDocumentClassDocument(viewDocumentClassDocumentElement));
        }
        return viewDocumentClassDocuments;
    }

    private ViewDocumentClassSpecification unmarshallViewDocumentClassDocument(Element viewDocumentClassDocumentElement)
            throws XPathExpressionException {
        ViewDocumentClassSpecification viewDocumentClass = new ViewDocumentClassSpecification();
        // Only Name is read for each viewed document class; it is not matched against the document
        // class list built from the root.
        viewDocumentClass.setName(xmlService.getElementText(viewDocumentClassDocumentElement, "Name"));
        return viewDocumentClass;
    }

    /**
     * Performs unmarshalling of all possible application specifications returning
     * filled map of {@link ApplicationSpecification} objects with key being
     * application id.
     */
    private Map<String, ApplicationSpecification> unmarshallApplicationSpecifications(Element root)
            throws XPathExpressionException {
        // Applications are keyed by their id attribute; a repeated id keeps the entry built from
        // the last element.
        Map<String, ApplicationSpecification> applicationSpecifications = new HashMap<String, ApplicationSpecification>();
        NodeList applicationSpecificationsList = xmlService.getNodeList(root, "Applications/Application");
        for (Element applicationSpecificationElement : xmlService.convertToElementsList(applicationSpecificationsList)) {
            String id = xmlService.getElementAttributeText(applicationSpecificationElement, "id");
            ApplicationSpecification applicationSpecification = unmarshallApplicationSpecification(
                    applicationSpecificationElement);
            applicationSpecifications.put(id, applicationSpecification);
        }
        return applicationSpecifications;
    }

    /**
     * Performs unmarshalling of single possible application specification returning
     * filled {@link ApplicationSpecification} object.
     */
    private ApplicationSpecification unmarshallApplicationSpecification(Element root) throws XPathExpressionException {
        ApplicationSpecification applicationSpecification = new ApplicationSpecification();
        // Only Specification/Description is read for an application, the same shape as
        // participants, table buttons, tables and variables.
        Node specificationNode = xmlService.getNode(root, "Specification");
        if (xmlService.isElement(specificationNode)) {
            Element specificationElement = (Element) specificationNode;
            applicationSpecification.setDescription(xmlService.getElementText(specificationElement, "Description"));
        }
        return applicationSpecification;
    }

    /**
     * Performs unmarshalling of database tables returning filled list of
     * {@link DatabaseTableSpecification} objects.
     */
    private List<DatabaseTableSpecification> unmarshallDatabaseTables(Element root) throws XPathExpressionException {
        List<DatabaseTableSpecification> databaseTables = new ArrayList<>();
        // Database tables are a list, so tables with the same name are both kept, in document
        // order.
        NodeList databaseTablesList = xmlService.getNodeList(root, "DatabaseTables/DatabaseTable");
        for (Element databaseTableElement : xmlService.convertToElementsList(databaseTablesList)) {
            databaseTables.add(unmarshallDatabaseTable(databaseTableElement));
        }
        return databaseTables;
    }

    private DatabaseTableSpecification unmarshallDatabaseTable(Element databaseTableElement)
            throws XPathExpressionException {
        DatabaseTableSpecification databaseTable = new DatabaseTableSpecification();
        databaseTable.setName(xmlService.getElementText(databaseTableElement, "Name"));
        databaseTable.setDatabaseType(xmlService.getElementText(databaseTableElement, "DatabaseType"));
        databaseTable.setLocation(xmlService.getElementText(databaseTableElement, "Location"));
        // AddedFromAdministration is the only logical value read from child element text in this
        // class; the root flag is read from an attribute instead.
        databaseTable.setAddedFromAdministration(
                xmlService.getElementLogical(databaseTableElement, "AddedFromAdministration"));
        // Columns and utilizations are both resolved from the same DatabaseTable element, under
        // Columns and UtilizationInActivities respectively.
        databaseTable.setColumns(unmarshallColumns(databaseTableElement));
        databaseTable.setUtilizationInActivities(unmarshallUtilizations(databaseTableElement));
        return databaseTable;
    }

    private List<ColumnSpecification> unmarshallColumns(Element databaseTableElement) throws XPathExpressionException {
        List<ColumnSpecification> columns = new ArrayList<>();
        // Column order follows the XML. Each column yields only name, description and type
        // strings, with no conversion of the type text.
        NodeList columnsList = xmlService.getNodeList(databaseTableElement, "Columns/Column");
        for (Element columnElement : xmlService.convertToElementsList(columnsList)) {
            columns.add(unmarshallColumn(columnElement));
        }
        return columns;
    }

    private ColumnSpecification unmarshallColumn(Element columnElement) throws XPathExpressionException {
        ColumnSpecification column = new ColumnSpecification();
        column.setName(xmlService.getElementText(columnElement, "Name"));
        column.setDescription(xmlService.getElementText(columnElement, "Description"));
        column.setType(xmlService.getElementText(columnElement, "Type"));
        return column;
    }

    private List<UtilizationSpecification> unmarshallUtilizations(Element databaseTableElement)
            throws XPathExpressionException {
        List<UtilizationSpecification> utilizations = new ArrayList<>();
        // Each utilization names an activity by ActivityDefId and describes how the table is used
        // there; the reference is stored as text and not resolved.
        NodeList utilizationsList = xmlService.getNodeList(databaseTableElement, "UtilizationInActivities/Utilization");
        for (Element utilizationElement : xmlService.convertToElementsList(utilizationsList)) {
            utilizations.add(unmarshallUtilization(utilizationElement));
        }
        return utilizations;
    }

    private UtilizationSpecification unmarshallUtilization(Element utilizationElement) throws XPathExpressionException {
        UtilizationSpecification utilization = new UtilizationSpecification();
        utilization.setActivityDefId(xmlService.getElementText(utilizationElement, "ActivityDefId"));
        utilization.setDescription(xmlService.getElementText(utilizationElement, "Description"));
        return utilization;
    }

    /**
     * Performs unmarshalling of document classes and fills in list od
     * {@link DocumentClassSpecification} objects.
     */
    private List<DocumentClassSpecification> unmarshallDocumentClasses(Element root) throws XPathExpressionException {
        // Document classes are read straight from their element children, without the
        // Specification wrapper used by the map-keyed sections.
        List<DocumentClassSpecification> documentClasses = new ArrayList<>();
        NodeList documentClassesList = xmlService.getNodeList(root, "DocumentClasses/DocumentClass");
        for (Element documentClassElement : xmlService.convertToElementsList(documentClassesList)) {
            documentClasses.add(unmarshallDocumentClass(documentClassElement));
        }
        return documentClasses;
    }

    private DocumentClassSpecification unmarshallDocumentClass(Element documentClassElement)
            throws XPathExpressionException {
        DocumentClassSpecification documentClass = new DocumentClassSpecification();
        documentClass.setName(xmlService.getElementText(documentClassElement, "Name"));
        documentClass.setDescription(xmlService.getElementText(documentClassElement, "Description"));
        return documentClass;
    }

    /**
     * Performs unmarshalling of document links and fills in list od
     * {@link DocumentLinkSpecification} objects.
     */
    private List<DocumentLinkSpecification> unmarshallDocumentLinks(Element root) throws XPathExpressionException {
        // Document links follow the same flat Name/Description layout as document classes and are
        // kept in document order.
        List<DocumentLinkSpecification> documentLinks = new ArrayList<>();
        NodeList documentLinksList = xmlService.getNodeList(root, "DocumentLinks/DocumentLink");
        for (Element documentLinkElement : xmlService.convertToElementsList(documentLinksList)) {
            documentLinks.add(unmarshallDocumentLink(documentLinkElement));
        }
        return documentLinks;
    }

    private DocumentLinkSpecification unmarshallDocumentLink(Element documentLinkElement)
            throws XPathExpressionException {
        DocumentLinkSpecification documentLink = new DocumentLinkSpecification();
        documentLink.setName(xmlService.getElementText(documentLinkElement, "Name"));
        documentLink.setDescription(xmlService.getElementText(documentLinkElement, "Description"));
        return documentLink;
    }

    /**
     * Performs unmarshalling of integrations returning filled list of
     * {@link IntegrationSpecification} objects.
     */
    private List<IntegrationSpecification> unmarshallIntegrations(Element root) throws XPathExpressionException {
        List<IntegrationSpecification> integrations = new ArrayList<>();
        // Integrations are a list of flat records; all five of their fields are plain element
        // text.
        NodeList integrationsList = xmlService.getNodeList(root, "Integrations/Integration");
        for (Element integrationElement : xmlService.convertToElementsList(integrationsList)) {
            integrations.add(unmarshallIntegration(integrationElement));
        }
        return integrations;
    }

    private IntegrationSpecification unmarshallIntegration(Element integrationElement)
            throws XPathExpressionException {
        IntegrationSpecification integration = new IntegrationSpecification();
        integration.setName(xmlService.getElementText(integrationElement, "Name"));
        integration.setDescription(xmlService.getElementText(integrationElement, "Description"));
        // SystemName, IntegrationMethod and Purpose are stored as free text with no validation or
        // mapping.
        integration.setSystemName(xmlService.getElementText(integrationElement, "SystemName"));
        integration.setIntegrationMethod(xmlService.getElementText(integrationElement, "IntegrationMethod"));
        integration.setPurpose(xmlService.getElementText(integrationElement, "Purpose"));
        return integration;
    }

    /**
     * Performs unmarshalling of all possible participant specifications returning
     * filled map of {@link ParticipantSpecification} objects with key being
     * participant id.
     */
    private Map<String, ParticipantSpecification> unmarshallParticipantSpecifications(Element root)
            throws XPathExpressionException {
        // Participants are keyed by their id attribute; a repeated id keeps only the last
        // participant read.
        Map<String, ParticipantSpecification> participantSpecifications = new HashMap<String, ParticipantSpecification>();
        NodeList participantSpecificationsList = xmlService.getNodeList(root, "Participants/Participant");
        for (Element participantSpecificationElement : xmlService.convertToElementsList(participantSpecificationsList)) {
            String id = xmlService.getElementAttributeText(participantSpecificationElement, "id");
            ParticipantSpecification participantSpecification = unmarshallParticipantSpecification(
                    participantSpecificationElement);
            participantSpecifications.put(id, participantSpecification);
        }
        return participantSpecifications;
    }

    /**
     * Performs unmarshalling of single possible participant specification returning
     * filled {@link ParticipantSpecification} object.
     */
    private ParticipantSpecification unmarshallParticipantSpecification(Element root) throws XPathExpressionException {
        ParticipantSpecification participantSpecification = new ParticipantSpecification();
        // Without a Specification child the participant maps to an empty ParticipantSpecification
        // rather than being skipped.
        Node specificationNode = xmlService.getNode(root, "Specification");
        if (xmlService.isElement(specificationNode)) {
            Element specificationElement = (Element) specificationNode;
            participantSpecification.setDescription(xmlService.getElementText(specificationElement, "Description"));
        }
        return participantSpecification;
    }

    /**
     * Performs unmarshalling of project exclusions returning filled list of
     * {@link ProjectExclusionSpecification} objects.
     */
    private List<ProjectExclusionSpecification> unmarshallProjectExclusions(Element root)
            throws XPathExpressionException {
        List<ProjectExclusionSpecification> projectExclusions = new ArrayList<>();
        // Project exclusions carry a name and free-text contents and are kept in document order.
        NodeList projectExclusionsList = xmlService.getNodeList(root, "ProjectExclusions/ProjectExclusion");
        for (Element projectExclusionElement : xmlService.convertToElementsList(projectExclusionsList)) {
            projectExclusions.add(unmarshallProjectExclusion(projectExclusionElement));
        }
        return projectExclusions;
    }

    private ProjectExclusionSpecification unmarshallProjectExclusion(Element projectExclusionElement)
            throws XPathExpressionException {
        ProjectExclusionSpecification projectExclusion = new ProjectExclusionSpecification();
        projectExclusion.setName(xmlService.getElementText(projectExclusionElement, "Name"));
        projectExclusion.setContents(xmlService.getElementText(projectExclusionElement, "Contents"));
        return projectExclusion;
    }

    /**
     * Performs unmarshalling of programming tasks returning filled list of
     * {@link ProgrammingTaskSpecification} objects.
     */
    private List<ProgrammingTaskSpecification> unmarshallProgrammingTasks(Element root)
            throws XPathExpressionException {
        List<ProgrammingTaskSpecification> programmingTasks = new ArrayList<>();
        // The element name in this path is matched exactly as written; ProgrammingTasks children
        // with any other name are not collected.
        NodeList programmingTasksList = xmlService.getNodeList(root, "ProgrammingTasks/ProgramingTask");
        for (Element programmingTaskElement : xmlService.convertToElementsList(programmingTasksList)) {
            programmingTasks.add(unmarshallProgrammingTask(programmingTaskElement));
        }
        return programmingTasks;
    }

    private ProgrammingTaskSpecification unmarshallProgrammingTask(Element programmingTaskElement)
            throws XPathExpressionException {
        ProgrammingTaskSpecification programmingTask = new ProgrammingTaskSpecification();
        programmingTask.setName(xmlService.getElementText(programmingTaskElement, "Name"));
        programmingTask.setDescription(xmlService.getElementText(programmingTaskElement, "Description"));
        programmingTask.setType(xmlService.getElementText(programmingTaskElement, "Type"));
        programmingTask.setAlgorithmDescription(xmlService.getElementText(programmingTaskElement, "AlgorithmDescription"));
        programmingTask.setExecutionLocation(xmlService.getElementText(programmingTaskElement, "ExecutionLocation"));
        // Input and output parameters use the same helper and differ only in the wrapper element,
        // so the two lists stay separate even when the parameters have the same names.
        programmingTask.setInputParameters(
                unmarshallParameters(programmingTaskElement, "InputParameters/parameter-specification"));
        programmingTask.setOutputParameters(
                unmarshallParameters(programmingTaskElement, "OutputParameters/parameter-specification"));
        return programmingTask;
    }

    /**
     * Shared by programming tasks and scheduled tasks; the expression picks the wrapper, and each
     * parameter-specification element under it gives one entry, in document order.
     */
    private List<ParameterSpecification> unmarshallParameters(Element programmingTaskElement, String expression)
            throws XPathExpressionException {
        List<ParameterSpecification> parameters = new ArrayList<>();
        NodeList parametersList = xmlService.getNodeList(programmingTaskElement, expression);
        for (Element parameterElement : xmlService.convertToElementsList(parametersList)) {
            parameters.add(unmarshallParameter(parameterElement));
        }
        return parameters;
    }

    private ParameterSpecification unmarshallParameter(Element parameterElement) throws XPathExpressionException {
        ParameterSpecification parameter = new ParameterSpecification();
        // Only Name and Description are read from a parameter; no type or direction is stored,
        // since the list it lands in already shows input or output.
        parameter.setName(xmlService.getElementText(parameterElement, "Name"));
        parameter.setDescription(xmlService.getElementText(parameterElement, "Description"));
        return parameter;
    }

    /**
     * Performs unmarshalling of scheduled tasks returning filled list of
     * {@link ScheduledTaskSpecification} objects.
     */
    private List<ScheduledTaskSpecification> unmarshallScheduledTasks(Element root) throws XPathExpressionException {
        List<ScheduledTaskSpecification> scheduledTasks = new ArrayList<>();
        // Scheduled tasks are a list in document order; each one is read in full, including its
        // parameters, before the next.
        NodeList scheduledTasksList = xmlService.getNodeList(root, "ScheduledTasks/ScheduledTask");
        for (Element scheduledTaskElement : xmlService.convertToElementsList(scheduledTasksList)) {
            scheduledTasks.add(unmarshallScheduledTask(scheduledTaskElement));
        }
        return scheduledTasks;
    }

    private ScheduledTaskSpecification unmarshallScheduledTask(Element scheduledTaskElement)
            throws XPathExpressionException {
        ScheduledTaskSpecification scheduledTask = new ScheduledTaskSpecification();
        scheduledTask.setName(xmlService.getElementText(scheduledTaskElement, "Name"));
        scheduledTask.setDescription(xmlService.getElementText(scheduledTaskElement, "Description"));
        scheduledTask.setClassName(xmlService.getElementText(scheduledTaskElement, "ClassName"));
        scheduledTask.setMethodName(xmlService.getElementText(scheduledTaskElement, "MethodName"));
        scheduledTask.setAlgorithmDescription(xmlService.getElementText(scheduledTaskElement, "AlgorithmDescription"));
        // The frequency is split into a numeric value read as an integer and a unit kept as text.
        // For example, a value of 15 with unit text "minutes" is stored as the integer 15 and that
        // string, and the two are not combined here.
        scheduledTask
                .setExecutionFrequencyValue(xmlService.getElementInteger(scheduledTaskElement, "ExecutionFrequencyValue"));
        scheduledTask
                .setExecutionFrequencyUnit(xmlService.getElementText(scheduledTaskElement, "ExecutionFrequencyUnit"));
        // Only input parameters are read for a scheduled task; no output list is set on it.
        scheduledTask.setInputParameters(
                unmarshallParameters(scheduledTaskElement, "InputParameters/parameter-specification"));
        return scheduledTask;
    }

    /**
     * Performs unmarshalling of all possible table button specifications returning
     * filled map of {@link TableButtonSpecification} objects with key being table
     * button id.
     */
    private Map<String, TableButtonSpecification> unmarshallTableButtonSpecifications(Element root)
            throws XPathExpressionException {
        // Table buttons are root-level entries keyed by their id attribute, separate from the
        // per-activity button maps.
        Map<String, TableButtonSpecification> tableButtonSpecifications = new HashMap<String, TableButtonSpecification>();
        NodeList tableButtonSpecificationsList = xmlService.getNodeList(root, "TableButtons/TableButton");
        for (Element tableButtonSpecificationElement : xmlService.convertToElementsList(tableButtonSpecificationsList)) {
            String id = xmlService.getElementAttributeText(tableButtonSpecificationElement, "id");
            TableButtonSpecification tableButtonSpecification = unmarshallTableButtonSpecification(
                    tableButtonSpecificationElement);
            tableButtonSpecifications.put(id, tableButtonSpecification);
        }
        return tableButtonSpecifications;
    }

    /**
     * Performs unmarshalling of single possible table button specification
     * returning filled {@link TableButtonSpecification} object.
     */
    private TableButtonSpecification unmarshallTableButtonSpecification(Element tableButtonElement)
            throws XPathExpressionException {
        TableButtonSpecification tableButtonSpecification = new TableButtonSpecification();
        // A table button's text is read from Specification/Description only; a missing
        // Specification leaves the entry empty.
        Node specificationNode = xmlService.getNode(tableButtonElement, "Specification");
        if (xmlService.isElement(specificationNode)) {
            Element specificationElement = (Element) specificationNode;
            tableButtonSpecification.setDescription(xmlService.getElementText(specificationElement, "Description"));
        }
        return tableButtonSpecification;
    }

    /**
     * Performs unmarshalling of all possible table specifications returning
     * filled map of {@link TableSpecification} objects with key being table
     * id.
     */
    private Map<String, TableSpecification> unmarshallTableSpecifications(Element root)
            throws XPathExpressionException {
        Map<String, TableSpecification> tableSpecifications = new HashMap<String, TableSpecification>();
        // Tables are keyed by id the same way. With ids t1, t2 and t1, the map ends up with two
        // entries, and t1 holds the third element's content.
        NodeList tableSpecificationsList = xmlService.getNodeList(root, "Tables/Table");
        for (Element tableSpecificationElement : xmlService.convertToElementsList(tableSpecificationsList)) {
            String id = xmlService.getElementAttributeText(tableSpecificationElement, "id");
            TableSpecification tableSpecification = unmarshallTableSpecification(
                    tableSpecificationElement);
            tableSpecifications.put(id, tableSpecification);
        }
        return tableSpecifications;
    }

    /**
     * Performs unmarshalling of single possible table specification
     * returning filled {@link TableSpecification} object.
     */
    private TableSpecification unmarshallTableSpecification(Element tableElement)
            throws XPathExpressionException {
        TableSpecification tableSpecification = new TableSpecification();
        // The layout is the same as for table buttons: a table with no Specification child still
        // gets an entry with no description.
        Node specificationNode = xmlService.getNode(tableElement, "Specification");
        if (xmlService.isElement(specificationNode)) {
            Element specificationElement = (Element) specificationNode;
            tableSpecification.setDescription(xmlService.getElementText(specificationElement, "Description"));
        }
        return tableSpecification;
    }

    /**
     * Performs unmarshalling of all possible variable specifications returning
     * filled map of {@link VariableSpecification} objects with key being
     * variable id.
     */
    private Map<String, VariableSpecification> unmarshallVariableSpecifications(Element root)
            throws XPathExpressionException {
        Map<String, VariableSpecification> variableSpecifications = new HashMap<String, VariableSpecification>();
        // Variables form the last root section; like the other maps, the key comes from the id
        // attribute and the value from a nested Specification element.
        NodeList variableSpecificationsList = xmlService.getNodeList(root, "Variables/Variable");
        for (Element variableSpecificationElement : xmlService.convertToElementsList(variableSpecificationsList)) {
            String id = xmlService.getElementAttributeText(variableSpecificationElement, "id");
            VariableSpecification variableSpecification = unmarshallVariableSpecification(variableSpecificationElement);
            variableSpecifications.put(id, variableSpecification);
        }
        return variableSpecifications;
    }

    /**
     * Performs unmarshalling of single possible variable specification returning
     * filled {@link VariableSpecification} object.
     */
    private VariableSpecification unmarshallVariableSpecification(Element root) throws XPathExpressionException {
        VariableSpecification variableSpecification = new VariableSpecification();
        // When this node is not an element, the variable keeps an empty specification, so callers
        // can look up any declared variable id without a null entry from this method.
        Node specificationNode = xmlService.getNode(root, "Specification");
        if (xmlService.isElement(specificationNode)) {
            Element specificationElement = (Element) specificationNode;
            variableSpecification.setDescription(xmlService.getElementText(specificationElement, "Description"));
        }
        return variableSpecification;
    }

}
