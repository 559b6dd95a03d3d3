package com.valdador.plugin.pwe.documentation;

import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.documentation.util.TableUtils;
import com.valdador.plugin.pwe.documentation.util.TextValueUtils;
import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.util.PweContext;
import com.valdador.plugin.pwe.util.exception.DocumentationInitializationException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.docx4j.dml.CTPositiveSize2D;
import org.docx4j.dml.wordprocessingDrawing.Inline;
import org.docx4j.jaxb.Context;
import org.docx4j.model.structure.SectionWrapper;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.exceptions.InvalidFormatException;
import org.docx4j.openpackaging.io3.Save;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.Part;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPartAbstractImage;
import org.docx4j.openpackaging.parts.WordprocessingML.DocumentSettingsPart;
import org.docx4j.openpackaging.parts.WordprocessingML.FooterPart;
import org.docx4j.openpackaging.parts.WordprocessingML.HeaderPart;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.openpackaging.parts.WordprocessingML.NumberingDefinitionsPart;
import org.docx4j.relationships.Relationship;
import org.docx4j.wml.BooleanDefaultTrue;
import org.docx4j.wml.Br;
import org.docx4j.wml.CTBookmark;
import org.docx4j.wml.CTBorder;
import org.docx4j.wml.CTCompat;
import org.docx4j.wml.CTLanguage;
import org.docx4j.wml.CTMarkupRange;
import org.docx4j.wml.CTSettings;
import org.docx4j.wml.CTShd;
import org.docx4j.wml.CTSimpleField;
import org.docx4j.wml.CTVerticalJc;
import org.docx4j.wml.Color;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.Drawing;
import org.docx4j.wml.FooterReference;
import org.docx4j.wml.Ftr;
import org.docx4j.wml.Hdr;
import org.docx4j.wml.HdrFtrRef;
import org.docx4j.wml.HeaderReference;
import org.docx4j.wml.Jc;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.PPrBase;
import org.docx4j.wml.R;
import org.docx4j.wml.RFonts;
import org.docx4j.wml.RPr;
import org.docx4j.wml.STBorder;
import org.docx4j.wml.STBrType;
import org.docx4j.wml.STLineSpacingRule;
import org.docx4j.wml.STVerticalJc;
import org.docx4j.wml.SectPr;
import org.docx4j.wml.Style;
import org.docx4j.wml.Styles;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.TblBorders;
import org.docx4j.wml.TblGrid;
import org.docx4j.wml.TblGridCol;
import org.docx4j.wml.TblPr;
import org.docx4j.wml.TblWidth;
import org.docx4j.wml.Tc;
import org.docx4j.wml.TcPr;
import org.docx4j.wml.TcPrInner;
import org.docx4j.wml.Text;
import org.docx4j.wml.Tr;
import org.docx4j.wml.TrPr;
import org.docx4j.wml.U;
import org.docx4j.wml.UnderlineEnumeration;
import org.springframework.core.io.Resource;

/**
 * Documentation book.
 */
public class Documentation {

    /**
     * The logger.
     */
    public static Logger log = Logger.getLogger(Documentation.class);

    /**
     * The WordprocessingMLPackage.
     */
    private WordprocessingMLPackage wmlPack;

    /**
     * The factory.
     */
    private ObjectFactory objectFactory;

    /**
     * The image counter.
     */
    private Counter imageId;

    /**
     * The bookmark counter.
     */
    private Counter bookmarkId;

    /**
     * The numbering definitions part.
     */
    private NumberingDefinitionsPart numerator;

    /**
     * The default font.
     */
    private static final String DEFAULT_FONT = "Tahoma";

    /**
     * The style Id of title.
     */
    private static final String TITLE_STYLE_ID = "Title";

    /**
     * The title font color (hexadecimal bytes of RGB).
     */
    private static final String TITLE_FONT_COLOR = "B41D8D";

    /**
     * The style Id of subtitle.
     */
    private static final String SUBTITLE_STYLE_ID = "Subtitle";

    /**
     * The subtitle font color (hexadecimal bytes of RGB).
     */
    private static final String SUBTITLE_FONT_COLOR = "000000";

    /**
     * The style Id of chapter.
     */
    private static final String CHAPTER_STYLE_ID = "Heading2";

    /**
     * The chapter font color (hexadecimal bytes of RGB).
     */
    private static final String CHAPTER_FONT_COLOR = "B41D8D";

    /**
     * The style Id of subchapter.
     */
    private static final String SUBCHAPTER_STYLE_ID = "Heading3";

    /**
     * The subchapter font color (hexadecimal bytes of RGB).
     */
    private static final String SUBCHAPTER_FONT_COLOR = "B41D8D";

    /**
     * The style Id of hyperlink.
     */
    private static final String HYPERLINK_STYLE_ID = "Hyperlink";

    /**
     * The hyperlink font color (hexadecimal bytes of RGB).
     */
    private static final String HYPERLINK_FONT_COLOR = "B41D8D";

    /**
     * The header image location.
     */
    private static final String HEADER_IMAGE_LOCATION = "/images/documentation/header.jpg";

    /**
     * The logo image location.
     */
    private static final String LOGO_IMAGE_LOCATION = "/images/documentation/intro.png";

    /**
     * The default image name hint.
     */
    private static final String DEFAULT_IMAGE_FILE_NAME_HINT = "Acme";

    /**
     * The logo image width.
     */
    private static final Integer LOGO_WIDTH = 580;

    /**
     * The logo image height.
     */
    private static final Integer LOGO_HEIGHT = 540;

    /**
     * The spacing before logo image (in twips).
     */
    private static final long LOGO_SPACING_BEFORE = 100L;

    /**
     * The spacing after logo image (in twips).
     */
    private static final long LOGO_SPACING_AFTER = 400L;

    /**
     * The spacing after chapter title (in twips).
     */
    private static final long CHAPTER_SPACING_AFTER = 400L;

    /**
     * The chapter line size (in eighths of a point).
     */
    private static final int CHAPTER_LINE_SIZE = 12;

    /**
     * The chapter line color (hexadecimal bytes of RGB).
     */
    private static final String CHAPTER_LINE_COLOR = "B41D8D";

    /**
     * The indent size (in twips).
     */
    private static final int INDENT_SIZE = 500;

    /**
     * The table outside border size (on one side) (in eighths of a point).
     */
    private static final long TABLE_OUTSIDE_BORDER_SIZE = 12;

    /**
     * The table inside border size (on one side) (in eighths of a point).
     */
    private static final long TABLE_INSIDE_BORDER_SIZE = 6;

    /**
     * The table width (in twips).
     */
    private static final BigInteger TABLE_WIDTH = BigInteger.valueOf(9212);

    /**
     * The table background color of header (hexadecimal bytes of RGB).
     */
    private static final String TABLE_HEADER_COLOR = "B41D8D";

    /**
     * The text space.
     */
    private static final String TEXT_SPACE = "preserve";

    /**
     * The default spacing line.
     */
    private static final BigInteger DEFAULT_SPACING_LINE = BigInteger.valueOf(100);

    /**
     * The new line string.
     */
    private static final String NEW_LINE = "\n";

    /**
     * The default language.
     */
    private static final String DEFAULT_LANGUAGE = "pl-PL";
    
    /**
     * Maximum image height
     */
    private static final Integer MAX_IMAGE_HEIGHT = 900;

