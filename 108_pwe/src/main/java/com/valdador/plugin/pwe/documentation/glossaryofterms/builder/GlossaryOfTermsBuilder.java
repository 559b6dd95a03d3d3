/*
 * Adds a glossary chapter to a Documentation: a chapter whose heading is the translated title key,
 * then one paragraph per term. Each name/gloss key pair listed in buildTerms goes through
 * TermBuilder to become a Term. The list is then sorted with TermComparator, and each Term is
 * turned into a ParagraphContents and handed to SubchapterBuilder. Every paragraph holds a bold
 * name followed by the gloss prefixed with " - ", with spacing 0 before and 10 after. build adds
 * the chapter first and only then builds the term paragraphs.
 */
package com.valdador.plugin.pwe.documentation.glossaryofterms.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContent;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.ParagraphSpacing;
import com.valdador.plugin.pwe.documentation.TextValue;
import com.valdador.plugin.pwe.documentation.comparator.TermComparator;
import com.valdador.plugin.pwe.documentation.object.Term;
import com.valdador.plugin.pwe.documentation.object.builder.TermBuilder;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.ParagraphSpacingUtils;
import com.valdador.plugin.pwe.documentation.util.TextValueUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GlossaryOfTermsBuilder {
	
	/**
	 * Message key handed to TranslatorService.translateMessage in buildTitle; whatever string
	 * comes back becomes the glossary chapter heading.
	 */
	private static final String GLOSSARY_OF_TERMS_TITLE = "pwe.documentation.glossaryofterms.title";
	
	/**
	 * From here on, constants come in NAME/GLOSS key pairs that buildTerms passes together to
	 * buildTerm. A pair only reaches the output if buildTerms has an add call for it. Adding a
	 * glossary entry therefore needs both the constant pair here and a matching add call there.
	 * Its place in the list of calls does not decide its position in the glossary, because the
	 * list is sorted afterwards.
	 */
	private static final String DOCUMENT_CLASS_TERM_NAME = "pwe.documentation.glossaryofterms.term.documentclass.name";
	private static final String DOCUMENT_CLASS_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.documentclass.gloss";
	
	private static final String PROCESS_PARTICIPANT_TERM_NAME = "pwe.documentation.glossaryofterms.term.processparticipant.name";
	private static final String PROCESS_PARTICIPANT_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.processparticipant.gloss";
	
	private static final String BUSINESS_PROCESS_TERM_NAME = "pwe.documentation.glossaryofterms.term.businessprocess.name";
	private static final String BUSINESS_PROCESS_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.businessprocess.gloss";
	
	private static final String PROCESS_MAP_TERM_NAME = "pwe.documentation.glossaryofterms.term.processmap.name";
	private static final String PROCESS_MAP_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.processmap.gloss";
	
	private static final String ACTIVITY_TERM_NAME = "pwe.documentation.glossaryofterms.term.activity.name";
	private static final String ACTIVITY_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.activity.gloss";
	
	private static final String PROCESS_FORM_FIELD_TERM_NAME = "pwe.documentation.glossaryofterms.term.processformfield.name";
	private static final String PROCESS_FORM_FIELD_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.processformfield.gloss";
	
	private static final String TEXT_AREA_TERM_NAME = "pwe.documentation.glossaryofterms.term.textarea.name";
	private static final String TEXT_AREA_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.textarea.gloss";
	
	private static final String RADIOBUTTON_TERM_NAME = "pwe.documentation.glossaryofterms.term.radiobutton.name";
	private static final String RADIOBUTTON_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.radiobutton.gloss";
	
	private static final String CHECKBOX_TERM_NAME = "pwe.documentation.glossaryofterms.term.checkbox.name";
	private static final String CHECKBOX_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.checkbox.gloss";
	
	private static final String FILTERED_LISTBOX_TERM_NAME = "pwe.documentation.glossaryofterms.term.filteredlistbox.name";
	private static final String FILTERED_LISTBOX_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.filteredlistbox.gloss";
	
	private static final String EDITABLE_FILTERED_LISTBOX_TERM_NAME = "pwe.documentation.glossaryofterms.term.editablefilteredlistbox.name";
	private static final String EDITABLE_FILTERED_LISTBOX_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.editablefilteredlistbox.gloss";
	
	private static final String LISTBOX_TERM_NAME = "pwe.documentation.glossaryofterms.term.listbox.name";
	private static final String LISTBOX_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.listbox.gloss";

	private static final String EDITABLE_LISTBOX_TERM_NAME = "pwe.documentation.glossaryofterms.term.editablelistbox.name";
	private static final String EDITABLE_LISTBOX_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.editablelistbox.gloss";
	
	private static final String INITIALIZED_FILTERED_LISTBOX_TERM_NAME = "pwe.documentation.glossaryofterms.term.initializedfilteredlistbox.name";
	private static final String INITIALIZED_FILTERED_LISTBOX_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.initializedfilteredlistbox.gloss";
	
	private static final String INITIALIZED_LISTBOX_TERM_NAME = "pwe.documentation.glossaryofterms.term.initializedlistbox.name";
	private static final String INITIALIZED_LISTBOX_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.initializedlistbox.gloss";
	
	private static final String SYSTEM_USERS_TABLE_TERM_NAME = "pwe.documentation.glossaryofterms.term.systemuserstable.name";
	private static final String SYSTEM_USERS_TABLE_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.systemuserstable.gloss";
	
	private static final String DATA_CHOOSER_TERM_NAME = "pwe.documentation.glossaryofterms.term.datachooser.name";
	private static final String DATA_CHOOSER_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.datachooser.gloss";
	
	private static final String SYSTEM_USERS_LIST_TERM_NAME = "pwe.documentation.glossaryofterms.term.systemuserslist.name";
	private static final String SYSTEM_USERS_LIST_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.systemuserslist.gloss";
	
	private static final String FILTERED_USERS_LIST_WITH_ROLE_TERM_NAME = "pwe.documentation.glossaryofterms.term.filtereduserslistwithrole.name";
	private static final String FILTERED_USERS_LIST_WITH_ROLE_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.filtereduserslistwithrole.gloss";
	
	private static final String USERS_LIST_WITH_ROLE_TERM_NAME = "pwe.documentation.glossaryofterms.term.userslistwithrole.name";
	private static final String USERS_LIST_WITH_ROLE_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.userslistwithrole.gloss";
	
	private static final String REQUIREMENT_TERM_NAME = "pwe.documentation.glossaryofterms.term.requirement.name";
	private static final String REQUIREMENT_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.requirement.gloss";
	
	private static final String READ_ONLY_TERM_NAME = "pwe.documentation.glossaryofterms.term.readonly.name";
	private static final String READ_ONLY_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.readonly.gloss";
	
	private static final String INITIAL_VALUE_TERM_NAME = "pwe.documentation.glossaryofterms.term.initialvalue.name";
	private static final String INITIAL_VALUE_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.initialvalue.gloss";
	
	private static final String PROCESS_INITIATOR_TERM_NAME = "pwe.documentation.glossaryofterms.term.processinitiator.name";
	private static final String PROCESS_INITIATOR_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.processinitiator.gloss";
	
	private static final String ACTIVITY_ASSIGNMENT_TERM_NAME = "pwe.documentation.glossaryofterms.term.activityassignment.name";
	private static final String ACTIVITY_ASSIGNMENT_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.activityassignment.gloss";
	
	private static final String SEQUENCER_TERM_NAME = "pwe.documentation.glossaryofterms.term.sequencer.name";
	private static final String SEQUENCER_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.sequencer.gloss";
	
	private static final String FORCE_SELECTION_TERM_NAME = "pwe.documentation.glossaryofterms.term.forceselection.name";
	private static final String FORCE_SELECTION_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.forceselection.gloss";
	
	private static final String FORM_CRITERIA_TERM_NAME = "pwe.documentation.glossaryofterms.term.formcriteria.name";
	private static final String FORM_CRITERIA_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.formcriteria.gloss";
	
	private static final String SHARK_ENGINE_TRANSACTION_TERM_NAME = "pwe.documentation.glossaryofterms.term.sharkenginetransaction.name";
	private static final String SHARK_ENGINE_TRANSACTION_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.sharkenginetransaction.gloss";
	
	private static final String ROUTE_TERM_NAME = "pwe.documentation.glossaryofterms.term.route.name";
	private static final String ROUTE_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.route.gloss";
	
	private static final String SUBFLOW_TERM_NAME = "pwe.documentation.glossaryofterms.term.subflow.name";
	private static final String SUBFLOW_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.subflow.gloss";
	
	private static final String ACTIVITY_ASSIGNMENT_BY_ROLE_TERM_NAME = "pwe.documentation.glossaryofterms.term.activityassignmentbyrole.name";
	private static final String ACTIVITY_ASSIGNMENT_BY_ROLE_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.activityassignmentbyrole.gloss";
	
	private static final String ACTIVITY_FORM_TERM_NAME = "pwe.documentation.glossaryofterms.term.activityform.name";
	private static final String ACTIVITY_FORM_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.activityform.gloss";
	
	private static final String FORM_FIELD_TERM_NAME = "pwe.documentation.glossaryofterms.term.formfield.name";
	private static final String FORM_FIELD_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.formfield.gloss";
	
	private static final String NONEDITABLE_FORM_FIELD_TERM_NAME = "pwe.documentation.glossaryofterms.term.noneditableformfield.name";
	private static final String NONEDITABLE_FORM_FIELD_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.noneditableformfield.gloss";
	
	private static final String EDITABLE_FORM_FIELD_TERM_NAME = "pwe.documentation.glossaryofterms.term.editableformfield.name";
	private static final String EDITABLE_FORM_FIELD_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.editableformfield.gloss";
	
	private static final String HIDDEN_FORM_FIELD_TERM_NAME = "pwe.documentation.glossaryofterms.term.hiddenformfield.name";
	private static final String HIDDEN_FORM_FIELD_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.hiddenformfield.gloss";
	
	private static final String FORM_FIELD_AUTO_UPDATE_TERM_NAME = "pwe.documentation.glossaryofterms.term.formfieldautoupdate.name";
	private static final String FORM_FIELD_AUTO_UPDATE_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.formfieldautoupdate.gloss";
	
	private static final String APPLET_TERM_NAME = "pwe.documentation.glossaryofterms.term.applet.name";
	private static final String APPLET_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.applet.gloss";
	
	private static final String ACTION_TERM_NAME = "pwe.documentation.glossaryofterms.term.action.name";
	private static final String ACTION_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.action.gloss";
	
	private static final String DATA_SOURCES_TERM_NAME = "pwe.documentation.glossaryofterms.term.datasources.name";
	private static final String DATA_SOURCES_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.datasources.gloss";
	
	private static final String DESTINATION_VARIABLES_TERM_NAME = "pwe.documentation.glossaryofterms.term.destinationvariables.name";
	private static final String DESTINATION_VARIABLES_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.destinationvariables.gloss";
	
	private static final String VARIABLE_SET_TERM_NAME = "pwe.documentation.glossaryofterms.term.variableset.name";
	private static final String VARIABLE_SET_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.variableset.gloss";
	
	private static final String FORM_BUTTON_TERM_NAME = "pwe.documentation.glossaryofterms.term.formbutton.name";
	private static final String FORM_BUTTON_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.formbutton.gloss";
	
	private static final String ACCEPT_BUTTON_TERM_NAME = "pwe.documentation.glossaryofterms.term.acceptbutton.name";
	private static final String ACCEPT_BUTTON_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.acceptbutton.gloss";
	
	private static final String CHECK_FORM_TERM_NAME = "pwe.documentation.glossaryofterms.term.checkform.name";
	private static final String CHECK_FORM_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.checkform.gloss";
	
	private static final String GENERATE_PDF_BUTTON_TERM_NAME = "pwe.documentation.glossaryofterms.term.generatepdfbutton.name";
	private static final String GENERATE_PDF_BUTTON_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.generatepdfbutton.gloss";
	
	private static final String ADD_FILE_BUTTON_TERM_NAME = "pwe.documentation.glossaryofterms.term.addfilebutton.name";
	private static final String ADD_FILE_BUTTON_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.addfilebutton.gloss";
	
	private static final String BARCODE_PRINT_BUTTON_TERM_NAME = "pwe.documentation.glossaryofterms.term.barcodeprintbutton.name";
	private static final String BARCODE_PRINT_BUTTON_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.barcodeprintbutton.gloss";
	
	private static final String PROCESS_DOCUMENT_TERM_NAME = "pwe.documentation.glossaryofterms.term.processdocument.name";
	private static final String PROCESS_DOCUMENT_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.processdocument.gloss";
	
	private static final String AUTOMATIC_TRANSITIONS_TERM_NAME = "pwe.documentation.glossaryofterms.term.automatictransitions.name";
	private static final String AUTOMATIC_TRANSITIONS_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.automatictransitions.gloss";
	
	private static final String CONCURRENT_ACCEPTANCE_TERM_NAME = "pwe.documentation.glossaryofterms.term.concurrentacceptance.name";
	private static final String CONCURRENT_ACCEPTANCE_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.concurrentacceptance.gloss";
	
	private static final String NEW_DOCUMENT_ACCEPTANCE_TERM_NAME = "pwe.documentation.glossaryofterms.term.newdocumentacceptance.name";
	private static final String NEW_DOCUMENT_ACCEPTANCE_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.newdocumentacceptance.gloss";
	
	private static final String VIEW_DOCUMENT_CLASS_TERM_NAME = "pwe.documentation.glossaryofterms.term.viewdocumentclass.name";
	private static final String VIEW_DOCUMENT_CLASS_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.viewdocumentclass.gloss";
	
	private static final String DEADLINE_TERM_NAME = "pwe.documentation.glossaryofterms.term.deadline.name";
	private static final String DEADLINE_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.deadline.gloss";
	
	private static final String EXCEPTIONAL_TRANSITION_TERM_NAME = "pwe.documentation.glossaryofterms.term.exceptionaltransition.name";
	private static final String EXCEPTIONAL_TRANSITION_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.exceptionaltransition.gloss";
	
	private static final String TRANSITION_TERM_NAME = "pwe.documentation.glossaryofterms.term.transition.name";
	private static final String TRANSITION_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.transition.gloss";
	
	private static final String EMAIL_NOTIFICATION_TERM_NAME = "pwe.documentation.glossaryofterms.term.emailnotification.name";
	private static final String EMAIL_NOTIFICATION_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.emailnotification.gloss";
	
	private static final String AUTOMATIC_TASK_TERM_NAME = "pwe.documentation.glossaryofterms.term.automatictask.name";
	private static final String AUTOMATIC_TASK_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.automatictask.gloss";
	
	private static final String PROCESS_APPLICATION_TERM_NAME = "pwe.documentation.glossaryofterms.term.processapplication.name";
	private static final String PROCESS_APPLICATION_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.processapplication.gloss";
	
	private static final String INTEGRATION_TERM_NAME = "pwe.documentation.glossaryofterms.term.integration.name";
	private static final String INTEGRATION_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.integration.gloss";
	
	private static final String PROGRAMMING_TASK_TERM_NAME = "pwe.documentation.glossaryofterms.term.programmingtask.name";
	private static final String PROGRAMMING_TASK_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.programmingtask.gloss";
	
	private static final String SERVLET_TERM_NAME = "pwe.documentation.glossaryofterms.term.servlet.name";
	private static final String SERVLET_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.servlet.gloss";
	
	private static final String JAVA_CLASS_TERM_NAME = "pwe.documentation.glossaryofterms.term.javaclass.name";
	private static final String JAVA_CLASS_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.javaclass.gloss";
	
	private static final String JAVA_SCRIPT_TERM_NAME = "pwe.documentation.glossaryofterms.term.javascript.name";
	private static final String JAVA_SCRIPT_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.javascript.gloss";
	
	private static final String DOCUMENT_CLASS_INDEX_TERM_NAME = "pwe.documentation.glossaryofterms.term.documentclassindex.name";
	private static final String DOCUMENT_CLASS_INDEX_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.documentclassindex.gloss";
	
	private static final String SCRIPT_URL_ADDRESS_TERM_NAME = "pwe.documentation.glossaryofterms.term.scripturladdress.name";
	private static final String SCRIPT_URL_ADDRESS_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.scripturladdress.gloss";
	
	private static final String DOCUMENT_LINK_TERM_NAME = "pwe.documentation.glossaryofterms.term.documentlink.name";
	private static final String DOCUMENT_LINK_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.documentlink.gloss";
	
	private static final String INDEXES_CONNECTION_TERM_NAME = "pwe.documentation.glossaryofterms.term.indexesconnection.name";
	private static final String INDEXES_CONNECTION_TERM_GLOSS = "pwe.documentation.glossaryofterms.term.indexesconnection.gloss";
	
	/**
	 * Paragraph spacing passed to ParagraphSpacingUtils.build for every term paragraph.
	 * Integer.valueOf is unboxed into the int constant, so these are simply 0 before and 10 after.
	 * The unit is whatever ParagraphSpacingUtils and the renderer use.
	 */
	private static final int BEFORE_SPACING = Integer.valueOf(0);
	private static final int AFTER_SPACING = Integer.valueOf(10);
	
	/**
	 * In this class it is used only to translate the chapter title key.
	 */
	@Autowired
	private TranslatorService translatorService;
	
	/**
	 * Turns each name/gloss key pair into the Term whose getName and getGloss supply the paragraph
	 * text.
	 */
	@Autowired
	private TermBuilder termBuilder;
	
	/**
	 * Receives the documentation together with each finished term paragraph; buildPoint is the
	 * only place it is called.
	 */
	@Autowired
	private SubchapterBuilder subchapterBuilder;

	/**
	 * Entry point. The chapter must be added before buildTermPoints runs, because the term
	 * paragraphs are handed to the same documentation afterwards. Reversing the two calls would
	 * build the term paragraphs before the glossary chapter exists. The documentation is changed
	 * in place and nothing is returned.
	 */
	public void build(Documentation documentation) {
		documentation.addChapter(buildTitle());
		buildTermPoints(documentation);
	}
	
	/**
	 * Returns the translated string unchanged; build passes it straight to
	 * Documentation.addChapter.
	 */
	private String buildTitle() {
		return translatorService.translateMessage(GLOSSARY_OF_TERMS_TITLE);		
	}

	/**
	 * Builds the complete sorted list first and only then writes the paragraphs. The glossary
	 * order is therefore the TermComparator order, not the order of the add calls in buildTerms.
	 */
	private void buildTermPoints(Documentation documentation) {
		List<Term> terms = buildTerms();
		
		// One buildTermPoint call per Term, in list order. Each call creates and hands over its
		// own ParagraphContents.
		for(Term term : terms) {
			buildTermPoint(documentation, term);
		}
	}

	/**
	 * Creates a new list on every call, so repeated build calls never share or grow a cached list.
	 * The list is never empty, since every add call below runs unconditionally. Each pair is built
	 * through TermBuilder before any sorting happens.
	 */
	private List<Term> buildTerms() {
		List<Term> terms = new ArrayList<Term>();
		
		// The pairs are listed in no required order; the sort at the end decides where each one
		// appears. A duplicated pair would simply produce two identical entries, since nothing
		// here filters duplicates.
		terms.add(buildTerm(DOCUMENT_CLASS_TERM_NAME, 
				DOCUMENT_CLASS_TERM_GLOSS));
		terms.add(buildTerm(PROCESS_PARTICIPANT_TERM_NAME, 
				PROCESS_PARTICIPANT_TERM_GLOSS));
		terms.add(buildTerm(BUSINESS_PROCESS_TERM_NAME, 
				BUSINESS_PROCESS_TERM_GLOSS));
		terms.add(buildTerm(PROCESS_MAP_TERM_NAME, 
				PROCESS_MAP_TERM_GLOSS));
		terms.add(buildTerm(ACTIVITY_TERM_NAME, 
				ACTIVITY_TERM_GLOSS));
		terms.add(buildTerm(PROCESS_FORM_FIELD_TERM_NAME, 
				PROCESS_FORM_FIELD_TERM_GLOSS));
		terms.add(buildTerm(TEXT_AREA_TERM_NAME, 
				TEXT_AREA_TERM_GLOSS));
		terms.add(buildTerm(RADIOBUTTON_TERM_NAME, 
				RADIOBUTTON_TERM_GLOSS));
		terms.add(buildTerm(CHECKBOX_TERM_NAME, 
				CHECKBOX_TERM_GLOSS));
		terms.add(buildTerm(FILTERED_LISTBOX_TERM_NAME, 
				FILTERED_LISTBOX_TERM_GLOSS));
		terms.add(buildTerm(EDITABLE_FILTERED_LISTBOX_TERM_NAME, 
				EDITABLE_FILTERED_LISTBOX_TERM_GLOSS));
		terms.add(buildTerm(LISTBOX_TERM_NAME, 
				LISTBOX_TERM_GLOSS));
		terms.add(buildTerm(EDITABLE_LISTBOX_TERM_NAME, 
				EDITABLE_LISTBOX_TERM_GLOSS));
		terms.add(buildTerm(INITIALIZED_FILTERED_LISTBOX_TERM_NAME, 
				INITIALIZED_FILTERED_LISTBOX_TERM_GLOSS));
		terms.add(buildTerm(INITIALIZED_LISTBOX_TERM_NAME, 
				INITIALIZED_LISTBOX_TERM_GLOSS));
		terms.add(buildTerm(SYSTEM_USERS_TABLE_TERM_NAME, 
				SYSTEM_USERS_TABLE_TERM_GLOSS));
		terms.add(buildTerm(DATA_CHOOSER_TERM_NAME, 
				DATA_CHOOSER_TERM_GLOSS));
		terms.add(buildTerm(SYSTEM_USERS_LIST_TERM_NAME, 
				SYSTEM_USERS_LIST_TERM_GLOSS));
		terms.add(buildTerm(FILTERED_USERS_LIST_WITH_ROLE_TERM_NAME, 
				FILTERED_USERS_LIST_WITH_ROLE_TERM_GLOSS));
		terms.add(buildTerm(USERS_LIST_WITH_ROLE_TERM_NAME, 
				USERS_LIST_WITH_ROLE_TERM_GLOSS));
		terms.add(buildTerm(REQUIREMENT_TERM_NAME, 
				REQUIREMENT_TERM_GLOSS));
		terms.add(buildTerm(READ_ONLY_TERM_NAME, 
				READ_ONLY_TERM_GLOSS));
		terms.add(buildTerm(INITIAL_VALUE_TERM_NAME, 
				INITIAL_VALUE_TERM_GLOSS));
		terms.add(buildTerm(PROCESS_INITIATOR_TERM_NAME, 
				PROCESS_INITIATOR_TERM_GLOSS));
		terms.add(buildTerm(ACTIVITY_ASSIGNMENT_TERM_NAME, 
				ACTIVITY_ASSIGNMENT_TERM_GLOSS));
 		terms.add(buildTerm(SEQUENCER_TERM_NAME, 
 				SEQUENCER_TERM_GLOSS));
 		terms.add(buildTerm(FORCE_SELECTION_TERM_NAME, 
 				FORCE_SELECTION_TERM_GLOSS));
 		terms.add(buildTerm(FORM_CRITERIA_TERM_NAME, 
 				FORM_CRITERIA_TERM_GLOSS));
 		terms.add(buildTerm(SHARK_ENGINE_TRANSACTION_TERM_NAME,
 				SHARK_ENGINE_TRANSACTION_TERM_GLOSS));
 		terms.add(buildTerm(ROUTE_TERM_NAME,
 				ROUTE_TERM_GLOSS));
 		terms.add(buildTerm(SUBFLOW_TERM_NAME,
 				SUBFLOW_TERM_GLOSS));
 		terms.add(buildTerm(ACTIVITY_ASSIGNMENT_BY_ROLE_TERM_NAME,
 				ACTIVITY_ASSIGNMENT_BY_ROLE_TERM_GLOSS));
 		terms.add(buildTerm(ACTIVITY_FORM_TERM_NAME,
 				ACTIVITY_FORM_TERM_GLOSS));
		terms.add(buildTerm(FORM_FIELD_TERM_NAME,
				FORM_FIELD_TERM_GLOSS));
		terms.add(buildTerm(NONEDITABLE_FORM_FIELD_TERM_NAME,
				NONEDITABLE_FORM_FIELD_TERM_GLOSS));
		terms.add(buildTerm(EDITABLE_FORM_FIELD_TERM_NAME,
				EDITABLE_FORM_FIELD_TERM_GLOSS));
		terms.add(buildTerm(HIDDEN_FORM_FIELD_TERM_NAME,
				HIDDEN_FORM_FIELD_TERM_GLOSS));
		terms.add(buildTerm(FORM_FIELD_AUTO_UPDATE_TERM_NAME,
				FORM_FIELD_AUTO_UPDATE_TERM_GLOSS));
		terms.add(buildTerm(APPLET_TERM_NAME,
				APPLET_TERM_GLOSS));
		terms.add(buildTerm(ACTION_TERM_NAME,
				ACTION_TERM_GLOSS));
		terms.add(buildTerm(DATA_SOURCES_TERM_NAME,
				DATA_SOURCES_TERM_GLOSS));
		terms.add(buildTerm(DESTINATION_VARIABLES_TERM_NAME,
				DESTINATION_VARIABLES_TERM_GLOSS));
		terms.add(buildTerm(VARIABLE_SET_TERM_NAME,
				VARIABLE_SET_TERM_GLOSS));
		terms.add(buildTerm(FORM_BUTTON_TERM_NAME,
				FORM_BUTTON_TERM_GLOSS));
		terms.add(buildTerm(ACCEPT_BUTTON_TERM_NAME,
				ACCEPT_BUTTON_TERM_GLOSS));
		terms.add(buildTerm(CHECK_FORM_TERM_NAME,
				CHECK_FORM_TERM_GLOSS));
		terms.add(buildTerm(GENERATE_PDF_BUTTON_TERM_NAME,
				GENERATE_PDF_BUTTON_TERM_GLOSS));
		terms.add(buildTerm(ADD_FILE_BUTTON_TERM_NAME,
				ADD_FILE_BUTTON_TERM_GLOSS));
		terms.add(buildTerm(BARCODE_PRINT_BUTTON_TERM_NAME,
				BARCODE_PRINT_BUTTON_TERM_GLOSS));
		terms.add(buildTerm(PROCESS_DOCUMENT_TERM_NAME,
				PROCESS_DOCUMENT_TERM_GLOSS));
		terms.add(buildTerm(AUTOMATIC_TRANSITIONS_TERM_NAME,
				AUTOMATIC_TRANSITIONS_TERM_GLOSS));
		terms.add(buildTerm(CONCURRENT_ACCEPTANCE_TERM_NAME,
				CONCURRENT_ACCEPTANCE_TERM_GLOSS));
		terms.add(buildTerm(NEW_DOCUMENT_ACCEPTANCE_TERM_NAME,
				NEW_DOCUMENT_ACCEPTANCE_TERM_GLOSS));
		terms.add(buildTerm(VIEW_DOCUMENT_CLASS_TERM_NAME,
				VIEW_DOCUMENT_CLASS_TERM_GLOSS));
		terms.add(buildTerm(DEADLINE_TERM_NAME,
				DEADLINE_TERM_GLOSS));
		terms.add(buildTerm(EXCEPTIONAL_TRANSITION_TERM_NAME,
				EXCEPTIONAL_TRANSITION_TERM_GLOSS));
		terms.add(buildTerm(TRANSITION_TERM_NAME,
				TRANSITION_TERM_GLOSS));
		terms.add(buildTerm(EMAIL_NOTIFICATION_TERM_NAME,
				EMAIL_NOTIFICATION_TERM_GLOSS));
		terms.add(buildTerm(AUTOMATIC_TASK_TERM_NAME,
				AUTOMATIC_TASK_TERM_GLOSS));
		terms.add(buildTerm(PROCESS_APPLICATION_TERM_NAME,
				PROCESS_APPLICATION_TERM_GLOSS));
		terms.add(buildTerm(INTEGRATION_TERM_NAME,
				INTEGRATION_TERM_GLOSS));
		terms.add(buildTerm(PROGRAMMING_TASK_TERM_NAME,
				PROGRAMMING_TASK_TERM_GLOSS));
		terms.add(buildTerm(SERVLET_TERM_NAME,
				SERVLET_TERM_GLOSS));
		terms.add(buildTerm(JAVA_CLASS_TERM_NAME,
				JAVA_CLASS_TERM_GLOSS));
		terms.add(buildTerm(JAVA_SCRIPT_TERM_NAME,
				JAVA_SCRIPT_TERM_GLOSS));
		terms.add(buildTerm(DOCUMENT_CLASS_INDEX_TERM_NAME,
				DOCUMENT_CLASS_INDEX_TERM_GLOSS));
		terms.add(buildTerm(SCRIPT_URL_ADDRESS_TERM_NAME,
				SCRIPT_URL_ADDRESS_TERM_GLOSS));
		terms.add(buildTerm(DOCUMENT_LINK_TERM_NAME,
				DOCUMENT_LINK_TERM_GLOSS));
		terms.add(buildTerm(INDEXES_CONNECTION_TERM_NAME,
				INDEXES_CONNECTION_TERM_GLOSS));
		// Collections.sort on a List is a stable sort. Terms that TermComparator reports as equal
		// keep their add order. For example, if the terms added third and fifth compare equal, the
		// third still comes first after sorting. Any other reordering comes from TermComparator
		// alone.
		Collections.sort(terms, new TermComparator());

		// Returns the sorted list to buildTermPoints, which is its only caller.
		return terms;
	}

	/**
	 * Thin wrapper so buildTerms stays a flat list of key pairs. It returns whatever
	 * TermBuilder.build produces and adds no checks of its own.
	 */
	private Term buildTerm(String nameKey, String glossKey) {
		return termBuilder.build(nameKey, glossKey);
	}

	/**
	 * Two steps per term: assemble the paragraph contents from the Term, then pass them on to
	 * SubchapterBuilder through buildPoint.
	 */
	private void buildTermPoint(Documentation documentation, Term term) {
		ParagraphContents contents = buildTermPointParagraphContents(term);
		buildPoint(documentation, contents);
	}

	/**
	 * A fresh ParagraphContents per term. The name is added before the gloss, so the bold name
	 * always comes first in the paragraph. For a term with name N and gloss G, the contents hold
	 * "N" in bold, then " - G".
	 */
	private ParagraphContents buildTermPointParagraphContents(Term term) {
		ParagraphContents contents = new ParagraphContents();
		
		// buildSpacing makes a new ParagraphSpacing on every call, so no two paragraphs share one
		// spacing object.
		contents.setSpacing(buildSpacing());
		// Order matters: swapping these two addContent calls would put the " - gloss" text before
		// the bold name.
		contents.addContent(buildNameContent(term));
		contents.addContent(buildGlossContent(term));
		
		return contents;
	}
	
	/**
	 * Combines the two spacing constants, 0 before and 10 after, into the spacing object set on
	 * each term paragraph.
	 */
	private ParagraphSpacing buildSpacing() {
		return ParagraphSpacingUtils.build(BEFORE_SPACING, AFTER_SPACING);
	}

	/**
	 * Only the name content is marked bold. buildGlossContent never sets bold, so the gloss keeps
	 * the ParagraphContent default.
	 */
	private ParagraphContent buildNameContent(Term term) {
		ParagraphContent content = new ParagraphContent();
		
		content.setBold(true);
		content.setTextValue(buildNameTextValue(term));
		
		return content;
	}

	/**
	 * Uses the Term's name exactly as returned, with no trimming or null check here. Any
	 * formatting of the name has to happen in TermBuilder or Term.
	 */
	private TextValue buildNameTextValue(Term term) {
		String text = term.getName();
		return buildTextValue(text);
	}
	
	/**
	 * Shared by the name and gloss paths, so both texts are wrapped into a TextValue the same way
	 * by TextValueUtils.build.
	 */
	private TextValue buildTextValue(String text) {
		return TextValueUtils.build(text);
	}

	/**
	 * Plain counterpart of buildNameContent: same construction, but the bold flag is left
	 * untouched.
	 */
	private ParagraphContent buildGlossContent(Term term) {
		ParagraphContent content = new ParagraphContent();
		
		content.setTextValue(buildGlossTextValue(term));
		
		return content;
	}

	/**
	 * The gloss is first turned into its " - "-prefixed text, then wrapped in a TextValue exactly
	 * like the name.
	 */
	private TextValue buildGlossTextValue(Term term) {
		String text = buildGlossText(term);
		return buildTextValue(text);
	}
	
	/**
	 * The separator lives in the gloss text rather than the name, because the name content must
	 * stay bold while the dash and gloss must not. The spaces on both sides keep the dash apart
	 * from the name, which has no trailing space of its own. Example: gloss "text" becomes " -
	 * text". If getGloss returns null, StringBuilder.append writes "null", giving " - null".
	 */
	private String buildGlossText(Term term) {
		StringBuilder text = new StringBuilder();
		
		text.append(" - ");
		text.append(term.getGloss());
		
		return text.toString();
	}

	/**
	 * Hands one paragraph at a time to SubchapterBuilder together with the documentation, once per
	 * term and in sorted order.
	 */
	private void buildPoint(Documentation documentation, ParagraphContents contents) {
		subchapterBuilder.build(documentation, contents);
	}
}
