/*
 * Renders an email as a PDF by filling a DOCX template and passing it to a
 * DocxTemplateToPdfConverter bean. convert builds the Email and a placeholder-value mapping once,
 * then tries the configured or default template and falls back to the simple built-in one,
 * returning the first non-null file. For each template, the HTML body is imported as WordML, with
 * cid: image references replaced by base64 data URIs. The imported content replaces every
 * paragraph holding the contents placeholder before the mapping fills the remaining placeholders.
 * All work runs inside doInContextClassLoader, and any failure is logged and gives null.
 */
package com.valdador.plugin.efaktura.util.emailtopdf;

import com.valdador.plugin.efaktura.configuration.EfakturaSpringContext;
import com.valdador.plugin.efaktura.docxtopdf.DocxTemplateToPdfConverter;
import com.valdador.plugin.efaktura.docxtopdf.VariablesPreparator;
import com.valdador.plugin.efaktura.service.plugin.PluginService;
import com.valdador.plugin.efaktura.util.AdditionalOptions;
import com.valdador.plugin.efaktura.util.ClassLoaderUtils;
import com.valdador.plugin.efaktura.util.PlusEFakturaTools;
import com.valdador.plugin.efaktura.util.Workaround;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Part;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.docx4j.TraversalUtil;
import org.docx4j.convert.in.xhtml.XHTMLImporter;
import org.docx4j.convert.in.xhtml.XHTMLImporterImpl;
import org.docx4j.finders.ClassFinder;
import org.docx4j.model.datastorage.migration.VariablePrepare;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.JaxbXmlPartXPathAware;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.P;
import org.springframework.core.io.Resource;

public class EmailToPdfConverterImpl implements EmailToPdfConverter {

	public static Logger log = Logger.getLogger(EmailToPdfConverterImpl.class);
	
	private static final String DEFAULT_TEMPLATE_PATH = "/templates/mail-as-pdf.docx";
	private static final String DEFAULT_SIMPLE_TEMPLATE_PATH = "/templates/simple-mail-as-pdf.docx";
	private static final String HTML_CONTENT_TYPE = "text/html";
	private static final String IMAGE_CONTENT_TYPE_PREFIX = "image";
	private static final String JOINER = "; ";
	private static final String NEW_LINE = "</w:t><w:br></w:br><w:t>";
	private static final String FILE_EXTENSION = "pdf";
	
	@Override
	public File convert(final Message message, final AdditionalOptions additionalOptions) {
		// Throwable is caught so that every error, Errors included, is logged and becomes null
		// instead of propagating to the caller.
		return ClassLoaderUtils.doInContextClassLoader(() -> {
			try {
				// Both templates are loaded and prepared before any conversion starts, so a
				// failure loading either one ends the whole call with null.
				List<WordprocessingMLPackage> templates = getDocxTemplates(additionalOptions);
				Email email = buildEmail(message);
				EmailToPdfMapping mappings = buildMappings(email);
				// Templates are tried in list order. The per-template convert returns null on
				// failure, which makes the simple template the fallback.
				for (WordprocessingMLPackage template : templates) {
					File file = convert(email, template, mappings, additionalOptions);
					if( file != null ) {
						return file;
					}					
				}
				return null;
			} catch (Throwable t) {
				log.error(t.getMessage(), t);
				return null;
			}
		});
	}
	
	
	private List<WordprocessingMLPackage> getDocxTemplates(AdditionalOptions additionalOptions) throws Exception {
		List<WordprocessingMLPackage> templates = new ArrayList<WordprocessingMLPackage>();
		templates.add(getDocxTemplate(additionalOptions));
		templates.add(getSimpleDocxTemplate());
		return templates;		
	}
	
	/**
	 * A blank path, or a path to a file that does not exist, falls back to the bundled default
	 * template resource. A file that exists but fails to load throws instead.
	 */
	private WordprocessingMLPackage getDocxTemplate(AdditionalOptions additionalOptions) throws Exception {
		String templatePath = additionalOptions.getMailAsPdfTemplatePath();
		if(StringUtils.isNotBlank(templatePath)) {
			File templateFile = new File(templatePath);
			if(templateFile.exists()) {
				return getTemplate(templateFile);
			}
			// nie znaleziono pliku...
		}
		PluginService pluginService = EfakturaSpringContext.getBean(PluginService.class);
		Resource resource = pluginService.getResource(DEFAULT_TEMPLATE_PATH);
		return getTemplate(resource);
	}
	
