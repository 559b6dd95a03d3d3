/*
 * Defines a workflow automatic task that gathers document-header values from its configured
 * parameters, sends them to SAP through the injected SAPSynchronization service, and writes the
 * result into two workflow variables. The platform calls definition to register the task and its
 * parameters. At run time, execute calls buildHeader, which copies each parameter into a
 * DocumentHeader and converts the date parameters with converDate. The DocumentReturn that comes
 * back supplies the key stored in awkey and the messages stored in errorMsg.
 */
package com.valdador.plugin.biofarm.autotask;

import com.valdador.plugin.biofarm.Categories;
import com.valdador.plugin.biofarm.dto.DocumentHeader;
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

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class UploadSAP_MM {
    
    /**
     * Registers the task's id, labels, category, icon and parameters. Each parameter id is the key
     * read later in buildHeader or execute, so an id and its matching params.get key must be
     * changed together. Parameters marked optional may be left unset, and fi_mm_flag falls back to
     * "MM".
     */
    @Define
	public void definition(ApplicationDefinitionBuilder builder) {
		// awkey and errorMsg are declared as VARIABLE because execute writes results into them.
		// The other parameters are inputs: the DATE ones go through converDate and the FLOAT ones
		// end up in Double fields of the header.
		builder.id("autotask.biofarm-sap-mm")
				.name("autotask.biofarm-sap-mm.name")
				.description("autotask.biofarm-sap-mm.desc")
		        .category(Categories.SAP)
				.icon(SilkIconPack.APPLICATION_GO)
				.parameter()
					.id("bukrs")
					.name("autotask.biofarm-sap-fimm.bukrs.name")
					.description("autotask.biofarm-sap-fimm.bukrs.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("docuentId")
					.name("autotask.biofarm-sap-fimm.docuentId.name")
					.description("autotask.biofarm-sap-fimm.docuentId.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("fi_mm_flag")
					.name("autotask.biofarm-sap-fimm.fi_mm_flag.name")
					.description("autotask.biofarm-sap-fimm.fi_mm_flag.desc")
					.type(Types.STRING)
					.defaultValue("MM")
					.create()
				.parameter()
					.id("doc_date")
					.name("autotask.biofarm-sap-fimm.doc_date.name")
					.description("autotask.biofarm-sap-fimm.doc_date.desc")
					.type(Types.DATE)
					.create()
				.parameter()
					.id("pmnttrms")
					.name("autotask.biofarm-sap-fimm.pmnttrms.name")
					.description("autotask.biofarm-sap-fimm.pmnttrms.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("currency")
					.name("autotask.biofarm-sap-fimm.currency.name")
					.description("autotask.biofarm-sap-fimm.currency.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("exch_rate")
					.name("autotask.biofarm-sap-fimm.exch_rate.name")
					.description("autotask.biofarm-sap-fimm.exch_rate.desc")
					.type(Types.FLOAT)
					.optional()
					.create()
				.parameter()
					.id("gross_amount")
					.name("autotask.biofarm-sap-fimm.gross_amount.name")
					.description("autotask.biofarm-sap-fimm.gross_amount.desc")
					.type(Types.FLOAT)
					.create()
				.parameter()
					.id("ref_doc_no")
					.name("autotask.biofarm-sap-fimm.ref_doc_no.name")
					.description("autotask.biofarm-sap-fimm.ref_doc_no.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("orgin_ref_doc_no")
					.name("autotask.biofarm-sap-fimm.orgin_ref_doc_no.name")
					.description("autotask.biofarm-sap-fimm.orgin_ref_doc_no.desc")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("doc_type")
					.name("autotask.biofarm-sap-fimm.doc_type.name")
					.description("autotask.biofarm-sap-fimm.doc_type.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("pstng_date")
					.name("autotask.biofarm-sap-fimm.pstng_date.name")
					.description("autotask.biofarm-sap-fimm.pstng_date.desc")
					.type(Types.DATE)
					.create()
				.parameter()
					.id("invoice_ind")
					.name("autotask.biofarm-sap-fimm.invoice_ind.name")
					.description("autotask.biofarm-sap-fimm.invoice_ind.desc")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("lifnr")
					.name("autotask.biofarm-sap-fimm.lifnr.name")
					.description("autotask.biofarm-sap-fimm.lifnr.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("bvtyp")
					.name("autotask.biofarm-sap-fimm.bvtyp.name")
					.description("autotask.biofarm-sap-fimm.bvtyp.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("pmnt_block")
					.name("autotask.biofarm-sap-fimm.pmnt_block.name")
					.description("autotask.biofarm-sap-fimm.pmnt_block.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("item_text")
					.name("autotask.biofarm-sap-fimm.item_text.name")
					.description("autotask.biofarm-sap-fimm.item_text.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("bline_Date")
					.name("autotask.biofarm-sap-fimm.bline_Date.name")
					.description("autotask.biofarm-sap-fimm.bline_Date.desc")
					.type(Types.DATE)
					.optional()
					.create()
				.parameter()
					.id("vatdate")
					.name("autotask.biofarm-sap-fimm.vatdate.name")
					.description("autotask.biofarm-sap-fimm.vatdate.desc")
					.type(Types.DATE)
					.optional()
					.create()
				.parameter()
					.id("lifnr_prac")
					.name("autotask.biofarm-sap-fimm.lifnr_prac.name")
					.description("autotask.biofarm-sap-fimm.lifnr_prac.desc")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("awkey")
					.name("autotask.biofarm-sap-fimm.awkey.name")
					.description("autotask.biofarm-sap-fimm.awkey.desc")
					.type(Types.VARIABLE)
					.create()
				.parameter()
					.id("errorMsg")
					.name("autotask.biofarm-sap-fimm.errorMsg.name")
					.description("autotask.biofarm-sap-fimm.errorMsg.desc")
					.type(Types.VARIABLE)
					.create()
				.parameter()
					.id("pymt_meth")
					.name("autotask.biofarm-sap-fimm.pymt_meth.name")
					.description("autotask.biofarm-sap-fimm.pymt_meth.desc")
					.optional()
					.type(Types.STRING)
					.create();
    }
    
    /**
     * Used only for the two debug messages in execute.
     */
    private static final Logger log = LoggerFactory.getLogger(UploadSAP_MM.class);
    
    /**
     * Filled by Spring injection; execute calls it directly, so it must be set before the task
     * runs.
     */
    @Autowired
    SAPSynchronization sapSynchronization;
    
    /**
     * The steps run in a fixed order: build and log the header, send it, and only then write the
     * outputs. An exception from building or sending propagates before either variable is touched.
     */
    public void execute(Parameters params) throws Exception{
    	log.debug("Upload MM");
    	DocumentHeader docHeader = buildHeader(params);
    	// The text comes from Lombok's @ToString on DocumentHeader, so every field of the header
    	// is logged.
    	log.debug(docHeader.toString());
    	// The returned DocumentReturn is the only source for both outputs set below.
    	DocumentReturn returnDoc = sapSynchronization.sendBAPI_ZIBC_IF_RFC_PARK_DOCUMENT(docHeader, null);
    	
    	Variable awkey = params.get("awkey");
    	awkey.setValue(returnDoc.getAwkey());
    	
    	Variable errorMsg = params.get("errorMsg");
    	// The errorMsg variable may be defined as an array or as a single value. An array variable
    	// receives getErrorMSGArray, and any other variable receives getErrorMSGString.
    	if(errorMsg.isArray()) {
    		errorMsg.setValue(returnDoc.getErrorMSGArray());
    	} else {
    		errorMsg.setValue(returnDoc.getErrorMSGString());
    	}
    }
    
    /**
     * Creates a new DocumentHeader and fills it with one setter per field. The four date
     * parameters pass through converDate; every other value is assigned as read.
     */
    private DocumentHeader buildHeader(Parameters params) {
    	DocumentHeader docHeader = new DocumentHeader();
    	
    	// bline_Date and vatdate are optional, so converDate has to accept null here and return it
    	// unchanged.
    	docHeader.setBline_Date(this.converDate(params.get("bline_Date")));
    	docHeader.setBukrs(params.get("bukrs"));
    	docHeader.setBvtyp(params.get("bvtyp"));
    	docHeader.setCurrency(params.get("currency"));
    	docHeader.setDoc_date(this.converDate(params.get("doc_date")));
    	docHeader.setDoc_type(params.get("doc_type"));
    	docHeader.setDocuentId(params.get("docuentId"));
    	// exch_rate is optional and declared FLOAT; it is stored in the Double field of the
    	// header.
    	docHeader.setExch_rate(params.get("exch_rate"));
    	docHeader.setFi_mm_flag(params.get("fi_mm_flag"));
    	docHeader.setGross_amount(params.get("gross_amount"));
    	docHeader.setInvoice_ind(params.get("invoice_ind"));
    	docHeader.setItem_text(params.get("item_text"));
    	docHeader.setLifnr(params.get("lifnr"));
    	docHeader.setOrgin_ref_doc_no(params.get("orgin_ref_doc_no"));
    	docHeader.setPmnt_block(params.get("pmnt_block"));
    	docHeader.setPmnttrms(params.get("pmnttrms"));
    	docHeader.setPstng_date(this.converDate(params.get("pstng_date")));
    	docHeader.setVatdate(this.converDate(params.get("vatdate")));
    	docHeader.setRef_doc_no(params.get("ref_doc_no"));
    	docHeader.setLifnrPrac(params.get("lifnr_prac"));
    	docHeader.setPymtmeth(params.get("pymt_meth"));
    	
    	return docHeader;
    }
    
    /**
     * Converts a Joda LocalDate into a java.sql.Date, and null stays null. Otherwise toDate yields
     * a java.util.Date at the start of that day in the JVM's default time zone, and its
     * millisecond value builds the SQL date.
     */
    private Date converDate(LocalDate date) {
    	if(date==null) {
    		return null;
    	}
    	Date date2 = new Date(date.toDate().getTime());    
		return date2;
    }
}
