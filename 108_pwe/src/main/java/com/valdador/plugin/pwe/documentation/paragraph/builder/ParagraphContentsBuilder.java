/*
 * Builds ParagraphContents, the paragraph model of the generated documentation, from two kinds of
 * input. Raw variable references are resolved one per paragraph: a defined variable becomes
 * translated text, a process data field becomes its name linked to a bookmark, and anything else
 * is looked up by name through VariableUtils. Lists of TextPart become content runs, either all in
 * one paragraph or split into a new paragraph at every line feed in plain text. The other builders
 * in this package reach this code only through its public methods, and the injected translator is
 * the only shared state.
 */
package com.valdador.plugin.pwe.documentation.paragraph.builder;

import com.valdador.plugin.pwe.documentation.ParagraphContent;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.TextValue;
import com.valdador.plugin.pwe.documentation.enumeration.DefinedVariable;
import com.valdador.plugin.pwe.documentation.object.TextPart;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentsUtils;
import com.valdador.plugin.pwe.documentation.util.TextUtils;
import com.valdador.plugin.pwe.documentation.util.TextValueUtils;
import com.valdador.plugin.pwe.documentation.util.VariableUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ParagraphContentsBuilder {

	/**
	 * Only the line feed splits text into paragraphs; a carriage return before it stays at the end
	 * of the line text.
	 */
	private static final String NEW_LINE = "\n";

	@Autowired
	private TranslatorService translatorService;

	
	/**
	 * Output keeps input order, with one paragraph per value.
	 */
	public List<ParagraphContents> build(WorkflowProcess process, List<String> values) {
		List<ParagraphContents> list = new ArrayList<>();
		for (String value : values)
			list.add(build(process, value));
		return list;
	}

	/**
	 * The checks run in a fixed order, so a name that is both a defined variable and a data field
	 * id is shown as the translated defined variable, with no bookmark.
	 */
	private ParagraphContents build(WorkflowProcess process, String value) {
		if (isDefinedVariable(value)) {
			String text = buildDefinedVariableText(value);
			return build(text);
		} else if (process.getDataFields().containsElement(value)) {
			// The value is used as the data field id; the visible text is the field's name, while
			// the bookmark name comes from its id.
			DataField dataField = process.getDataField(value);
			String text = dataField.getName();
			String bookmarkName = buildBookmarkName(dataField);
			return build(text, bookmarkName);
		} else {
			String text = VariableUtils.getName(process, value);
			return build(text);
		}
	}

	/**
	 * Any result from DefinedVariable.getByName other than UNKNOWN counts as defined; getByName
	 * must not return null, or the switch throws NullPointerException.
	 */
	private boolean isDefinedVariable(String value) {
		DefinedVariable variable = DefinedVariable.getByName(value);
		switch (variable) {
			case UNKNOWN:
				return false;
			default:
				return true;
		}
	}

	private String buildDefinedVariableText(String value) {
		return translatorService.translateDocumentationMessageForText(TextUtils.generateTranslationText(value));
	}

	private String buildBookmarkName(DataField dataField) {
		return BookmarkNameUtils.getNameForProcessVariable(dataField.getId());
	}

	private ParagraphContents build(String text) {
		return ParagraphContentsUtils.build(text);
	}

	private ParagraphContents build(String text, String bookmarkName) {
		return ParagraphContentsUtils.build(text, bookmarkName);
	}

	/**
	 * Each part becomes exactly one content in the same paragraph. A part flagged as both
	 * bookmarked and image is rendered as a bookmark because that check comes first. A null or
	 * empty list yields an empty paragraph, not null.
	 */
	public ParagraphContents build(List<TextPart> parts) {
		ParagraphContents contents = new ParagraphContents();
		if (CollectionUtils.isNotEmpty(parts)) {
			for (TextPart part : parts)
				if (part.isBookmarked())
					contents.addContent(buildBookmarkContent(part));
				else if (part.isImage())
					contents.addContent(buildImageContent(part));
				else
					contents.addContent(buildBasicContent(part));
		}
		return contents;
	}

	/**
	 * Plain-text parts are split at each line feed: the part's first line continues the current
	 * last paragraph and every later line opens a new paragraph, keeping the part's bold flag.
	 * Bookmarks and images are always appended to the current last paragraph. Example: parts "a"
	 * and "b\nc" give two paragraphs, ["a", "b"] and ["c"]. A null or empty list yields an empty
	 * list.
	 */
	public List<ParagraphContents> buildWithNewLines(List<TextPart> parts) {
		List<ParagraphContents> contentsList = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(parts)) {
			// A first paragraph is created up front so the first line, or a leading bookmark or
			// image, always has a paragraph to join.
			ParagraphContents contents = new ParagraphContents();
			contentsList.add(contents);
			for (TextPart part : parts) {
				if (part.isBookmarked()) {
					ParagraphContents lastContents = contentsList.get(contentsList.size() - 1);
					lastContents.addContent(buildBookmarkContent(part));
				} else if (part.isImage()) {
					ParagraphContents lastContents = contentsList.get(contentsList.size() - 1);
					lastContents.addContent(buildImageContent(part));
				} else {
					// The -1 limit keeps trailing empty strings, so text ending in a line feed
					// opens a final empty paragraph; null text becomes a single empty line.
					String[] lines = StringUtils.defaultString(part.getText()).split(NEW_LINE, -1);
					// The counter starts at 1 for each part and is compared with 1 to tell the
					// part's first line from its later lines.
					Counter counter = new Counter(1);
					for (String line : lines) {
						if (counter.getCountAndIncrement() == 1) {
							ParagraphContents lastContents = contentsList.get(contentsList.size() - 1);
							lastContents.addContent(buildBasicContent(line, part.isBold()));
						} else {
							ParagraphContents currentContents = new ParagraphContents();
							currentContents.addContent(buildBasicContent(line, part.isBold()));
							contentsList.add(currentContents);
						}
					}
				}
			}
		}
		return contentsList;
	}

	private ParagraphContent buildBasicContent(TextPart part) {
		ParagraphContent content = new ParagraphContent();
		content.setTextValue(buildBasicTextValue(part));
		content.setBold(part.isBold());
		return content;
	}

	private TextValue buildBasicTextValue(TextPart part) {
		return TextValueUtils.build(part.getText());
	}

	private ParagraphContent buildBasicContent(String text, boolean bold) {
		ParagraphContent content = new ParagraphContent();
		content.setTextValue(buildBasicTextValue(text));
		content.setBold(bold);
		return content;
	}

	private TextValue buildBasicTextValue(String text) {
		return TextValueUtils.build(text);
	}

	/**
	 * Bookmark and image contents never set bold, so a part's bold flag is dropped for them.
	 */
	private ParagraphContent buildBookmarkContent(TextPart part) {
		ParagraphContent content = new ParagraphContent();
		content.setTextValue(buildBookmarkTextValue(part));
		return content;
	}

	/**
	 * An image content carries only the part's bytes and no text value.
	 */
	private ParagraphContent buildImageContent(TextPart part) {
		ParagraphContent content = new ParagraphContent();
		content.setBytes(part.getBytes());
		return content;
	}

	private TextValue buildBookmarkTextValue(TextPart part) {
		String text = part.getText();
		String bookmarkName = part.getBookmarkName();
		return TextValueUtils.build(text, bookmarkName);
	}

}