    /**
     * Builds the package and fills in styles, numbering, header, footer and the title page, in
     * that order. Every later add* call appends after the title page.
     */
    public Documentation(String title, String subtitle) {
        try {
            // Create package
            this.wmlPack = WordprocessingMLPackage.createPackage();

            // Set default objects
            this.objectFactory = Context.getWmlObjectFactory();
            this.imageId = new Counter(1);
            this.bookmarkId = new Counter(1);

            // Initialize document
            this.setDefaultFont();
            this.setTitlePageStyle();
            this.setChapterTitleStyle();
            this.setSubchapterTitleStyle();
            this.setHyperlinkStyle();
            this.initNumbering();
            this.addHeader();
            this.addFooter();
            this.addTitlePage(title, subtitle);

            // Remove new line replacements
            DocumentSettingsPart settingsPart = this.wmlPack.getMainDocumentPart().getDocumentSettingsPart();
            // A freshly created package may have no settings part. One is then created, attached
            // and given empty settings, so the compat flag below has somewhere to go.
            if (settingsPart == null) {
                settingsPart = new DocumentSettingsPart();
                this.wmlPack.getMainDocumentPart().addTargetPart(settingsPart);
                settingsPart.setJaxbElement(this.objectFactory.createCTSettings());
            }
            CTSettings settings = (CTSettings) settingsPart.getContents();
            CTCompat compat = settings.getCompat();

            // Compat is created only when absent, which keeps any compatibility options already
            // present.
            if (compat == null) {
                compat = this.objectFactory.createCTCompat();
                settings.setCompat(compat);
            }

            // Sets Word's compatibility option that stops word spacing from widening on a line
            // that ends in a text-wrapping break. Body paragraphs are justified (BOTH), and
            // addStringAsRuns turns every "\n" into such a break. Without this option, the line
            // before each break would be stretched across the full width.
            BooleanDefaultTrue val = new BooleanDefaultTrue();
            compat.setDoNotExpandShiftReturn(val);
        } catch (Exception exception) {
            // Any failure during setup is logged and rethrown as
            // DocumentationInitializationException, so the constructor never returns a half-built
            // document.
            Documentation.log.error(exception.getMessage(), exception);
            throw new DocumentationInitializationException(exception);
        }
    }

    /**
     * Sets default font.
     * 
     * @throws Docx4JException
     */
    public void setDefaultFont() throws Docx4JException {
        MainDocumentPart mainDocumentPart = this.wmlPack.getMainDocumentPart();
        Styles styles = (Styles) mainDocumentPart.getStyleDefinitionsPart().getContents();

        // Applies to every style in the styles part, so all text inherits the default font unless
        // a run overrides it. The east Asian font slot is left untouched.
        for (Style style : styles.getStyle()) {
            RPr properties = style.getRPr();
            if (properties == null) {
                properties = this.objectFactory.createRPr();
                style.setRPr(properties);
            }
            RFonts fonts = properties.getRFonts();
            if (fonts == null) {
                fonts = this.objectFactory.createRFonts();
                properties.setRFonts(fonts);
            }
            fonts.setAscii(Documentation.DEFAULT_FONT);
            fonts.setHAnsi(Documentation.DEFAULT_FONT);
            fonts.setCs(Documentation.DEFAULT_FONT);
        }
    }

    /**
     * Sets title style.
     */
    private void setTitlePageStyle() {
        this.setStyleFontColor(Documentation.TITLE_STYLE_ID, Documentation.TITLE_FONT_COLOR);
        this.setStyleFontColor(Documentation.SUBTITLE_STYLE_ID, Documentation.SUBTITLE_FONT_COLOR);
    }

    /**
     * Sets chapter title style.
     */
    private void setChapterTitleStyle() {
        this.setStyleFontColor(Documentation.CHAPTER_STYLE_ID, Documentation.CHAPTER_FONT_COLOR);
    }

    /**
     * Sets subchapter title style.
     */
    private void setSubchapterTitleStyle() {
        this.setStyleFontColor(Documentation.SUBCHAPTER_STYLE_ID, Documentation.SUBCHAPTER_FONT_COLOR);
    }

    /**
     * Sets hyperlink style.
     */
    private void setHyperlinkStyle() {
        this.setStyleFontColor(Documentation.HYPERLINK_STYLE_ID, Documentation.HYPERLINK_FONT_COLOR);
    }

    /**
     * Sets font color for specified style.
     * 
     * @param styleId
     * @param hexColor
     */
    private void setStyleFontColor(String styleId, String hexColor) {
        MainDocumentPart mainDocumentPart = this.wmlPack.getMainDocumentPart();
        Style style = mainDocumentPart.getStyleDefinitionsPart().getStyleById(styleId);
        // A style id missing from the package is skipped without error.
        if (style != null) {
            RPr properties = style.getRPr();
            if (properties == null) {
                properties = this.objectFactory.createRPr();
                style.setRPr(properties);
            }
            properties.setColor(this.buildColor(hexColor));
        }
    }

    /**
     * Initializes numbering definitions.
     * 
     * @throws InvalidFormatException
     * @throws JAXBException
     */
    private void initNumbering() throws InvalidFormatException, JAXBException {
        this.numerator = new NumberingDefinitionsPart();
        // Must run before any numbered list is built, because buildNumberedListParagraphs restarts
        // numbering in this part.
        this.numerator.unmarshalDefaultNumbering();
        this.wmlPack.getMainDocumentPart().addTargetPart(this.numerator);
    }

    /**
     * Adds a header to the package.
     * 
     * @throws Exception
     */
    private void addHeader() throws Exception {
        HeaderPart header = new HeaderPart();
        header.setPackage(this.wmlPack);
        header.setJaxbElement(this.buildHdr(header));

        Relationship relationship = this.wmlPack.getMainDocumentPart().addTargetPart(header);
        this.createHeaderReference(relationship);
    }

    /**
     * Builds the header object.
     * 
     * @param sourcePart
     * @return the built header
     * @throws Exception
     */
    private Hdr buildHdr(Part sourcePart) throws Exception {
        P image = this.buildImage(sourcePart, Documentation.HEADER_IMAGE_LOCATION, Documentation.DEFAULT_IMAGE_FILE_NAME_HINT);
        image.setPPr(this.buildRightParagraphProperties());

        Hdr hdr = this.objectFactory.createHdr();
        hdr.getContent().add(image);
        return hdr;
    }

    /**
     * Creates header reference.
     * 
     * @param relationship
     */
    private void createHeaderReference(Relationship relationship) {
        SectPr sectPr = this.getSectPr();

        HeaderReference reference = this.objectFactory.createHeaderReference();
        reference.setId(relationship.getId());
        reference.setType(HdrFtrRef.DEFAULT);
        reference.setParent(sectPr);

        sectPr.getEGHdrFtrReferences().add(reference);

        // titlePg makes the first page use its own first-page header and footer. Only DEFAULT
        // references are added, so the title page shows neither, while the following pages use the
        // ones defined here. The same flag is set again in createFooterReference.
        sectPr.setTitlePg(this.buildBooleanValue(true));
    }

    /**
     * Gets the document section properties.
     * 
     * @return the section properties
     */
    private SectPr getSectPr() {
        List<SectionWrapper> sections = this.wmlPack.getDocumentModel().getSections();

        // Uses the last section, so the sections list must not be empty. If that section has no
        // properties yet, a new sectPr is appended to the body and attached to the section. Header
        // and footer references then end up in that same object.
        SectPr sectPr = sections.get(sections.size() - 1).getSectPr();

        if (sectPr == null) {
            sectPr = this.objectFactory.createSectPr();
            this.wmlPack.getMainDocumentPart().addObject(sectPr);
            sections.get(sections.size() - 1).setSectPr(sectPr);
        }
        return sectPr;
    }

    /**
     * Adds a footer to the package.
     * 
     * @throws Exception
     */
    private void addFooter() throws Exception {
        FooterPart footer = new FooterPart();
        footer.setPackage(this.wmlPack);
        footer.setJaxbElement(this.buildFtr());

        Relationship relationship = this.wmlPack.getMainDocumentPart().addTargetPart(footer);
        this.createFooterReference(relationship);
    }

