/*
 * Defines a workflow task that parks an MM document in SAP and hands SAP's reply back to the
 * workflow. `definition` declares the input parameters and two output variables. `execute` copies
 * the inputs into a `DocumentHeader`, sends it through `SAPSynchronization` and writes the
 * returned awkey and error messages into those variables. `buildHeader` reads parameters by the
 * same ids that `definition` declares. If an id changes on one side only, the matching header
 * field silently becomes null. Date parameters are cast to Joda `LocalDate` and turned into
 * `java.sql.Date` before they reach the header.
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

/**
 * Registered as a workflow application through the annotation. It needs its injected
 * `sapSynchronization` field before `execute` can run.
 */
@Application
public class UploadSAP_MM {
	private static final Logger log = LoggerFactory.getLogger(UploadSAP_MM.class);

	/**
	 * Injected by Spring. `execute` dereferences it without a null check, so instances must come
	 * from the container rather than from `new`.
	 */
	@Autowired
	SAPSynchronization sapSynchronization ;
	
	/**
	 * Builds the task definition. Parameters marked `optional()` may be absent, so their header
	 * fields can end up null: exch_rate, orgin_ref_doc_no, invoice_ind, bline_Date, vatdate,
	 * lifnr_prac, pymt_meth, nr_ksef and data_ksef. fi_mm_flag falls back to "MM". awkey and
	 * errorMsg are `Types.VARIABLE`, so `execute` receives the variables themselves and writes
	 * results into them instead of reading input.
	 */
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		// `buildHeader` casts the FLOAT parameters exch_rate and gross_amount to `Double`, and the
		// DATE parameters to Joda `LocalDate`. If the framework supplies values of other classes,
		// the cast throws a `ClassCastException`.
		builder.id("autotask.biofarm-sap-mm")
			.name("autotask.biofarm-sap-mm.name")
			.description("autotask.biofarm-sap-mm.desc")
			.category(Categories.SAP)
			.icon(SilkIconPack.APPLICATION_GO)
			
			.parameter().id("bukrs")
				.name("autotask.biofarm-sap-fimm.bukrs.name")
				.description("autotask.biofarm-sap-fimm.bukrs.desc")
				.type(Types.STRING)
				.create()
			
			.parameter().id("docuentId")
				.name("autotask.biofarm-sap-fimm.docuentId.name")
				.description("autotask.biofarm-sap-fimm.docuentId.desc")
				.type(Types.STRING)
				.create()
			
			.parameter().id("fi_mm_flag")
				.name("autotask.biofarm-sap-fimm.fi_mm_flag.name")
				.description("autotask.biofarm-sap-fimm.fi_mm_flag.desc")
				.type(Types.STRING)
				.defaultValue("MM")
				.create()
			
			.parameter().id("doc_date")
				.name("autotask.biofarm-sap-fimm.doc_date.name")
				.description("autotask.biofarm-sap-fimm.doc_date.desc")
				.type(Types.DATE)
				.create()
			
			.parameter().id("pmnttrms")
				.name("autotask.biofarm-sap-fimm.pmnttrms.name")
				.description("autotask.biofarm-sap-fimm.pmnttrms.desc")
				.type(Types.STRING)
				.create()
			
			.parameter().id("currency")
				.name("autotask.biofarm-sap-fimm.currency.name")
				.description("autotask.biofarm-sap-fimm.currency.desc")
				.type(Types.STRING)
				.create()
			
			.parameter().id("exch_rate")
				.name("autotask.biofarm-sap-fimm.exch_rate.name")
				.description("autotask.biofarm-sap-fimm.exch_rate.desc")
				.type(Types.FLOAT)
				.optional()
				.create()
			
			.parameter().id("gross_amount")
				.name("autotask.biofarm-sap-fimm.gross_amount.name")
				.description("autotask.biofarm-sap-fimm.gross_amount.desc")
				.type(Types.FLOAT)
				.create()
			
