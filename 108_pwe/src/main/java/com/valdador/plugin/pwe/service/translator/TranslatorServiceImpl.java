/*
 * Resolves message keys into text for the current locale and builds numbered documentation
 * headings around them. Every public method goes through translateMessage, which looks the key up
 * in the Spring MessageSource. The heading methods only add numbering or a fixed appendix prefix
 * around the translated title.
 */
package com.valdador.plugin.pwe.service.translator;

import com.valdador.plugin.pwe.documentation.enumeration.Alphabet;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

@Service
public class TranslatorServiceImpl implements TranslatorService {

	private static final String DOCUMENTATION_MESSAGE_FOR_TEXT_PREFIX = "pwe.documentation.text.";
	private static final String DOCUMENTATION_APPENDIX_TITLE = "pwe.documentation.appendix.title";

	@Autowired
	private MessageSource messageSource;

	@Override
	public String translateMessage(String message) {
		Locale locale = LocaleContextHolder.getLocale();
		// The key itself is passed as the default message, so a missing key yields the key
		// unchanged instead of an exception; there are no arguments to substitute.
		return messageSource.getMessage(message, null, message, locale);
	}

	@Override
	public String translateDocumentationMessageForText(String text) {
		StringBuilder messageBuilder = new StringBuilder();
		// For text "intro" the key looked up is pwe.documentation.text.intro.
		messageBuilder.append(DOCUMENTATION_MESSAGE_FOR_TEXT_PREFIX);
		messageBuilder.append(text);
		return translateMessage(messageBuilder.toString());
	}

	@Override
	public String translateDocumentationChapterTitle(int chapterNo, String title) {
		StringBuilder titleBuilder = new StringBuilder();
		// For chapter 3 this gives "3. " followed by the translated title.
		titleBuilder.append(chapterNo);
		titleBuilder.append(". ");
		titleBuilder.append(translateMessage(title));
		return titleBuilder.toString();
	}

	@Override
	public String translateDocumentationSubchapterTitle(int subchapterNo, String title) {
		StringBuilder titleBuilder = new StringBuilder();
		titleBuilder.append(subchapterNo);
		titleBuilder.append(". ");
		titleBuilder.append(translateMessage(title));
		return titleBuilder.toString();
	}

	@Override
	public String translateDocumentationSubchapterTitle(int chapterNo, int subchapterNo, String title) {
		StringBuilder titleBuilder = new StringBuilder();
		// For chapter 2, subchapter 4 the heading starts with "2.4. ".
		titleBuilder.append(chapterNo);
		titleBuilder.append(".");
		titleBuilder.append(subchapterNo);
		titleBuilder.append(". ");
		titleBuilder.append(translateMessage(title));
		return titleBuilder.toString();
	}

	@Override
	public String translateDocumentationAppendixTitle(int appendixNo, String title) {
		StringBuilder titleBuilder = new StringBuilder();
		// The result reads: the translated appendix word, a space, the letter that Alphabet gives
		// for appendixNo, " - ", then the translated title.
		titleBuilder.append(translateMessage(DOCUMENTATION_APPENDIX_TITLE));
		titleBuilder.append(" ");
		titleBuilder.append(Alphabet.getLetter(appendixNo));
		titleBuilder.append(" - ");
		titleBuilder.append(translateMessage(title));
		return titleBuilder.toString();
	}

}