    /**
     * Creates footer reference.
     * 
     * @param relationship
     */
    private void createFooterReference(Relationship relationship) {
        SectPr sectPr = this.getSectPr();

        FooterReference reference = this.objectFactory.createFooterReference();
        reference.setId(relationship.getId());
        reference.setType(HdrFtrRef.DEFAULT);
        reference.setParent(sectPr);

        sectPr.getEGHdrFtrReferences().add(reference);

        sectPr.setTitlePg(this.buildBooleanValue(true));
    }

    /**
     * Builds the footer object.
     * 
     * @return the built footer
     */
    private Ftr buildFtr() {
        RPr runProperties = this.initRunProperties();
        runProperties.setNoProof(this.buildBooleanValue(false));

        R run = this.objectFactory.createR();
        run.setRPr(runProperties);

        CTSimpleField ctSimple = this.objectFactory.createCTSimpleField();
        // PAGE field showing the current page number. \* MERGEFORMAT keeps the run formatting when
        // the field is updated. The run holds no text, so the number appears once the field is
        // computed.
        ctSimple.setInstr("PAGE \\* MERGEFORMAT");
        ctSimple.getContent().add(run);

        JAXBElement<CTSimpleField> fldSimple = this.objectFactory.createPFldSimple(ctSimple);
        PPr paragraphProperties = this.buildLeftParagraphProperties();
        paragraphProperties.setSpacing(this.buildNoParagraphSpacing());

        P paragraph = this.objectFactory.createP();
        paragraph.setPPr(paragraphProperties);
        paragraph.getContent().add(fldSimple);

        Ftr ftr = this.objectFactory.createFtr();
        ftr.getContent().add(paragraph);

        return ftr;
    }

    /**
     * Adds title page to the package.
     * 
     * @param title
     * @param subtitle
     * @throws Exception
     */
    private void addTitlePage(String title, String subtitle) throws Exception {
        this.addLogo();
        this.addTitle(title);
        this.addSubtitle(subtitle);
    }


    /**
     * Adds logo image to main document part.
     * 
     * @throws Exception
     */
    private void addLogo() throws Exception {
        PPrBase.Spacing spacing = this.objectFactory.createPPrBaseSpacing();
        spacing.setBefore(BigInteger.valueOf(Documentation.LOGO_SPACING_BEFORE));
        spacing.setAfter(BigInteger.valueOf(Documentation.LOGO_SPACING_AFTER));

        PPr properties = this.buildCenteredParagraphProperties();
        properties.setSpacing(spacing);

        P logo = this.buildImage(this.wmlPack.getMainDocumentPart(), Documentation.LOGO_IMAGE_LOCATION, Documentation.DEFAULT_IMAGE_FILE_NAME_HINT,
                Documentation.LOGO_WIDTH, Documentation.LOGO_HEIGHT);
        logo.setPPr(properties);

        this.wmlPack.getMainDocumentPart().addObject(logo);
    }

    /**
     * Adds a image to main document part.
     * 
     * @param location
     * @param spacingBefore
     * @param spacingAfter
     * @param width
     * @param height
     * @throws Exception
     */
    public void addImage(String location, long spacingBefore, long spacingAfter, int width, int height) throws Exception {
        PPrBase.Spacing spacing = this.objectFactory.createPPrBaseSpacing();
        spacing.setBefore(BigInteger.valueOf(spacingBefore));
        spacing.setAfter(BigInteger.valueOf(spacingAfter));

        PPr properties = this.buildCenteredParagraphProperties();
        properties.setSpacing(spacing);

        P image = this.buildImage(this.wmlPack.getMainDocumentPart(), location, "", width, height);
        image.setPPr(properties);

        this.wmlPack.getMainDocumentPart().addObject(image);
    }

    /**
     * Adds title to main document part.
     * 
     * @param title
     */
    private void addTitle(String title) {
        P paragraph = this.wmlPack.getMainDocumentPart().addStyledParagraphOfText(Documentation.TITLE_STYLE_ID, title);

        // addStyledParagraphOfText gives the paragraph a PPr holding the style, so getPPr is not
        // null here.
        paragraph.getPPr().setSpacing(this.buildNoParagraphSpacing());
        paragraph.getPPr().setJc(this.buildJc(JcEnumeration.CENTER));

        for (Object object : paragraph.getContent()) {

            if (object instanceof R) {
                R run = (R) object;
                RPr properties = run.getRPr();

                if (properties == null) {
                    properties = this.initRunProperties();
                    run.setRPr(properties);
                } else {
                    this.setRunLanguage(properties);
                }

                // Bold is forced on every title run. New properties already carry the language;
                // existing ones receive it in the else branch.
                properties.setB(this.buildBooleanValue(true));
            }
        }
    }

    /**
     * Adds subtitle to main document part.
     * 
     * @param subtitle
     */
    private void addSubtitle(String subtitle) {
        P paragraph = this.wmlPack.getMainDocumentPart().addStyledParagraphOfText(Documentation.SUBTITLE_STYLE_ID, subtitle);

        paragraph.getPPr().setSpacing(this.buildNoParagraphSpacing());
        paragraph.getPPr().setJc(this.buildJc(JcEnumeration.CENTER));

        for (Object object : paragraph.getContent()) {

            if (object instanceof R) {
                R run = (R) object;
                RPr properties = run.getRPr();

                if (properties == null) {
                    properties = this.initRunProperties();
                    run.setRPr(properties);
                } else {
                    this.setRunLanguage(properties);
                }

                // Italic is explicitly switched off, so the subtitle does not take italic from the
                // Subtitle style.
                properties.setI(this.buildBooleanValue(false));
            }
        }
    }

    /**
     * Adds chapter to main document part.
     * 
     * @param title
     */
    public void addChapter(String title) {
        // Each chapter starts with a page break, so the first chapter begins after the title page.
        this.addNewPage();

        PPrBase.Spacing spacing = this.objectFactory.createPPrBaseSpacing();
        spacing.setAfter(BigInteger.valueOf(Documentation.CHAPTER_SPACING_AFTER));

        P paragraph = this.wmlPack.getMainDocumentPart().addStyledParagraphOfText(Documentation.CHAPTER_STYLE_ID, title);
        paragraph.getPPr().setSpacing(spacing);

        // The line is the paragraph's bottom border: size 12 eighths = 1.5 pt, drawn 1 pt below
        // the text.
        this.addHorizontalLineToParagraph(paragraph, Documentation.CHAPTER_LINE_SIZE, Documentation.CHAPTER_LINE_COLOR);
        this.setLanguageInContentAccessor(paragraph);
    }

    /**
     * Adds subchapter to main document part.
     * 
     * @param title
     */
    private P addSubchapter(String title, String styleId) {
        P paragraph = this.wmlPack.getMainDocumentPart().addStyledParagraphOfText(styleId, title);
        this.setLanguageInContentAccessor(paragraph);
        return paragraph;
    }

    /**
     * Sets language of all runs in ContentAccessor.
     * 
     * @param contentAccessor
     */
    private void setLanguageInContentAccessor(ContentAccessor contentAccessor) {
        for (Object object : contentAccessor.getContent()) {

            if (object instanceof R) {
                R run = (R) object;
                RPr properties = run.getRPr();

                if (properties == null) {
                    properties = this.initRunProperties();
                    run.setRPr(properties);
                } else {
                    this.setRunLanguage(properties);
                }
            }
        }
    }

    /**
     * Adds subchapter to main document part.
     * 
     * @param title
     */
    public void addSubchapter(String title) {
        this.addSubchapter(title, Documentation.SUBCHAPTER_STYLE_ID);
    }

