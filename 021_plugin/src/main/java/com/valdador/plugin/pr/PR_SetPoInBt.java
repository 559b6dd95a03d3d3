/*
 * Writes a purchase order number back into a business trip process and, when no line of that trip
 * still waits for a PO, approves its open tasks. The trip's context holds several
 * semicolon-separated lists that are read as parallel columns. Rows whose generated number matches
 * the current process's pr_no are updated, and the lists are joined again. They are stored in the
 * process context and in every open activity's context, and approval happens only after that
 * write.
 */
package com.valdador.plugin.pr;

import com.valdador.plugin.P0045Tools;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@Application
public class PR_SetPoInBt {
	public static Logger log = Logger.getLogger(PR_SetPoInBt.class);
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
			.id("setPoInBt")
			.name("Set PO in Business trip")
			.icon(SilkIconPack.APPLICATION_CASCADE)
			.description("")
			.category(new Category[]{Categories.CARGOTEC})
			.parameter()
				.id("poNo")
				.name("PO no")
				.description("")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("bpProcessId")
				.name("Business trip process")
				.description("")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("processDefId")
				.name("Process def id")
				.description("")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("activityDefId")
				.name("Activity def id")
				.description("")
				.type(Types.STRING)
				.create();
	}
	
	/**
	 * Every failure, including a missing context key or lists of unequal length, is logged by the
	 * outer catch and ends the call; nothing is written when it happens before the context update.
	 */
	public void execute(
			@Param("poNo") 				String poNo,
			@Param("bpProcessId") 		String bpProcessId,
			@Param("processDefId") 		String processDefId,
			@Param("activityDefId") 	String activityDefId,
			ActivityContextMap activityCtxMap
			) {
		log.debug("PR_SetPoInBt with PO no: " + poNo);

		try {
			ProcessService ps = ServiceFactory.getProcessService();
			ActivityService as = ServiceFactory.getActivityService();
			ActivityFinder af = FinderFactory.getActivityFinder();
			Map<String, Object> ctx = ps.getProcessContext(bpProcessId);

			activityCtxMap.getProcessId();
			// The pr_no variable of the activity running this application decides which trip rows
			// belong to this request.
			String pr_no = (String)activityCtxMap.getVariable("pr_no").getValue();

			// The limit -1 keeps trailing empty entries, so an empty last column still takes a
			// position and indexes stay aligned across lists; each list must have at least as many
			// entries as lp_etc, which sets the row count.
			String[] lp_etc = ctx.get("lp_etc").toString().split(";",-1);
			String[] generate_po = ctx.get("generate_po").toString().split(";",-1);
			String[] generated_prpo_no = ctx.get("generated_prpo_no").toString().split(";",-1);
			String[] cost_value = ctx.get("cost_value").toString().split(";",-1);
			String[] cost_in_pln = ctx.get("cost_in_pln").toString().split(";",-1);
			String[] approved_costs_value = ctx.get("approved_costs_value").toString().split(";",-1);
			String[] approved_cost_in_pln = ctx.get("approved_cost_in_pln").toString().split(";",-1);

			boolean isChanged = false;
			boolean toApprove = true;

			// Example: generated_prpo_no PR7;PR8, generate_po yes;yes, pr_no PR7 and poNo PO1 give
			// PO1;PR8 and NO;yes, and toApprove becomes false because row two still says yes.
			for (int i=0;i<lp_etc.length;i++) {
				if (generated_prpo_no[i].equalsIgnoreCase(pr_no)) {
					if (isChanged==false) {isChanged=true;}
					generated_prpo_no[i] = poNo;
					generate_po[i] = "NO";
					approved_costs_value[i] = cost_value[i];
					approved_cost_in_pln[i] = cost_in_pln[i];
				}
					
				// This test runs after the row's own update, so a row just set to NO does not
				// block approval.
				if (generate_po[i].equalsIgnoreCase("yes")) {
					toApprove = false;
				}
				
			}
			
			if (isChanged == true) {
				/* Updating process and open task context */
				log.debug("Ustawiam kontekst procesu:");
				log.debug("generated_po_no: " + String.join(";", generated_prpo_no));
				log.debug("generate_po: " + String.join(";", generate_po));
				log.debug("approved_costs_value: " + String.join(";", approved_costs_value));
				log.debug("approved_cost_in_pln: " + String.join(";", approved_cost_in_pln));

				ctx.put("generated_prpo_no", String.join(";", generated_prpo_no));
				ctx.put("generate_po", String.join(";", generate_po));
				ctx.put("approved_costs_value", String.join(";", approved_costs_value));
				ctx.put("approved_cost_in_pln", String.join(";", approved_cost_in_pln));
				log.debug("Looking for BT with processid: " + bpProcessId);
						
				
				// Open tasks are fetched once, and the same list is used both to copy the context
				// and to approve; the process context is saved before any task is accepted, so
				// acceptance sees the new values.
				List<Activity> openBuforTasks = af.findOpenedActivities(bpProcessId);

				log.debug("Tasks found: " + openBuforTasks.size());
				ps.setProcessContext(bpProcessId, ctx);
				for (Activity act: openBuforTasks) {
					as.setActivityContext(bpProcessId, act.getActivityId(), ctx);
				}

				if (toApprove == true) {
					for (Activity act: openBuforTasks) {
						P0045Tools.acceptActivity(bpProcessId, act.getActivityId(),	ctx, "approve");
					}
				}
			}
				
			log.debug("PR_SetPoInBt finished.");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
}