	private WordprocessingMLPackage getTemplate(File templateFile) throws Exception {
		WordprocessingMLPackage template = WordprocessingMLPackage.load(templateFile);
		return prepareTemplate(template);
	}
	
	/**
	 * VariablesPreparator runs on the main document part first, then docx4j's
	 * VariablePrepare.prepare. The docx4j step merges runs so that a placeholder split across runs
	 * can be found in one text element.
	 */
	private WordprocessingMLPackage prepareTemplate(WordprocessingMLPackage template) throws Exception {
		prepareVariables(template.getMainDocumentPart());	
		VariablePrepare.prepare(template);		
		return template;
	}
	
	private <T> void prepareVariables(JaxbXmlPartXPathAware<T> element) {
		VariablesPreparator preparator = EfakturaSpringContext.getBean(VariablesPreparator.class);
		preparator.prepare(element);
	}
	
	private WordprocessingMLPackage getTemplate(Resource resource) throws Exception {
		WordprocessingMLPackage template = WordprocessingMLPackage.load(resource.getInputStream());
		return prepareTemplate(template);		
	}
	
	private WordprocessingMLPackage getSimpleDocxTemplate() throws Exception {
		PluginService pluginService = EfakturaSpringContext.getBean(PluginService.class);
		Resource resource = pluginService.getResource(DEFAULT_SIMPLE_TEMPLATE_PATH);
		return getTemplate(resource);
	}
	
	private Email buildEmail(Message message) throws MessagingException, IOException {
		EmailBuilder builder = new EmailBuilderImpl();
		return builder.build(message);
	}
	
	/**
	 * The sent and received dates are not escaped, because their format yields only digits,
	 * dashes, spaces and colons. CONTENTS gets the same text as SIMPLE_CONTENTS, but its paragraph
	 * may already have been replaced by the imported HTML.
	 */
	private EmailToPdfMapping buildMappings(Email email) {
		EmailToPdfMapping mappings = new EmailToPdfMapping();
		mappings.addValue(EmailProperty.SUBJECT, formatValueForXml(email.getSubject()));
		mappings.addValue(EmailProperty.FROM, formatValueForXml(email.getFrom()));
		mappings.addValue(EmailProperty.TO, formatValueForXml(email.getTo()));
		mappings.addValue(EmailProperty.CC, formatValueForXml(email.getCc()));
		mappings.addValue(EmailProperty.BCC, formatValueForXml(email.getBcc()));
		mappings.addValue(EmailProperty.RECIPIENTS, formatValueForXml(email.getRecipients()));
		mappings.addValue(EmailProperty.SENT_DATE, email.getSentDate());
		mappings.addValue(EmailProperty.RECEIVED_DATE, email.getReceivedDate());
		mappings.addValue(EmailProperty.SIMPLE_CONTENTS, formatContentsForXml(email.getSimpleContents()));
		mappings.addValue(EmailProperty.CONTENTS, formatContentsForXml(email.getSimpleContents()));
		// StringUtils.join uses each EmailAttachment's toString. ATTACHMENTS separates entries
		// with "; ", while ATTACHMENTS_LIST puts a WordML line break between entries.
		mappings.addValue(EmailProperty.ATTACHMENTS, StringUtils.join(email.getAttachments(), JOINER));		
		mappings.addValue(EmailProperty.ATTACHMENTS_LIST, StringUtils.join(email.getAttachments(), NEW_LINE));
		return mappings;
	}
	
	/**
	 * Escapes &, <, > and quotes as entities so a value can sit inside WordML text. A null value
	 * stays null.
	 */
	private String formatValueForXml(String value) {
		return StringEscapeUtils.escapeXml(value);
	}
	
	/**
	 * Carriage returns are dropped and each line feed becomes NEW_LINE, which closes the w:t, adds
	 * a w:br and opens a new w:t. For example, "a\r\nb" becomes "a</w:t><w:br></w:br><w:t>b".
	 */
	private String formatContentsForXml(String contents) {
		String formattedContents = formatValueForXml(contents);
		formattedContents = StringUtils.replace(formattedContents, "\r", "");
		formattedContents = StringUtils.replace(formattedContents, "\n", NEW_LINE);
		return formattedContents;
	}
	
