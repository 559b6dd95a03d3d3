/*
 * Turns workflow parameters into a document header plus a list of line items, sends both through
 * the SAP synchronization service, and writes that call's results back into workflow variables.
 * definition declares the inputs and outputs. execute then runs buildHeader and buildPositions,
 * sends their results, and stores the returned awkey and error message. Scalar parameters fill the
 * header, with dates converted by converDate. The array parameters act as table columns: position
 * i takes element i from each array.
 */
package com.valdador.plugin.biofarm.autotask;

import com.valdador.plugin.biofarm.Categories;
import com.valdador.plugin.biofarm.dto.DocumentHeader;
import com.valdador.plugin.biofarm.dto.DocumentPosition;
import com.valdador.plugin.biofarm.dto.DocumentReturn;
import com.valdador.plugin.biofarm.sap.services.SAPSynchronization;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class UploadSAP_FI {
	
	private static final Logger log = LoggerFactory.getLogger(UploadSAP_FI.class);

	/**
	 * Injected by Spring; execute calls it without a null check, so injection must have happened
	 * before the task runs.
	 */
	@Autowired
	SAPSynchronization sapSynchronization;
	
	/**
	 * Each parameter id declared here is the key that buildHeader, buildPositions and execute
	 * later look up, so ids such as docuentId must keep their exact spelling. Parameters without
	 * optional() are required, and fi_mm_flag falls back to "FI". The *_ARRAY parameters form the
	 * position table. awkey and errorMsg are VARIABLE-typed so that execute can write results into
	 * them rather than read values.
	 */
	@Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("autotask.biofarm-sap-fi")
                .name("autotask.biofarm-sap-fi.name")
                .description("autotask.biofarm-sap-fi.desc")
                .category(Categories.SAP)
                .icon(SilkIconPack.APPLICATION_GO)
                
                .parameter().id("bukrs").name("autotask.biofarm-sap-fimm.bukrs.name").description("autotask.biofarm-sap-fimm.bukrs.desc").type(Types.STRING).create()
                .parameter().id("docuentId").name("autotask.biofarm-sap-fimm.docuentId.name").description("autotask.biofarm-sap-fimm.docuentId.desc").type(Types.STRING).create()
                .parameter().id("fi_mm_flag").name("autotask.biofarm-sap-fimm.fi_mm_flag.name").description("autotask.biofarm-sap-fimm.fi_mm_flag.desc").type(Types.STRING).defaultValue("FI").create()
                .parameter().id("doc_date").name("autotask.biofarm-sap-fimm.doc_date.name").description("autotask.biofarm-sap-fimm.doc_date.desc").type(Types.DATE).create()
                .parameter().id("pmnttrms").name("autotask.biofarm-sap-fimm.pmnttrms.name").description("autotask.biofarm-sap-fimm.pmnttrms.desc").type(Types.STRING).create()
                .parameter().id("currency").name("autotask.biofarm-sap-fimm.currency.name").description("autotask.biofarm-sap-fimm.currency.desc").type(Types.STRING).create()
                .parameter().id("exch_rate").name("autotask.biofarm-sap-fimm.exch_rate.name").description("autotask.biofarm-sap-fimm.exch_rate.desc").type(Types.FLOAT).optional().create()
                .parameter().id("gross_amount").name("autotask.biofarm-sap-fimm.gross_amount.name").description("autotask.biofarm-sap-fimm.gross_amount.desc").type(Types.FLOAT).create()
                .parameter().id("ref_doc_no").name("autotask.biofarm-sap-fimm.ref_doc_no.name").description("autotask.biofarm-sap-fimm.ref_doc_no.desc").type(Types.STRING).create()
                .parameter().id("orgin_ref_doc_no").name("autotask.biofarm-sap-fimm.orgin_ref_doc_no.name").description("autotask.biofarm-sap-fimm.orgin_ref_doc_no.desc").type(Types.STRING).optional().create()
                .parameter().id("doc_type").name("autotask.biofarm-sap-fimm.doc_type.name").description("autotask.biofarm-sap-fimm.doc_type.desc").type(Types.STRING).create()
                .parameter().id("pstng_date").name("autotask.biofarm-sap-fimm.pstng_date.name").description("autotask.biofarm-sap-fimm.pstng_date.desc").type(Types.DATE).create()
                .parameter().id("invoice_ind").name("autotask.biofarm-sap-fimm.invoice_ind.name").description("autotask.biofarm-sap-fimm.invoice_ind.desc").type(Types.STRING).optional().create()
                .parameter().id("lifnr").name("autotask.biofarm-sap-fimm.lifnr.name").description("autotask.biofarm-sap-fimm.lifnr.desc").type(Types.STRING).create()
                .parameter().id("bvtyp").name("autotask.biofarm-sap-fimm.bvtyp.name").description("autotask.biofarm-sap-fimm.bvtyp.desc").type(Types.STRING).create()
                .parameter().id("pmnt_block").name("autotask.biofarm-sap-fimm.pmnt_block.name").description("autotask.biofarm-sap-fimm.pmnt_block.desc").type(Types.STRING).create()
                .parameter().id("item_text").name("autotask.biofarm-sap-fimm.item_text.name").description("autotask.biofarm-sap-fimm.item_text.desc").type(Types.STRING).create()
                .parameter().id("bline_Date").name("autotask.biofarm-sap-fimm.bline_Date.name").description("autotask.biofarm-sap-fimm.bline_Date.desc").type(Types.DATE).optional().create()
                .parameter().id("vatdate").name("autotask.biofarm-sap-fimm.vatdate.name").description("autotask.biofarm-sap-fimm.vatdate.desc").type(Types.DATE).optional().create()
                .parameter().id("lifnr_prac").name("autotask.biofarm-sap-fimm.lifnr_prac.name").description("autotask.biofarm-sap-fimm.lifnr_prac.desc").type(Types.STRING).optional().create()
                
                	//Table
                .parameter().id("gl_account").name("autotask.biofarm-sap-fi.gl_account.name").description("autotask.biofarm-sap-fi.gl_account.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("zuonr").name("autotask.biofarm-sap-fi.zuonr.name").description("autotask.biofarm-sap-fi.zuonr.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("kostl").name("autotask.biofarm-sap-fi.kostl.name").description("autotask.biofarm-sap-fi.kostl.desc").type(Types.STRING_ARRAY).optional().create()
                .parameter().id("aufnr").name("autotask.biofarm-sap-fi.aufnr.name").description("autotask.biofarm-sap-fi.aufnr.desc").type(Types.STRING_ARRAY).optional().create()
                .parameter().id("wbs_element").name("autotask.biofarm-sap-fi.wbs_element.name").description("autotask.biofarm-sap-fi.wbs_element.desc").type(Types.STRING_ARRAY).optional().create()
                .parameter().id("amt_doccur").name("autotask.biofarm-sap-fi.amt_doccur.name").description("autotask.biofarm-sap-fi.amt_doccur.desc").type(Types.FLOAT_ARRAY).create()
                .parameter().id("mwskz").name("autotask.biofarm-sap-fi.mwskz.name").description("autotask.biofarm-sap-fi.mwskz.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("item_text_pos").name("autotask.biofarm-sap-fi.item_text_pos.name").description("autotask.biofarm-sap-fi.item_text_pos.desc").type(Types.STRING_ARRAY).create()
                
                .parameter().id("awkey").name("autotask.biofarm-sap-fimm.awkey.name").description("autotask.biofarm-sap-fimm.awkey.desc").type(Types.VARIABLE).create()
                .parameter().id("errorMsg").name("autotask.biofarm-sap-fimm.errorMsg.name").description("autotask.biofarm-sap-fimm.errorMsg.desc").type(Types.VARIABLE).create()
                .parameter().id("pymt_meth").name("autotask.biofarm-sap-fimm.pymt_meth.name").description("autotask.biofarm-sap-fimm.pymt_meth.desc").optional().type(Types.STRING).create()
                ;
	}
	
	/**
	 * Builds the header and positions first, sends them in one call, and only then writes the
	 * outputs. The outputs are therefore set only when the send returns without throwing; any
	 * exception propagates to the caller unchanged.
	 */
	public void execute(Parameters parameters) throws Exception {
		
		log.debug("Upload FI");
		
		DocumentHeader docHeader = buildHeader(parameters);
		log.debug(docHeader.toString());
		
		List<DocumentPosition> docPositions = buildPositions(parameters);
		for(DocumentPosition pos : docPositions){
			log.debug(pos.toString());
		}
		
		DocumentReturn result = sapSynchronization.sendBAPI_ZIBC_IF_RFC_PARK_DOCUMENT(docHeader, docPositions);
		
		// The cast relies on awkey being declared as Types.VARIABLE; a binding of another kind
		// would fail here with ClassCastException.
		Variable awkeyVar = (Variable) parameters.get("awkey");
		awkeyVar.setValue(result.getAwkey());
		Variable errorMsgVar = (Variable) parameters.get("errorMsg");
		// errorMsg may be bound to either an array or a scalar variable, so the result is read in
		// the shape that matches: the message array for arrays, a single string otherwise.
		if(errorMsgVar.isArray()){
			errorMsgVar.setValue(result.getErrorMSGArray());
		} else {
			errorMsgVar.setValue(result.getErrorMSGString());
		}
		
	}

	/**
	 * Builds one DocumentPosition per gl_account entry. Every other array is indexed with the same
	 * i, so each must be at least as long as gl_account or an ArrayIndexOutOfBoundsException
	 * follows. For example, three accounts with only two amounts fails on i = 2.
	 */
	private List<DocumentPosition> buildPositions(Parameters parameters) {
		
		// Casts follow the declared types: STRING_ARRAY arrives as String[] and FLOAT_ARRAY as
		// Double[].
		String[] gl_accounts = (String[]) parameters.get("gl_account"); 
		String[] zuonrs = (String[]) parameters.get("zuonr");
		String[] kostls = (String[]) parameters.get("kostl");
		String[] aufnrs = (String[]) parameters.get("aufnr");
		String[] wbs_elements = (String[]) parameters.get("wbs_element");
		Double[] amt_doccurs = (Double[]) parameters.get("amt_doccur");
		String[] mwskzs = (String[]) parameters.get("mwskz");
		String[] item_texts = (String[]) parameters.get("item_text_pos");
		
		log.debug("Position Parameteres:");
		log.debug("gl_accounts:\t" + gl_accounts);
		log.debug("zuonrs:\t" + zuonrs);
		log.debug("kostls:\t" + kostls);
		log.debug("aufnrs:\t" + aufnrs);
		// Each Double is unboxed for Math.abs, so a null element in amt_doccur throws
		// NullPointerException here, before any position is built.
		for(Double p : amt_doccurs){
			log.debug("amt_doccurs:\t" + p + " abs:\t" + Math.abs(p));
		}
		
		log.debug("mwskzs:\t" + mwskzs);
		log.debug("item_texts:\t" + item_texts);
		
		// When gl_account is empty the loop never runs and an empty list is sent.
		List<DocumentPosition> result = new ArrayList<>();
		for(int i=0;i<gl_accounts.length;i++){
			DocumentPosition position = new DocumentPosition();
		
			// Only the magnitude is kept, so a signed input loses its sign; -120.5 is stored as
			// 120.5.
			position.setAmt_doccur(Math.abs(amt_doccurs[i]));
			position.setAufnr(aufnrs[i]);
			position.setGl_account(gl_accounts[i]);
			position.setItem_text(item_texts[i]);
			position.setKostl(kostls[i]);
			position.setMwskz(mwskzs[i]);
			position.setWbs_element(wbs_elements[i]);
			position.setZuonr(zuonrs[i]);
			
			result.add(position);
		}
		
		return result;
	}

	/**
	 * Copies each scalar parameter onto a new header by casting to the type its declaration
	 * implies: STRING to String, FLOAT to Double and DATE to Joda LocalDate. A value of another
	 * runtime type fails with ClassCastException.
	 */
	private DocumentHeader buildHeader(Parameters parameters) {
		
		DocumentHeader docHeader = new DocumentHeader();  
		
				// bline_Date and vatdate are optional; converDate passes a null through, so an
				// absent date leaves the header field null instead of failing.
				docHeader.setBline_Date(converDate((LocalDate) parameters.get("bline_Date")));;
				docHeader.setBukrs((String) parameters.get("bukrs"));
				docHeader.setBvtyp((String) parameters.get("bvtyp"));
				docHeader.setCurrency((String) parameters.get("currency"));
				docHeader.setDoc_date(converDate((LocalDate) parameters.get("doc_date")));
				docHeader.setDoc_type((String) parameters.get("doc_type"));
				docHeader.setDocuentId((String) parameters.get("docuentId"));;
				// exch_rate is optional and is cast directly to Double, so a null value is stored
				// as null.
				docHeader.setExch_rate((Double) parameters.get("exch_rate"));
				docHeader.setFi_mm_flag((String) parameters.get("fi_mm_flag"));
				docHeader.setGross_amount((Double) parameters.get("gross_amount"));
				docHeader.setInvoice_ind((String) parameters.get("invoice_ind"));
				docHeader.setItem_text((String) parameters.get("item_text"));;
				docHeader.setLifnr((String) parameters.get("lifnr"));
				docHeader.setOrgin_ref_doc_no((String) parameters.get("orgin_ref_doc_no"));
				docHeader.setPmnt_block((String) parameters.get("pmnt_block"));
				docHeader.setPmnttrms((String) parameters.get("pmnttrms"));
				docHeader.setPstng_date(converDate((LocalDate) parameters.get("pstng_date")));
				docHeader.setVatdate(converDate((LocalDate) parameters.get("vatdate")));
				docHeader.setRef_doc_no((String) parameters.get("ref_doc_no"));;
				// The parameter ids lifnr_prac and pymt_meth map to setters with different
				// spellings, setLifnrPrac and setPymtmeth; keep both sides in step when renaming.
				docHeader.setLifnrPrac((String) parameters.get("lifnr_prac"));
				docHeader.setPymtmeth((String) parameters.get("pymt_meth"));
		
		return docHeader;
	}
	
	/**
	 * Returns null for null input. Otherwise Joda's toDate gives a java.util.Date at midnight in
	 * the JVM default time zone, and its epoch milliseconds are wrapped in a java.sql.Date. The
	 * resulting instant therefore depends on the server's zone setting.
	 */
	private Date converDate(LocalDate localDate) {
		if(localDate == null){
			return null;
		}
		
		return new Date(localDate.toDate().getTime());
	}

}