    /**
     * Adds bookmarked subchapter to main document part.
     * 
     * @param title
     */
    public void addBookmarkedSubchapter(String title, String bookmarkName) {
        P paragraph = this.addSubchapter(title, Documentation.SUBCHAPTER_STYLE_ID);
        this.addBookmark(paragraph, bookmarkName);
    }

    /**
     * Adds subchapter to main document part.
     * 
     * @param title
     * @param contents
     */
    public void addSubchapter(String title, ParagraphContents contents) {
        List<ParagraphContents> listOfcontents = new ArrayList<>();
        listOfcontents.add(contents);

        this.addSubchapter(title, listOfcontents);
    }

    /**
     * Adds subchapter to main document part.
     * 
     * @param title
     * @param listOfContents
     */
    public void addSubchapter(String title, List<ParagraphContents> listOfContents) {
        this.addSubchapter(title);

        for (ParagraphContents contents : listOfContents) {
            this.addParagraph(contents);
        }

        // A blank paragraph closes the subchapter after all its paragraphs.
        this.addNewLine();
    }

    /**
     * Adds subchapter to main document part.
     * 
     * @param title
     * @param points
     */
    public void addSubchapter(String title, NumberedPoints points) {
        this.addSubchapter(title);
        this.addNumberedPoints(points);
    }

    /**
     * Adds numbered points to main document part.
     * 
     * @param points
     */
    public void addNumberedPoints(NumberedPoints points) {
        this.addNumberedPoints(points, Integer.valueOf(1));
    }

    /**
     * Adds numbered points to main document part.
     * 
     * @param points
     * @param leftIndents
     */
    public void addNumberedPoints(NumberedPoints points, int leftIndents) {
        for (NumberedPoint point : points) {
            StringBuilder text = new StringBuilder();
            text.append(point.getTitle());
            text.append(": ");

            ParagraphContent content = new ParagraphContent();
            content.setTextValue(TextValueUtils.build(text.toString()));

            ParagraphContents contents = new ParagraphContents();
            // The indent applies to the point's title line. Its sub-points are placed at list
            // level leftIndents - 1.
            contents.setIndents(ParagraphIndentsUtils.buildLeft(leftIndents));
            contents.addContent(content);

            this.addParagraph(contents);

            if (CollectionUtils.isNotEmpty(point.getSubPoints())) {
                this.addNumberedList(point.getSubPoints(), leftIndents);
            }

            // A blank paragraph follows each point, including the last one.
            this.addNewLine();
        }
    }

    /**
     * Adds subchapter to main document part.
     * 
     * @param title
     * @param headers
     * @param records
     */
    public void addSubchapter(String title, TableHeaders headers, TableRecords records) {
        this.addSubchapter(title);
        this.addTable(headers, records);
    }

    /**
     * Adds paragraph to main document part.
     * 
     * @param contents
     */
    public void addParagraph(ParagraphContents contents) {
        PPr properties = this.buildParagraphProperties(contents);

        P paragraph = this.objectFactory.createP();
        paragraph.setPPr(properties);

        for (ParagraphContent content : contents) {
            this.addParagraphContent(paragraph, content);
        }

        this.wmlPack.getMainDocumentPart().addObject(paragraph);
    }

    /**
     * Adds paragraph content to paragraph.
     * 
     * @param paragraph
     * @param content
     */
    private void addParagraphContent(P paragraph, ParagraphContent content) {

        // When bytes are present, the content is rendered as an inline image and its text value is
        // ignored. Otherwise the text value must be non-null.
        if (ArrayUtils.isNotEmpty(content.getBytes())) {
            try {
                R image = buildImageRun(content.getBytes(), "");
                paragraph.getContent().add(image);
            } catch (Exception exception) {
                // Image building throws checked exceptions. They are wrapped so that this method,
                // which is also used by the table and list builders, throws nothing checked.
                throw new UnsupportedOperationException(exception);
            }
        } else {
            TextValue textValue = content.getTextValue();

            if (textValue.isBookmarkHyperlink()) {
                P.Hyperlink hyperlink = buildHyperlink(textValue.getBookmarkName(), textValue.getText());
                paragraph.getContent().add(hyperlink);
            } else {
                RPr properties = this.initRunProperties();

                if (content.isBold()) {
                    properties.setB(this.buildBooleanValue(true));
                }

                if (content.isUnderline()) {
                    U underline = this.objectFactory.createU();
                    underline.setVal(UnderlineEnumeration.SINGLE);
                    properties.setU(underline);
                }

                this.addStringAsRuns(paragraph, properties, textValue.getText());
            }
        }
    }

    /**
     * Builds P.Hyperlink.
     * 
     * @param bookmarkName
     * @param text
     * @return the built Hyperlink
     */
    private P.Hyperlink buildHyperlink(String bookmarkName, String text) {
        // The text is XML-escaped before it is passed on, e.g. "A & B" goes in as "A &amp; B". The
        // runs of the returned hyperlink then get the document language.
        P.Hyperlink hyperlink = MainDocumentPart.hyperlinkToBookmark(bookmarkName, StringEscapeUtils.escapeXml(text));
        this.setLanguageInContentAccessor(hyperlink);

        return hyperlink;
    }

    /**
     * Adds string to paragraph as a set of runs.
     * 
     * @param paragraph
     * @param runProperties
     * @param string
     */
    private void addStringAsRuns(P paragraph, RPr runProperties, String string) {

        if (string != null) {
            // The limit of -1 keeps trailing empty strings, so "a\n" yields ["a", ""] and the
            // trailing break is still written. A string without "\n" yields one line and no
            // breaks. A null string adds nothing to the paragraph.
            String[] lines = string.split(Documentation.NEW_LINE, -1);
            Counter counter = new Counter(1);

            for (String line : lines) {
                Text text = this.buildText(line);

                R run = this.objectFactory.createR();
                // All runs built from one string share the same RPr instance, so changing the
                // properties of one run changes them for all.
                run.setRPr(runProperties);
                run.getContent().add(text);

                paragraph.getContent().add(run);

                // The counter starts at 1 and is read before it is incremented, so it equals the
                // line count only on the last line. A break is therefore added after every line
                // except the last. For "a\nb" the paragraph gets: run "a", break run, space run,
                // run "b".
                if (counter.getCountAndIncrement() != ArrayUtils.getLength(lines)) {
                    R lineBreakRun = this.objectFactory.createR();
                    lineBreakRun.setRPr(runProperties);
                    lineBreakRun.getContent().add(this.buildLineBreak());
                    paragraph.getContent().add(lineBreakRun);

                    // After each break, a run holding a single non-breaking space is added. It has
                    // no run properties of its own, so it takes neither bold nor underline from
                    // the surrounding text.
                    R hiddenRun = this.objectFactory.createR();
                    Text space = this.objectFactory.createText();
                    space.setValue("\u00A0");
                    space.setSpace(Documentation.TEXT_SPACE);

                    hiddenRun.getContent().add(space);
                    paragraph.getContent().add(hiddenRun);
                }
            }
        }
    }

    /**
     * Builds Br.
     * 
     * @return the built Br
     */
    private Br buildLineBreak() {
        Br lineBreak = this.objectFactory.createBr();
        lineBreak.setType(STBrType.TEXT_WRAPPING);

        return lineBreak;
    }

    /**
     * Adds numbered list to main document part.
     * 
     * @param subPoints
     */
    public void addNumberedList(List<ParagraphContents> subPoints) {
        this.addNumberedList(subPoints, Integer.valueOf(1));
    }

