/*
 * Builds an XML report of invoices and invoice lines from workflow parameters, then either leaves
 * the file in a chosen directory or stores it in the document archive and deletes the local copy.
 * definition registers every input parameter with the workflow platform. execute reads those
 * parameters back, calls createJPK_FA to write the file, and, when saveToArchive is true, passes
 * the file to addDocument, which resolves the document class and wraps the file in a
 * DocumentDefinition. createJPK_FA assembles the root element from section builders in a fixed
 * order: header, subject, invoices and their control totals, tax rates, invoice lines and their
 * control totals. Per-invoice and per-line values arrive as parallel arrays, so index i of every
 * array belongs to the same invoice or the same line.
 */
package com.valdador.plugin.jpk.autotask;

import com.valdador.plugin.jpk.categories.Categories;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Registered with the workflow platform through the annotation; the two service fields are filled
 * by Spring injection before execute runs, and the class keeps no other per-run state, so every
 * value used during a run is passed down through method arguments.
 */
@Application
public class JPK_FA_App {

	/**
	 * Written to only by formatStawka, at debug level, when a tax rate parameter cannot be parsed
	 * as a number.
	 */
	private static final Logger log = LoggerFactory.getLogger(JPK_FA_App.class);
	
	/**
	 * Stores the finished XML file in the archive; used only from addDocument, after the document
	 * class has been resolved.
	 */
	@Autowired
	DocumentService documentService;
	
	/**
	 * Resolves the document class named by the docClassName parameter; its id is what the stored
	 * document is filed under.
	 */
	@Autowired
	DocumentClassService documentClassS;
	
	/**
	 * Declares the application id, its localized name and description keys, its category and every
	 * input parameter. Each parameter id here must match, character for character, the key that
	 * execute or one of the element builders passes to parameters.get, so renaming one side
	 * without the other makes the lookup return nothing. Declared default values are what the
	 * builders receive when the caller supplies none. Scalar parameters fill the header, the
	 * subject and the tax rate sections once per file, while the array-typed parameters carry one
	 * entry per invoice or per invoice line.
	 */
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		
		
		// Each parameter() opens a parameter definition and create() closes it and returns to the
		// application builder, so the chain must keep that pairing. Parameters marked optional may
		// arrive empty; the builders then skip the matching XML element, for string values that
		// are blank and for dates, numbers and the nullable boolean that are null. The invoice
		// block runs from p1 to zalPodatek, the five stawka parameters are scalar rates, and the
		// line block runs from p2B to p12; p1 and p2B set how many invoices and lines are
		// produced.
		builder
			.id("jpk.jpk_fa")
			.name("jpk.jpk_fa.name")
			.description("jpk.jpk_fa.desc")
				.category(Categories.JPK)
			.parameter()
				.id("saveToArchive")
	            .name("jpk.jpk_fa.param.save-to-archive.name")
	            .description("jpk.jpk_fa.param.save-to-archive.desc")
	            .type(Types.BOOLEAN)
	            .defaultValue(true)
	        .create()
			.parameter()
				.id("fileName")
	            .name("jpk.jpk_fa.param.fileName.name")
	            .description("jpk.jpk_fa.param.fileName.desc")
	            .type(Types.STRING)
	            .defaultValue("JPK_FA.xml")
	        .create()
	        .parameter()
				.id("catalog")
	            .name("jpk.jpk_fa.param.catalog.name")
	            .description("jpk.jpk_fa.param.catalog.desc")
	            .type(Types.STRING)
				.optional()
	        .create()	
	        .parameter()
				.id("docClassName")
	            .name("jpk.jpk_fa.param.docClassName.name")
	            .description("jpk.jpk_fa.param.docClassName.desc")
	            .type(Types.STRING)
	            .optional()
	        .create()
	        .parameter()
				.id("docDesc")
	            .name("jpk.jpk_fa.param.docDesc.name")
	            .description("jpk.jpk_fa.param.docDesc.desc")
	            .type(Types.STRING)
	            .optional()
	        .create()
	        .parameter()
				.id("attachDoc")
	            .name("jpk.jpk_fa.param.attachDoc.name")
	            .description("jpk.jpk_fa.param.attachDoc.desc")
	            .type(Types.BOOLEAN)
	            .optional()
	            .defaultValue(true)
	        .create()
			.parameter()
				.id("wariantFormularza")
	            .name("jpk.jpk_fa.param.wariantFormularza.name")
	            .description("jpk.jpk_fa.param.wariantFormularza.desc")
	            .type(Types.INTEGER)
	            .defaultValue(1)
	        .create()
			.parameter()
				.id("celZlozenia")
	            .name("jpk.jpk_fa.param.celZlozenia.name")
	            .description("jpk.jpk_fa.param.celZlozenia.desc")
	            .type(Types.INTEGER)
	            .defaultValue(1)
	        .create()
	        .parameter()
				.id("dataOd")
	            .name("jpk.jpk_fa.param.dataOd.name")
	            .description("jpk.jpk_fa.param.dataOd.desc")
	            .type(Types.DATE)
	        .create()
	        .parameter()
				.id("dataDo")
	            .name("jpk.jpk_fa.param.dataDo.name")
	            .description("jpk.jpk_fa.param.dataDo.desc")
	            .type(Types.DATE)
	        .create()
	        .parameter()
				.id("domyslnyKodWaluty")
	            .name("jpk.jpk_fa.param.domyslnyKodWaluty.name")
	            .description("jpk.jpk_fa.param.domyslnyKodWaluty.desc")
	            .type(Types.STRING)
	            .defaultValue("PLN")
	        .create()
	        .parameter()
				.id("kodUrzedu")
	            .name("jpk.jpk_fa.param.kodUrzedu.name")
	            .description("jpk.jpk_fa.param.kodUrzedu.desc")
	            .type(Types.STRING)
	            .defaultValue("0402")
	        .create()
	        /* sekcja Podmiot1 zaklada firme */
	        .parameter()
				.id("nip")
	            .name("jpk.jpk_fa.param.nip.name")
	            .description("jpk.jpk_fa.param.nip.desc")
	            .type(Types.STRING)
	            .defaultValue("9876543210")
	        .create()
	        .parameter()
				.id("pelnaNazwa")
	            .name("jpk.jpk_fa.param.pelnaNazwa.name")
	            .description("jpk.jpk_fa.param.pelnaNazwa.desc")
	            .type(Types.STRING)
	            .defaultValue("PEŁNA NAZWA FIRMY")
	        .create()
	        .parameter()
				.id("regon")
	            .name("jpk.jpk_fa.param.regon.name")
	            .description("jpk.jpk_fa.param.regon.desc")
	            .type(Types.STRING)
	            .optional()
	        .create()
	        .parameter()
				.id("kodKraju")
	            .name("jpk.jpk_fa.param.kodKraju.name")
	            .description("jpk.jpk_fa.param.kodKraju.desc")
	            .type(Types.STRING)
	            .defaultValue("PL")
	        .create()
	        .parameter()
				.id("wojewodztwo")
	            .name("jpk.jpk_fa.param.wojewodztwo.name")
	            .description("jpk.jpk_fa.param.wojewodztwo.desc")
	            .type(Types.STRING)
	            .defaultValue("Mazowieckie")
	        .create()
	        .parameter()
				.id("powiat")
	            .name("jpk.jpk_fa.param.powiat.name")
	            .description("jpk.jpk_fa.param.powiat.desc")
	            .type(Types.STRING)
	            .defaultValue("Warszawa")
	        .create()
	        .parameter()
				.id("gmina")
	            .name("jpk.jpk_fa.param.gmina.name")
	            .description("jpk.jpk_fa.param.gmina.desc")
	            .type(Types.STRING)
	            .defaultValue("Warszawa")
	        .create()
	        .parameter()
				.id("ulica")
	            .name("jpk.jpk_fa.param.ulica.name")
	            .description("jpk.jpk_fa.param.ulica.desc")
	            .type(Types.STRING)
	            .optional()
	        .create()
	        .parameter()
				.id("nrDomu")
	            .name("jpk.jpk_fa.param.nrDomu.name")
	            .description("jpk.jpk_fa.param.nrDomu.desc")
	            .type(Types.STRING)
	            .defaultValue("1")
	        .create()
	        .parameter()
				.id("nrLokalu")
	            .name("jpk.jpk_fa.param.nrLokalu.name")
	            .description("jpk.jpk_fa.param.nrLokalu.desc")
	            .type(Types.STRING)
	            .optional()
	        .create()
	        .parameter()
				.id("miejscowosc")
	            .name("jpk.jpk_fa.param.miejscowosc.name")
	            .description("jpk.jpk_fa.param.miejscowosc.desc")
	            .type(Types.STRING)
	            .defaultValue("Warszawa")
	        .create()
	        .parameter()
				.id("kodPocztowy")
	            .name("jpk.jpk_fa.param.kodPocztowy.name")
	            .description("jpk.jpk_fa.param.kodPocztowy.desc")
	            .type(Types.STRING)
	            .defaultValue("01-001")
	        .create()
	        .parameter()
				.id("poczta")
	            .name("jpk.jpk_fa.param.poczta.name")
	            .description("jpk.jpk_fa.param.poczta.desc")
	            .type(Types.STRING)
	            .defaultValue("WARSZAWA")
	        .create()
	        
