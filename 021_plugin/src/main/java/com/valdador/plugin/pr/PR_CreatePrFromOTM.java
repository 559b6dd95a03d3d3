/*
 * Turns an invoice received from OTM into purchase requisition processes, one per distinct cost
 * center among its lines, then writes an OK response file for OTM. execute reads
 * semicolon-separated per-line variables from the activity context and groups the lines by cost
 * center. It totals the lines in their currency and in PLN, and fills one shared context map from
 * which P0045Tools.createPrProcessReturnId starts each PR. All documents of the current process
 * are then attached to every open activity of each new PR. Any exception ends the run with only a
 * log entry, and the response file is then not written.
 */
package com.valdador.plugin.pr;

import com.talrarex.CUF.util.extension.DynamicTableFunctions;
import com.talrarex.util.MathFunctions;
import com.valdador.plugin.P0045Tools;
import com.valdador.plugin.XMLTools;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

@Application
public class PR_CreatePrFromOTM {

	public static Logger log = Logger.getLogger(PR_CreatePrFromOTM.class);
	
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
	/**
	 * Sets the id, name, icon and category under which this application is defined; the
	 * description is left empty.
	 */
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {

		builder.id("prCreatePrFromOtm")
		  .name("Create PR from OTM")
		  .icon(SilkIconPack.APPLICATION_CASCADE)
		  .description("")
		  .category(Categories.CARGOTEC);
		
		
	}

