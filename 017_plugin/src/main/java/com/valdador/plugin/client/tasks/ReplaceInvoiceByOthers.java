/*
 * Rewrites the current activity's assigned-invoices table. Each row with an empty process invoice
 * number is replaced by one row for every entry of the invoices-to-replace table, and each of
 * those rows keeps the original row's XML invoice number and code. Rows that already have a number
 * pass through unchanged. Each replacement is recorded as a process comment. The rebuilt table is
 * merged into both the activity context and the process context and saved; `definition` only
 * registers the application.
 */
package com.valdador.plugin.client.tasks;

import com.talrarex.CUF.util.extension.DynamicTableFunctions;
import com.valdador.plugin.client.common.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class ReplaceInvoiceByOthers {

	private Logger log = Logger.getLogger(ReplaceInvoiceByOthers.class);
	
	@Autowired
	private ProcessService processService;
	
	@Autowired 
	private ActivityService activityService;
	
	@Autowired
	private CommentService commentService;
	
	/**
	 * Column ids of the assigned-invoices table, used both to read it from the activity context
	 * and to convert the rebuilt rows back.
	 */
	private final String[] ASSIGNED_IMPORT_INVOICES_TABLE_COLUMN_IDS = { "pfi_nr_faktury_xml", "pfi_kod_faktury_xml",
			"pfi_nr_faktury_proces", "pfi_nr_dziennika_proces", "pfi_nr_kontrahenta", "pfi_kontrahent_proces",
			"pfi_data_wystawienia_pr", "pfi_kwota_do_rozliczeni", "pfi_waluta_proces",
			"pfi_odprawa_czesciowa_p", "pfi_podglad", "pfi_powiazano" };
	
	/**
	 * Column ids of the invoices-to-replace table; read only when a row needs replacing, then set
	 * to empty strings once the table is rebuilt.
	 */
	private final String[] INVOICES_TO_REPLACE_TABLE_COLUMN_IDS = { "fdp_nr_faktury_do_przyp", "fdp_nr_dziennika_do_prz",
			"fdp_nr_kontrahenta_do_p", "fdp_kontrahent_do_przyp", "fdp_data_wystawienia_do", "fdp_kwota_do_rozliczeni",
			"fdp_waluta_do_przypisan", "fdp_odprawa_czesciowa_d","fdp_podglad" };
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
		.id("replace-invoice-by-others-app")
		.name("application.replace-invoice-by-others.name")
		.description("application.replace-invoice-by-others.desc")
		.category(Categories.INVOICES)
		.icon(SilkIconPack.TABLE_EDIT)
		.create();
	}
	
	public void execute(ApplicationContext context) {
		
		
		// Both contexts are loaded whole so they can be saved back in full with the merged table
		// columns.
		Map<String, Object> activityContext = activityService.getActivityContext(context.getProcessId(), context.getActivityId());
		
		Map<String, Object> processContext = processService.getProcessContext(context.getProcessId());
		
		List<Map<String, String>> newAssignedInvTable = new ArrayList<>();
		
		try {
			List<Map<String, String>> assignedInvTable = DynamicTableFunctions.convertFromMapToListOfMaps(activityContext,
					ASSIGNED_IMPORT_INVOICES_TABLE_COLUMN_IDS);
			log.debug("assignedInvTable: " + assignedInvTable);
			
			for(Map<String, String> assignedInvTableRow: assignedInvTable) {
				String invoiceNo = assignedInvTableRow.get("pfi_nr_faktury_proces");
				// A null or empty number marks a row to replace. With three replacement rows, one
				// such row becomes three rows; with none, the row is dropped and its comment lists
				// no invoices.
				if(StringUtils.isEmpty(invoiceNo)) {
					List<String> newReplacedInvoices = new ArrayList<>(); 
					String invoiceToRaplace = assignedInvTableRow.get("pfi_nr_faktury_xml");
					// The replacement table is re-read for each empty row, so two empty rows each
					// receive the full set of replacement invoices.
					List<Map<String, String>> invToReplaceTable = DynamicTableFunctions.convertFromMapToListOfMaps(activityContext,
							INVOICES_TO_REPLACE_TABLE_COLUMN_IDS);
					log.debug("invToReplaceTable: " + invToReplaceTable);
					for(Map<String, String> invToReplaceTableRow: invToReplaceTable) {
						Map<String, String> newRow = new HashMap<>();
						newRow.put("pfi_nr_faktury_xml", assignedInvTableRow.get("pfi_nr_faktury_xml"));
						newRow.put("pfi_kod_faktury_xml", assignedInvTableRow.get("pfi_kod_faktury_xml"));
						newRow.put("pfi_nr_faktury_proces", invToReplaceTableRow.get("fdp_nr_faktury_do_przyp"));
						newRow.put("pfi_nr_dziennika_proces", invToReplaceTableRow.get("fdp_nr_dziennika_do_prz"));
						newRow.put("pfi_nr_kontrahenta", invToReplaceTableRow.get("fdp_nr_kontrahenta_do_p"));
						newRow.put("pfi_kontrahent_proces", invToReplaceTableRow.get("fdp_kontrahent_do_przyp"));
						newRow.put("pfi_data_wystawienia_pr", invToReplaceTableRow.get("fdp_data_wystawienia_do"));
						newRow.put("pfi_kwota_do_rozliczeni", invToReplaceTableRow.get("fdp_kwota_do_rozliczeni"));
						newRow.put("pfi_waluta_proces", invToReplaceTableRow.get("fdp_waluta_do_przypisan"));
						newRow.put("pfi_odprawa_czesciowa_p", invToReplaceTableRow.get("fdp_odprawa_czesciowa_d"));
						newRow.put("pfi_podglad", invToReplaceTableRow.get("fdp_podglad"));
						// Every row built from a replacement is flagged with the fixed value
						// "TAK"; pass-through rows keep their own value.
						newRow.put("pfi_powiazano", "TAK");
						newAssignedInvTable.add(newRow);
						newReplacedInvoices.add(invToReplaceTableRow.get("fdp_nr_faktury_do_przyp"));
					}
					// One comment per replaced row, naming that row's XML invoice number and the
					// replacement numbers collected above.
					addCommentWithUpdatedInvoices(invoiceToRaplace, newReplacedInvoices, context.getProcessId(), context.getActivityId());
				} else {
					newAssignedInvTable.add(assignedInvTableRow);
				}
			}
			// These keys are set to empty strings before the rebuilt table is merged in, so the
			// saved activity context no longer holds the replacement rows.
			for(String varId: INVOICES_TO_REPLACE_TABLE_COLUMN_IDS) {
				activityContext.put(varId, "");
			}
			log.debug("newAssignedInvTable: " + newAssignedInvTable);
			// The rebuilt rows are turned back into the column-keyed form, and the same values go
			// into both contexts.
			Map<String, Object> valuesToReplace = DynamicTableFunctions.convertFromListOfMapsToMap(newAssignedInvTable,
					ASSIGNED_IMPORT_INVOICES_TABLE_COLUMN_IDS);
			activityContext.putAll(valuesToReplace);
			activityService.setActivityContext(context.getProcessId(), context.getActivityId(), activityContext);
			processContext.putAll(valuesToReplace);
			processService.setProcessContext(context.getProcessId(), processContext);
		} catch (Exception e) {
			// Logged and rethrown. A failure before the activity save stores nothing, but a
			// failure after it leaves the activity updated while the process context is not.
			log.debug(e.getMessage(), e);
			throw e;
		}
		
	}
	
	/**
	 * Posts the comment as user "admin" with the current time; the substitutes are joined by ", ",
	 * so X and Y give "X, Y".
	 */
	private void addCommentWithUpdatedInvoices(String invoiceToRaplace, List<String> newReplacedInvoices, String processId, String activityId) {
		Comment comment = new Comment();
		comment.setProcessId(processId);
		comment.setActivityId(activityId);
		comment.setUserId("admin");
		comment.setTimestamp(new Date().getTime());
		comment.setComment("Podmioniono fakturę o numerze " + invoiceToRaplace + " na " + StringUtils.join(newReplacedInvoices, ", "));
		commentService.createComment(comment);
	}
	
}