	        /* Sekcja Faktury - moze byc wiele faktur, kazdy parametr jest tablica */
	       
	       .parameter()
				.id("p1")
	            .name("jpk.jpk_fa.param.p1.name")
	            .description("jpk.jpk_fa.param.p1.desc")
	            .type(Types.DATE_ARRAY)
	        .create()
	       .parameter()
				.id("p2A")
	            .name("jpk.jpk_fa.param.p2A.name")
	            .description("jpk.jpk_fa.param.p2A.desc")
	            .type(Types.STRING_ARRAY)
	        .create()
	        .parameter()
				.id("p3A")
	            .name("jpk.jpk_fa.param.p3A.name")
	            .description("jpk.jpk_fa.param.p3A.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p3B")
	            .name("jpk.jpk_fa.param.p3B.name")
	            .description("jpk.jpk_fa.param.p3B.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p3C")
	            .name("jpk.jpk_fa.param.p3C.name")
	            .description("jpk.jpk_fa.param.p3C.desc")
	            .type(Types.STRING_ARRAY)
	        .create()
	        .parameter()
				.id("p3D")
	            .name("jpk.jpk_fa.param.p3D.name")
	            .description("jpk.jpk_fa.param.p3D.desc")
	            .type(Types.STRING_ARRAY)
	        .create()
			.parameter()
				.id("p4A")
	            .name("jpk.jpk_fa.param.p4A.name")
	            .description("jpk.jpk_fa.param.p4A.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p4B")
	            .name("jpk.jpk_fa.param.p4B.name")
	            .description("jpk.jpk_fa.param.p4B.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p5A")
	            .name("jpk.jpk_fa.param.p5A.name")
	            .description("jpk.jpk_fa.param.p5A.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p5B")
	            .name("jpk.jpk_fa.param.p5B.name")
	            .description("jpk.jpk_fa.param.p5B.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p6")
	            .name("jpk.jpk_fa.param.p6.name")
	            .description("jpk.jpk_fa.param.p6.desc")
	            .type(Types.DATE_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p13_1")
	            .name("jpk.jpk_fa.param.p13_1.name")
	            .description("jpk.jpk_fa.param.p13_1.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p14_1")
	            .name("jpk.jpk_fa.param.p14_1.name")
	            .description("jpk.jpk_fa.param.p14_1.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p13_2")
	            .name("jpk.jpk_fa.param.p13_2.name")
	            .description("jpk.jpk_fa.param.p13_2.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p14_2")
	            .name("jpk.jpk_fa.param.p14_2.name")
	            .description("jpk.jpk_fa.param.p14_2.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p13_3")
	            .name("jpk.jpk_fa.param.p13_3.name")
	            .description("jpk.jpk_fa.param.p13_3.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p14_3")
	            .name("jpk.jpk_fa.param.p14_3.name")
	            .description("jpk.jpk_fa.param.p14_3.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p13_4")
	            .name("jpk.jpk_fa.param.p13_4.name")
	            .description("jpk.jpk_fa.param.p13_4.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p14_4")
	            .name("jpk.jpk_fa.param.p14_4.name")
	            .description("jpk.jpk_fa.param.p14_4.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p13_5")
	            .name("jpk.jpk_fa.param.p13_5.name")
	            .description("jpk.jpk_fa.param.p13_5.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p14_5")
	            .name("jpk.jpk_fa.param.p14_5.name")
	            .description("jpk.jpk_fa.param.p14_5.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p13_6")
	            .name("jpk.jpk_fa.param.p13_6.name")
	            .description("jpk.jpk_fa.param.p13_6.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p13_7")
	            .name("jpk.jpk_fa.param.p13_7.name")
	            .description("jpk.jpk_fa.param.p13_7.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p15")
	            .name("jpk.jpk_fa.param.p15.name")
	            .description("jpk.jpk_fa.param.p15.desc")
	            .type(Types.FLOAT_ARRAY)
	        .create()
	        .parameter()
				.id("p16")
	            .name("jpk.jpk_fa.param.p16.name")
	            .description("jpk.jpk_fa.param.p16.desc")
	            .type(Types.BOOLEAN_ARRAY)
	        .create()
	        .parameter()
				.id("p17")
	            .name("jpk.jpk_fa.param.p17.name")
	            .description("jpk.jpk_fa.param.p17.desc")
	            .type(Types.BOOLEAN_ARRAY)
	        .create()
	        .parameter()
				.id("p18")
	            .name("jpk.jpk_fa.param.p18.name")
	            .description("jpk.jpk_fa.param.p18.desc")
	            .type(Types.BOOLEAN_ARRAY)
	        .create()
	        .parameter()
				.id("p19")
	            .name("jpk.jpk_fa.param.p19.name")
	            .description("jpk.jpk_fa.param.p19.desc")
	            .type(Types.BOOLEAN_ARRAY)
	        .create()
	        .parameter()
				.id("p19A")
	            .name("jpk.jpk_fa.param.p19A.name")
	            .description("jpk.jpk_fa.param.p19A.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p19B")
	            .name("jpk.jpk_fa.param.p19B.name")
	            .description("jpk.jpk_fa.param.p19B.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p19C")
	            .name("jpk.jpk_fa.param.p19C.name")
	            .description("jpk.jpk_fa.param.p19C.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p20")
	            .name("jpk.jpk_fa.param.p20.name")
	            .description("jpk.jpk_fa.param.p20.desc")
	            .type(Types.BOOLEAN_ARRAY)
	        .create()
	        .parameter()
				.id("p20A")
	            .name("jpk.jpk_fa.param.p20A.name")
	            .description("jpk.jpk_fa.param.p20A.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p20B")
	            .name("jpk.jpk_fa.param.p20B.name")
	            .description("jpk.jpk_fa.param.p20B.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p21")
	            .name("jpk.jpk_fa.param.p21.name")
	            .description("jpk.jpk_fa.param.p21.desc")
	            .type(Types.BOOLEAN_ARRAY)
	        .create()
	        .parameter()
				.id("p21A")
	            .name("jpk.jpk_fa.param.p21A.name")
	            .description("jpk.jpk_fa.param.p21A.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p21B")
	            .name("jpk.jpk_fa.param.p21B.name")
	            .description("jpk.jpk_fa.param.p21B.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p21C")
	            .name("jpk.jpk_fa.param.p21C.name")
	            .description("jpk.jpk_fa.param.p21C.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p22A")
	            .name("jpk.jpk_fa.param.p22A.name")
	            .description("jpk.jpk_fa.param.p22A.desc")
	            .type(Types.DATE_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p22B")
	            .name("jpk.jpk_fa.param.p22B.name")
	            .description("jpk.jpk_fa.param.p22B.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p22C")
	            .name("jpk.jpk_fa.param.p22C.name")
	            .description("jpk.jpk_fa.param.p22C.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p23")
	            .name("jpk.jpk_fa.param.p23.name")
	            .description("jpk.jpk_fa.param.p23.desc")
	            .type(Types.BOOLEAN_ARRAY)
	        .create()
	        .parameter()
				.id("p106E_2")
	            .name("jpk.jpk_fa.param.p106E_2.name")
	            .description("jpk.jpk_fa.param.p106E_2.desc")
	            .type(Types.BOOLEAN_ARRAY)
	        .create()
	        .parameter()
				.id("p106E_3")
	            .name("jpk.jpk_fa.param.p106E_3.name")
	            .description("jpk.jpk_fa.param.p106E_3.desc")
	            .type(Types.BOOLEAN_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p106E_3A")
	            .name("jpk.jpk_fa.param.p106E_3A.name")
	            .description("jpk.jpk_fa.param.p106E_3A.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("rodzajFaktury")
	            .name("jpk.jpk_fa.param.rodzajFaktury.name")
	            .description("jpk.jpk_fa.param.rodzajFaktury.desc")
	            .type(Types.STRING_ARRAY)
	        .create()
	        .parameter()
				.id("przyczynaKorekty")
	            .name("jpk.jpk_fa.param.przyczynaKorekty.name")
	            .description("jpk.jpk_fa.param.przyczynaKorekty.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("nrFaKorygowanej")
	            .name("jpk.jpk_fa.param.nrFaKorygowanej.name")
	            .description("jpk.jpk_fa.param.nrFaKorygowanej.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("okresFaKorygowanej")
	            .name("jpk.jpk_fa.param.okresFaKorygowanej.name")
	            .description("jpk.jpk_fa.param.okresFaKorygowanej.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("zalZaplata")
	            .name("jpk.jpk_fa.param.zalZaplata.name")
	            .description("jpk.jpk_fa.param.zalZaplata.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	            .create()
	         .parameter()
					.id("zalPodatek")
		            .name("jpk.jpk_fa.param.zalPodatek.name")
		            .description("jpk.jpk_fa.param.zalPodatek.desc")
		            .type(Types.FLOAT_ARRAY)
		            .optional()
		            .create()
	        /* Stawki podatku */
	        .parameter()
				.id("stawka1")
	            .name("jpk.jpk_fa.param.stawka1.name")
	            .description("jpk.jpk_fa.param.stawka1.desc")
	            .type(Types.FLOAT)
	            .defaultValue(0.23)
	        .create()
	        .parameter()
				.id("stawka2")
	            .name("jpk.jpk_fa.param.stawka2.name")
	            .description("jpk.jpk_fa.param.stawka2.desc")
	            .type(Types.FLOAT)
	            .defaultValue(0.08)
	        .create()
	        .parameter()
				.id("stawka3")
	            .name("jpk.jpk_fa.param.stawka3.name")
	            .description("jpk.jpk_fa.param.stawka3.desc")
	            .type(Types.FLOAT)
	            .defaultValue(0.05)
	        .create()
	        .parameter()
				.id("stawka4")
	            .name("jpk.jpk_fa.param.stawka4.name")
	            .description("jpk.jpk_fa.param.stawka4.desc")
	            .type(Types.FLOAT)
	            .defaultValue(0.0)
	        .create()
	        .parameter()
				.id("stawka5")
	            .name("jpk.jpk_fa.param.stawka5.name")
	            .description("jpk.jpk_fa.param.stawka5.desc")
	            .type(Types.FLOAT)
	            .defaultValue(0.0)
	        .create()
	        
	         /* Sekcja FakturaWierszaList */
	        .parameter()
				.id("p2B")
	            .name("jpk.jpk_fa.param.p2B.name")
	            .description("jpk.jpk_fa.param.p2B.desc")
	            .type(Types.STRING_ARRAY)
	        .create()
	        .parameter()
				.id("p7")
	            .name("jpk.jpk_fa.param.p7.name")
	            .description("jpk.jpk_fa.param.p7.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p8A")
	            .name("jpk.jpk_fa.param.p8A.name")
	            .description("jpk.jpk_fa.param.p8A.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p8B")
	            .name("jpk.jpk_fa.param.p8B.name")
	            .description("jpk.jpk_fa.param.p8B.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p9A")
	            .name("jpk.jpk_fa.param.p9A.name")
	            .description("jpk.jpk_fa.param.p9A.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p9B")
	            .name("jpk.jpk_fa.param.p9B.name")
	            .description("jpk.jpk_fa.param.p9B.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p10")
	            .name("jpk.jpk_fa.param.p10.name")
	            .description("jpk.jpk_fa.param.p10.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p11")
	            .name("jpk.jpk_fa.param.p11.name")
	            .description("jpk.jpk_fa.param.p11.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p11A")
	            .name("jpk.jpk_fa.param.p11A.name")
	            .description("jpk.jpk_fa.param.p11A.desc")
	            .type(Types.FLOAT_ARRAY)
	            .optional()
	        .create()
	        .parameter()
				.id("p12")
	            .name("jpk.jpk_fa.param.p12.name")
	            .description("jpk.jpk_fa.param.p12.desc")
	            .type(Types.STRING_ARRAY)
	            .optional()
	        .create()
	        
			;
	}

	/**
	 * Runs one report generation: works out the target directory, writes the XML file, and
	 * archives it when requested. Exceptions from file writing or archiving propagate to the
	 * workflow engine unchanged.
	 */
	public void execute(Parameters parameters, ApplicationContext appContext) throws Exception
	{
		// Used both as the on-disk name and as the file name recorded in the archive; the declared
		// default gives "JPK_FA.xml".
		String fileName = (String) parameters.get("fileName");
		// When archiving, the file is only a staging copy that addDocument deletes afterwards, so
		// it is written to the JVM temporary directory.
		String catalog = System.getProperty("java.io.tmpdir");
		// Only when archiving is switched off does the optional catalog parameter choose the
		// directory, and the file then stays there.
		if (!(boolean) parameters.get("saveToArchive")) {
			catalog = (String) parameters.get("catalog");
		}

		String desc = (String) parameters.get("docDesc");
		// Kept boxed here and unboxed later in createNewDocumentDefinition; the declared default
		// is true.
		Boolean attachToProcess = (Boolean) parameters.get("attachDoc");
		String documentClassName = (String) parameters.get("docClassName");
		// Taken from the running process so the stored document can be linked to it when attachDoc
		// is true.
		String processId = appContext.getProcessId();
		// Joins directory and name with a forward slash; for example, catalog "/work" and the
		// default file name give "/work/JPK_FA.xml". If the directory already ends with a slash,
		// the path holds two in a row, which java.io.File collapses when it normalizes the path.
		String path = catalog + "/" + fileName;
		
		// The file is written before any archive lookup, so it exists on disk even when the
		// document class turns out to be unknown; addDocument removes it in that case.
		File xmlFile = createJPK_FA(parameters, path);
		
		// Reads the same flag a second time; the archive branch runs only when the XML has been
		// staged in the temporary directory.
		if ((boolean) parameters.get("saveToArchive")) {
			try {
				addDocument(fileName, desc, attachToProcess, documentClassName, processId, xmlFile);
			} catch (Exception e) {
				throw e;
			}
		}
	}
	
	/**
	 * Archives the XML file and then removes the local copy. The return value is the result of
	 * File.delete, true when the staged file was removed after a successful store. An unknown
	 * document class raises an exception after the file has been deleted.
	 */
	private boolean addDocument(String fileName, String descritpion,
			Boolean attachToProcess, String documentClassName, String processId, File xmlFile) throws Exception
	{
		// Looks the class up by name with an empty string array as the second argument; a null
		// result means no class with that name exists.
		DocumentClass documentClass = documentClassS.getDocumentClass(documentClassName, new String[0]);
		// The staging file is deleted before throwing so a failed lookup does not leave the report
		// behind in the temporary directory.
		if (documentClass == null) {
			xmlFile.delete();
			throw new Exception("No found document class : '" + documentClassName + "'");
		}
		// The document content is passed as a FileInputStream on the staged file, so the file must
		// still exist when documentService reads it.
		DocumentDefinition definition = createNewDocumentDefinition(fileName, descritpion, attachToProcess, 
				documentClass.getId(), processId, new FileInputStream(xmlFile));
		// Storing has to finish before the delete that follows, because the definition's stream
		// reads from the same file.
		documentService.addDocument(definition);
		
		// Deleting last means that, if storing throws, the exception skips this step and the
		// staged file remains on disk.
		return xmlFile.delete();
	}

	/**
	 * Fills a DocumentDefinition for the archive from the file name, description, class id and
	 * content stream, and links it to the workflow process only when asked.
	 */
	private DocumentDefinition createNewDocumentDefinition(String fileName,
			String descritpion, Boolean attachToProcess, Long documentClassTo,
			String processId, InputStream is) {
		
		DocumentDefinition definition = new DocumentDefinition();
		definition.setDocumentClassId(documentClassTo);
		definition.setFileName(fileName);
		definition.setDescription(descritpion);
		// The stored document is recorded under the user name held in the system property
		// DEFAULT_ADMINISTRATOR_USERNAME, not under the user who started the process.
		definition.setUserName(SystemProperties.getString("DEFAULT_ADMINISTRATOR_USERNAME"));
		definition.setInputStream(is);
		// Unboxes attachToProcess; when it is false, no process id is set and the document is
		// stored without a process link.
		if (attachToProcess) {
			definition.setProcessId(processId);
		}

		return definition;
	}

	/**
	 * Builds the whole XML document in memory, writes it to path with pretty formatting and
	 * returns the File for the archive step. The order of the addContent calls on the root is the
	 * order of the sections in the output.
	 */
	private File createJPK_FA(Parameters parameters, String path) throws IOException, FileNotFoundException {
		
		// Four prefixed namespaces: etd qualifies the subject's identity and address leaf
		// elements, tns qualifies the root and every other element, and kck and xsi are only
		// declared on the root so their prefixes are available in the output.
		Namespace etd = Namespace.getNamespace("etd", "http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2016/01/25/eD/DefinicjeTypy/");
		Namespace kck = Namespace.getNamespace("kck", "http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2013/05/23/eD/KodyCECHKRAJOW/");
		Namespace tns = Namespace.getNamespace("tns", "http://jpk.mf.gov.pl/wzor/2016/03/09/03095/");
		Namespace xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		Document doc = new Document();
		// The root element JPK sits in the tns namespace; all section builders receive tns so
		// their elements share it.
		Element root = new Element("JPK", tns);
		// Declaring the prefixes once on the root lets descendant elements in these namespaces be
		// written with their prefixes without repeating the declarations on each element.
		root.addNamespaceDeclaration(etd);
		root.addNamespaceDeclaration(kck);
		root.addNamespaceDeclaration(tns);
		root.addNamespaceDeclaration(xsi);
		
		
		// Header first, then the subject; the subject builder also receives etd for its leaf
		// fields.
		root.addContent(elNaglowek(parameters, tns));
		root.addContent(elPodmiot1(parameters, tns, etd));
		
		// addContent with a list appends each Faktura element directly under the root, with no
		// wrapping element, so invoices appear as siblings.
		root.addContent(elFakturaList(parameters, tns));
		// The invoice count and total come right after the last invoice and are computed from the
		// raw parameter arrays, not from the elements built above.
		root.addContent(elFakturaCtrl(parameters, tns));
		
		// The tax rate block sits between the invoices and the invoice lines.
		root.addContent(elStawkiPodatku(parameters, tns));
		
		// Invoice lines are appended flat under the root as well, followed by their own count and
		// total.
		root.addContent(elFakturaWierszList(parameters, tns));
		root.addContent(elFakturaWierszCtrl(parameters, tns));
		doc.setRootElement(root);

		// The pretty format indents nested elements and, being JDOM's pretty format, writes with
		// UTF-8 encoding.
		XMLOutputter outter = new XMLOutputter();
		outter.setFormat(Format.getPrettyFormat());
		File xmlFile = new File(path);
		// FileOutputStream creates the file or overwrites an existing one at the same path.
		outter.output(doc, new FileOutputStream(xmlFile));
		
		return xmlFile;	
	}

	/**
	 * Builds the header: a fixed form code with fixed attributes, the variant and purpose numbers,
	 * the creation timestamp, the reporting period, the default currency and the office code.
	 * Children are appended in the order shown at the end of the method.
	 */
	private Element elNaglowek(Parameters parameters, Namespace tns)
	{
		Element Naglowek = new Element("Naglowek", tns);
		
		Element KodFormularza = new Element("KodFormularza", tns);
		// These attribute values and the element text are constants and do not depend on any
		// parameter.
		KodFormularza.setAttribute("kodSystemowy", "JPK_FA (1)");
		KodFormularza.setAttribute("wersjaSchemy", "1-0");
		KodFormularza.addContent("JPK_FA");
		
		Element WariantFormularza = new Element("WariantFormularza", tns);
		// The parameter is an integer, so toString gives its decimal digits; the default 1 becomes
		// "1".
		WariantFormularza.addContent(parameters.get("wariantFormularza").toString());
		
		Element CelZlozenia = new Element("CelZlozenia", tns);
		CelZlozenia.addContent(parameters.get("celZlozenia").toString());
		
		Element DataWytworzeniaJPK = new Element("DataWytworzeniaJPK", tns);
		// Uses the current local time at the moment the file is built, so two runs with identical
		// parameters produce different timestamps.
		DataWytworzeniaJPK.addContent(formatDateTime(DateTime.now()));
		
		Element DataOd = new Element("DataOd", tns);
		// DATE parameters are read as Joda LocalDate values and written in year-month-day form by
		// formatDate.
		DataOd.addContent(formatDate((LocalDate) parameters.get("dataOd")));

		Element DataDo = new Element("DataDo", tns);
		DataDo.addContent(formatDate((LocalDate) parameters.get("dataDo")));
		
		Element DomyslnyKodWaluty = new Element("DomyslnyKodWaluty", tns);
		// Scalar string parameters with declared defaults are written through toString; with the
		// defaults this gives "PLN" here and the declared office code for KodUrzedu.
		DomyslnyKodWaluty.addContent(parameters.get("domyslnyKodWaluty").toString());
		
		Element KodUrzedu = new Element("KodUrzedu", tns);
		KodUrzedu.addContent(parameters.get("kodUrzedu").toString());
		
		// The append order fixes the element order inside Naglowek, independent of the order in
		// which the elements were created.
		Naglowek.addContent(KodFormularza);
		Naglowek.addContent(WariantFormularza);
		Naglowek.addContent(CelZlozenia);
		Naglowek.addContent(DataWytworzeniaJPK);
		Naglowek.addContent(DataOd);
		Naglowek.addContent(DataDo);
		Naglowek.addContent(DomyslnyKodWaluty);
		Naglowek.addContent(KodUrzedu);
		
		return Naglowek;
	}
	
	/**
	 * Formats a date as a four-digit year, two-digit month and two-digit day joined by hyphens,
	 * zero-padded, so a day in March yields month "03". A formatter is built on each call; Joda
	 * formatters are immutable, so this carries no shared state.
	 */
	private String formatDate(LocalDate date) {
		DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd");
		return dtf.print(date);
	}

	/**
	 * Formats a timestamp as date and time to whole seconds on a 24-hour clock, with no zone and
	 * no fraction. The pattern puts a single space between the date and the time, and replaceAll
	 * turns it into "T", so the time part reads like "14:05:09" after the T. The pattern contains
	 * no other space, so nothing else is touched.
	 */
	private String formatDateTime(DateTime now) {
		DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
		return dtf.print(now).replaceAll(" ", "T");
	}
	
	/**
	 * Builds the reporting subject: an identifier block with tax number, full name and an optional
	 * registry number, and an address block. Container elements use tns while every leaf field
	 * uses etd, which is why both namespaces are passed in.
	 */
	private Element elPodmiot1(Parameters parameters, Namespace tns, Namespace etd)
	{	 
		Element Podmiot1= new Element("Podmiot1", tns);
		
		Element IdentyfikatorPodmiotu = new Element("IdentyfikatorPodmiotu", tns);
		
		Element NIP = new Element("NIP", etd);
		// Required subject fields are written through toString; each has a declared default in
		// definition, so they are filled even when the caller gives no value.
		NIP.addContent(parameters.get("nip").toString());
		Element PelnaNazwa = new Element("PelnaNazwa", etd);
		PelnaNazwa.addContent(parameters.get("pelnaNazwa").toString());
		
		IdentyfikatorPodmiotu.addContent(NIP);
		IdentyfikatorPodmiotu.addContent(PelnaNazwa);
			
		String regon = (String) parameters.get("regon");
		// REGON is optional: the element is added only when the value is not null, not empty and
		// not only whitespace, and it comes after NIP and PelnaNazwa.
		if (StringUtils.isNotBlank(regon)) {
			Element REGON = new Element("REGON", etd);
			REGON.addContent(regon);
			IdentyfikatorPodmiotu.addContent(REGON);
		}
		
		Element AdresPodmiotu = new Element("AdresPodmiotu", tns);
			// Address fields are appended in a fixed order, with Ulica and NrLokalu inserted at
			// their places only when present; changing the order of these appends changes the
			// element order in the output.
			Element KodKraju = new Element("KodKraju", etd);
			KodKraju.addContent(parameters.get("kodKraju").toString());
			AdresPodmiotu.addContent(KodKraju);
			
			Element Wojewodztwo = new Element("Wojewodztwo", etd);
			Wojewodztwo.addContent(parameters.get("wojewodztwo").toString());
			AdresPodmiotu.addContent(Wojewodztwo);
			
			Element Powiat = new Element("Powiat", etd);
			Powiat.addContent(parameters.get("powiat").toString());
			AdresPodmiotu.addContent(Powiat);
			
			Element Gmina = new Element("Gmina", etd);
			Gmina.addContent(parameters.get("gmina").toString());
			AdresPodmiotu.addContent(Gmina);
			
			String ulica = (String) parameters.get("ulica");
			// The street has no default and is optional, so a blank value drops the Ulica element
			// completely instead of writing an empty one.
			if (StringUtils.isNotBlank(ulica)) {
				Element Ulica = new Element("Ulica", etd);
				Ulica.addContent(ulica);
				AdresPodmiotu.addContent(Ulica);
			}
			
			Element NrDomu = new Element("NrDomu", etd);
			NrDomu.addContent(parameters.get("nrDomu").toString());
			AdresPodmiotu.addContent(NrDomu);
			
			String nrLokalu = (String) parameters.get("nrLokalu");
			// Same rule for the flat number: blank means no NrLokalu element, and NrDomu stays
			// directly before Miejscowosc.
			if (StringUtils.isNotBlank(nrLokalu)) {
				Element NrLokalu = new Element("NrLokalu", etd);
				NrLokalu.addContent(nrLokalu);
				AdresPodmiotu.addContent(NrLokalu);
			}
			
			Element Miejscowosc = new Element("Miejscowosc", etd);
			Miejscowosc.addContent(parameters.get("miejscowosc").toString());
			AdresPodmiotu.addContent(Miejscowosc);
			
			Element KodPocztowy = new Element("KodPocztowy", etd);
			KodPocztowy.addContent(parameters.get("kodPocztowy").toString());
			AdresPodmiotu.addContent(KodPocztowy);
			
			Element Poczta = new Element("Poczta", etd);
			Poczta.addContent(parameters.get("poczta").toString());
			AdresPodmiotu.addContent(Poczta);
		
			
		// The identifier block must precede the address block inside Podmiot1.
		Podmiot1.addContent(IdentyfikatorPodmiotu);
		Podmiot1.addContent(AdresPodmiotu);
		
		return Podmiot1;
	}
	
	/**
	 * Turns the column-wise invoice parameters into one Faktura element per invoice. For each
	 * index it gathers the i-th entry of every array into a map and passes that map to elFaktura.
	 * Arrays shorter than p1 leave later invoices with the fallback value, and entries past the
	 * length of p1 are ignored; for example, p1 with 3 dates and p2A with 2 numbers gives the
	 * third invoice a null p2A.
	 */
	private List<Element> elFakturaList(Parameters parameters, Namespace tns)
	{
		List<Element> FakturaList = new ArrayList<>();
		
		// The length of p1 is the number of invoices; elFakturaCtrl uses the same length for
		// LiczbaFaktur.
		LocalDate[] P1 = (LocalDate[]) parameters.get("p1");
		String[] P2A = (String[]) parameters.get("p2A");
		String[] P3A = (String[]) parameters.get("p3A");
		String[] P3B = (String[]) parameters.get("p3B");
		String[] P3C = (String[]) parameters.get("p3C");
		String[] P3D = (String[]) parameters.get("p3D");
		String[] P4A = (String[]) parameters.get("p4A");
		String[] P4B = (String[]) parameters.get("p4B");
		String[] P5A = (String[]) parameters.get("p5A");
		String[] P5B = (String[]) parameters.get("p5B");
		LocalDate[] P6 = (LocalDate[]) parameters.get("p6");
		// FLOAT_ARRAY parameters arrive as boxed Double arrays, so individual entries can be null,
		// and a null is treated like a missing value later on.
		Double[] P13_1 = (Double[]) parameters.get("p13_1");
		Double[] P14_1 = (Double[]) parameters.get("p14_1");
		Double[] P13_2 = (Double[]) parameters.get("p13_2");
		Double[] P14_2 = (Double[]) parameters.get("p14_2");
		Double[] P13_3 = (Double[]) parameters.get("p13_3");
		Double[] P14_3 = (Double[]) parameters.get("p14_3");
		Double[] P13_4 = (Double[]) parameters.get("p13_4");
		Double[] P14_4 = (Double[]) parameters.get("p14_4");
		Double[] P13_5 = (Double[]) parameters.get("p13_5");
		Double[] P14_5 = (Double[]) parameters.get("p14_5");
		Double[] P13_6 = (Double[]) parameters.get("p13_6");
		Double[] P13_7 = (Double[]) parameters.get("p13_7");
		Double[] P15 = (Double[]) parameters.get("p15");
		Boolean[] P16 = (Boolean[]) parameters.get("p16");
		Boolean[] P17 = (Boolean[]) parameters.get("p17");
		Boolean[] P18 = (Boolean[]) parameters.get("p18");
		Boolean[] P19 = (Boolean[]) parameters.get("p19");
		String[] P19A = (String[]) parameters.get("p19A");
		String[] P19B = (String[]) parameters.get("p19B");
		String[] P19C = (String[]) parameters.get("p19C");
		Boolean[] P20 = (Boolean[]) parameters.get("p20");
		String[] P20A = (String[]) parameters.get("p20A");
		String[] P20B = (String[]) parameters.get("p20B");
		Boolean[] P21 = (Boolean[]) parameters.get("p21");
		String[] P21A = (String[]) parameters.get("p21A");
		String[] P21B = (String[]) parameters.get("p21B");
		String[] P21C = (String[]) parameters.get("p21C");
		LocalDate[] P22A = (LocalDate[]) parameters.get("p22A");
		String[] P22B = (String[]) parameters.get("p22B");
		String[] P22C = (String[]) parameters.get("p22C");
		Boolean[] P23 = (Boolean[]) parameters.get("p23");
		Boolean[] P106E_2 = (Boolean[]) parameters.get("p106E_2");
		Boolean[] P106E_3 = (Boolean[]) parameters.get("p106E_3");
		String[] P106E_3A = (String[]) parameters.get("p106E_3A");
		String[] RodzajFaktury = (String[]) parameters.get("rodzajFaktury");
		String[] PrzyczynaKorekty = (String[]) parameters.get("przyczynaKorekty");
		String[] NrFaKorygowanej = (String[]) parameters.get("nrFaKorygowanej");
		String[] OkresFaKorygowanej = (String[]) parameters.get("okresFaKorygowanej");
		Double[] ZALZaplata = (Double[]) parameters.get("zalZaplata");
		Double[] ZALPodatek = (Double[]) parameters.get("zalPodatek");
		
		// glowna petla bazuje na liczbie faktur, zglaszanych jako tablica dat (P1);
		// brakujace pozycje pozostalych tablic przyjmuja wartosci domyslne
		for (int i = 0 ; i < P1.length; i++) {
		
			// A fresh map per invoice keyed by the parameter ids, so elFaktura never sees values
			// from another invoice.
			Map<String, Object> fakturaData = new HashMap<String, Object>();
			fakturaData.put("p1", P1[i]);
			fakturaData.put("p2A", i < P2A.length ? P2A[i] : null);
			fakturaData.put("p3A", i < P3A.length ? P3A[i] : null);
			fakturaData.put("p3B", i < P3B.length ? P3B[i] : null);
			fakturaData.put("p3C", i < P3C.length ? P3C[i] : null);
			fakturaData.put("p3D", i < P3D.length ? P3D[i] : null);
			fakturaData.put("p4A", i < P4A.length ? P4A[i] : null);
			fakturaData.put("p4B", i < P4B.length ? P4B[i] : null);
			fakturaData.put("p5A", i < P5A.length ? P5A[i] : null);
			fakturaData.put("p5B", i < P5B.length ? P5B[i] : null);
			fakturaData.put("p6", i < P6.length ? P6[i] : null);
			fakturaData.put("p13_1", i < P13_1.length ? P13_1[i] : null);
			fakturaData.put("p14_1", i < P14_1.length ? P14_1[i] : null);
			fakturaData.put("p13_2", i < P13_2.length ? P13_2[i] : null);
			fakturaData.put("p14_2", i < P14_2.length ? P14_2[i] : null);
			fakturaData.put("p13_3", i < P13_3.length ? P13_3[i] : null);
			fakturaData.put("p14_3", i < P14_3.length ? P14_3[i] : null);
			fakturaData.put("p13_4", i < P13_4.length ? P13_4[i] : null);
			fakturaData.put("p14_4", i < P14_4.length ? P14_4[i] : null);
			fakturaData.put("p13_5", i < P13_5.length ? P13_5[i] : null);
			fakturaData.put("p14_5", i < P14_5.length ? P14_5[i] : null);
			fakturaData.put("p13_6", i < P13_6.length ? P13_6[i] : null);
			fakturaData.put("p13_7", i < P13_7.length ? P13_7[i] : null);
			fakturaData.put("p15", i < P15.length ? P15[i] : null);
			// These boolean fields fall back to false rather than null because elFaktura calls
			// toString on them unconditionally and always writes their elements.
			fakturaData.put("p16", i < P16.length ? P16[i] : false);
			fakturaData.put("p17", i < P17.length ? P17[i] : false);
			fakturaData.put("p18", i < P18.length ? P18[i] : false);
			fakturaData.put("p19", i < P19.length ? P19[i] : false);
			fakturaData.put("p19A", i < P19A.length ? P19A[i] : null);
			fakturaData.put("p19B", i < P19B.length ? P19B[i] : null);
			fakturaData.put("p19C", i < P19C.length ? P19C[i] : null);
			fakturaData.put("p20", i < P20.length ? P20[i] : false);
			fakturaData.put("p20A", i < P20A.length ? P20A[i] : null);
			fakturaData.put("p20B", i < P20B.length ? P20B[i] : null);
			fakturaData.put("p21", i < P21.length ? P21[i] : false);
			fakturaData.put("p21A", i < P21A.length ? P21A[i] : null);
			fakturaData.put("p21B", i < P21B.length ? P21B[i] : null);
			fakturaData.put("p21C", i < P21C.length ? P21C[i] : null);
			fakturaData.put("p22A", i < P22A.length ? P22A[i] : null);
			fakturaData.put("p22B", i < P22B.length ? P22B[i] : null);
			fakturaData.put("p22C", i < P22C.length ? P22C[i] : null);
			fakturaData.put("p23", i < P23.length ? P23[i] : false);
			fakturaData.put("p106E_2", i < P106E_2.length ? P106E_2[i] : false);
			// Unlike the other flags, p106E_3 falls back to null, which makes its element optional
			// in elFaktura.
			fakturaData.put("p106E_3", i < P106E_3.length ? P106E_3[i] : null);
			fakturaData.put("p106E_3A", i < P106E_3A.length ? P106E_3A[i] : null);
			// The invoice kind falls back to "POZ" when the array is too short, because
			// RodzajFaktury is always written.
			fakturaData.put("rodzajFaktury", i < RodzajFaktury.length ? RodzajFaktury[i] : "POZ");
			fakturaData.put("przyczynaKorekty", i < PrzyczynaKorekty.length ? PrzyczynaKorekty[i] : null);
			fakturaData.put("nrFaKorygowanej", i < NrFaKorygowanej.length ? NrFaKorygowanej[i] : null);
			fakturaData.put("okresFaKorygowanej", i < OkresFaKorygowanej.length ? OkresFaKorygowanej[i] : null);
			fakturaData.put("zalZaplata", i < ZALZaplata.length ? ZALZaplata[i] : null);
			fakturaData.put("zalPodatek", i < ZALPodatek.length ? ZALPodatek[i] : null);
			
			// The finished element is collected in index order, so invoices appear in the output
			// in the same order as the p1 dates.
			FakturaList.add(elFaktura(fakturaData, tns));
		}
		return FakturaList;
	}
	
	/**
	 * Writes one invoice element from the per-invoice map. The typ attribute is always "G". Some
	 * fields are always written: P_1, P_2A, P_3C, P_3D, P_15, the boolean flags P_16 through P_21,
	 * P_23 and P_106E_2, and RodzajFaktury. Every other field is written only when present,
	 * meaning a non-blank string or a non-null date, number or boolean. The append order below is
	 * the element order in the output.
	 */
	private Element elFaktura(Map<String, Object> data, Namespace tns)
	{
		Element Faktura = new Element("Faktura", tns);
		Faktura.setAttribute("typ", "G");
		
			Element P1 = new Element("P_1", tns);
			// p1 is always set, because elFakturaList iterates only over indices of the p1 array.
			P1.addContent(formatDate((LocalDate) data.get("p1")));
			Faktura.addContent(P1);
			
			Element P2A = new Element("P_2A", tns);
			P2A.addContent((String) data.get("p2A"));
			Faktura.addContent(P2A);
			
			String p3A = (String) data.get("p3A");
			// With a single argument, isNoneBlank behaves like isNotBlank: null, "" and
			// whitespace-only values all skip the element.
			if (StringUtils.isNoneBlank(p3A)) {
				Element P3A = new Element("P_3A", tns);
				P3A.addContent(p3A);
				Faktura.addContent(P3A);
			}
			String p3B = (String) data.get("p3B");
			if (StringUtils.isNoneBlank(p3B)) {
				Element P3B = new Element("P_3B", tns);
				P3B.addContent(p3B);
				Faktura.addContent(P3B);
			}
			// P_3C and P_3D are not guarded, so they are written even when their map values are
			// absent.
			Element P3C = new Element("P_3C", tns);
			P3C.addContent((String) data.get("p3C"));
			Faktura.addContent(P3C);
			
			Element P3D = new Element("P_3D", tns);
			P3D.addContent((String) data.get("p3D"));
			Faktura.addContent(P3D);
			
			String p4A = (String) data.get("p4A");
			if (StringUtils.isNoneBlank(p4A)) {
				Element P4A = new Element("P_4A", tns);
				P4A.addContent(p4A);
				Faktura.addContent(P4A);
			}
			String p4B = (String) data.get("p4B");
			if (StringUtils.isNoneBlank(p4B)) {
				Element P4B = new Element("P_4B", tns);
				P4B.addContent(p4B);
				Faktura.addContent(P4B);
			}
			
			String p5A = (String) data.get("p5A");
			if (StringUtils.isNoneBlank(p5A)) {
				Element P5A = new Element("P_5A", tns);
				P5A.addContent(p5A);
				Faktura.addContent(P5A);
			}
			String p5B = (String) data.get("p5B");
			if (StringUtils.isNoneBlank(p5B)) {
				Element P5B = new Element("P_5B", tns);
				P5B.addContent(p5B);
				Faktura.addContent(P5B);
			}
			
			LocalDate p6 = (LocalDate) data.get("p6");
			// The optional date is written only when present and uses the same year-month-day
			// format as P_1.
			if (p6 != null) {
				Element P6 = new Element("P_6", tns);
				P6.addContent(formatDate(p6));
				Faktura.addContent(P6);
			}
			
			Double p13_1 = (Double) data.get("p13_1");
			// Numeric fields are skipped only for null; a value of 0.0 is still written, as
			// "0.00".
			if (p13_1 != null) {
				Element P13_1 = new Element("P_13_1", tns);
				P13_1.addContent(formatDouble(p13_1));
				Faktura.addContent(P13_1);
			}
			
			Double p14_1 = (Double) data.get("p14_1");
			if (p14_1 != null) {
				Element P14_1 = new Element("P_14_1", tns);
				P14_1.addContent(formatDouble(p14_1));
				Faktura.addContent(P14_1);
			}
			
			Double p13_2 = (Double) data.get("p13_2");
			if (p13_2 != null) {
				Element P_13_2 = new Element("P_13_2", tns);
				P_13_2.addContent(formatDouble(p13_2));
				Faktura.addContent(P_13_2);
			}
			
			Double p14_2 = (Double) data.get("p14_2");
			if (p14_2 != null) {
				Element P_14_2 = new Element("P_14_2", tns);
				P_14_2.addContent(formatDouble(p14_2));
				Faktura.addContent(P_14_2);
			}
			
			Double p13_3 = (Double) data.get("p13_3");
			if (p13_3 != null) {
				Element P_13_3 = new Element("P_13_3", tns);
				P_13_3.addContent(formatDouble(p13_3));
				Faktura.addContent(P_13_3);
			}
			
			Double p14_3 = (Double) data.get("p14_3");
			if (p14_3 != null) {
				Element P_14_3 = new Element("P_14_3", tns);
				P_14_3.addContent(formatDouble(p14_3));
				Faktura.addContent(P_14_3);
			}
			
			Double p13_4 = (Double) data.get("p13_4");
			if (p13_4 != null) {
				Element P_13_4 = new Element("P_13_4", tns);
				P_13_4.addContent(formatDouble(p13_4));
				Faktura.addContent(P_13_4);
			}
			
			Double p14_4 = (Double) data.get("p14_4");
			if (p14_4 != null) {
				Element P_14_4 = new Element("P_14_4", tns);
				P_14_4.addContent(formatDouble(p14_4));
				Faktura.addContent(P_14_4);
			}
			
			Double p13_5 = (Double) data.get("p13_5");
			if (p13_5 != null) {
				Element P_13_5 = new Element("P_13_5", tns);
				P_13_5.addContent(formatDouble(p13_5));
				Faktura.addContent(P_13_5);
			}
			
			Double p14_5 = (Double) data.get("p14_5");
			if (p14_5 != null) {
				Element P_14_5 = new Element("P_14_5", tns);
				P_14_5.addContent(formatDouble(p14_5));
				Faktura.addContent(P_14_5);
			}
			
			Double p13_6 = (Double) data.get("p13_6");
			if (p13_6 != null) {
				Element P_13_6 = new Element("P_13_6", tns);
				P_13_6.addContent(formatDouble(p13_6));
				Faktura.addContent(P_13_6);
			}
			
			Double p13_7 = (Double) data.get("p13_7");
			if (p13_7 != null) {
				Element P_13_7 = new Element("P_13_7", tns);
				P_13_7.addContent(formatDouble(p13_7));
				Faktura.addContent(P_13_7);
			}
			
			// P_15 is always written through formatDouble; for example, 1234.5 becomes "1234.50".
			Element P_15 = new Element("P_15", tns);
			P_15.addContent(formatDouble((Double) data.get("p15")));
			Faktura.addContent(P_15);
			
			Element P_16 = new Element("P_16", tns);
			// Boolean flags are written as the lowercase words "true" or "false" that
			// Boolean.toString produces.
			P_16.addContent(data.get("p16").toString());
			Faktura.addContent(P_16);
			
			
			Element P_17 = new Element("P_17", tns);
			P_17.addContent(data.get("p17").toString());
			Faktura.addContent(P_17);
			
			Element P_18 = new Element("P_18", tns);
			P_18.addContent(data.get("p18").toString());
			Faktura.addContent(P_18);
			
			Element P_19 = new Element("P_19", tns);
			P_19.addContent(data.get("p19").toString());
			Faktura.addContent(P_19);
			
			// The optional texts that go with a flag are independent of it: P_19A through P_19C
			// are written whenever non-blank, even if P_19 is false.
			String p19A = (String) data.get("p19A");
			if (StringUtils.isNoneBlank(p19A)) {
				Element P_19A = new Element("P_19A", tns);
				P_19A.addContent(p19A);
				Faktura.addContent(P_19A);
			}
			
			String p19B = (String) data.get("p19B");
			if (StringUtils.isNoneBlank(p19B)) {
				Element P_19B = new Element("P_19B", tns);
				P_19B.addContent(p19B);
				Faktura.addContent(P_19B);
			}
			
			String p19C = (String) data.get("p19C");
			if (StringUtils.isNoneBlank(p19C)) {
				Element P_19C = new Element("P_19C", tns);
				P_19C.addContent(p19C);
				Faktura.addContent(P_19C);
			}
			
			Element P_20 = new Element("P_20", tns);
			P_20.addContent(data.get("p20").toString());
			Faktura.addContent(P_20);
			
			String p20A = (String) data.get("p20A");
			if (StringUtils.isNoneBlank(p20A)) {
				Element P_20A = new Element("P_20A", tns);
				P_20A.addContent(p20A);
				Faktura.addContent(P_20A);
			}
			
			String p20B = (String) data.get("p20B");
			if (StringUtils.isNoneBlank(p20B)) {
				Element P_20B = new Element("P_20B", tns);
				P_20B.addContent(p20B);
				Faktura.addContent(P_20B);
			}
			
			Element P_21 = new Element("P_21", tns);
			P_21.addContent(data.get("p21").toString());
			Faktura.addContent(P_21);
			
			String p21A = (String) data.get("p21A");
			if (StringUtils.isNoneBlank(p21A)) {
				Element P_21A = new Element("P_21A", tns);
				P_21A.addContent(p21A);
				Faktura.addContent(P_21A);
			}
			
			String p21B = (String) data.get("p21B");
			if (StringUtils.isNoneBlank(p21B)) {
				Element P_21B = new Element("P_21B", tns);
				P_21B.addContent(p21B);
				Faktura.addContent(P_21B);
			}
			String p21C = (String) data.get("p21C");
			if (StringUtils.isNoneBlank(p21C)) {
				Element P_21C = new Element("P_21C", tns);
				P_21C.addContent(p21C);
				Faktura.addContent(P_21C);
			}
			
			// P_22A is a date, formatted like the other dates, while P_22B and P_22C that follow
			// are plain strings.
			LocalDate p22A = (LocalDate) data.get("p22A");
			if (p22A != null) {
				Element P_22A = new Element("P_22A", tns);
				P_22A.addContent(formatDate(p22A));
				Faktura.addContent(P_22A);
			}
			
			String p22B = (String) data.get("p22B");
			if (StringUtils.isNoneBlank(p22B)) {
				Element P_22B = new Element("P_22B", tns);
				P_22B.addContent(p22B);
				Faktura.addContent(P_22B);
			}
			String p22C = (String) data.get("p22C");
			if (StringUtils.isNoneBlank(p22C)) {
				Element P_22C = new Element("P_22C", tns);
				P_22C.addContent(p22C);
				Faktura.addContent(P_22C);
			}
			
			Element P_23 = new Element("P_23", tns);
			P_23.addContent(data.get("p23").toString());
			Faktura.addContent(P_23);
			
			Element P_106E_2 = new Element("P_106E_2", tns);
			P_106E_2.addContent(data.get("p106E_2").toString());
			Faktura.addContent(P_106E_2);
			
			// Written only when non-null; an explicit false still yields an element with "false".
			Boolean p106E_3 = (Boolean) data.get("p106E_3");
			if (p106E_3 != null) {
				Element P_106E_3 = new Element("P_106E_3", tns);
				P_106E_3.addContent(p106E_3.toString());
				Faktura.addContent(P_106E_3);
			}
			String p106E_3A = (String) data.get("p106E_3A");
			if (StringUtils.isNoneBlank(p106E_3A)) {
				Element P_106E_3A = new Element("P_106E_3A", tns);
				P_106E_3A.addContent(p106E_3A);
				Faktura.addContent(P_106E_3A);
			}
			
			// Always written; the value is either the caller's entry or the "POZ" fallback from
			// elFakturaList.
			Element RodzajFaktury = new Element("RodzajFaktury", tns);
			RodzajFaktury.addContent(data.get("rodzajFaktury").toString());
			Faktura.addContent(RodzajFaktury);
			
			// The correction fields are all optional strings and each is written independently
			// when non-blank.
			String przyczynaKorekty = (String) data.get("przyczynaKorekty");
			if (StringUtils.isNoneBlank(przyczynaKorekty)) {
				Element PrzyczynaKorekty = new Element("PrzyczynaKorekty", tns);
				PrzyczynaKorekty.addContent(przyczynaKorekty);
				Faktura.addContent(PrzyczynaKorekty);
			}
			String nrFaKorygowanej = (String) data.get("nrFaKorygowanej");
			if (StringUtils.isNoneBlank(nrFaKorygowanej)) {
				Element NrFaKorygowanej = new Element("NrFaKorygowanej", tns);
				NrFaKorygowanej.addContent(nrFaKorygowanej);
				Faktura.addContent(NrFaKorygowanej);
			}
			
			String okresFaKorygowanej = (String) data.get("okresFaKorygowanej");
			if (StringUtils.isNoneBlank(okresFaKorygowanej)) {
				Element OkresFaKorygowanej = new Element("OkresFaKorygowanej", tns);
				OkresFaKorygowanej.addContent(okresFaKorygowanej);
				Faktura.addContent(OkresFaKorygowanej);
			}
			
			// The advance amounts are optional numbers and are written as two-decimal strings only
			// when non-null.
			Double zalZaplata = (Double) data.get("zalZaplata");
			if (zalZaplata != null) {
				Element ZALZaplata = new Element("ZALZaplata", tns);
				ZALZaplata.addContent(formatDouble(zalZaplata));
				Faktura.addContent(ZALZaplata);
			}
			
			Double zalPodatek = (Double) data.get("zalPodatek");
			if (zalPodatek != null) {
				Element ZALPodatek = new Element("ZALPodatek", tns);
				ZALPodatek.addContent(formatDouble(zalPodatek));
				Faktura.addContent(ZALPodatek);
			}
			
		return Faktura;
	}

	/**
	 * Builds the invoice control block: LiczbaFaktur is the length of p1, and WartoscFaktur is the
	 * sum of every entry in p15, formatted to two decimals. The sum runs over the whole p15 array,
	 * independent of p1's length, so extra p15 entries are counted too. For example, p15 of 100.0
	 * and 23.5 gives "123.50".
	 */
	private Element elFakturaCtrl(Parameters parameters, Namespace tns)
	{
		
		LocalDate[] P_1 = (LocalDate[]) parameters.get("p1");
		// A boxed Double accumulator; each += unboxes the current entry and the running total,
		// adds them, and boxes the result again.
		Double valueSum = 0.0;
		for (Double value : (Double[]) parameters.get("p15")) {
			valueSum += value;
		}

		Element FakturaCtrl = new Element("FakturaCtrl", tns);
		Element LiczbaFaktur = new Element("LiczbaFaktur", tns);
		// The count is the raw array length, so it matches the number of Faktura elements built
		// from the same p1 array.
		LiczbaFaktur.addContent(String.valueOf(P_1.length));
		FakturaCtrl.addContent(LiczbaFaktur);

		Element WartoscFaktur = new Element("WartoscFaktur", tns);
		WartoscFaktur.addContent(formatDouble(valueSum));
		FakturaCtrl.addContent(WartoscFaktur);

		return FakturaCtrl;
		
	}
	
	/**
	 * Builds the tax rate block with five rate elements in fixed order, each taken from its scalar
	 * parameter and normalized through formatStawka; with the defaults this gives "0.23", "0.08",
	 * "0.05", "0.00" and "0.00".
	 */
	private Element elStawkiPodatku(Parameters parameters, Namespace tns)
	{
		Element StawkiPodatku = new Element("StawkiPodatku", tns);
		Element Stawka1 = new Element("Stawka1", tns);
		Stawka1.addContent( formatStawka(parameters.get("stawka1").toString()));
		Element Stawka2 = new Element("Stawka2", tns);
		Stawka2.addContent(formatStawka(parameters.get("stawka2").toString()));
		Element Stawka3 = new Element("Stawka3", tns);
		Stawka3.addContent(formatStawka(parameters.get("stawka3").toString()));
		Element Stawka4 = new Element("Stawka4", tns);
		Stawka4.addContent(formatStawka(parameters.get("stawka4").toString()));
		Element Stawka5 = new Element("Stawka5", tns);
		Stawka5.addContent(formatStawka(parameters.get("stawka5").toString()));
		
		StawkiPodatku.addContent(Stawka1);
		StawkiPodatku.addContent(Stawka2);
		StawkiPodatku.addContent(Stawka3);
		StawkiPodatku.addContent(Stawka4);
		StawkiPodatku.addContent(Stawka5);
		
		return StawkiPodatku;
	}
	
	/**
	 * Normalizes a rate to two decimals when its text parses as a number, for example "0.08"
	 * becomes "0.08" and "0.0" becomes "0.00". If parsing fails, the original text is returned
	 * unchanged and only a debug message is logged, so non-numeric rates pass through into the XML
	 * as given.
	 */
	private String formatStawka(String stawka) {
		try {
			Double valueD = Double.parseDouble(stawka);
			return formatDouble(valueD);
		} catch (Exception e) {
			log.debug("Stawka " + stawka + " nie jest liczba");
		}
		return stawka;
	}

	/**
	 * Turns the column-wise line parameters into one FakturaWiersz element per line, with the
	 * number of lines set by the length of p2B. Shorter arrays give null for the later lines,
	 * which drops those optional elements, and entries past the length of p2B are ignored. Lines
	 * are appended flat under the root, not nested in invoices; each line carries its own P_2B
	 * value.
	 */
	private List<Element> elFakturaWierszList(Parameters parameters, Namespace tns)
	{
		List<Element> FakturaWierszList = new ArrayList<>();
		
		String[] P_2B = (String[]) parameters.get("p2B");
		String[] P_7 = (String[]) parameters.get("p7");
		String[] P_8A = (String[]) parameters.get("p8A");
		Double[] P_8B = (Double[]) parameters.get("p8B");
		Double[] P_9A = (Double[]) parameters.get("p9A");
		Double[] P_9B = (Double[]) parameters.get("p9B");
		Double[] P_10 = (Double[]) parameters.get("p10");
		Double[] P_11 = (Double[]) parameters.get("p11");
		Double[] P_11A = (Double[]) parameters.get("p11A");
		String[] P_12 = (String[]) parameters.get("p12");
		
		for (int i = 0; i < P_2B.length; i++) {
			// A fresh map per line keyed by the parameter ids; no line field has a non-null
			// fallback, unlike the booleans in the invoice section.
			Map<String, Object> fakturWierszaData = new HashMap<String, Object>();
			fakturWierszaData.put("p2B", P_2B[i]);
			fakturWierszaData.put("p7", i < P_7.length ? P_7[i] : null);
			fakturWierszaData.put("p8A", i < P_8A.length ? P_8A[i] : null);
			fakturWierszaData.put("p8B", i < P_8B.length ? P_8B[i] : null);
			fakturWierszaData.put("p9A", i < P_9A.length ? P_9A[i] : null);
			fakturWierszaData.put("p9B", i < P_9B.length ? P_9B[i] : null);
			fakturWierszaData.put("p10", i < P_10.length ? P_10[i] : null);
			fakturWierszaData.put("p11", i < P_11.length ? P_11[i] : null);
			fakturWierszaData.put("p11A", i < P_11A.length ? P_11A[i] : null);
			fakturWierszaData.put("p12", i < P_12.length ? P_12[i] : null);
			
			// Lines keep the order of the p2B array in the output.
			FakturaWierszList.add(elFakturaWiuersz(fakturWierszaData, tns));
		}
		return FakturaWierszList;
	}
	
	/**
	 * Writes one invoice line: the typ attribute is always "G", P_2B is always present, and every
	 * other field is written only when present, in the fixed order below. Numbers are formatted to
	 * two decimals.
	 */
	private Element elFakturaWiuersz(Map<String, Object> data, Namespace tns)
	{
		Element elFakturaWiuersz = new Element("FakturaWiersz", tns);
		elFakturaWiuersz.setAttribute("typ", "G");
		
		Element P_2B = new Element("P_2B", tns);
		// P_2B comes straight from the p2B array entry at this index, since the loop in
		// elFakturaWierszList only visits indices of that array.
		P_2B.addContent(data.get("p2B").toString());
		elFakturaWiuersz.addContent(P_2B);
		
		String p7 = (String) data.get("p7");
		// Text fields P_7, P_8A and P_12 are skipped when null, empty or whitespace-only.
		if (StringUtils.isNoneBlank(p7)) {
			Element P_7 = new Element("P_7", tns);
			P_7.addContent(p7);
			elFakturaWiuersz.addContent(P_7);
		}
		String p8A = (String) data.get("p8A");
		if (StringUtils.isNoneBlank(p8A)) {
			Element P_8A = new Element("P_8A", tns);
			P_8A.addContent(p8A);
			elFakturaWiuersz.addContent(P_8A);
		}
		
		Double p8B = (Double) data.get("p8B");
		// Numeric fields are skipped only for null; zero is written as "0.00".
		if (p8B != null) {
			Element P_8B = new Element("P_8B", tns);
			P_8B.addContent(formatDouble(p8B));
			elFakturaWiuersz.addContent(P_8B);
		}
		
		Double p9A = (Double) data.get("p9A");
		if (p9A != null) {
			Element P_9A = new Element("P_9A", tns);
			P_9A.addContent(formatDouble(p9A));
			elFakturaWiuersz.addContent(P_9A);
		}
		
		Double p9B = (Double) data.get("p9B");
		if (p9B != null) {
			Element P_9B = new Element("P_9B", tns);
			P_9B.addContent(formatDouble(p9B));
			elFakturaWiuersz.addContent(P_9B);
		}
		
		Double p10 = (Double) data.get("p10");
		if (p10 != null) {
			Element P_10 = new Element("P_10", tns);
			P_10.addContent(formatDouble(p10));
			elFakturaWiuersz.addContent(P_10);
		}
		
		Double p11 = (Double) data.get("p11");
		if (p11 != null) {
			Element P_11 = new Element("P_11", tns);
			P_11.addContent(formatDouble(p11));
			elFakturaWiuersz.addContent(P_11);
		}
		
		Double p11A = (Double) data.get("p11A");
		if (p11A != null) {
			Element P_11A = new Element("P_11A", tns);
			P_11A.addContent(formatDouble(p11A));
			elFakturaWiuersz.addContent(P_11A);
		}
		
		
		// P_12 is the last child of the line, after all the numeric fields.
		String p12 = (String) data.get("p12");
		if (StringUtils.isNoneBlank(p12)) {
			Element P_12 = new Element("P_12", tns);
			P_12.addContent(p12);
			elFakturaWiuersz.addContent(P_12);
		}
		
	
		return elFakturaWiuersz;
	}

	/**
	 * Builds the line control block: LiczbaWierszyFaktur is the length of p2B, and
	 * WartoscWierszyFaktur is the sum of every entry in p11 over the whole p11 array, formatted to
	 * two decimals. For example, p11 of 10.0, 20.25 and 5.0 gives "35.25". The count comes from
	 * p2B while the sum comes from p11, so the two arrays are read independently.
	 */
	private Element elFakturaWierszCtrl(Parameters parameters, Namespace tns)
	{
		String[] P_2B = (String[]) parameters.get("p2B");
		Double valueSum = 0.0;
		for (Double value : (Double[]) parameters.get("p11")) {
			valueSum += value;
		}
		
		Element FakturaWierszCtrl = new Element("FakturaWierszCtrl", tns);
		
		Element LiczbaWierszyFaktur = new Element("LiczbaWierszyFaktur", tns);
		LiczbaWierszyFaktur.addContent(String.valueOf(P_2B.length));
		Element WartoscWierszyFaktur = new Element("WartoscWierszyFaktur", tns);
		WartoscWierszyFaktur.addContent(formatDouble(valueSum));
		
		// The count element precedes the value element inside the control block.
		FakturaWierszCtrl.addContent(LiczbaWierszyFaktur);
		FakturaWierszCtrl.addContent(WartoscWierszyFaktur);
		
		return FakturaWierszCtrl;
	}



	/**
	 * Formats a number with exactly two decimals using String.format in the default locale.
	 * Locales whose decimal separator is a comma would give "12,50", so every comma is replaced
	 * with a dot to give "12.50". The %.2f format adds no grouping separators, so the decimal
	 * separator is the only comma that can appear; for example, 1234.5 becomes "1234.50" and -3.0
	 * becomes "-3.00".
	 */
	private String formatDouble(Double value) {
		return String.format("%.2f", value).replace(",", ".");
	}
}