			.parameter().id("ref_doc_no")
				.name("autotask.biofarm-sap-fimm.ref_doc_no.name")
				.description("autotask.biofarm-sap-fimm.ref_doc_no.desc")
				.type(Types.STRING)
				.create()
			
			.parameter().id("orgin_ref_doc_no")
				.name("autotask.biofarm-sap-fimm.orgin_ref_doc_no.name")
				.description("autotask.biofarm-sap-fimm.orgin_ref_doc_no.desc")
				.type(Types.STRING)
				.optional()
				.create()

			.parameter().id("doc_type")
				.name("autotask.biofarm-sap-fimm.doc_type.name")
				.description("autotask.biofarm-sap-fimm.doc_type.desc")
				.type(Types.STRING)
				.create()
			
			.parameter().id("pstng_date")
				.name("autotask.biofarm-sap-fimm.pstng_date.name")
				.description("autotask.biofarm-sap-fimm.pstng_date.desc")
				.type(Types.DATE)
				.create()
			
			.parameter().id("invoice_ind")
				.name("autotask.biofarm-sap-fimm.invoice_ind.name")
				.description("autotask.biofarm-sap-fimm.invoice_ind.desc")
				.type(Types.STRING)
				.optional()
				.create()
			
			.parameter().id("lifnr")
				.name("autotask.biofarm-sap-fimm.lifnr.name")
				.description("autotask.biofarm-sap-fimm.lifnr.desc")
				.type(Types.STRING)
				.create()
			
			.parameter().id("bvtyp")
				.name("autotask.biofarm-sap-fimm.bvtyp.name")
				.description("autotask.biofarm-sap-fimm.bvtyp.desc")
				.type(Types.STRING)
				.create()
			
			.parameter().id("pmnt_block")
				.name("autotask.biofarm-sap-fimm.pmnt_block.name")
				.description("autotask.biofarm-sap-fimm.pmnt_block.desc")
				.type(Types.STRING)
				.create()
			
			.parameter().id("item_text")
				.name("autotask.biofarm-sap-fimm.item_text.name")
				.description("autotask.biofarm-sap-fimm.item_text.desc")
				.type(Types.STRING)
				.create()
			
			.parameter().id("bline_Date")
				.name("autotask.biofarm-sap-fimm.bline_Date.name")
				.description("autotask.biofarm-sap-fimm.bline_Date.desc")
				.type(Types.DATE)
				.optional()
				.create()
			
			.parameter().id("vatdate")
				.name("autotask.biofarm-sap-fimm.vatdate.name")
				.description("autotask.biofarm-sap-fimm.vatdate.desc")
				.type(Types.DATE)
				.optional()
				.create()
			
			.parameter().id("lifnr_prac")
				.name("autotask.biofarm-sap-fimm.lifnr_prac.name")
				.description("autotask.biofarm-sap-fimm.lifnr_prac.desc")
				.type(Types.STRING)
				.optional()
				.create()
			
			.parameter().id("awkey")
				.name("autotask.biofarm-sap-fimm.awkey.name")
				.description("autotask.biofarm-sap-fimm.awkey.desc")
				.type(Types.VARIABLE)
				.create()
			
			.parameter().id("errorMsg")
				.name("autotask.biofarm-sap-fimm.errorMsg.name")
				.description("autotask.biofarm-sap-fimm.errorMsg.desc")
				.type(Types.VARIABLE)
				.create()
			
			.parameter().id("pymt_meth")
				.name("autotask.biofarm-sap-fimm.pymt_meth.name")
				.description("autotask.biofarm-sap-fimm.pymt_meth.desc")
				.optional()
				.type(Types.STRING)
				.create()
			
			.parameter().id("nr_ksef")
				.name("autotask.biofarm-sap-fimm.nr_ksef.name")
				.description("autotask.biofarm-sap-fimm.nr_ksef.desc")
				.optional()
				.type(Types.STRING)
				.create()
			
