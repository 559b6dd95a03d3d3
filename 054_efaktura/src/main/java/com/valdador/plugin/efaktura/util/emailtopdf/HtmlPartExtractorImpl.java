/*
 * Turns an HTML email part into tidied XHTML in three fixed steps. It reads and decodes the part,
 * moves each font tag's attributes into a style on an enclosing paragraph, then runs the result
 * through JTidy. Each step takes and returns a whole HTML string, so JTidy reparses jsoup's
 * serialized output. The folder from the options is used only when reading the part fails.
 */
package com.valdador.plugin.efaktura.util.emailtopdf;

import com.valdador.plugin.efaktura.util.AdditionalOptions;
import com.valdador.plugin.efaktura.util.Workaround;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.w3c.tidy.Tidy;

public class HtmlPartExtractorImpl implements HtmlPartExtractor {

	private static final String FONT_TAG = "font";
	private static final String PARAGRAPH_TAG = "p";
	private static final String STYLE_ATTRIBUTE_NAME = "style";

	@Override
	public String extract(EmailPart part, AdditionalOptions additionalOptions) throws IOException {
		String html = getRawHtml(part, additionalOptions);
		html = convertStyles(html);
		html = tidy(html);

		return html;
	}

	/**
	 * Reads the whole stream into memory and always decodes it as UTF-8. If reading throws
	 * ArrayIndexOutOfBoundsException, the workaround is applied to the options' folder and the
	 * stream is read once more; a second failure propagates.
	 */
	private String getRawHtml(EmailPart part, AdditionalOptions additionalOptions) throws IOException {
		byte[] bytes = null;
		try {
			bytes = IOUtils.toByteArray(part.getInputStream());
		} catch (ArrayIndexOutOfBoundsException e) {
			Workaround.imapMessageNumberOutOfBounds(additionalOptions.getFolder());
			bytes = IOUtils.toByteArray(part.getInputStream());
		}

		return new String(bytes, "UTF-8");
	}

	/**
	 * The font tags are collected before any wrapping, so a new paragraph added around one does
	 * not change the list being walked; the font tags keep their own attributes.
	 */
	private String convertStyles(String html) {
		Document document = Jsoup.parse(html);
		Elements fontTags = document.getElementsByTag(FONT_TAG);

		for (Iterator<Element> fontTagsIterator = fontTags.iterator(); fontTagsIterator.hasNext();) {
			Element fontTag = fontTagsIterator.next();
			Element parent = getOrCreateParent(fontTag, PARAGRAPH_TAG);
			rewriteElementStyleAttribute(fontTag, parent);
		}

		return document.html();
	}

	/**
	 * Ancestors are checked nearest first with a case-insensitive tag match, so a font inside
	 * nested paragraphs styles the innermost one. With no match, the element gets a new empty
	 * wrapper of the given tag.
	 */
	private Element getOrCreateParent(Element element, String tagName) {
		for (Iterator<Element> parentsIterator = element.parents().iterator(); parentsIterator.hasNext();) {
			Element parent = parentsIterator.next();
			if (StringUtils.equalsIgnoreCase(parent.tagName(), tagName)) {
				return parent;
			}
		}

		String newElementHtml = buildNewElementHtml(tagName);
		// wrap() returns the wrapped element itself, the new wrapper is its parent
		element.wrap(newElementHtml);
		return element.parent();
	}

	private String buildNewElementHtml(String tagName) {
		StringBuilder html = new StringBuilder();
		html.append("<");
		html.append(tagName);
		html.append(">");
		html.append("</");
		html.append(tagName);
		html.append(">");

		return html.toString();
	}

	/**
	 * Each attribute becomes one property, joined with nothing but each one's trailing semicolon,
	 * e.g. color="red" size="2" gives "color: red;size: 2;".
	 */
	private void rewriteElementStyleAttribute(Element from, Element to) {
		List<String> style = new ArrayList<>();

		for (Iterator<Attribute> attributesIterator = from.attributes().iterator(); attributesIterator.hasNext();) {
			Attribute attribute = attributesIterator.next();
			style.add(buildStyleProperty(attribute));
		}

		setElementAttribute(to, STYLE_ATTRIBUTE_NAME, StringUtils.join(style, ""));
	}

	private String buildStyleProperty(Attribute attribute) {
		StringBuilder property = new StringBuilder();
		property.append(attribute.getKey());
		property.append(": ");
		property.append(attribute.getValue());
		property.append(";");

		return property.toString();
	}

	/**
	 * An existing non-blank value is kept and the new text is appended after a space, e.g.
	 * "margin: 0;" plus "color: red;" gives "margin: 0; color: red;". A blank or missing value is
	 * replaced.
	 */
	private void setElementAttribute(Element element, String attributeName, String attributeValue) {
		String initialStyle = element.attr(attributeName);
		if (StringUtils.isBlank(initialStyle)) {
			element.attr(attributeName, attributeValue);
		} else {
			element.attr(attributeName, buildAttributeValue(initialStyle, attributeValue));
		}
	}

	private String buildAttributeValue(String initialValue, String newValue) {
		StringBuilder value = new StringBuilder();
		value.append(initialValue);
		value.append(" ");
		value.append(newValue);
		return value.toString();
	}

	/**
	 * The input stream is closed even when parsing throws.
	 */
	private String tidy(String html) throws IOException {
		InputStream inputStream = null;

		try {
			inputStream = IOUtils.toInputStream(html, "UTF-8");
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			Tidy tidy = buildTidy();
			tidy.parse(inputStream, outputStream);
			byte[] bytes = outputStream.toByteArray();
			return new String(bytes, Charset.forName("UTF-8"));
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}

	/**
	 * Both encodings are fixed to UTF-8 to match how tidy() encodes its input and decodes its
	 * output.
	 */
	private Tidy buildTidy() {
		Tidy tidy = new Tidy();
		tidy.setXHTML(true);
		tidy.setShowWarnings(false);
		tidy.setInputEncoding(StandardCharsets.UTF_8.name());
		tidy.setOutputEncoding(StandardCharsets.UTF_8.name());
		tidy.setConfigurationFromProps(buildTidyProperties());

		return tidy;
	}

	private Properties buildTidyProperties() {
		Properties properties = new Properties();
		// Declares these HTML5 elements and o:p as block-level so Tidy accepts them as known tags.
		properties.setProperty("new-blocklevel-tags",
				"article aside bdi details dialog figcaption figure footer header hgroup main mark menuitem meter nav progress rp rt ruby section summary time wbr o:p");

		return properties;
	}

}