    /**
     * Adds numbered list to main document part.
     * 
     * @param subPoints
     * @param leftIndents
     */
    public void addNumberedList(List<ParagraphContents> subPoints, int leftIndents) {
        List<P> paragraphs = this.buildNumberedListParagraphs(subPoints, leftIndents);

        for (P paragraph : paragraphs) {
            this.wmlPack.getMainDocumentPart().addObject(paragraph);
        }
    }

    /**
     * Builds numbered list of paragraphs.
     * 
     * @param subPoints
     * @return the built list of paragraphs
     */
    private List<P> buildNumberedListParagraphs(List<ParagraphContents> subPoints) {
        return this.buildNumberedListParagraphs(subPoints, Integer.valueOf(1));
    }

    /**
     * Builds numbered list of paragraphs.
     * 
     * @param subPoints
     * @return the built list of paragraphs
     */
    private List<P> buildNumberedListParagraphs(List<ParagraphContents> subPoints, int leftIndents) {
        List<P> paragraphs = new ArrayList<>();

        // Every call asks the numbering part for a new num that restarts level 0 at 1. Each list
        // therefore counts from 1 instead of continuing the previous one.
        long newNumId = this.numerator.restart(1L, 0L, 1L);

        for (ParagraphContents subPoint : subPoints) {
            PPrBase.NumPr.Ilvl ilvl = this.objectFactory.createPPrBaseNumPrIlvl();
            // The level is zero-based: leftIndents 1 gives ilvl 0, and 2 gives ilvl 1. A value of
            // 0 would give -1.
            ilvl.setVal(BigInteger.valueOf(leftIndents - 1));

            PPrBase.NumPr.NumId numId = this.objectFactory.createPPrBaseNumPrNumId();
            numId.setVal(BigInteger.valueOf(newNumId));

            PPrBase.NumPr numPr = this.objectFactory.createPPrBaseNumPr();
            numPr.setIlvl(ilvl);
            numPr.setNumId(numId);

            PPr ppr = this.objectFactory.createPPr();
            ppr.setNumPr(numPr);
            ppr.setSpacing(this.buildNoParagraphSpacing());

            P paragraph = this.objectFactory.createP();
            paragraph.setPPr(ppr);

            for (ParagraphContent subPointContent : subPoint) {
                this.addParagraphContent(paragraph, subPointContent);
            }

            paragraphs.add(paragraph);
        }

        return paragraphs;
    }

    /**
     * Adds table to main document part.
     * 
     * @param headers
     * @param records
     */
    public void addTable(TableHeaders headers, TableRecords records) {
        Tbl table = this.objectFactory.createTbl();
        table.setTblPr(this.buildTableProperties());
        table.setTblGrid(this.buildTableGrid(headers));

        this.addTableHeaders(table, headers);
        this.addTableRecords(table, headers, records);
        this.wmlPack.getMainDocumentPart().addObject(table);
    }

    /**
     * Builds the table properties.
     * 
     * @return the built properties
     */
    private TblPr buildTableProperties() {
        TblPr tableProperties = new TblPr();
        tableProperties.setTblBorders(this.buildTableBorders());
        tableProperties.setTblW(this.buildTableWidth());

        return tableProperties;
    }

    /**
     * Builds table grid.
     * 
     * @param headers
     * @return the built table grid
     */
    private TblGrid buildTableGrid(TableHeaders headers) {
        TblGrid tableGrid = this.objectFactory.createTblGrid();

        BigInteger basicWidth = this.calculateBasicTableHeaderWidth(headers);

        for (TableHeader header : headers) {
            TblGridCol tableGridCol = null;

            if (header.getWidth() != null) {
                tableGridCol = this.buildTableGridCol(header.getWidth());
            } else {
                tableGridCol = this.buildTableGridCol(basicWidth);
            }

            tableGrid.getGridCol().add(tableGridCol);
        }

        return tableGrid;
    }

    /**
     * Calculates basic table header width.
     * 
     * @param headers
     * @return the calculated width
     */
    private BigInteger calculateBasicTableHeaderWidth(TableHeaders headers) {
        // Fixed-width columns are subtracted from the table width, and the remainder is split
        // evenly among columns without a width. Example: with three headers, one fixed at 3000,
        // each of the other two gets (9212 - 3000) / 2 = 3106 twips. BigInteger division
        // truncates, so up to n-1 twips stay unassigned. Returns 0 when every header has a width.
        BigInteger remainedWidth = BigInteger.valueOf(Documentation.TABLE_WIDTH.longValue());
        Counter headersWithoutWidthCounter = new Counter(headers.size());

        for (TableHeader header : headers) {

            if (header.getWidth() != null) {
                remainedWidth = remainedWidth.subtract(header.getWidth());
                headersWithoutWidthCounter.decrement();
            }
        }

        if (headersWithoutWidthCounter.getCount() > 0) {
            return remainedWidth.divide(BigInteger.valueOf(headersWithoutWidthCounter.getCount()));
        }

        return BigInteger.ZERO;
    }

    /**
     * Builds the table grid column.
     * 
     * @param width
     * @return the built table grid column
     */
    private TblGridCol buildTableGridCol(BigInteger width) {
        TblGridCol tableGridCol = this.objectFactory.createTblGridCol();
        tableGridCol.setW(width);

        return tableGridCol;
    }

    /**
     * Builds the table borders.
     * 
     * @return the built borders
     */
    private TblBorders buildTableBorders() {
        CTBorder outsideBorder = this.buildTableBorder(Documentation.TABLE_OUTSIDE_BORDER_SIZE);
        CTBorder insideBorder = this.buildTableBorder(Documentation.TABLE_INSIDE_BORDER_SIZE);

        TblBorders borders = new TblBorders();
        borders.setBottom(outsideBorder);
        borders.setLeft(outsideBorder);
        borders.setRight(outsideBorder);
        borders.setTop(outsideBorder);

        borders.setInsideH(insideBorder);
        borders.setInsideV(insideBorder);

        return borders;
    }

    /**
     * Builds the table border.
     * 
     * @param size
     * @return the built border
     */
    private CTBorder buildTableBorder(long size) {
        CTBorder border = this.objectFactory.createCTBorder();
        border.setVal(STBorder.SINGLE);
        // Border sizes are in eighths of a point: outside 12 = 1.5 pt, inside 6 = 0.75 pt.
        border.setSz(BigInteger.valueOf(size));
        border.setSpace(BigInteger.ZERO);
        border.setColor("auto");

        return border;
    }

    /**
     * Builds the table total width.
     * 
     * @return the built width
     */
    private TblWidth buildTableWidth() {
        TblWidth width = this.objectFactory.createTblWidth();
        // dxa means twentieths of a point, so 9212 twips is about 6.4 inches.
        width.setType("dxa");
        width.setW(Documentation.TABLE_WIDTH);

        return width;
    }

    /**
     * Adds table headers row.
     * 
     * @param table
     * @param headers
     */
    private void addTableHeaders(Tbl table, TableHeaders headers) {
        Tr row = this.objectFactory.createTr();

        for (TableHeader header : headers) {
            this.addTableHeader(row, header);
        }

        table.getContent().add(row);
    }

    /**
     * Adds table header to row.
     * 
     * @param row
     * @param header
     */
    private void addTableHeader(Tr row, TableHeader header) {
        RPr runProperties = this.initRunProperties();
        runProperties.setB(this.buildBooleanValue(true));
        // White text on the header fill colour.
        runProperties.setColor(this.buildColor("FFFFFF"));

        PPr paragraphProperties = this.buildCenteredParagraphProperties();
        paragraphProperties.setSpacing(this.buildNoParagraphSpacing());

        P paragraph = this.objectFactory.createP();
        paragraph.setPPr(paragraphProperties);
        this.addStringAsRuns(paragraph, runProperties, header.getText());

        TcPr cellProperties = this.initTableCellProperties();
        cellProperties.setShd(this.buildTableHeaderFill());

        if (header.getWidth() != null) {
            TblWidth cellWidth = this.buildCellWidth(header.getWidth());
            cellProperties.setTcW(cellWidth);
        }

        Tc cell = this.objectFactory.createTc();
        cell.getContent().add(paragraph);
        cell.setTcPr(cellProperties);

        row.getContent().add(cell);
        // Runs once per header cell. Each call replaces the row properties with an equal new
        // object, so the row ends up with a single tblHeader flag.
        row.setTrPr(this.buildTableHeaderRowProperties());
    }

