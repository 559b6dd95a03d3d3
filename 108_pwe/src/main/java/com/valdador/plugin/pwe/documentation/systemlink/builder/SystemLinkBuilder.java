/*
 * Appends a system-link section to a Documentation: a new page, a translated label followed by a
 * colon, an empty line, the given link as a bold paragraph, and then a fixed login-page image. The
 * private helpers nest each string as a TextValue inside a ParagraphContent inside a
 * ParagraphContents, which is the form addParagraph takes. The translator is injected by Spring,
 * so build relies on being called on the container-managed instance.
 */
package com.valdador.plugin.pwe.documentation.systemlink.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContent;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.TextValue;
import com.valdador.plugin.pwe.documentation.util.TextValueUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SystemLinkBuilder {

	public static Logger log = Logger.getLogger(SystemLinkBuilder.class);
	private static final String SYSTEM_LINK_LABEL = "pwe.documentation.systemlink.label";
	private static final String LOGIN_PAGE_IMAGE_LOCATION = "/images/documentation/login_page.png";
	private static final long LOGIN_PAGE_SPACING_BEFORE = 1000L;
	private static final long LOGIN_PAGE_SPACING_AFTER = 20L;
	private static final Integer LOGIN_PAGE_WIDTH = 630;
	private static final Integer LOGIN_PAGE_HEIGHT = 314;
	
	@Autowired
	private TranslatorService translatorService;

	public void build(Documentation documentation, String systemLink) {
		documentation.addNewPage();
		documentation.addParagraph(buildLabelPContents());
		documentation.addNewLine();
		documentation.addParagraph(buildSystemLinkContents(systemLink));
		// Any exception from adding the image is logged and swallowed, so the page keeps its label
		// and link when adding the image fails.
		try {
			documentation.addImage(LOGIN_PAGE_IMAGE_LOCATION, LOGIN_PAGE_SPACING_BEFORE, LOGIN_PAGE_SPACING_AFTER, LOGIN_PAGE_WIDTH, LOGIN_PAGE_HEIGHT);
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
		}
	}

	private ParagraphContents buildLabelPContents() {
		ParagraphContents contents = new ParagraphContents();
		contents.addContent(buildLabelContent());
		return contents;
	}

	private ParagraphContent buildLabelContent() {
		ParagraphContent content = new ParagraphContent();
		content.setTextValue(buildLabelTextValue());
		return content;
	}

	private TextValue buildLabelTextValue() {
		// The colon is appended to the translated text rather than being part of the message key.
		return buildTextValue(translatorService.translateMessage(SYSTEM_LINK_LABEL) + ":");
	}
	
	private ParagraphContents buildSystemLinkContents(String systemLink) {
		ParagraphContents contents = new ParagraphContents();
		contents.addContent(buildSystemLinkContent(systemLink));
		return contents;
	}
	
	private ParagraphContent buildSystemLinkContent(String systemLink) {
		ParagraphContent content = new ParagraphContent();
		// Only the link paragraph is bold; the label content leaves bold unset.
		content.setBold(true);
		content.setTextValue(buildTextValue(systemLink));
		return content;
	}

	private TextValue buildTextValue(String text) {
		return TextValueUtils.build(text);
	}

}