	public void execute(ActivityContextMap activityCtxMap) {
		
		try{
		
		Map<String,Variable> ctx = activityCtxMap.getVariables();
		
		// A variable missing from the context makes ctx.get return null, so getValue throws and
		// the run ends in the catch at the bottom.
		String workflow_id = (String)ctx.get("workflow_id").getValue();
		String otmInvoiceId = (String)ctx.get("otm_invoice_id").getValue();
		String otmVoucherId = (String)ctx.get("otm_voucher_id").getValue();
		String otmDomainName = (String)ctx.get("otm_domain_name").getValue();
		String correctingInvoice = (String)ctx.get("correcting_invoice").getValue();
		log.debug("PR_CreatePrFromOTM for id: "+otmInvoiceId);
		
		DocumentService ds= ServiceFactory.getDocumentService();
		DocumentFinder df = FinderFactory.getDocumentFinder();
		ActivityFinder af = FinderFactory.getActivityFinder();
		List<WfDocument> docs =  df.getDocumentsFromProcess(activityCtxMap.getProcessId());
		
		String bp_number = (String)ctx.get("business_partner_no").getValue();
		

		// The returned array is read as name, nip and address at indexes 0, 1 and 2.
		String[] bp_data = P0045Tools.getBpDataFromDb(bp_number);
		log.debug("Pobrano dane BP: "+bp_data[0]+", "+bp_data[1]+", "+bp_data[2]);
		

		String currency = (String)ctx.get("currency").getValue();
		String cc_no = (String) ctx.get("cost_center").getValue();
		String gl = (String)ctx.get("gl_account").getValue();
		String descr = (String)ctx.get("description").getValue();
		String cost_type = (String)ctx.get("cost_type").getValue();
		String product_code = (String)ctx.get("product_code").getValue();
		String project_no = (String)ctx.get("project_number").getValue();
		String net_price = (String)ctx.get("net_price").getValue();
		String quantity = (String)ctx.get("quantity").getValue();
		String total_value = (String)ctx.get("total_value").getValue();
		
		// Limit -1 keeps trailing empty entries, so "A;B;" gives three elements and every array
		// stays index-aligned with the cost center list even when the last field is blank.
		String[] tCCno = cc_no.split(";",-1);
		String[] tGl = gl.split(";",-1);
		String[] tDescr = descr.split(";",-1);
		String[] tCostType = cost_type.split(";",-1);
		String[] tProductCode = product_code.split(";",-1);
		String[] tProjectNo = project_no.split(";",-1);
		String[] tNetPrice = net_price.split(";",-1);
		String[] tQuantity = quantity.split(";",-1);
		String[] tTotalValue = total_value.split(";",-1);
		
		// Lines below use positions in this array, so COL_IDS[0] is the currency, COL_IDS[1] the
		// total value and COL_IDS[5] and COL_IDS[6] the GL name and cost type.
		final String[] COL_IDS = new String[]{"cost_currency_booking","total_value","gl_account","qty","net_price","gl_name","gl_type_of_cost","descrip","product_code_cost","product_name_cost","project_nr"};   
		
		// One map serves every cost center: the keys set here stay, while the per-cost-center keys
		// set in the loop overwrite those of the previous PR before each creation call.
		HashMap<String,Object> poProcessContext = new HashMap<String,Object>();
		poProcessContext.put("business_partner_name",bp_data[0]);
		poProcessContext.put("business_partner_no", bp_number);
		poProcessContext.put("nip",bp_data[1]);
		poProcessContext.put("address",bp_data[2]);
		poProcessContext.put("Initiator", "admin");
		poProcessContext.put("dm_date", sdf.format(new Date()));
		
		P0045Tools.getUserFromGroup("OTM Requestors");
		poProcessContext.put("requestor", "TMS Invoice");
		poProcessContext.put("requestor_name","TMS Invoice");
		poProcessContext.put("origin", "TMS");
		poProcessContext.put("origin_number", otmInvoiceId);
		
		poProcessContext.put("origin_pr_value", ctx.get("net_value").getValue());
		poProcessContext.put("invoice_number", ctx.get("invoice_no").getValue());
		
		poProcessContext.put("details","PO generated for invoice");
		
		// Stream.distinct keeps encounter order, so PRs are created in the order their cost
		// centers first appear.
		String[] distinctCC = Arrays.stream(tCCno).distinct().toArray(String[]::new);
		for(String cc : distinctCC) {
			poProcessContext.put("cost_center", P0045Tools.getCCName(cc));
			poProcessContext.put("cost_center_no", cc);
			poProcessContext.put("department_manager", P0045Tools.getCCHolder(cc));
			
			List<Map<String,String>> prLines = new ArrayList<Map<String,String>>();
			
			for(int i=0;i<tCCno.length;i++) {
				// The match ignores letter case when picking lines for the current cost center.
				if(cc.equalsIgnoreCase(tCCno[i])) {	
					Map<String,String> prLine = new HashMap<String,String>();
					// Every line gets the invoice-level currency; GL name and cost type come from
					// glData indexes 0 and 1.
					prLine.put(COL_IDS[0], currency);
					prLine.put(COL_IDS[2], tGl[i]);
					String[] glData = P0045Tools.getGlDataByNumber(tGl[i]);
					prLine.put(COL_IDS[5], glData[0]);
					prLine.put(COL_IDS[6], glData[1]);
					
					prLine.put(COL_IDS[7], tDescr[i]);
					prLine.put(COL_IDS[8], tProductCode[i]);
					prLine.put(COL_IDS[9], P0045Tools.getProductName(tProductCode[i]));
					prLine.put(COL_IDS[10], tProjectNo[i]);
					prLine.put(COL_IDS[3], tQuantity[i]);
					prLine.put(COL_IDS[4], tNetPrice[i]);
					prLine.put(COL_IDS[1], tTotalValue[i]);
					
					prLines.add(prLine);
					
					log.debug(prLine);
				}
			}
			
			// Currency transformation
	
			int iMiesiac = Calendar.getInstance().get(Calendar.MONTH);
			int iRok = Calendar.getInstance().get(Calendar.YEAR);
			
			double total = 0.0d;
			double total_pln = 0.0d;
			String waluta = "PLN";
			boolean bApprovalRequired = false;
			String sApprovalRequired = "";
			
			ArrayList<String> tempCurrency = new ArrayList<String>();
			for(Map<String,String> oneLine : prLines) {
				String line_currency = oneLine.get(COL_IDS[0]);
				if(!tempCurrency.contains(line_currency)) {
					tempCurrency.add(line_currency);
				}
			}
			
			// With one currency the lines are summed in it, rounding each amount and the running
			// total to 2 decimals; 10.25 and 2.5 give 12.75.
			if(tempCurrency.size()==1) {
				waluta = tempCurrency.get(0);	
				for(Map<String,String> oneLine : prLines) {
					double dAmount = MathFunctions.round(Double.valueOf(oneLine.get(COL_IDS[1])),2);
					total = MathFunctions.round(Double.valueOf(total + dAmount),2);
				}
				
				if(waluta.compareTo("PLN") == 0) {
					total_pln = total;
				}else{
					SimpleDateFormat workflowDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					Date currentDate = new Date();
					String sCurrentDate = workflowDateFormat.format(currentDate);
					// A non-PLN total is multiplied by the rate for today's date, so 100.00 at
					// rate 4.25 gives 425.00 in total_pln while total stays in the invoice
					// currency.
					String sRate = Double.toString(P0045Tools.getCurrencyRateFromNbp(waluta, sCurrentDate));
					double dRate = 0;
					if(!StringUtils.isBlank(sRate)) {
						dRate = Double.parseDouble(sRate);
						log.debug(total+" * "+dRate);
						total_pln = MathFunctions.round(Double.valueOf(total * dRate),2);
					}
				}
			}else{
				// With several currencies each line becomes amount / line rate * PLN rate for the
				// current month and year, is written back into its total_value and added to total;
				// a blank rate makes the line count as 0. Here total and total_pln both end up in
				// PLN.
				for(Map<String,String> oneLine : prLines) {
					
					// ####### Obliczenie wartosci pozycji w PLN ##########					
					String walutaLinii = oneLine.get(COL_IDS[0]);
					String sRate = P0045Tools.getExchangeRate(walutaLinii, iMiesiac, iRok);
					String sRatePLN = P0045Tools.getExchangeRate("PLN", iMiesiac, iRok);
					double dRate = 0;
					double dRatePLN = 0;
					double dAmount = MathFunctions.round(Double.valueOf(oneLine.get(COL_IDS[1])),2);
					double dAmountInPLN = 0.0d;
					if(!StringUtils.isBlank(sRate) && !StringUtils.isBlank(sRatePLN)) {
						dRate = Double.parseDouble(sRate);
						dRatePLN = Double.parseDouble(sRatePLN);
						dAmountInPLN = (double)(dAmount / dRate) * dRatePLN;						 
					}
					total = MathFunctions.round(Double.valueOf(total + dAmountInPLN),2);
					oneLine.put(COL_IDS[1], String.valueOf(dAmountInPLN));
				}
				log.debug(total);
				log.debug(total_pln);
				total_pln = total;
			}			
			
			// Folds the line maps into one map keyed by column id, whose values are read below as
			// strings and copied into the PR context.
			Map<String,Object>  poTableContext = DynamicTableFunctions.convertFromListOfMapsToMap(prLines,COL_IDS);
			
			poProcessContext.put("currency", currency);
			poProcessContext.put("total", total);
			poProcessContext.put("pr_total_value_in_pln", total_pln);
			poProcessContext.put("total_in_pln", total_pln);
			log.debug("Total in PLN: "+String.valueOf(total_pln));
			log.debug("Lines in PLN: ".concat((String)poTableContext.get("total_value")));

			poProcessContext.put("descrip", (String)poTableContext.get("descrip"));
			poProcessContext.put("product_name", (String)poTableContext.get("product_name_cost"));
			poProcessContext.put("product_code", (String)poTableContext.get("product_code_cost"));
			poProcessContext.put("project_nr", (String)poTableContext.get("project_nr"));
			poProcessContext.put("type_of_cost", (String)poTableContext.get("gl_type_of_cost"));
			poProcessContext.put("gl_account", (String)poTableContext.get("gl_account"));
			poProcessContext.put("gl_descr", (String)poTableContext.get("gl_name"));
			poProcessContext.put("qty", (String)poTableContext.get("qty"));
			// The same quantity string fills both the ordered and the received quantity.
			poProcessContext.put("total_received_qty", (String)poTableContext.get("qty"));
			poProcessContext.put("unit_net_price", (String)poTableContext.get("net_price"));
			poProcessContext.put("total_value", (String)poTableContext.get("total_value"));

			log.debug("PR data ready to generate for CC "+cc);

			// Starts the PR from the shared context; its returned id is used to find the PR's open
			// tasks.
			String createdPrId = P0045Tools.createPrProcessReturnId(poProcessContext);
			
			log.debug("PR generated: "+createdPrId);
			
			List<Activity> tasks =  af.findOpenedActivities(createdPrId);
			// Each document is attached once per open task, so a PR with two open tasks gets every
			// document twice.
			for(WfDocument doc: docs) {
				for(Activity task: tasks) {
					ds.attachDocumentToProcess(doc, "admin", createdPrId, task.getActivityId());
				}
			}

		}	
		
		// Runs once after all PRs are created; the response always reports import_status OK with
		// empty approval status and error log.
		String filePath = SystemProperties.getString("OTM_EXPORT_FILE_PATH");
		
		Map<String,String> data = new HashMap<String,String>();
		data.put("otm_invoice_id", otmInvoiceId);
		data.put("otm_voucher_id", otmVoucherId);
		data.put("otm_domain_name", otmDomainName);
		data.put("workflow_invoice_id", activityCtxMap.getProcessId());
		data.put("import_status", "OK");
		data.put("approval_status", "");
		data.put("error_log", "");
		
		
		XMLTools.generateOTMResponse(filePath, data);		
		
		log.debug("PR_CreatePrFromOTM finished.");
		
		
		}catch (Exception e) {
			// Exceptions are only logged, so execute returns normally even when PR creation or the
			// response file failed.
			log.error(e.getMessage(),e);
		}
		
	}

}
