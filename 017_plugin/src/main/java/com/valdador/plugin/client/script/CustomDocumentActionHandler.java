/*
 * Reacts to archive document events by linking SAD entry, SAD statement and partial-clearance
 * invoice documents to matching invoice processes. handleEvent chooses the handling by document
 * class name, and findAndAttachDocumentDocumentToProcess reads the SAD number and invoice number
 * indexes. attachDocumentToProcess then looks up processes of the invoice definition by SAD number
 * and filters them by invoice number where the class needs it. For each match it copies the
 * process's reference number into the document and attaches the document to that process's last
 * activity. For partial clearances it also flags the registration activity's context.
 */
package com.valdador.plugin.client.script;

import com.talrarex.enhydra.shark.transaction.WfActivityTransaction;
import com.talrarex.util.IndexData;
import com.talrarex.util.documents.DocumentEvent;
import com.talrarex.util.documents.handlers.DocumentEventHandler;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomDocumentActionHandler implements DocumentEventHandler {

	private Logger log = LoggerFactory
			.getLogger(CustomDocumentActionHandler.class);

	/**
	 * Document class names that select the handling in handleEvent; they are compared exactly,
	 * case included.
	 */
	private static final String SAD_ENTRY_DOC_CLASS = "SAD - Wpisy";
	private static final String PARTIAL_CLEARANCE_INVOICE_DOC_CLASS = "Faktury - odprawy częściowe";
	private static final String SAD_STATEMENTS_DOC_CLASS = "SAD - Oświadczenie";

	/**
	 * Index names read from or written to the archive document.
	 */
	private static final String SAD_NO_INDEX = "Numer SAD";
	private static final String REFERENCE_NO_INDEX = "Numer dziennika";
	private static final String INVOICES_NO_NO_INDEX = "Numer faktury";

	private static final String STATEMENT_INVOICES_DOC_DECRIPTION = "Oswiadczenie do faktury SAD";
	private static final String PARTIAL_CLEARANCE_INVOICE_DOC_DECRIPTION = "Odprawa częściowa do faktury";

	/**
	 * Process definition and process variable ids of the invoice workflow that documents are
	 * matched against.
	 */
	private static final String INOVICE_PROC_DEF_ID = "pro_fakt_zw";
	private static final String INOVICE_PROC_SAD_NO_ID = "numer_sad";
	private static final String INOVICE_PROC_SAD_INV_NO_ID = "numer_sad_faktury";
	private static final String INOVICE_PROC_REFERENCE_NO_ID = "identyfikator_faktury";
	private static final String INOVICE_PROC_PARTIAL_CLEARANCE_ID = "odprawa_czesciowa";
	private static final String INOVICE_PROC_INVOICE_NO_ID = "numer_faktury";
	private static final String INOVICE_PROC_REGISTER_ACTIVITY_DEF_ID = "rejestracja_faktury";

	private ProcessFinder processFinder;
	private ProcessService processService;
	private ActivityFinder activityFinder;
	private ActivityService activityService;
	private DocumentService documentService;
	private FileService fileService;

	private static enum DOC_CLASS {
		SAD_ENTRY, PARTIAL_CLEARANCE_INVOICE, SAD_STATEMENTS
	}

	/**
	 * Services are taken from the static factories once per handler instance.
	 */
	public CustomDocumentActionHandler(String processId) {
		this.processFinder = FinderFactory.getProcessFinder();
		this.processService = ServiceFactory.getProcessService();
		this.activityFinder = FinderFactory.getActivityFinder();
		this.activityService = ServiceFactory.getActivityService();
		this.documentService = ServiceFactory.getDocumentService();
		this.fileService = ServiceFactory.getFileService();

	}

	@Override
	public void handleEvent(WfActivityTransaction st, DocumentEvent de)
			throws Exception {
		// Documents of any other class are ignored without effect.
		String docClassName = de.getDocument().getLDocClassName();

		if (StringUtils.equals(docClassName, SAD_ENTRY_DOC_CLASS)) {
			findAndAttachDocumentDocumentToProcess(de, DOC_CLASS.SAD_ENTRY);
		} else if (StringUtils.equals(docClassName,
				PARTIAL_CLEARANCE_INVOICE_DOC_CLASS)) {
			findAndAttachDocumentDocumentToProcess(de,
					DOC_CLASS.PARTIAL_CLEARANCE_INVOICE);
		} else if (StringUtils.equals(docClassName, SAD_STATEMENTS_DOC_CLASS)) {
			findAndAttachDocumentDocumentToProcess(de, DOC_CLASS.SAD_STATEMENTS);
		}

	}

	private void findAndAttachDocumentDocumentToProcess(DocumentEvent de, DOC_CLASS docClassType) {

		String sadNo = "";
		String invoiceNo = "";

		Long fileId = de.getDocument().getLFileId();
		log.debug("fileId: " + fileId);

		List<IndexData> indexesList = de.getDocument().getAlIndecies();

		// If an index name occurs more than once, the last value read wins. Values stay empty when
		// the index is absent.
		for (IndexData indexData : indexesList) {
			if (StringUtils.equals(SAD_NO_INDEX, indexData.getName())) {
				sadNo = indexData.getValue();
				log.debug("sadNoIndex: " + sadNo);
				continue;
			}
			if (StringUtils.equals(INVOICES_NO_NO_INDEX, indexData.getName())) {
				invoiceNo = indexData.getValue();
				log.debug("invoiceNoIndex: " + invoiceNo);
			}
		}

		// A SAD entry needs only a SAD number, while the other two classes need both numbers. When
		// a required number is empty, the document is left untouched.
		if (docClassType.equals(DOC_CLASS.SAD_ENTRY)) {
			if (StringUtils.isNotEmpty(sadNo)) {
				attachDocumentToProcess(docClassType, sadNo, null, fileId);
			}
		} else if (docClassType.equals(DOC_CLASS.SAD_STATEMENTS)
				|| docClassType.equals(DOC_CLASS.PARTIAL_CLEARANCE_INVOICE)) {

			if (StringUtils.isNotEmpty(sadNo)
					&& StringUtils.isNotEmpty(invoiceNo)) {
				attachDocumentToProcess(docClassType, sadNo, invoiceNo, fileId);
			}
		}
	}

	private void attachDocumentToProcess(DOC_CLASS docClassType, String sadNo, String invoice, long fileId) {
		WfDocument wfDocument = documentService.getDocument(fileId);
		Map<String, Object> indexes = new HashMap<String, Object>();
		// SAD entries are matched on the process variable numer_sad, and statements and partial
		// clearances on numer_sad_faktury, both within the invoice process definition.
		if(docClassType.equals(DOC_CLASS.SAD_ENTRY)){
			indexes.put(INOVICE_PROC_SAD_NO_ID, sadNo);
		} else if(docClassType.equals(DOC_CLASS.PARTIAL_CLEARANCE_INVOICE) || docClassType.equals(DOC_CLASS.SAD_STATEMENTS)){
			indexes.put(INOVICE_PROC_SAD_INV_NO_ID, sadNo);
		}
		
		List<com.valdador.pwfl.workflow.process.Process> foundProcesses = processFinder.findByIndexes(
				INOVICE_PROC_DEF_ID, indexes, new String[0]);
		for (com.valdador.pwfl.workflow.process.Process process : foundProcesses) {
			String processId = process.getProcessId();
			// The document goes to the process's most recent activity, which is also the one
			// checked for the registration step further down.
			String activityId = activityFinder.findLastActivity(processId)
					.getActivityId();

			log.debug("processId: " + processId + ", activityId: "
					+ activityId);

			Map<String, Object> procCtx = processService
					.getProcessContext(processId);
			String referenceNo = (String) procCtx.get(INOVICE_PROC_REFERENCE_NO_ID);
			log.debug("referenceNo: " + referenceNo);
			
			if(docClassType.equals(DOC_CLASS.SAD_STATEMENTS)){
				// A statement's invoice index may list several numbers separated by underscores.
				// They are upper-cased into a set, and the process's invoice number must be one of
				// them, so fv1_FV2 matches a process whose invoice number is fv2.
				String[] invoicesNoArray = StringUtils.split(invoice.toUpperCase(), "_");
				Set<String> invoicesNoSet = new HashSet<String>(Arrays.asList(invoicesNoArray));
				log.debug("invoicesNoSet: " + invoicesNoSet);
				
				String invoiceNo = (String) procCtx.get(INOVICE_PROC_INVOICE_NO_ID);
				log.debug("invoiceNo: " + invoiceNo);
				if(!invoicesNoSet.contains(invoiceNo.toUpperCase())){
					continue;
				}
				// The underscore list is rewritten as distinct numbers joined by semicolons in
				// their original case. For example, fv1_FV2_fv1 becomes fv1 and FV2 joined by a
				// semicolon, in set order.
				wfDocument.setIndexValue(
						INVOICES_NO_NO_INDEX,
						StringUtils.join(
								new HashSet<String>(Arrays.asList(StringUtils
										.split(invoice, "_"))), ";"));
				WfFile file = wfDocument.getFile();
				file.setDescription(STATEMENT_INVOICES_DOC_DECRIPTION);
				fileService.updateFile(file);
			} else if(docClassType.equals(DOC_CLASS.PARTIAL_CLEARANCE_INVOICE)){
				String invoiceNo = (String) procCtx.get(INOVICE_PROC_INVOICE_NO_ID);
				log.debug("invoiceNo: " + invoiceNo);
				// A partial clearance carries a single invoice number that must equal the
				// process's number, ignoring case.
				if(!StringUtils.equalsIgnoreCase(invoiceNo, invoice)){
					continue;
				}
				WfFile file = wfDocument.getFile();
				file.setDescription(PARTIAL_CLEARANCE_INVOICE_DOC_DECRIPTION);
				fileService.updateFile(file);
			}
			
			// The same document object is reused for every matching process, so its reference
			// number index ends with the value of the last process attached. SAD entries reach
			// this point for every process found by SAD number.
			wfDocument.setIndexValue(REFERENCE_NO_INDEX, referenceNo);
			// The document is saved before being attached, so the new index values are stored with
			// it.
			documentService.updateDocument(wfDocument);
			documentService.attachDocumentToProcess(wfDocument, "admin",
					processId, activityId);
			
			if(docClassType.equals(DOC_CLASS.PARTIAL_CLEARANCE_INVOICE)){
				Activity activity = activityService.getActivity(processId, activityId, new String[0]);
				log.debug("activityId: " + activity.getActivityId());
				// The partial-clearance variable is set only when the process is still at the
				// registration step, and the updated context is written back with
				// setActivityContext.
				if(StringUtils.equals(activity.getActivityDefinitionId(), INOVICE_PROC_REGISTER_ACTIVITY_DEF_ID)){
					Map<String, Object> context = activityService.getActivityContext(processId, activityId);
					context.put(INOVICE_PROC_PARTIAL_CLEARANCE_ID, "TAK");
					activityService.setActivityContext(processId, activityId, context);
				}
			}
		}
	}

}