    /**
     * Builds the table cell properties.
     * 
     * @return the built properties
     */
    private TcPr initTableCellProperties() {
        CTVerticalJc vAlign = this.objectFactory.createCTVerticalJc();
        vAlign.setVal(STVerticalJc.CENTER);

        TcPr properties = this.objectFactory.createTcPr();
        properties.setVAlign(vAlign);

        return properties;
    }

    /**
     * Builds the table header fill.
     * 
     * @return the built fill
     */
    private CTShd buildTableHeaderFill() {
        CTShd fill = this.objectFactory.createCTShd();
        fill.setFill(Documentation.TABLE_HEADER_COLOR);

        return fill;
    }

    /**
     * Builds the cell width.
     * 
     * @param width
     * @return the built width
     */
    private TblWidth buildCellWidth(BigInteger width) {
        TblWidth cellWidth = new TblWidth();
        cellWidth.setType("dxa");
        cellWidth.setW(width);

        return cellWidth;
    }

    /**
     * Builds the table header row properties.
     * 
     * @return the built properties
     */
    private TrPr buildTableHeaderRowProperties() {
        TrPr properties = this.objectFactory.createTrPr();
        List<JAXBElement<?>> elements = properties.getCnfStyleOrDivIdOrGridBefore();

        if (elements != null) {
            // tblHeader marks the row as a header row, which Word repeats at the top of every page
            // the table spans.
            JAXBElement<BooleanDefaultTrue> header = this.objectFactory.createCTTrPrBaseTblHeader(this.buildBooleanValue(true));
            elements.add(header);
        }

        return properties;
    }

    /**
     * Adds table records row.
     * 
     * @param table
     * @param headers
     * @param records
     */
    private void addTableRecords(Tbl table, TableHeaders headers, TableRecords records) {
        for (TableRecord record : records) {
            this.addTableRecord(table, headers, record);
        }
    }

    /**
     * Adds table record to table.
     * 
     * @param table
     * @param headers
     * @param record
     */
    private void addTableRecord(Tbl table, TableHeaders headers, TableRecord record) {
        Tr row = this.objectFactory.createTr();

        if (record.isMerged()) {
            // A merged record becomes a single cell spanning every column (gridSpan equals the
            // number of headers). It is filled from the record's first cell only.
            this.addMergedTableRecord(row, record, BigInteger.valueOf(headers.size()));
        } else {
            for (TableHeader header : headers) {
                this.addTableCell(row, this.getTableCell(header, record));
            }
        }

        table.getContent().add(row);
    }

    /**
     * Gets a table cell for the specified header and record.
     * 
     * @param header
     * @param record
     * @return the built table cell
     */
    private TableCell getTableCell(TableHeader header, TableRecord record) {
        TableCell tableCell = record.getCell(header.getColumnId());

        if (tableCell != null) {
            return tableCell;
        }

        // A record with no cell for a column still gets an empty cell. This keeps one cell per
        // header in every row, so rows stay aligned with the grid.
        return TableUtils.buildTableCell("");
    }

    /**
     * Adds merged table record to table.
     * 
     * @param row
     * @param record
     * @param span
     */
    private void addMergedTableRecord(Tr row, TableRecord record, BigInteger span) {
        TableCell tableCell = record.getFirstCell();

        PPr paragraphProperties = this.buildCenteredParagraphProperties();
        paragraphProperties.setSpacing(this.buildNoParagraphSpacing());

        P paragraph = this.objectFactory.createP();
        paragraph.setPPr(paragraphProperties);
        for (ParagraphContent content : tableCell.getContents()) {
            this.addParagraphContent(paragraph, content);
        }

        TcPrInner.GridSpan gridSpan = this.objectFactory.createTcPrInnerGridSpan();
        gridSpan.setVal(span);

        TcPr tableCellProperties = this.initTableCellProperties();
        tableCellProperties.setGridSpan(gridSpan);

        Tc cell = this.objectFactory.createTc();
        cell.getContent().add(paragraph);
        cell.setTcPr(tableCellProperties);

        row.getContent().add(cell);
    }

    /**
     * Adds table cell to row.
     * 
     * @param row
     * @param tableCell
     */
    private void addTableCell(Tr row, TableCell tableCell) {
        TcPr cellProperties = this.initTableCellProperties();

        // The width is set only when given; otherwise the grid column width applies.
        if (tableCell.getWidth() != null) {
            TblWidth cellWidth = this.buildCellWidth(tableCell.getWidth());
            cellProperties.setTcW(cellWidth);
        }

        Tc cell = this.objectFactory.createTc();

        // Content is appended in a fixed order: the single contents paragraph, then one paragraph
        // per entry of the contents list, then the numbered list.
        if (CollectionUtils.isNotEmpty(tableCell.getContents())) {
            PPr paragraphProperties = this.objectFactory.createPPr();
            paragraphProperties.setSpacing(this.buildNoParagraphSpacing());

            P paragraph = this.objectFactory.createP();
            paragraph.setPPr(paragraphProperties);
            for (ParagraphContent content : tableCell.getContents()) {
                this.addParagraphContent(paragraph, content);
            }

            // The bookmark is placed only in the first paragraph, and addBookmark needs that
            // paragraph to hold at least one item.
            if (StringUtils.isNotBlank(tableCell.getBookmarkName())) {
                this.addBookmark(paragraph, tableCell.getBookmarkName());
            }

            cell.getContent().add(paragraph);
        }

        if (CollectionUtils.isNotEmpty(tableCell.getContentsList())) {

            tableCell.getContentsList().forEach(contents -> {
                PPr paragraphProperties = this.objectFactory.createPPr();
                paragraphProperties.setSpacing(this.buildNoParagraphSpacing());

                P paragraph = this.objectFactory.createP();
                paragraph.setPPr(paragraphProperties);
                for (ParagraphContent content : contents) {
                    this.addParagraphContent(paragraph, content);
                }

                cell.getContent().add(paragraph);
            });
        }

        if (CollectionUtils.isNotEmpty(tableCell.getNumberedList())) {
            // Lists inside cells always sit at level 0 and restart numbering from 1.
            List<P> paragraphs = this.buildNumberedListParagraphs(tableCell.getNumberedList());

            for (P paragraph : paragraphs) {
                cell.getContent().add(paragraph);
            }
        }

        // In WordprocessingML a table cell must contain at least one block element. When none of
        // the three sources above added anything, an empty paragraph is put in.
        if (CollectionUtils.isEmpty(cell.getContent())) {
            cell.getContent().add(this.buildEmptyParagraph());
        }

        cell.setTcPr(cellProperties);
        row.getContent().add(cell);
    }

    /**
     * Adds new line to main document part.
     */
    public void addNewLine() {
        this.wmlPack.getMainDocumentPart().addObject(this.buildEmptyParagraph());
    }

    /**
     * Removes last object from main document part.
     */
    public void removeLastObject() {
        List<Object> objects = this.wmlPack.getMainDocumentPart().getContent();

        if (CollectionUtils.isNotEmpty(objects)) {
            // Removes the last block of the body, whatever it is (paragraph, table, and so on).
            // Does nothing when the body is empty.
            objects.remove(objects.size() - 1);
        }
    }

