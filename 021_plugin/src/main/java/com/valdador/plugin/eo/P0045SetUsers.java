/*
 * Prepares per-item workflow state for an EO process: from semicolon-separated item lists in the
 * process context it builds matching semicolon lists of line numbers, decisions, start dates and
 * statuses, one entry per item. It then calls P0045eoSourcingAssignments and
 * P0045eoLogisticAssignments when the item flags call for them, and looks up the quality users for
 * the product line in the tab_product_lines virtual table. If none are found it adds an admin
 * comment to the activity and throws, so this method does not save the context; otherwise it
 * stores the quality assignment, may set akcja, and writes the context back.
 */
package com.valdador.plugin.eo;

import com.talrarex.util.virtualtables.VColumn;
import com.talrarex.util.virtualtables.VRecord;
import com.talrarex.util.virtualtables.VTable;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

@Application
public class P0045SetUsers {

	public static Logger log = Logger.getLogger(P0045SetUsers.class);
	
	/**
	 * Virtual table and its two columns that map a product line to a comma-separated list of
	 * quality users.
	 */
	private static String tab1Name = "tab_product_lines";
	private static String tab1col1Name = "col_product_line";
	private static String tab1col5Name = "col_quality_involved";
	
	/**
	 * Registers the application as set-users with the processId and activityId string parameters
	 * that execute receives.
	 */
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
			
			.id("set-users")
			.name("Set users")
			.description("Set users")
			.icon(SilkIconPack.APPLICATION_CASCADE)
			.category(Categories.CARGOTEC)
		
