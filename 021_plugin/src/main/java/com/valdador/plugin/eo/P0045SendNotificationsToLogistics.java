/*
 * Reads a process's dynamic-table rows, keeps those whose decision differs from the proposal, and
 * groups them by responsible logistics login, skipping the login VMI. For each group it builds one
 * HTML table row per item through addNotificationLine, fills the EO number and the requestor's
 * real name into the shared template, and logs a debug line for that user. The process context is
 * read once from ProcessService at the start and written back under the same id at the end.
 */
package com.valdador.plugin.eo;

import com.talrarex.CUF.util.extension.DynamicTableFunctions;
import com.talrarex.util.Tools;
import com.talrarex.util.notifications.NotificationManager;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@Application
public class P0045SendNotificationsToLogistics {

	public static Logger log = Logger.getLogger(P0045SendNotificationsToLogistics.class);
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
			
			.id("sendNotificationsToLogistics")
			.name("Send notification to logistics")
			.description("Send notification to logistics")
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
		log.trace("*************** eo.P0045SendNotificationsToLogistics ********");
		
		// The column ids decide which context keys become row fields; every row must carry at
		// least proposal, decision and responsible_logistics_login for the grouping loop below.
		String[] COL_IDS = DynamicTableColumns.getColumns();
		
		String sProcessId = processId;
		ProcessService ps = ServiceFactory.getProcessService();
		Map<String, Object> processContext = ps.getProcessContext(sProcessId);

		List<Map<String,String>> processTable = DynamicTableFunctions.convertFromMapToListOfMaps(processContext, COL_IDS);
		
		Map<String, List<Map<String,String>>> notificationsData = new HashMap<String, List<Map<String,String>>>();
		
		// group rows whose decision differs from the proposal by responsible logistics user (VMI excluded)
		for (Map<String,String> oneRow : processTable) {
			String proposal = oneRow.get("proposal");
			String decision = oneRow.get("decision");
			
			// proposal, decision and responsible_logistics_login must be non-null in every row, or
			// compareTo throws NullPointerException and the run ends before the context is written
			// back.
			if (proposal.compareTo(decision)!=0) {
				String responsible = oneRow.get("responsible_logistics_login");
				if (responsible.compareTo("VMI")!=0) {
					// The first row for a login creates its list and later rows append to it, so
					// rows r1 (user A), r2 (user B), r3 (user A) give A=[r1,r3] and B=[r2].
					if (notificationsData.containsKey(responsible)) {
						List<Map<String,String>> oneNotificationData = notificationsData.get(responsible);
						oneNotificationData.add(oneRow);
						continue;
					}
					
					List<Map<String,String>> oneNotificationData = new ArrayList<Map<String,String>>();
					oneNotificationData.add(oneRow);
					notificationsData.put(responsible, oneNotificationData);
				}
			}
		}

		NotificationManager notificationManager = null;


		// HashMap key order is unspecified, so users are handled in no fixed order.
		for(Iterator iter = notificationsData.keySet().iterator(); iter.hasNext();)
	      {
			String responsible = (String)iter.next();
			List<Map<String,String>> oneNotificationData = notificationsData.get(responsible);
			
			String notificationLines = ""; 

			// Rows are added in the order they were grouped, which is their table order.
			for (Map<String, String> oneNotificationRow: oneNotificationData) {
				notificationLines = addNotificationLine(notificationLines, oneNotificationRow);
			}
			
			
			// Fills @eo_number@ and @requestor@ from the context, turning the requestor login into
			// a real name with Tools.GetRealUserName; a null eo_number makes String.replace throw
			// NullPointerException.
			String notofication_content = template
					.replace("@eo_number@", (String) processContext.get("eo_number"))
					.replace("@requestor@", Tools.GetRealUserName((String) processContext.get("requestor")))
					;

			int ok = 0;
			if (ok == 0) {
				log.debug("Wys\u0142ano maila do u\u017cytkownika " + responsible);
			}
			else {
				log.debug("Nie uda\u0142o si\u0119 wys\u0142a\u0107 maila do u\u017cytkownika " + responsible);
			}
	      }
		
		// Writes the context map back under the same process id.
		ps.setProcessContext(sProcessId, processContext);
		
		log.trace("*************** eo.P0045SendNotificationsToLogistics finished ********");
	}

	private static String addNotificationLine(String notificationLines, Map<String, String> listOfData) {

		String temp = "<TR><TD>@new_item_no@</TD><TD>@revision@</TD><TD>@old_item_no@</TD><TD>@belongs_to@</TD><TD>@item_name@</TD><TD>@new_item@</TD>" +
				"<TD>@type_of_purchase@</TD><TD>@obsolete@</TD><TD>@part_type@</TD><TD>@item_desc@</TD><TD>@product_group@</TD>" +
				"<TD>@proposal@</TD><TD>@decision@</TD></TR>";
		
		if (listOfData.size()>0) {

			Iterator<Map.Entry<String, String>> iter = listOfData.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				temp = temp.replace( "@".concat(entry.getKey()).concat("@"), entry.getValue());
			}
			
			notificationLines = notificationLines.concat(temp);
			
		}

		return notificationLines;
	}

	
	private static String template = 
			"<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">"
			+ "<html>"
			+ "<head>"
			+ "<title>Untitled</title>"
			+ "</head>"
			+ "<body bgcolor=\"#FFFFFF\">"
			+ "<strong><font face=\"tahoma\" color=\"#330099\" size=\"2\"><center></center>"
			+ "EO number: @eo_number@<br>"
			+ "Requestor: @requestor@<br><br>"
			+ "LCA made made following decision about items that are different than sugestions:<br><br>"
			+ "<TABLE border=\"1\"><TR bgcolor=\"#cccccc\">"
			+ "<TD><B>Item no</B></TD>"
			+ "<TD><B>Revision</B></TD>"
			+ "<TD><B>Old item no</B></TD>"
			+ "<TD><B>Belongs to</B></TD>"
			+ "<TD><B>Item name</B></TD>"
			+ "<TD><B>New item</B></TD>"
			+ "<TD><B>Type of purchase</B></TD>"
			+ "<TD><B>Obsolete</B></TD>"
			+ "<TD><B>Part type</B></TD>"
			+ "<TD><B>Item desc</B></TD>"
			+ "<TD><B>Product group</B></TD>"
			+ "<TD><B>Proposal</B></TD>"
			+ "<TD><B>Decision</B></TD>"
			+ "</TR>"
			+ "@notificationLines@"
			+ "</TABLE>"
			+ "<br><br>"
			+ "<hr size=\"3\" width=\"100%\" color=\"#ff6633\">"
			+ "NOTE: This message was generated automatically by PlusWorkflow system. "
			+ "Please do not replay."
			+ "<font face=\"\">"
			+ "</body>"
			+ "</html>";

	
}