    /**
     * Adds new page to main document part.
     */
    public void addNewPage() {
        Br pageBreak = new Br();
        pageBreak.setType(STBrType.PAGE);

        R run = new R();
        run.getContent().add(pageBreak);

        P paragraph = new P();
        paragraph.getContent().add(run);

        this.wmlPack.getMainDocumentPart().addObject(paragraph);
    }

    /**
     * Adds the image as a paragraph to book.
     * 
     * @param bytes
     * @param fileNameHint
     * @throws Exception
     */
    public void addImage(byte[] bytes, String fileNameHint) throws Exception {
        P image = this.buildImage(this.wmlPack.getMainDocumentPart(), bytes, fileNameHint, null, null);
        this.wmlPack.getMainDocumentPart().addObject(image);
    }

    /**
     * Builds the image run.
     * 
     * @param bytes
     * @param fileNameHint
     * @return the image run.
     * @throws Exception
     */
    private R buildImageRun(byte[] bytes, String fileNameHint) throws Exception {
        return this.buildImageRun(this.wmlPack.getMainDocumentPart(), bytes, fileNameHint, null, null);
    }

    /**
     * Builds the image paragraph.
     * 
     * @param sourcePart
     * @param imageLocation
     * @param fileNameHint
     * @return the built image.
     * @throws Exception
     */
    private P buildImage(Part sourcePart, String imageLocation, String fileNameHint) throws Exception {
        InputStream inputStream = this.getFile(imageLocation);

        byte[] bytes = IOUtils.toByteArray(inputStream);
        return this.buildImage(sourcePart, bytes, fileNameHint, null, null);
    }

    /**
     * Builds the image paragraph.
     * 
     * @param sourcePart
     * @param imageClasspath
     * @param fileNameHint
     * @param width
     * @param height
     * @return the built image
     * @throws Exception
     */
    private P buildImage(Part sourcePart, String imageClasspath, String fileNameHint, Integer width, Integer height) throws Exception {
        InputStream inputStream = getFile(imageClasspath);

        byte[] bytes = IOUtils.toByteArray(inputStream);
        return this.buildImage(sourcePart, bytes, fileNameHint, width, height);
    }

    /**
     * Builds the image paragraph.
     * 
     * @param sourcePart
     * @param bytes
     * @param fileNameHint
     * @param width
     * @param height
     * @return the built image
     * @throws Exception
     */
    private P buildImage(Part sourcePart, byte[] bytes, String fileNameHint, Integer width, Integer height) throws Exception {
        R run = this.buildImageRun(sourcePart, bytes, fileNameHint, width, height);

        PPr paragraphProperties = this.objectFactory.createPPr();
        paragraphProperties.setSpacing(this.buildNoParagraphSpacing());

        P paragraph = this.objectFactory.createP();
        paragraph.setPPr(paragraphProperties);
        paragraph.getContent().add(run);

        return paragraph;
    }

    /**
     * Builds the image run.
     * 
     * @param sourcePart
     * @param bytes
     * @param fileNameHint
     * @param width
     * @param height
     * @return the built image run
     * @throws Exception
     */
    private R buildImageRun(Part sourcePart, byte[] bytes, String fileNameHint, Integer width, Integer height) throws Exception {
        // Each image takes two ids from the shared counter, so the first image gets 1 and 2 and
        // the next gets 3 and 4. Header, logo and body images all draw from this one counter,
        // which keeps the ids distinct across the document.
        int id1 = this.imageId.getCountAndIncrement();
        int id2 = this.imageId.getCountAndIncrement();

        BinaryPartAbstractImage imagePart = BinaryPartAbstractImage.createImagePart(this.wmlPack, sourcePart, bytes);

        Inline inline = null;

        if ((width != null) && (height != null)) {
            // Sizes are given in pixels and converted at 9525 EMU per pixel, which is 914400 EMU
            // per inch at 96 px per inch. The logo's 580 x 540 becomes 5,524,500 x 5,143,500 EMU.
            // The multiplication is int arithmetic, so a side above 225,457 px overflows.
            inline = imagePart.createImageInline(fileNameHint, "", id1, id2, 9525 * width, 9525 * height, false);
        } else
            if (width != null) {
                inline = imagePart.createImageInline(fileNameHint, "", id1, id2, 9525 * width, false);
            } else {
                // With no size given, the image keeps the size the library derives from the
                // picture data itself.
                inline = imagePart.createImageInline(fileNameHint, "", id1, id2, false);
            }
        
        // check maximum height
        if(inline.getExtent() != null){
	    	CTPositiveSize2D extent = inline.getExtent();
	    	long currentHeight = extent.getCy();
	    	// Extents are in EMU at 9525 per pixel, so the cap is 900 px = 8,572,500 EMU. Only cy
	    	// is reduced here; cx keeps the value computed above. The product fits in an int.
	    	if(currentHeight > 9525 * MAX_IMAGE_HEIGHT){
	    		extent.setCy(9525 * MAX_IMAGE_HEIGHT);
	    	}
        }

        Drawing drawing = this.objectFactory.createDrawing();
        drawing.getAnchorOrInline().add(inline);

        RPr properties = this.initRunProperties();

        R run = this.objectFactory.createR();
        run.setRPr(properties);
        run.getContent().add(drawing);

        return run;
    }

    /**
     * Gets the file from either classpath or filepath.
     * 
     * @param location
     * @return the file
     * @throws IOException
     * @throws FileNotFoundException
     */
    private InputStream getFile(String location) throws IOException {
        InputStream inputStream = this.getInputStreamFromClasspath(location);

        if (inputStream != null) {
            return inputStream;
        } else {
            // Falls back to treating the location as a filesystem path. Throws
            // FileNotFoundException when it exists neither on the classpath nor on disk.
            return new FileInputStream(location);
        }
    }

    /**
     * Gets the InputStream of file from classpath.
     * 
     * @param location
     * @return the InputStream
     * @throws IOException
     */
    private InputStream getInputStreamFromClasspath(String location) throws IOException {
        PluginService pluginService = PweContext.getBean(PluginService.class);
        Resource resource = pluginService.getResource(location);

        // The plugin service must return a resource object; a missing file only shows up as
        // exists() being false.
        if (resource.exists()) {
            return resource.getInputStream();
        }
        return null;
    }

    /**
     * Adds horizontal line to paragraph.
     * 
     * @param paragraph
     * @param size
     * @param color
     */
    private void addHorizontalLineToParagraph(P paragraph, int size, String color) {
        CTBorder bottomBorder = this.objectFactory.createCTBorder();
        bottomBorder.setVal(STBorder.SINGLE);
        bottomBorder.setSz(BigInteger.valueOf(size));
        bottomBorder.setSpace(BigInteger.valueOf(1));
        bottomBorder.setColor(color);

        PPrBase.PBdr borders = this.objectFactory.createPPrBasePBdr();
        borders.setBottom(bottomBorder);

        PPr properties = paragraph.getPPr();
        if (properties == null) {
            properties = this.objectFactory.createPPr();
            paragraph.setPPr(properties);
        }
        properties.setPBdr(borders);
    }

    /**
     * Builds boolean value.
     * 
     * @param bool
     * @return built boolean
     */
    private BooleanDefaultTrue buildBooleanValue(boolean bool) {
        BooleanDefaultTrue value = new BooleanDefaultTrue();
        value.setVal(bool);

        return value;
    }

    /**
     * Builds the paragraph properties aligned to center.
     * 
     * @return the built properties
     */
    private PPr buildCenteredParagraphProperties() {
        return this.initParagraphProperties(JcEnumeration.CENTER);
    }