			.parameter()
				.id("processId")
				.name("processId")
				.description("processId")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("activityId")
				.name("activityId")
				.description("activityId")
				.type(Types.STRING)
				.create();
	}
	
	public static void execute(
			@Param("processId") String processId
		,	@Param("activityId") String activityId,
			ActivityContextMap activityCtxMap) throws Exception {
		log.trace("*************** eo.P0045SetUsers ********");
		String sProcessId = processId;
		String sActivityId = activityId;
		ProcessService ps = ServiceFactory.getProcessService();
		Map<String, Object> processContext = ps.getProcessContext(sProcessId);

		String product_line = (String) processContext.get("product_line");		
		
		log.info("*************** eo.P0045SetUsers for process : " + sProcessId + "********");

		// Limit -1 keeps trailing empty entries, so "A;;" yields three items and positions stay
		// aligned across lists; each list below needs at least as many entries as new_item_no, or
		// indexing throws ArrayIndexOutOfBoundsException.
		String newItemsIds[] = ((String)processContext.get("new_item_no")).split(";", -1);
		
		String tab_new_item[] = ((String)processContext.get("new_item")).split(";", -1);
		String tab_sourcing_needed[] = ((String)processContext.get("sourcing_needed")).split(";", -1);
		String tab_logistic_needed[] = ((String)processContext.get("logistic_needed")).split(";", -1);
		String type_of_purchase[] = ((String)processContext.get("type_of_purchase")).split(";", -1);
		
		// Line numbers are zero-padded to five digits, so 1 becomes 00001.
		DecimalFormat df = new DecimalFormat("00000");
				
		String numbers = "";
		String decision = "";
		
		String sSourcingStartDate = "";
		String sItemStatus = "";
		
		String sLogisticsStartDate = "";
		
		// One date string is used for every start date set in this run.
		String sDate = LP_Tools.getCurrentDate();
		
		boolean delegate_priorites = false;
	
		// i starts at 1 so it serves as the formatted line number and, as i-1, the array index;
		// i==1 starts each list without a leading separator.
		for (int i=1; i <= newItemsIds.length; i++) {
			if (i==1) {
				numbers = df.format(i);
				decision = "No issue";
			}
			else {
				numbers = numbers.concat(";").concat(df.format(i));
				decision = decision.concat(";").concat("No issue");
			}

			// An item goes to sourcing when its new_item or sourcing_needed entry contains Yes; it
			// gets today's sourcing date and an empty logistics date slot.
			if ((tab_new_item[i-1].indexOf("Yes") >= 0) || (tab_sourcing_needed[i-1].indexOf("Yes") >= 0)) {
				if (i==1) {
					sSourcingStartDate = sDate;
					sLogisticsStartDate = "";
					sItemStatus = "Delegate sourcing";
				}
				else {
					sSourcingStartDate = sSourcingStartDate.concat(";").concat(sDate);
					sLogisticsStartDate = sLogisticsStartDate.concat(";");
					sItemStatus = sItemStatus.concat(";").concat("Delegate sourcing");
				}
			}
			else {

				// Otherwise it gets today's logistics date and Delegate logistics, or Logistics
				// finished when logistic_needed has no Yes. For two items, the first new and the
				// second with no flags, this gives sourcing dates "d;", logistics dates ";d" and
				// statuses "Delegate sourcing;Logistics finished".
				String sTmp = "Delegate logistics";
				if (tab_logistic_needed[i-1].indexOf("Yes") < 0) {
					sTmp = "Logistics finished";	
				}
				
				if (i==1) {
					sSourcingStartDate = "";
					sLogisticsStartDate = sDate;
					sItemStatus = sTmp;
				}
				else {
					sSourcingStartDate = sSourcingStartDate.concat(";");
					sLogisticsStartDate = sLogisticsStartDate.concat(";").concat(sDate);
					sItemStatus = sItemStatus.concat(";").concat(sTmp);
				}
				
			}
			
			// One item with type exactly Purchase that needs logistics or is new is enough to
			// require the delegate priorities stage.
			if (type_of_purchase[i-1].compareTo("Purchase") == 0) {
				if ((tab_logistic_needed[i-1].indexOf("Yes") >= 0) || (tab_new_item[i-1].indexOf("Yes") >= 0)) {
					log.debug("Wymagany etap delegate priorities");
					delegate_priorites = true;
				}
			}
			
		}
		
		// Each stored list holds one entry per item, in new_item_no order.
		processContext.put("subprocess_line_id", numbers);
		processContext.put("sourcing_start_date", sSourcingStartDate);
		processContext.put("logistics_start_date", sLogisticsStartDate);
		processContext.put("item_status", sItemStatus);
		processContext.put("decision", decision);
				
		// zaalokowanie osób z sourcingu
		String new_items = (String) processContext.get("new_item");
		String sourcing_needed = (String) processContext.get("sourcing_needed");
		if ((new_items.indexOf("Yes") >= 0) || (sourcing_needed.indexOf("Yes") >= 0)) {
			log.debug("Pobieranie osob z sourcingu " + "new_items: " + new_items + " sourcing needed: " + sourcing_needed);
			P0045eoSourcingAssignments.setSourcingAssignments(processContext);
		}


		// zaalokowanie osób z logistyki
		if ((new_items.indexOf("Yes") >= 0) || (sourcing_needed.indexOf("Yes") < 0) || delegate_priorites) {
			P0045eoLogisticAssignments.setLogisticAssignments(processContext);
		}
		
		// task: Update control plans
		
		String qualityInvolved = "";
		
		// If the table or either column is missing, no query runs, qualityInvolved stays empty and
		// the error path below is taken.
		if ((VTable.exists(tab1Name)) && (VColumn.exists(tab1Name, tab1col1Name)) && (VColumn.exists(tab1Name, tab1col5Name))) {
			ArrayList<com.talrarex.util.virtualtables.Record> records = VRecord.getRecordsWhere(tab1Name, tab1col1Name, product_line);
			// With several matching records the last non-empty value wins; commas become
			// semicolons to match the other list values.
			for (com.talrarex.util.virtualtables.Record rec : records) {
				String involvedList = (String) rec.getValue(tab1col5Name);
				
				if ( (involvedList != null) && (involvedList.compareTo("") !=0) ) {
					qualityInvolved = involvedList.replace(",", ";");
				}
			}
		}
		// When no quality users were found, an admin comment with the error is attached to this
		// process and activity, and the exception stops execution before the context is saved.
		if (qualityInvolved == "") {
			String sError = "There is no assignment to task 'Update control plans' for product line ".concat(product_line).concat(". Contact system administrator.");
			
			CommentService cs = ServiceFactory.getCommentService();
			Date dDate = new Date();
			Long lTime = dDate.getTime();
			Comment comment = new Comment();
			comment.setProcessId(sProcessId);
			comment.setActivityId(sActivityId);
			comment.setUserId("admin");
			comment.setComment(sError);
			comment.setTimestamp(lTime);
			cs.createComment(comment);
						
			throw new Exception(sError);
		}
		else {
			processContext.put("assignment_quality", qualityInvolved);
		}
		
		
		
		// akcja is set to set_date only when delegate priorities is required; otherwise any
		// existing value stays.
		if (delegate_priorites) {
			processContext.put("akcja", "set_date");	
		}
		
		
		// Saves every change made to this map above, including any the assignment helpers made to
		// it.
		ps.setProcessContext(sProcessId, processContext);
		
		log.trace("*************** eo.P0045SetUsers finished ********");
	}


}
