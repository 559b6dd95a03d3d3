/*
 * Fills variables in a Word template and hands the package to a PDF converter chosen by type name.
 * Variable replacement runs on the main document part and on each section's header and footer
 * parts; header and footer parts are first passed through VariablesPreparator. The converter is a
 * Spring bean for the DOCX4J or OFFICE types, otherwise a class loaded by name, with the docx4j
 * implementation as fallback. Both public convert methods catch exceptions and return null, so
 * callers must check for a null result.
 */
package com.valdador.plugin.efaktura.docxtopdf;

import com.valdador.plugin.efaktura.util.AdditionalOptions;
import com.valdador.plugin.efaktura.util.DocxToPdfConverterType;

import jakarta.xml.bind.JAXBException;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.log4j.Logger;
import org.docx4j.model.structure.HeaderFooterPolicy;
import org.docx4j.model.structure.SectionWrapper;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.JaxbXmlPart;
import org.docx4j.openpackaging.parts.JaxbXmlPartXPathAware;
import org.docx4j.openpackaging.parts.WordprocessingML.FooterPart;
import org.docx4j.openpackaging.parts.WordprocessingML.HeaderPart;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class DocxTemplateToPdfConverter {

	public static Logger log = Logger.getLogger(DocxTemplateToPdfConverter.class);

	@Autowired
	private VariablesPreparator variablesPreparator;
	@Autowired
	@Qualifier("docx4jDocxToPdfConverter")
	private DocxToPdfConverter docx4jDocxToPdfConverter;
	@Autowired
	@Qualifier("officeDocxToPdfConverter")
	private DocxToPdfConverter officeDocxToPdfConverter;

	/**
	 * The package is changed in place by filling, then converted; any exception from filling or
	 * lookup is logged and gives null.
	 */
	public byte[] convert(WordprocessingMLPackage wordMLPackage, HashMap<String, String> mappings, String converterType, AdditionalOptions additionalOptions) {
		try {
			fillTemplate(wordMLPackage, mappings);
			return convert(wordMLPackage, converterType, additionalOptions);
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * The main document part is replaced directly, without preparation; only the header and footer
	 * parts are prepared first.
	 */
	private void fillTemplate(WordprocessingMLPackage wordMLPackage, HashMap<String, String> mappings) throws Exception {
		MainDocumentPart mainDocumentPart = wordMLPackage.getMainDocumentPart();
		replaceVariables(mappings, mainDocumentPart);
		List<SectionWrapper> sections = wordMLPackage.getDocumentModel().getSections();
		if (CollectionUtils.isNotEmpty(sections)) {
			// Each section has up to six header and footer variants (default, even, first); each
			// one present is prepared and then filled, and absent ones are skipped.
			for (SectionWrapper sectionWrapper : sections) {
				HeaderFooterPolicy headerFooterPolicy = sectionWrapper.getHeaderFooterPolicy();
				if (headerFooterPolicy != null) {
					HeaderPart defaultHeaderPart = headerFooterPolicy.getDefaultHeader();
					FooterPart defaultFooterPart = headerFooterPolicy.getDefaultFooter();
					HeaderPart evenHeaderPart = headerFooterPolicy.getEvenHeader();
					FooterPart evenFooterPart = headerFooterPolicy.getEvenFooter();
					HeaderPart firstHeaderPart = headerFooterPolicy.getFirstHeader();
					FooterPart firstFooterPart = headerFooterPolicy.getFirstFooter();
					if (defaultHeaderPart != null) {
						prepareVariables(defaultHeaderPart);
						replaceVariables(mappings, defaultHeaderPart);
					}
					if (defaultFooterPart != null) {
						prepareVariables(defaultFooterPart);
						replaceVariables(mappings, defaultFooterPart);
					}
					if (evenHeaderPart != null) {
						prepareVariables(evenHeaderPart);
						replaceVariables(mappings, evenHeaderPart);
					}
					if (evenFooterPart != null) {
						prepareVariables(evenFooterPart);
						replaceVariables(mappings, evenFooterPart);
					}
					if (firstHeaderPart != null) {
						prepareVariables(firstHeaderPart);
						replaceVariables(mappings, firstHeaderPart);
					}
					if (firstFooterPart != null) {
						prepareVariables(firstFooterPart);
						replaceVariables(mappings, firstFooterPart);
					}
				}
			}
		}
	}

	/**
	 * docx4j's variableReplace substitutes placeholders in the part using the mappings' keys and
	 * values.
	 */
	private <T> void replaceVariables(HashMap<String, String> mappings, JaxbXmlPart<T> part) throws JAXBException, Docx4JException {
		part.variableReplace(mappings);
	}

	private <T> void prepareVariables(JaxbXmlPartXPathAware<T> part) {
		variablesPreparator.prepare(part);
	}

	/**
	 * Converts without template filling; usable for a package that is already filled.
	 */
	public byte[] convert(WordprocessingMLPackage wordMLPackage, String converterType, AdditionalOptions additionalOptions) {
		try {
			DocxToPdfConverter docxToPdfConverter = getDocxToPdfConverter(converterType);
			return docxToPdfConverter.convert(wordMLPackage, additionalOptions);
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * DOCX4J and OFFICE map to the injected beans; any other type value is treated as a fully
	 * qualified class name.
	 */
	private DocxToPdfConverter getDocxToPdfConverter(String converterType) {
		switch (DocxToPdfConverterType.getByName(converterType)) {
			case DOCX4J:
				return docx4jDocxToPdfConverter;
			case OFFICE:
				return officeDocxToPdfConverter;
			default:
				return getCustomDocxToPdfConverter(converterType);
		}
	}

	/**
	 * The class needs a public no-arg constructor and is created anew on each call, outside
	 * Spring, so it gets no injected fields; if loading, casting or construction fails, a new
	 * unmanaged docx4j converter is returned instead.
	 */
	private DocxToPdfConverter getCustomDocxToPdfConverter(String classpath) {
		try {
			return (DocxToPdfConverter) Class.forName(classpath).getConstructor().newInstance();
		} catch (Exception ex) {
			return new Docx4jDocxToPdfConverterImpl();
		}
	}
}