    /**
     * Builds the paragraph properties aligned to right.
     * 
     * @return the built properties
     */
    private PPr buildRightParagraphProperties() {
        return this.initParagraphProperties(JcEnumeration.RIGHT);
    }

    /**
     * Builds the paragraph properties aligned to left.
     * 
     * @return the built properties
     */
    private PPr buildLeftParagraphProperties() {
        return this.initParagraphProperties(JcEnumeration.LEFT);
    }

    /**
     * Initializes the paragraph properties.
     * 
     * @param jcEnumeration
     * @return the built properties
     */
    private PPr initParagraphProperties(JcEnumeration jcEnumeration) {
        PPr properties = this.objectFactory.createPPr();
        properties.setJc(this.buildJc(jcEnumeration));

        return properties;
    }

    /**
     * Builds the paragraph properties.
     * 
     * @param contents
     * @return the built properties
     */
    private PPr buildParagraphProperties(ParagraphContents contents) {
        PPr properties = this.initParagraphProperties(JcEnumeration.BOTH);

        if (contents.getSpacing() != null) {
            properties.setSpacing(this.buildParagraphSpacing(contents.getSpacing()));
        } else {
            properties.setSpacing(this.buildNoParagraphSpacing());
        }

        if (contents.getIndents() != null) {
            properties.setInd(this.buildInd(contents.getIndents()));
        }

        return properties;
    }

    /**
     * Builds spacing of paragraph.
     * 
     * @param paragraphSpacing
     * @return spacing of paragraph
     */
    private PPrBase.Spacing buildParagraphSpacing(ParagraphSpacing paragraphSpacing) {
        // Spacing is given in points and stored in twips: 12 pt becomes 240.
        BigInteger before = BigInteger.valueOf(20L * paragraphSpacing.getBefore());
        BigInteger after = BigInteger.valueOf(20L * paragraphSpacing.getAfter());

        return this.buildParagraphSpacing(before, after);
    }

    /**
     * Builds no spacing before and after of paragraph.
     * 
     * @return spacing of paragraph
     */
    private PPrBase.Spacing buildNoParagraphSpacing() {
        return this.buildParagraphSpacing(BigInteger.ZERO, BigInteger.ZERO);
    }

    /**
     * Builds spacing of paragraph.
     * 
     * @param before
     * @param after
     * @return spacing of paragraph
     */
    private PPrBase.Spacing buildParagraphSpacing(BigInteger before, BigInteger after) {
        PPrBase.Spacing spacing = this.objectFactory.createPPrBaseSpacing();
        spacing.setBefore(before);
        spacing.setAfter(after);
        // AT_LEAST makes 100 twips (5 pt) only a minimum line height, so normal text keeps its
        // natural height.
        spacing.setLineRule(STLineSpacingRule.AT_LEAST);
        spacing.setLine(Documentation.DEFAULT_SPACING_LINE);

        return spacing;
    }

    /**
     * Builds indents of paragraph.
     * 
     * @param paragraphIndents
     * @return indents of paragraph
     */
    private PPrBase.Ind buildInd(ParagraphIndents paragraphIndents) {
        PPrBase.Ind ind = this.objectFactory.createPPrBaseInd();
        ind.setLeft(this.buildIndentsValue(paragraphIndents.getLeft()));
        ind.setRight(this.buildIndentsValue(paragraphIndents.getRight()));

        return ind;
    }

    /**
     * Builds indentsValue.
     * 
     * @param indents
     * @return indentsValue
     */
    private BigInteger buildIndentsValue(int indents) {
        // Each indent level is 500 twips, so 2 gives 1000 twips (about 0.69 inch).
        return BigInteger.valueOf(Documentation.INDENT_SIZE * indents);
    }

    /**
     * Initializes the run properties.
     * 
     * @return the built properties
     */
    private RPr initRunProperties() {
        RPr properties = this.objectFactory.createRPr();
        this.setRunLanguage(properties);

        return properties;
    }

    /**
     * Sets app language for run.
     * 
     * @param properties
     */
    private void setRunLanguage(RPr properties) {
        CTLanguage language = properties.getLang();

        if (language == null) {
            language = this.objectFactory.createCTLanguage();
            properties.setLang(language);
        }

        // Overwrites any language already present, so every run passed here ends up as pl-PL.
        language.setVal(Documentation.DEFAULT_LANGUAGE);
    }

    /**
     * Builds paragraph align.
     * 
     * @param jcEnumeration
     * @return the built align
     */
    private Jc buildJc(JcEnumeration jcEnumeration) {
        Jc jc = this.objectFactory.createJc();
        jc.setVal(jcEnumeration);

        return jc;
    }

    /**
     * Adds a bookmark to paragraph.
     * 
     * @param paragraph
     * @param name
     */
    private void addBookmark(P paragraph, String name) {
        // Ids come from a counter started at 1 in the constructor, so every bookmark in the
        // document gets a distinct id. The name is used as given and is not checked for
        // duplicates.
        BigInteger id = BigInteger.valueOf(this.bookmarkId.getCountAndIncrement());

        CTMarkupRange markupRange = this.objectFactory.createCTMarkupRange();
        markupRange.setId(id);

        JAXBElement<CTMarkupRange> bookmarkEnd = this.objectFactory.createBodyBookmarkEnd(markupRange);
        // The paragraph must hold at least one content item. On an empty paragraph, size() - 1 is
        // -1 and add throws IndexOutOfBoundsException. The end marker goes just before the last
        // item, and the start marker is then put at index 0. Both markers carry the same id.
        paragraph.getContent().add(paragraph.getContent().size() - 1, bookmarkEnd);

        CTBookmark bookmark = this.objectFactory.createCTBookmark();
        bookmark.setId(id);
        bookmark.setName(name);

        JAXBElement<CTBookmark> bookmarkStart = this.objectFactory.createBodyBookmarkStart(bookmark);
        paragraph.getContent().add(0, bookmarkStart);
    }

    /**
     * Builds the color.
     * 
     * @param hexColor
     * @return the built color
     */
    private Color buildColor(String hexColor) {
        Color color = this.objectFactory.createColor();
        color.setVal(hexColor);

        return color;
    }

    private Text buildText(String value) {
        Text text = this.objectFactory.createText();
        text.setValue(value);
        // "preserve" keeps leading, trailing and repeated spaces in the text instead of letting
        // them collapse.
        text.setSpace(Documentation.TEXT_SPACE);

        return text;
    }

    /**
     * Builds empty paragraph.
     * 
     * @return the empty paragraph
     */
    private P buildEmptyParagraph() {
        PPr properties = this.objectFactory.createPPr();
        properties.setSpacing(this.buildNoParagraphSpacing());

        P paragraph = new P();
        paragraph.setPPr(properties);

        return paragraph;
    }

    /**
     * Saves documentation into specified outputStream.
     * 
     * @param stream
     * @throws Docx4JException
     */
    public void save(OutputStream stream) throws Docx4JException {
        Save saver = new Save(this.wmlPack);
        saver.save(stream);
    }

    /**
     * Saves documentation into specified filepath.
     * 
     * @param filePath
     * @throws Docx4JException
     */
    public void save(String filePath) throws Docx4JException {
        File file = new File(filePath);

        this.wmlPack.save(file);
    }

    /**
     * Gets bytes of documentation.
     * 
     * @return the bytes of documentation.
     * @throws IOException
     * @throws Docx4JException
     */
    public byte[] getBytes() throws IOException, Docx4JException {
        ByteArrayOutputStream stream = null;

        try {
            stream = new ByteArrayOutputStream();
            this.save(stream);

            // toByteArray returns the bytes written by save. Closing a ByteArrayOutputStream has
            // no effect.
            return stream.toByteArray();
        } finally {

            if (stream != null) {
                stream.close();
            }
        }
    }

}
