/*
 * Runs as an automatic workflow step that posts an invoice to SAP from data kept in the process
 * context. It builds a header map, and a parallel map that flags each header key with "X". It
 * turns the semicolon-separated PO and GL fields into item rows and passes them, with a posting
 * year, to RfcBapiManager.postDataToSap. The result sets the context keys "Action" and "status";
 * failures also add an admin comment. The finally block writes the context back to both the
 * process and the activity, including on the early return from the catch block.
 */
package com.valdador.client.util.extension.invoicesProcess.automatictasks;

import com.valdador.client.util.extension.Tools;
import com.valdador.client.util.extension.integrations.RfcBapiManager;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.enhydra.shark.api.internal.toolagent.AppParameter;

public class SendDataToSAP {

	public static Logger log = Logger.getLogger(SendDataToSAP.class);
	
	public static void execute(AppParameter processid, AppParameter activityid) throws Exception {
		log.trace("*** SendDataToSAP application ***");
		String sProcessId = (String)processid.the_value;
		String sActivityid = (String)activityid.the_value;
		ProcessService ps = ServiceFactory.getProcessService();
		ActivityService as = ServiceFactory.getActivityService();
		Map<String, Object> ctx = ps.getProcessContext(sProcessId);
		// Initial value; both the success branch and the error branches below overwrite it, so it
		// is saved unchanged only if neither of them reaches its own assignment.
		ctx.put("Action", "go_to_verify");
        //header
		String msgToSap = "";
        try {
        	
        	String poLineItem = (String) ctx.get("po_line_item");
        	String costCenter = (String) ctx.get("cost_centre_cc");// tablica wartoci przecinkowych - ;
        	String supplierVat = (String) ctx.get("supplier_tax_id");
        	
			Map<String, Object> headerDataMap = new HashMap<>();
			
			// DIFF_INV carries the supplier number only for invoices without a PO line item. A
			// null po_line_item throws here and lands in the catch block as an error.
			if(poLineItem.equals("")) {
				headerDataMap.put("DIFF_INV", ctx.get("supplier_no")); //supplier no, tylko bez PO
			}
			// Dashes are removed so a yyyy-MM-dd value becomes yyyyMMdd.
			headerDataMap.put("PSTNG_DATE", ctx.get("posting_date").toString().replace("-", "")); //Posting date
			headerDataMap.put("DOC_DATE", ctx.get("invoice_date").toString().replace("-", ""));//invoice date
			headerDataMap.put("REF_DOC_NO", ctx.get("invoice_no"));
			headerDataMap.put("DOC_TYPE", ctx.get("sap_document_type"));
			headerDataMap.put("GROSS_AMOUNT", ctx.get("gross_value"));
			headerDataMap.put("CURRENCY", ctx.get("currency"));
			headerDataMap.put("BLINE_DATE", ctx.get("invoice_date").toString().replace("-", ""));//invoice date
			headerDataMap.put("ITEM_TEXT", "ACCEPTED");
			headerDataMap.put("PMNT_BLOCK", "A");
			// This replaces the DOC_TYPE put a few lines earlier, so the value sent comes from
			// invoice_type.
			headerDataMap.put("DOC_TYPE", ctx.get("invoice_type"));
			headerDataMap.put("CALC_TAX_IND", "X");
			
			// The map is built after every header put, so each header key, including DIFF_INV when
			// present, gets an "X" flag.
			Map<String, Object> headerDataXMap = new HashMap<>();
			for (Map.Entry<String, Object> entry : headerDataMap.entrySet()) {
				headerDataXMap.put(entry.getKey(), "X");
			}
			
        	// msgToSap is a readable copy of everything sent, saved later under post_sap_data.
        	msgToSap = "[HEADERDATA]: "+headerDataMap.toString()+"\n";
        	
        	int glItemRowNum = 0;
        	// list of PoItem	
            List<Map<String, Object>> poItemListMap = new ArrayList<>();
        	if(!poLineItem.equals("")) {
        		msgToSap += "[POITEMDATA]\n";
        		// A limit of -1 keeps trailing empty entries, so "10;;" gives three positions.
        		// Each parallel array must have at least as many entries as poLineItemTab,
        		// otherwise indexing throws and the step ends in the error branch.
        		String[] poLineItemTab = ctx.get("po_line_item").toString().split(";", -1);
        		String[] poNumber = ctx.get("po_number").toString().split(";", -1);
        		String[] poQuantity = ctx.get("po_quantity").toString().split(";", -1);
        		String[] poUnit = ctx.get("po_unit").toString().split(";", -1);
        		String[] poNetAmount = ctx.get("po_net_amount").toString().split(";", -1);
        		String[] poTaxCode = ctx.get("po_vat_code").toString().split(";", -1);
        		
        		for(int i = 0 ; i < poLineItemTab.length ; i++) {
        			Map<String, Object> poItem = new HashMap<>();
        			if(!poLineItemTab[i].isEmpty()) {
        				poItem.put("PO_ITEM", poLineItemTab[i]);	
        			}
        			if(!poNumber[i].isEmpty()) {
        				poItem.put("PO_NUMBER", poNumber[i]);	
        			}
        			if(!poQuantity[i].isEmpty()) {
        				poItem.put("QUANTITY", poQuantity[i]);	
        			}
        			if(!poUnit[i].isEmpty()) {
        				poItem.put("PO_UNIT", poUnit[i]);	
        			}
        			if(!poNetAmount[i].isEmpty()) {
        				poItem.put("ITEM_AMOUNT", poNetAmount[i]);	
        			}
        			if(!poTaxCode[i].isEmpty()) {
        				poItem.put("TAX_CODE", poTaxCode[i]);	
        			}
        			//item number depending on a poitem size                                     
        			poItem.put("INVOICE_DOC_ITEM", i+1);
        			poItemListMap.add(poItem);
        			msgToSap += poItem.toString()+"\n";
        		}
        		// With 3 PO items (numbered 1 to 3) this becomes 2, so the first GL row gets
        		// number 3.
        		glItemRowNum = poLineItemTab.length-1;
        	}
        	
            // list of GlItem
            List<Map<String, Object>> glItemListMap = new ArrayList<>();
            if(!costCenter.equals("")) {
            	// Without a -1 limit, trailing empty entries are dropped. "A;B;;" gives two rows,
            	// and ";;" gives none, so the loop count follows the last non-empty cost centre.
            	String[] costCenterTab = costCenter.split(";");
            	String[] internalOrder = ctx.get("internal_order").toString().split(";", -1);
            	String[] assets = ctx.get("assets").toString().split(";", -1);
            	String[] glAccount = ctx.get("gl_account").toString().split(";", -1);
            	String[] netAmount = ctx.get("net_amount").toString().split(";", -1);
            	String[] vatCode = ctx.get("vat_code").toString().split(";", -1);
	            
            	msgToSap += "[GLITEMDATA]\n";
            	String vatCodeI;
            	
            	for(int i = 0 ; i < costCenterTab.length ; i++) {
            		
            		vatCodeI = vatCode[i];
            		// The VAT code becomes E0 when it is blank or when the supplier tax id does
            		// not start with "pl", ignoring case; "DE123" forces E0, while "PL123" keeps
            		// the row's own code.
            		if(vatCodeI.equals("") || !supplierVat.toLowerCase().startsWith("pl")) {
            			vatCodeI = "E0";
            		}
            		
            		Map<String, Object> glItem = new HashMap<>();
            		if(!costCenterTab[i].isEmpty()) {
	            		glItem.put("COSTCENTER", costCenterTab[i]); // COSTCENTER	
            		}
            		if(!internalOrder[i].isEmpty()) {
            			glItem.put("ORDERID", internalOrder[i]);
            		}
            		if(!assets[i].isEmpty()) {
            			glItem.put("ASSET_NO", assets[i]);
            		}
            		if(!glAccount[i].isEmpty()) {
            			glItem.put("GL_ACCOUNT", glAccount[i]);
            		}
            		if(!netAmount[i].isEmpty()) {
            			glItem.put("ITEM_AMOUNT", netAmount[i]);
            			// negative amounts are credit (H), others debit (S)
            			if(netAmount[i].toString().startsWith("-")) {
            				glItem.put("DB_CR_IND", "H");
            			}
            			else {
            				glItem.put("DB_CR_IND", "S");
            			}
            		}
            		// A tax code is sent only on rows that carry a GL account.
            		if(!glAccount[i].isEmpty()) {
            			glItem.put("TAX_CODE", vatCodeI);
            		}
            		glItem.put("COMP_CODE", ctx.get("company_code"));
            		glItem.put("INVOICE_DOC_ITEM", glItemRowNum+(i+1));
            		glItemListMap.add(glItem);
            		
            		msgToSap += glItem.toString()+"\n";
            	}
            }   
            
            // Invoice document number
	        String sapDocNr = (String) ctx.get("sap_inv_number");   
        	log.debug("Ksiegowanie faktury o nr: "+sapDocNr);
        	log.debug("msgToSap: "+msgToSap);
        	ctx.put("post_sap_data", msgToSap);
        	
        	Properties connectProperties = RfcBapiManager.getDestinationPropertiesFromUI();
    		
        	// posting_date is cast to String here, unlike the header code, which used toString.
        	String invoiceDate = (String) ctx.get("posting_date");
        	
        	String year = "";
        	// A value longer than four characters gives its first four as the year (yyyy-MM-dd
        	// gives yyyy); anything shorter falls back to the current year.
        	if(invoiceDate.length() > 4){
        		year = invoiceDate.substring(0, 4);
        	}
	    	else {
	    		DateFormat dateFormat = new SimpleDateFormat("yyyy");
	    		year = dateFormat.format(new Date());
	    	}
	    	
        	String response = RfcBapiManager.postDataToSap(connectProperties, sapDocNr, headerDataMap, headerDataXMap, poItemListMap, glItemListMap, year);
        	
        	// Only a response containing "SAP MESSAGE:" counts as a failure, and its full text
        	// becomes the admin comment; any other response is treated as success.
        	if (response.contains("SAP MESSAGE:")) {
        		log.debug("Blad podczas przesylania do SAP");
        		ctx.put("status", "Send data to SAP- ERROR");
        		ctx.put("Action", "error");
        		log.debug("error");
				Tools.addCommentAsAdmin(response, sActivityid, sProcessId);
        	}
        	else {
        		ctx.put("status", "Value approval");
        		ctx.put("Action", "success");
        	}
			
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            Tools.addCommentAsAdmin("Send data to SAP ERROR. MSG: " + e.getMessage(), sActivityid, sProcessId);
            ctx.put("Action", "error");
    		ctx.put("status", "Send data to SAP- ERROR");
            // The finally block still runs after this return, so the error status is saved.
            return;
        } finally {
            log.debug("Ustawienie ProcessContextu");
            // The same context object is saved to both the process and the activity, so both see
            // the Action value that decides the next transition.
            ps.setProcessContext(sProcessId, ctx);
            as.setActivityContext(sProcessId, sActivityid, ctx);
        }
    }
}