			.parameter().id("data_ksef")
				.name("autotask.biofarm-sap-fimm.data_ksef.name")
				.description("autotask.biofarm-sap-fimm.data_ksef.desc")
				.optional()
				.type(Types.DATE)
				.create();
	}

	/**
	 * Builds the header, sends it, then fills the two output variables. The SAP call comes first,
	 * so if it throws, awkey and errorMsg keep their earlier values. `result` is used without a
	 * null check.
	 */
	public void execute(Parameters parameters) throws Exception {
		log.debug("Upload MM");
		DocumentHeader docHeader = buildHeader(parameters);
		log.debug(docHeader.toString());

		DocumentReturn result = sapSynchronization.sendBAPI_ZIBC_IF_RFC_PARK_DOCUMENT(docHeader, null);
		
		// awkey is declared as `Types.VARIABLE`, so the parameter value is the bound `Variable`,
		// and the awkey from SAP is stored in it.
		Variable awkeyVar = (Variable) parameters.get("awkey");
		awkeyVar.setValue(result.getAwkey());
		Variable errorMsgVar = (Variable) parameters.get("errorMsg");
		
		// The workflow may bind either an array variable or a single-valued one to errorMsg. The
		// array form receives `getErrorMSGArray()`, and anything else receives
		// `getErrorMSGString()`.
		if (errorMsgVar.isArray()) {
			errorMsgVar.setValue(result.getErrorMSGArray());	
		}else {
			errorMsgVar.setValue(result.getErrorMSGString());
		}
	}
	
	/**
	 * Copies each parameter into the matching `DocumentHeader` setter. Casting null never throws
	 * in Java, so absent optional parameters simply leave null fields. A value of an unexpected
	 * class throws a `ClassCastException`. All five date parameters pass through `converDate`.
	 */
	private DocumentHeader buildHeader(Parameters parameters) {
		DocumentHeader docHeader = new DocumentHeader();
		docHeader.setBline_Date(converDate((LocalDate) parameters.get("bline_Date")));
		docHeader.setBukrs((String) parameters.get("bukrs"));
		docHeader.setBvtyp((String) parameters.get("bvtyp"));
		docHeader.setCurrency((String) parameters.get("currency"));
		docHeader.setDoc_date(converDate((LocalDate) parameters.get("doc_date")));
		docHeader.setDoc_type((String) parameters.get("doc_type"));
		docHeader.setDocuentId((String) parameters.get("docuentId"));
		docHeader.setExch_rate((Double) parameters.get("exch_rate"));
		docHeader.setFi_mm_flag((String) parameters.get("fi_mm_flag"));
		docHeader.setGross_amount((Double) parameters.get("gross_amount"));
		docHeader.setInvoice_ind((String) parameters.get("invoice_ind"));
		docHeader.setItem_text((String) parameters.get("item_text"));
		docHeader.setLifnr((String) parameters.get("lifnr"));
		docHeader.setOrgin_ref_doc_no((String) parameters.get("orgin_ref_doc_no"));
		docHeader.setPmnt_block((String) parameters.get("pmnt_block"));
		docHeader.setPmnttrms((String) parameters.get("pmnttrms"));
		docHeader.setPstng_date(converDate((LocalDate) parameters.get("pstng_date")));
		docHeader.setVatdate(converDate((LocalDate) parameters.get("vatdate")));
		docHeader.setRef_doc_no((String) parameters.get("ref_doc_no"));
		docHeader.setLifnrPrac((String) parameters.get("lifnr_prac"));
		docHeader.setPymtmeth((String) parameters.get("pymt_meth"));
		docHeader.setNrKsef((String) parameters.get("nr_ksef"));
		docHeader.setDataKsef(converDate((LocalDate) parameters.get("data_ksef")));
		return docHeader;
	}
	
	/**
	 * Null maps to null, so optional dates that were not supplied stay unset. Otherwise Joda's
	 * `toDate()` gives midnight of that day in the JVM default time zone. That instant's
	 * millisecond value becomes the `java.sql.Date`, so a different server time zone shifts the
	 * stored instant.
	 */
	private Date converDate(LocalDate localDate) {
		if (localDate == null) {
			return null;
		}else {
			return new Date(localDate.toDate().getTime());
		}
		
	}
}
