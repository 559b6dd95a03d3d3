/*
 * Fills a Word template and turns it into PDF bytes by delegating to a chosen DocxToPdfConverter;
 * this implementation renders through docx4j's FO export. convert picks a font, writes it into
 * every run and paragraph mark of the main document, registers a font mapper for that font and the
 * fallback, then exports into an in-memory stream. Any failure is logged and reported as a null
 * result instead of an exception.
 */
package com.valdador.plugin.efaktura.docxtopdf;

import com.valdador.plugin.efaktura.util.AdditionalOptions;
import com.valdador.plugin.efaktura.util.ClassLoaderUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.docx4j.Docx4J;
import org.docx4j.TraversalUtil;
import org.docx4j.convert.out.FOSettings;
import org.docx4j.fonts.BestMatchingMapper;
import org.docx4j.fonts.Mapper;
import org.docx4j.fonts.PhysicalFont;
import org.docx4j.fonts.PhysicalFonts;
import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.ParaRPr;
import org.docx4j.wml.R;
import org.docx4j.wml.RFonts;
import org.docx4j.wml.RPr;
import org.springframework.stereotype.Component;

@Component("docx4jDocxToPdfConverter")
public class Docx4jDocxToPdfConverterImpl implements DocxToPdfConverter {

	public static Logger log = Logger.getLogger(Docx4jDocxToPdfConverterImpl.class);
	private static final ObjectFactory OBJECT_FACTORY = Context.getWmlObjectFactory();
	/**
	 * Used when no font option is given, and always added to the font mapper when installed, so
	 * text still has a mapped font if the requested one is missing.
	 */
	private static final String DEFAULT_FONT = "Liberation Sans";

	@Override
	public byte[] convert(WordprocessingMLPackage wordMLPackage, AdditionalOptions additionalOptions) {
		// The bytes are copied out with toByteArray before try-with-resources closes the stream.
		try (ByteArrayOutputStream targetStream = new ByteArrayOutputStream()) {
			String font = getFont(additionalOptions);
			// The fonts must be written into the document before export, because the FO conversion
			// reads the run properties set here.
			setDefaultFont(wordMLPackage, font);
			configureFontMapper(wordMLPackage, font);

			FOSettings setting = buildConversionSettings(wordMLPackage);
			ClassLoaderUtils.doInContextClassLoader(() -> {
				Docx4J.toFO(setting, targetStream, Docx4J.FLAG_EXPORT_PREFER_XSL);
			});

			return targetStream.toByteArray();
		} catch (Exception ex) {
			String stackTrace = ExceptionUtils.getStackTrace(ex);
			if (StringUtils.contains(stackTrace, "\"fo:table-cell\" is missing child elements")) {
				log.warn("ValidationException: \"fo:table-cell\" is missing child elements");
			} else {
				log.error(ex.getMessage(), ex);
			}
			return null;
		}
	}

	/**
	 * A blank option falls back, e.g. a mail font of "  " yields "Liberation Sans", while "Arial"
	 * is returned as given.
	 */
	private String getFont(AdditionalOptions additionalOptions) {
		if (StringUtils.isNotBlank(additionalOptions.getMailAsPdfFont())) {
			return additionalOptions.getMailAsPdfFont();
		}
		return DEFAULT_FONT;
	}

	/**
	 * Only the main document part is walked; header and footer parts keep their own fonts.
	 */
	private void setDefaultFont(WordprocessingMLPackage mlPackage, final String font) {
		log.info("Uzywana czcionka: " + font);
		new TraversalUtil(mlPackage.getMainDocumentPart().getContent(), new TraversalUtil.CallbackImpl() {
			@Override
			public List<Object> apply(Object o) {
				// Missing run properties and font elements are created so every run ends up with
				// an explicit font.
				if (o instanceof R) {
					R run = (R) o;
					RPr rPr = run.getRPr();
					if (rPr == null) {
						rPr = OBJECT_FACTORY.createRPr();
						run.setRPr(rPr);
					}

					RFonts rFonts = rPr.getRFonts();
					if (rFonts == null) {
						rFonts = OBJECT_FACTORY.createRFonts();
						rPr.setRFonts(rFonts);
					}

					setFontOnRFonts(rFonts, font);
				} else if (o instanceof P) {
					P paragraph = (P) o;
					PPr pPr = paragraph.getPPr();
					if (pPr == null) {
						pPr = OBJECT_FACTORY.createPPr();
						paragraph.setPPr(pPr);
					}

					ParaRPr parRPr = pPr.getRPr();
					if (parRPr == null) {
						parRPr = OBJECT_FACTORY.createParaRPr();
						pPr.setRPr(parRPr);
					}

					RFonts rFonts = parRPr.getRFonts();
					if (rFonts == null) {
						rFonts = OBJECT_FACTORY.createRFonts();
						parRPr.setRFonts(rFonts);
					}

					setFontOnRFonts(rFonts, font);
				}
				return null;
			}
		});
	}

	/**
	 * All four script slots get the same font, so ASCII, high-ANSI, complex-script and East Asian
	 * text render alike.
	 */
	private void setFontOnRFonts(RFonts rFonts, String font) {
		rFonts.setAscii(font);
		rFonts.setHAnsi(font);
		rFonts.setCs(font);
		rFonts.setEastAsia(font);
	}

	private void configureFontMapper(WordprocessingMLPackage mlPackage, String font) throws Exception {
		Mapper fontMapper = new BestMatchingMapper();

		// If no installed physical font matches, only a warning is logged and the mapper resolves
		// the name itself.
		if (StringUtils.isNotBlank(font)) {
			PhysicalFont physicalFont = PhysicalFonts.get(font);
			if (physicalFont != null) {
				fontMapper.put(font, physicalFont);
				log.info("Zmapowano czcionke dla PDF: " + font);
			} else {
				log.warn("Nie znaleziono fizycznej czcionki: " + font + ". Zostanie uzyty fallback mappera.");
			}
		}

		PhysicalFont defaultFont = PhysicalFonts.get(DEFAULT_FONT);
		if (defaultFont != null) {
			fontMapper.put(DEFAULT_FONT, defaultFont);
		}

		mlPackage.setFontMapper(fontMapper);
	}

	private FOSettings buildConversionSettings(WordprocessingMLPackage mlPackage) throws Docx4JException {
		FOSettings setting = Docx4J.createFOSettings();
		setting.setOpcPackage(mlPackage);
		return setting;
	}
}