	/**
	 * Any exception for this template is logged and becomes null, so the caller moves on to the
	 * next template. fillContents changes the template in place.
	 */
	private File convert(Email email, WordprocessingMLPackage template, EmailToPdfMapping mappings, AdditionalOptions additionalOptions) {
		try {		
			fillContents(email, template, additionalOptions);
			// konwersja szablonu do PDF
			return convertTemplateToPdf(template, mappings, additionalOptions);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}
	
	private void fillContents(Email email, WordprocessingMLPackage template, AdditionalOptions additionalOptions) throws Exception {
		setXhtmlContents(email, template, additionalOptions);
	}
	
	private void setXhtmlContents(Email email, WordprocessingMLPackage template, AdditionalOptions additionalOptions) throws Exception {
		// konwersja zawartości maila do WordML
		EmailPart htmlPart = getHtmlPart(email);
		List<Object> contentsNodes = getContentsNodes(template);
		// Nothing changes when there is no non-attachment text/html part or no paragraph holding
		// the placeholder. The mapped plain text then fills the placeholder.
		if(htmlPart != null && CollectionUtils.isNotEmpty(contentsNodes)) {
			String html = extractHtmlFromPart(htmlPart, additionalOptions);
			// Empty-src images are removed before the cid references are replaced, so only real
			// references remain for the importer.
			html = removeEmptyImages(html);
			List<EmailPart> imageParts = getImagePart(email);
			// For each inline image part, every "cid:<contentId>" in the HTML is replaced with a
			// data URI. This gives the importer the image bytes directly.
			for (EmailPart imagePart : imageParts) {
				String inlineImage = buildInlineImage(imagePart, additionalOptions);
				String cid = buildCid(imagePart);
				html = StringUtils.replace(html, cid, inlineImage);
			}			
			XHTMLImporter xhtmlImporter = new XHTMLImporterImpl(template);
			
			// The base URL is passed as null. Empty HTML gives an empty list, which leaves the
			// template unchanged.
			List<Object> list = StringUtils.isNotEmpty(html) ? xhtmlImporter.convert(html, null) : new ArrayList<Object>(); 
			if(CollectionUtils.isNotEmpty(list)) {
				// Each placeholder paragraph is removed, and the imported nodes are inserted at
				// its index in order; the index++ keeps them in sequence.
				for (Object node : contentsNodes) {
					if (node instanceof P) {
						P p = (P) node;
						Object parent = p.getParent();
						// The parent is handled either as a ContentAccessor or as a plain List. A
						// paragraph whose parent is neither type is left in place.
						if(parent instanceof ContentAccessor) {
							ContentAccessor container = (ContentAccessor) parent;
							int index = container.getContent().indexOf(node);
							container.getContent().remove(index);
							for (Object object : list) {
								container.getContent().add(index, object);
								index++;
							}							
						} else if(parent instanceof List) {
							@SuppressWarnings("unchecked")
							List<Object> parentList = (List<Object>) parent;
							int index = parentList.indexOf(p);
							parentList.remove(index);
							for (Object object : list) {
								parentList.add(index, object);
								index++;
							}							
						}		
					}					
				}
			}
		}
	}
	
	private EmailPart getHtmlPart(Email email) {
		if(CollectionUtils.isNotEmpty(email.getParts())) {
			for (EmailPart part : email.getParts()) {
				// Returns the first non-attachment part whose whole content-type string equals
				// text/html, ignoring case.
				if(!StringUtils.equalsIgnoreCase(part.getDisposition(), Part.ATTACHMENT) && StringUtils.equalsIgnoreCase(part.getContentType(), HTML_CONTENT_TYPE)) {
					return part;
				}
			}
		}
		return null;
	}
	
	private List<Object> getContentsNodes(WordprocessingMLPackage template) {
		// The placeholder has the form "${name}", where name comes from EmailProperty.CONTENTS.
		String placeholder = "${" + EmailProperty.CONTENTS.getName() + "}";
		// pobieranie wszystkich paragraphów
		MainDocumentPart documentPart = template.getMainDocumentPart();
		ClassFinder paragraphFinder = new ClassFinder(P.class);
		new TraversalUtil(documentPart.getJaxbElement(), paragraphFinder);
		// pobieranie paragraphów zawierających placeholder
		List<Object> contentsNodes = new ArrayList<Object>();
		// A paragraph qualifies only if one text element holds the whole placeholder. This relies
		// on the run merging done in prepareTemplate.
		for (Object node : paragraphFinder.results) {
			P p = (P) node;
			if(containsPlaceholder(p, placeholder)) {
				contentsNodes.add(p);
			}
		}
		return contentsNodes;
	}
	
	private boolean containsPlaceholder(P p, String placeholder) {
		// pobieranie wszystkich tekstów
		ClassFinder textFinder = new ClassFinder(org.docx4j.wml.Text.class);
		new TraversalUtil(p, textFinder);
		for (Object node : textFinder.results) {
			org.docx4j.wml.Text t = (org.docx4j.wml.Text) node;
			if(StringUtils.contains(t.getValue(), placeholder)) { 
				return true;
			}
		}
		return false;
	}
	
	private String extractHtmlFromPart(EmailPart part, AdditionalOptions additionalOptions) throws IOException {
		HtmlPartExtractor extractor = new HtmlPartExtractorImpl();
		return extractor.extract(part, additionalOptions);
	}
	
	private String removeEmptyImages(String html) {
		// Removes img tags whose src is empty or only whitespace, in either quote style, ignoring
		// case. For example, <img src="" alt="x"> is dropped while <img src="a.png"> stays.
		return html.replaceAll("(?i)<img\\b[^>]*\\bsrc\\s*=\\s*[\"']\\s*[\"'][^>]*>", "");
	}
	
	private List<EmailPart> getImagePart(Email email) {
		List<EmailPart> parts = new ArrayList<EmailPart>();
		if(CollectionUtils.isNotEmpty(email.getParts())) {
			for (EmailPart part : email.getParts()) {
				// Image parts are the parts not marked as attachments whose content type starts
				// with "image"; this prefix check is case-sensitive.
				if(!StringUtils.equalsIgnoreCase(part.getDisposition(), Part.ATTACHMENT) && StringUtils.startsWith(part.getContentType(), IMAGE_CONTENT_TYPE_PREFIX)) {
					parts.add(part);
				}
			}		
		}	
		return parts;
	}
	
	private String buildInlineImage(EmailPart part, AdditionalOptions additionalOptions) throws IOException {
		byte[] bytes = null;
		try {
			bytes = IOUtils.toByteArray(part.getInputStream());			
		} catch (ArrayIndexOutOfBoundsException e) {
			Workaround.imapMessageNumberOutOfBounds(additionalOptions.getFolder());
			bytes = IOUtils.toByteArray(part.getInputStream());
		}
		// Base64 is not chunked, so the data URI has no line breaks. For example, an image/png
		// part gives "data:image/png;base64," followed by the encoded bytes.
		byte[] encodedBytes = Base64.encodeBase64(bytes, false);
		String encodedImage = new String(encodedBytes, Charset.forName("UTF-8")); 
		StringBuilder image = new StringBuilder();
		image.append("data:");
		image.append(part.getContentType());
		image.append(";base64,");
		image.append(encodedImage);
		
		return image.toString();
	}
	
	/**
	 * Builds the "cid:" string that is searched for in the HTML, using the Content-ID exactly as
	 * the part returns it.
	 */
	private String buildCid(EmailPart part) {
		StringBuilder cid = new StringBuilder();
		cid.append("cid:");
		cid.append(part.getContentId());
		return cid.toString();
	}
	
	/**
	 * Null or empty output counts as failure and returns null, so the next template is tried.
	 * Otherwise the bytes go to saveBytesToFile with the temp directory and the "pdf" extension.
	 */
	private File convertTemplateToPdf(WordprocessingMLPackage template, EmailToPdfMapping mappings, AdditionalOptions additionalOptions) throws Exception {
		byte[] bytes = convertTemplateToPdf(template, mappings, additionalOptions.getMailAsPdfDocxToPdfConverterType(), additionalOptions);
		if(ArrayUtils.isNotEmpty(bytes)) {
			return PlusEFakturaTools.saveBytesToFile(additionalOptions.getDirPathForTempFile(), FILE_EXTENSION, bytes);
		}
		return null;
	}
	
	/**
	 * The converter bean is fetched from the Spring context on each call, and the converter type
	 * comes from the additional options.
	 */
	private byte[] convertTemplateToPdf(WordprocessingMLPackage template, EmailToPdfMapping mappings, String converterType, AdditionalOptions additionalOptions) {
		DocxTemplateToPdfConverter converter = EfakturaSpringContext.getBean(DocxTemplateToPdfConverter.class);
		return converter.convert(template, mappings, converterType, additionalOptions);
	}
 	
}
