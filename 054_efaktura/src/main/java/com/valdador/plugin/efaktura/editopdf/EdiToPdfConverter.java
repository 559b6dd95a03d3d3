/*
 * Turns an EDI file into a PDF by filling a DOCX template: the template is loaded and its
 * placeholders prepared, the EDI bytes are parsed into Segments, and two kinds of ${...}
 * placeholders are then resolved. Table placeholders ("${table:...}") inside table cells are
 * expanded in place, giving one table row per value the Segments return, with the extra rows
 * inserted right after the template row. Value placeholders ("${value:...}") are not replaced
 * here; each is looked up and collected into a map keyed by the text between "${" and "}", which
 * goes with the modified template to DocxTemplateToPdfConverter. Both searches cover the main
 * document part and the headers and footers of every section. Tables are filled before value runs
 * are searched, and that search walks the already filled document.
 */
package com.valdador.plugin.efaktura.editopdf;

import com.valdador.plugin.efaktura.docxtopdf.DocxTemplateToPdfConverter;
import com.valdador.plugin.efaktura.docxtopdf.VariablesPreparator;
import com.valdador.plugin.efaktura.model.editopdf.EdiToPdf;
import com.valdador.plugin.efaktura.util.AdditionalOptions;
import com.valdador.plugin.efaktura.util.ClassLoaderUtils;
import com.valdador.plugin.efaktura.util.PlusEFakturaTools;

import jakarta.xml.bind.JAXBElement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.apache.log4j.Logger;
import org.docx4j.TraversalUtil;
import org.docx4j.finders.ClassFinder;
import org.docx4j.jaxb.Context;
import org.docx4j.model.datastorage.migration.VariablePrepare;
import org.docx4j.model.structure.HeaderFooterPolicy;
import org.docx4j.model.structure.SectionWrapper;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.JaxbXmlPartXPathAware;
import org.docx4j.wml.Br;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.R;
import org.docx4j.wml.RPr;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.Tc;
import org.docx4j.wml.Text;
import org.docx4j.wml.Tr;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Its only instance fields are the four injected collaborators; all per-call data is passed
 * between the private methods as arguments.
 */
@Component
public class EdiToPdfConverter {

    public static Logger log = Logger.getLogger(EdiToPdfConverter.class);

    private static final ObjectFactory OBJECT_FACTORY = Context.getWmlObjectFactory();
    /**
     * Matches table placeholders such as "${table:details:QTY:1}": "table:", one of header,
     * details or summary, a word, any number of parenthesised words or "*", a colon and digits,
     * then optional ":name(...)" suffixes.
     */
    private static final String TABLE_TEXT_REGEX = "[$][{]table:(header|details|summary):\\w+([(](\\w*|[*])[)])*:\\d+(:\\w+[(].*[)])*[}]";
    private static final String TEXT_PREFIX = "${";
    private static final String TEXT_POSTFIX = "}";
    /**
     * Used only as a quick pre-filter on runs; the exact placeholder syntax is checked with
     * VALUE_TEXT_REGEX.
     */
    private static final String VALUE_PLACEHOLDER_PREFIX = "${value:";
    /**
     * Same shape for value placeholders, e.g. "${value:header:BGM:1:2}", with "value:" in front
     * and an optional second ":digits" group before the suffixes.
     */
    private static final String VALUE_TEXT_REGEX = "[$][{]value:(header|details|summary):\\w+([(](\\w*|[*])[)])*:\\d+(:\\d+)?(:\\w+[(].*[)])*[}]";
    private static final String FILE_EXTENSION = "pdf";

    @Autowired
    private VariablesPreparator variablesPreparator;
    /**
     * The only EDI parser used; parseEdiToSegments calls it for UN_EDIFACT_D96A.
     */
    @Autowired
    @Qualifier("unEdifactD96AEdiToSegmentsParser")
    private EdiToSegmentsParser unEdifactD96AEdiToSegmentsParser;
    @Autowired
    private EdiCoordinatesBuilder ediCoordinatesBuilder;
    @Autowired
    private DocxTemplateToPdfConverter docxTemplateToPdfConverter;

    /**
     * Runs the whole pipeline through ClassLoaderUtils.doInContextClassLoader and writes the PDF
     * bytes to a temporary "pdf" file in the directory given by additionalOptions. Any exception,
     * including the IllegalArgumentException for an unknown EDI type, is logged and turns into a
     * null return.
     */
    public File convert(byte[] fileBytes, EdiToPdf ediToPdf, AdditionalOptions additionalOptions) {
        return ClassLoaderUtils.doInContextClassLoader(() -> {
            try {
                WordprocessingMLPackage template = getDocxTemplate(ediToPdf);
                Segments segments = parseEdiToSegments(fileBytes, ediToPdf);
                fillTables(segments, template);
                HashMap<String, String> mappings = buildValueMappings(segments, template);
                return convertTemplateToPdf(ediToPdf, template, mappings, additionalOptions);
            } catch (Exception exception) {
                log.error(exception.getMessage(), exception);
            }
            return null;
        });
    }

    /**
     * Same steps without the class-loader wrapper, returning the PDF bytes directly; the converter
     * then receives a fresh default AdditionalOptions. Errors are logged and give null.
     */
    public byte[] convert(byte[] fileBytes, EdiToPdf ediToPdf) {
        try {
            WordprocessingMLPackage template = getDocxTemplate(ediToPdf);
            Segments segments = parseEdiToSegments(fileBytes, ediToPdf);
            fillTables(segments, template);
            HashMap<String, String> mappings = buildValueMappings(segments, template);
            return convertTemplateToPdf(ediToPdf, template, mappings);
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
        }
        return null;
    }

    /**
     * Returns null when nothing exists at the configured template path; otherwise the file is
     * loaded and prepared by getTemplate.
     */
    private WordprocessingMLPackage getDocxTemplate(EdiToPdf ediToPdf) throws Exception {
        String templatePath = ediToPdf.getTemplatePath();
        File templateFile = new File(templatePath);
        if (templateFile.exists()) {
            return getTemplate(templateFile);
        }
        return null;
    }

    /**
     * The main document part goes through the injected VariablesPreparator, then docx4j's
     * VariablePrepare, which joins adjacent runs with the same formatting so a placeholder typed
     * across several runs ends up in one text node the regexes can match. Header and footer parts
     * are prepared later, when findByClass reaches them.
     */
    private WordprocessingMLPackage getTemplate(File templateFile) throws Exception {
        WordprocessingMLPackage template = WordprocessingMLPackage.load(templateFile);
        prepareVariables((JaxbXmlPartXPathAware) template.getMainDocumentPart());
        VariablePrepare.prepare(template);
        return template;
    }

    private <T> void prepareVariables(JaxbXmlPartXPathAware<T> element) {
        variablesPreparator.prepare(element);
    }

    /**
     * Only UN_EDIFACT_D96A is supported; any other EDI type throws IllegalArgumentException, which
     * the convert methods log.
     */
    private Segments parseEdiToSegments(byte[] fileBytes, EdiToPdf ediToPdf) {
        switch (ediToPdf.getEdiType()) {
            case UN_EDIFACT_D96A:
                return parseUnEdifactD92AEdiToSegments(fileBytes);
            default:
                throw new IllegalArgumentException("Nieznany typ pliku EDI");
        }
    }

    private Segments parseUnEdifactD92AEdiToSegments(byte[] fileBytes) {
        return unEdifactD96AEdiToSegmentsParser.parse(fileBytes);
    }

    /**
     * Expands every table found in the main document and in headers and footers; a template
     * without tables is left as it is.
     */
    private void fillTables(Segments segments, WordprocessingMLPackage template) {
        List<Tbl> tables = getTables(template);
        if (CollectionUtils.isNotEmpty(tables)) {
            for (Tbl table : tables) {
                fillTable(segments, table);
            }
        }
    }

    private List<Tbl> getTables(WordprocessingMLPackage template) {
        List<Tbl> tables = new ArrayList<>();
        for (Object node : findByClass(template, Tbl.class)) {
            tables.add((Tbl) node);
        }
        return tables;
    }

    /**
     * Searches the main document part first, then headers and footers section by section, so
     * results come back in that order.
     */
    private List<Object> findByClass(WordprocessingMLPackage template, Class<?> type) {
        List<Object> nodes = new ArrayList<>();
        nodes.addAll(findByClassInPart((JaxbXmlPartXPathAware) template.getMainDocumentPart(), type));
        nodes.addAll(findByClassInHeadersAndFooters(template, type));
        return nodes;
    }

    private <T> List<Object> findByClassInPart(JaxbXmlPartXPathAware<T> part, Class<?> type) {
        ClassFinder finder = new ClassFinder(type);
        new TraversalUtil(part.getJaxbElement(), finder);
        return finder.results;
    }

    /**
     * Sections come from the package's document model; when there are none, only the main part's
     * results are returned.
     */
    private List<Object> findByClassInHeadersAndFooters(WordprocessingMLPackage template, Class<?> type) {
        List<Object> nodes = new ArrayList<>();
        List<SectionWrapper> sectionWrappers = template.getDocumentModel().getSections();
        if (CollectionUtils.isNotEmpty(sectionWrappers)) {
            for (SectionWrapper sectionWrapper : sectionWrappers) {
                nodes.addAll(findByClassInHeadersAndFooters(sectionWrapper, type));
            }
        }
        return nodes;
    }

    /**
     * Checks the six header and footer slots (default, even, first) of one section; absent slots
     * come back null and are skipped by addNodesFromHeaderOrFooter.
     */
    private List<Object> findByClassInHeadersAndFooters(SectionWrapper sectionWrapper, Class<?> type) {
        List<Object> nodes = new ArrayList<>();
        HeaderFooterPolicy headerFooterPolicy = sectionWrapper.getHeaderFooterPolicy();
        if (headerFooterPolicy != null) {
            addNodesFromHeaderOrFooter(nodes, (JaxbXmlPartXPathAware) headerFooterPolicy.getDefaultHeader(), type);
            addNodesFromHeaderOrFooter(nodes, (JaxbXmlPartXPathAware) headerFooterPolicy.getDefaultFooter(), type);
            addNodesFromHeaderOrFooter(nodes, (JaxbXmlPartXPathAware) headerFooterPolicy.getEvenHeader(), type);
            addNodesFromHeaderOrFooter(nodes, (JaxbXmlPartXPathAware) headerFooterPolicy.getEvenFooter(), type);
            addNodesFromHeaderOrFooter(nodes, (JaxbXmlPartXPathAware) headerFooterPolicy.getFirstHeader(), type);
            addNodesFromHeaderOrFooter(nodes, (JaxbXmlPartXPathAware) headerFooterPolicy.getFirstFooter(), type);
        }
        return nodes;
    }

    /**
     * The part is prepared before it is searched, so each header or footer goes through
     * VariablesPreparator every time findByClass visits it: once for tables and once for runs.
     */
    private <T> void addNodesFromHeaderOrFooter(List<Object> nodes, JaxbXmlPartXPathAware<T> part, Class<?> type) {
        if (part != null) {
            prepareVariables(part);
            nodes.addAll(findByClassInPart(part, type));
        }
    }

    /**
     * Collects runs from the whole document, headers and footers included, that hold a value
     * placeholder; buildValueMappings reads text only from these runs.
     */
    private List<Object> findValueRuns(WordprocessingMLPackage template) {
        List<Object> valueRuns = new ArrayList<>();
        for (Object node : findByClass(template, R.class)) {
            R run = (R) node;
            if (containsValuePlaceholder(run)) {
                valueRuns.add(run);
            }
        }
        return valueRuns;
    }

    /**
     * A run qualifies when a single Text node contains both "${value:" and "}"; a placeholder
     * split over two Text nodes of the run is not detected.
     */
    private boolean containsValuePlaceholder(R run) {
        ClassFinder textFinder = new ClassFinder(Text.class);
        new TraversalUtil(run, textFinder);
        for (Object node : textFinder.results) {
            Text text = (Text) node;
            String value = text.getValue();
            if (Strings.CS.contains(value, VALUE_PLACEHOLDER_PREFIX) && Strings.CS.contains(value, TEXT_POSTFIX)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rows are captured before any insertion, so generated rows are never processed again. For
     * each template row, paragraph 0 of every placeholder cell fills that cell in place and
     * paragraphs 1..n-1 become new rows inserted right after it. Example: rows A and B, with A's
     * cell yielding 3 values: A is filled in place, new rows go to content positions 1 and 2,
     * currentRow reaches 3 (where B now sits) and B's extra rows start at 4.
     */
    private void fillTable(Segments segments, Tbl table) {
        List<Tr> rows = getTableRows(table);
        // position of the current row in the table content, shifted by rows inserted so far
        int currentRow = 0;
        for (Tr row : rows) {
            List<Tc> cells = getRowCells(row);
            Map<Tc, List<P>> columnParagraphs = buildColumnParagraphs(segments, cells);
            // Runs as many times as the longest paragraph list among the row's cells, so the row
            // becomes that many table rows.
            for (int index = 0; index < getNoOfNewRows(columnParagraphs); index++) {
                if (index == 0) {
                    fillCurrentRow(columnParagraphs, cells, index);
                } else {
                    Tr newRow = buildNewTableRow(columnParagraphs, row, cells, index);
                    table.getContent().add(++currentRow, newRow);
                }
            }
            // Moves past the row just handled and the rows inserted for it; a row without table
            // placeholders runs the loop zero times and stays unchanged.
            currentRow++;
        }
    }

    /**
     * Returns only Tr children; other items in the table content are skipped.
     */
    private List<Tr> getTableRows(Tbl table) {
        List<Tr> rows = new ArrayList<>();
        List<Object> content = table.getContent();
        if (CollectionUtils.isNotEmpty(content)) {
            for (Object node : content) {
                if (node instanceof Tr tr) {
                    rows.add(tr);
                }
            }
        }
        return rows;
    }

    /**
     * Collects only cells held as JAXBElement-wrapped Tc; these same Tc instances are later the
     * keys of the column-paragraph map.
     */
    private List<Tc> getRowCells(Tr row) {
        List<Tc> cells = new ArrayList<>();
        List<Object> content = row.getContent();
        if (CollectionUtils.isNotEmpty(content)) {
            for (Object node : content) {
                if (isCellElement(node)) {
                    cells.add(getCellElement(node));
                }
            }
        }
        return cells;
    }

    private boolean isCellElement(Object element) {
        return element instanceof JAXBElement && ((JAXBElement) element).getValue() instanceof Tc;
    }

    private Tc getCellElement(Object node) {
        JAXBElement<?> jaxbElement = (JAXBElement<?>) node;
        return (Tc) jaxbElement.getValue();
    }

    /**
     * For each cell holding a table placeholder, builds the paragraphs that fill that column, one
     * per output row; other cells get no map entry. Each text piece is split at placeholder
     * matches: text before a match is prefixed to every value of that placeholder, value i goes
     * into paragraph i, and text after the last match is appended to every paragraph. Example:
     * pieces "Qty: ${table:details:QTY:1}" and " pcs" with values ["5","7"] give paragraphs "Qty:
     * 5 pcs" and "Qty: 7 pcs".
     */
    private Map<Tc, List<P>> buildColumnParagraphs(Segments segments, List<Tc> cells) {
        Map<Tc, List<P>> columnValues = new HashMap<>();
        for (Tc cell : cells) {
            List<Object> contents = cell.getContent();
            // Starting with null properties and false means the cell's first paragraph adds no
            // leading line break.
            List<TextFromDocx> textsFromDocx = getTextsFromDocx(contents, null, null, false);
            if (shouldBuildColumnParagraphs(textsFromDocx)) {
                List<P> paragraphs = new ArrayList<>();
                for (TextFromDocx textFromDocx : textsFromDocx) {
                    String textValue = StringUtils.defaultString(textFromDocx.getTextValue());
                    PPr paragraphProperties = textFromDocx.getParagraphProperties();
                    RPr runProperties = textFromDocx.getRunProperties();
                    Matcher matcher = buildMatcher(textValue, TABLE_TEXT_REGEX);
                    int lastIndex = 0;
                    while (matcher.find()) {
                        String firstPart = StringUtils.substring(textValue, lastIndex, matcher.start());
                        String coordinates = buildCoordinates(matcher);
                        EdiCoordinates ediCoordinates = buildEdiCoordinates(coordinates);
                        List<String> subvalues = segments.getValues(ediCoordinates);
                        if (StringUtils.isNotEmpty(firstPart)) {
                            subvalues = mergeListWithValue(subvalues, firstPart);
                        }
                        paragraphs = mergeValuesToParagraphs(paragraphs, subvalues, paragraphProperties, runProperties);
                        // Any later text in the same piece is read from the end of this match.
                        lastIndex = matcher.end();
                    }
                    // For a piece without a placeholder lastIndex is still 0, so its whole text
                    // counts as the trailing part; a "\n" piece from a paragraph break thus
                    // becomes a line-break run in every paragraph.
                    String lastPart = StringUtils.substring(textValue, lastIndex);
                    if (StringUtils.isNotEmpty(lastPart)) {
                        paragraphs = mergeValueToParagraphs(paragraphs, lastPart, paragraphProperties, runProperties);
                    }
                }
                columnValues.put(cell, paragraphs);
            }
        }
        return columnValues;
    }

    /**
     * True as soon as any text piece of the cell contains a table placeholder; an empty list gives
     * false.
     */
    private boolean shouldBuildColumnParagraphs(List<TextFromDocx> textsFromDocx) {
        boolean shouldBuild = false;
        for (TextFromDocx textFromDocx : textsFromDocx) {
            String textValue = StringUtils.defaultString(textFromDocx.getTextValue());
            Matcher matcher = buildMatcher(textValue, TABLE_TEXT_REGEX);
            if (matcher.find()) {
                shouldBuild = true;
                break;
            }
        }
        return shouldBuild;
    }

    private Matcher buildMatcher(String value, String regex) {
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(value);
    }

    /**
     * Strips "${" and the first following "}" from the match, so "${table:details:QTY:1}" becomes
     * "table:details:QTY:1", the string handed to EdiCoordinatesBuilder.build and, for values,
     * used as the map key.
     */
    private String buildCoordinates(Matcher matcher) {
        String group = matcher.group();
        return StringUtils.substringBetween(group, TEXT_PREFIX, TEXT_POSTFIX);
    }

    private EdiCoordinates buildEdiCoordinates(String coordinates) {
        return ediCoordinatesBuilder.build(coordinates);
    }

    /**
     * Prefixes value to each element in place and returns the same list; an empty or null list is
     * returned unchanged.
     */
    private List<String> mergeListWithValue(List<String> list, String value) {
        if (CollectionUtils.isNotEmpty(list)) {
            for (int counter = 0; counter < CollectionUtils.size(list); counter++) {
                String listValue = list.get(counter);
                String mergedValue = buildMergedValue(value, listValue);
                list.set(counter, mergedValue);
            }
        }
        return list;
    }

    private String buildMergedValue(String prevValue, String currValue) {
        StringBuilder value = new StringBuilder();
        value.append(prevValue);
        value.append(currValue);
        return value.toString();
    }

    /**
     * Text equal to the skip marker is never written; it removes a trailing line break from every
     * paragraph instead, so the skipped text leaves no blank line. Any other text is appended as a
     * run to every existing paragraph, or starts the first paragraph when there are none.
     */
    private List<P> mergeValueToParagraphs(List<P> paragraphs, String value, PPr paragraphProperties,
                                           RPr runProperties) {
        if (isNotTableTextToSkip(value)) {
            if (CollectionUtils.isNotEmpty(paragraphs)) {
                for (int counter = 0; counter < CollectionUtils.size(paragraphs); counter++) {
                    P paragraph = paragraphs.get(counter);
                    paragraph = addRunToParagraph(paragraph, value, runProperties);
                    paragraphs.set(counter, paragraph);
                }
            } else {
                P paragraph = buildParagraph(value, paragraphProperties, runProperties);
                paragraphs.add(paragraph);
            }
        } else {
            for (int counter = 0; counter < CollectionUtils.size(paragraphs); counter++) {
                P paragraph = paragraphs.get(counter);
                paragraph = removeNewLineFromLastPosition(paragraph);
                paragraphs.set(counter, paragraph);
            }
        }
        return paragraphs;
    }

    private P addRunToParagraph(P paragraph, String value, RPr runProperties) {
        R run = buildRun(value, runProperties);
        paragraph.getContent().add(run);
        return paragraph;
    }

    private boolean isNotTableTextToSkip(String value) {
        return !StringUtils.equals(value, "@EDI_TO_PDF_TABLE_TEXT_TO_SKIP@");
    }

    /**
     * Aligns values with paragraphs by position: value i is appended as a run to paragraph i, or
     * becomes a new paragraph when the list is shorter. A skip marker at position i only removes
     * paragraph i's trailing line break and still advances the counter, so later values keep their
     * positions. Example: existing ["Line1⏎"] and values [marker, "b"] give ["Line1", "b"].
     */
    private List<P> mergeValuesToParagraphs(List<P> paragraphs, List<String> values, PPr paragraphProperties,
                                            RPr runProperties) {
        if (CollectionUtils.isNotEmpty(values)) {
            int counter = 0;
            for (String value : values) {
                if (isNotTableTextToSkip(value)) {
                    if (CollectionUtils.size(paragraphs) > counter) {
                        P paragraph = paragraphs.get(counter);
                        paragraph = addRunToParagraph(paragraph, value, runProperties);
                        paragraphs.set(counter, paragraph);
                    } else {
                        P paragraph = buildParagraph(value, paragraphProperties, runProperties);
                        paragraphs.add(paragraph);
                    }
                } else {
                    if (CollectionUtils.size(paragraphs) > counter) {
                        P paragraph = paragraphs.get(counter);
                        paragraph = removeNewLineFromLastPosition(paragraph);
                        paragraphs.set(counter, paragraph);
                    }
                }
                counter++;
            }
        }
        return paragraphs;
    }

    /**
     * Drops the paragraph's last run when that run ends with a Br. Any failure, such as empty
     * content, a last item that is not a run or an empty run, is ignored and the paragraph is
     * returned unchanged.
     */
    private P removeNewLineFromLastPosition(P paragraph) {
        List<Object> paragraphContent = paragraph.getContent();
        try {
            R run = (R) paragraph.getContent().get(paragraphContent.size() - 1);
            List<Object> runContent = run.getContent();
            Object object = runContent.get(runContent.size() - 1);
            if (object instanceof Br) {
                paragraphContent.remove(run);
            }
        } catch (Exception ignored) {

        }
        return paragraph;
    }

    /**
     * Largest paragraph count over the row's placeholder cells; 0 when the row has none.
     */
    private int getNoOfNewRows(Map<Tc, List<P>> columnParagraphs) {
        int no = 0;
        for (List<P> paragraphs : columnParagraphs.values()) {
            int size = CollectionUtils.size(paragraphs);
            if (size > no) {
                no = size;
            }
        }
        return no;
    }

    /**
     * Replaces the whole content of each placeholder cell with its paragraph at index; cells
     * without a placeholder keep their template content.
     */
    private void fillCurrentRow(Map<Tc, List<P>> columnParagraphs, List<Tc> cells, int index) {
        for (Tc cell : cells) {
            List<P> paragraphs = columnParagraphs.get(cell);
            if (CollectionUtils.isNotEmpty(paragraphs)) {
                P paragraph = getParagraphFromParagraphs(paragraphs, index);
                cell.getContent().clear();
                cell.getContent().add(paragraph);
            }
        }
    }

    /**
     * An index past a shorter column yields an empty paragraph, so that column stays blank in the
     * extra rows.
     */
    private P getParagraphFromParagraphs(List<P> paragraphs, int index) {
        if (CollectionUtils.size(paragraphs) > index) {
            return paragraphs.get(index);
        }
        return buildParagraph("");
    }

    private P buildParagraph(String value) {
        return buildParagraph(value, OBJECT_FACTORY.createPPr(), OBJECT_FACTORY.createRPr());
    }

    private P buildParagraph(String value, PPr paragraphProperties, RPr runProperties) {
        R run = buildRun(value, runProperties);
        P paragraph = OBJECT_FACTORY.createP();
        paragraph.setPPr(paragraphProperties);
        paragraph.getContent().add(run);
        return paragraph;
    }

    /**
     * Only a value of exactly "\n" becomes a Br; any other value, even one containing "\n",
     * becomes a Text node.
     */
    private R buildRun(String value, RPr runProperties) {
        R run = OBJECT_FACTORY.createR();
        run.setRPr(runProperties);
        if (isNewLineText(value)) {
            run.getContent().add(OBJECT_FACTORY.createBr());
        } else {
            Text text = buildText(value);
            run.getContent().add(text);
        }
        return run;
    }

    private boolean isNewLineText(String value) {
        return StringUtils.equals(value, "\n");
    }

    /**
     * "preserve" keeps leading and trailing spaces, as in " pcs", which Word would otherwise
     * collapse.
     */
    private Text buildText(String value) {
        Text text = OBJECT_FACTORY.createText();
        text.setValue(value);
        text.setSpace("preserve");
        return text;
    }

    /**
     * The new row reuses the template row's TrPr and gets one new cell per template cell, in the
     * same order.
     */
    private Tr buildNewTableRow(Map<Tc, List<P>> columnParagraphs, Tr row, List<Tc> cells, int index) {
        Tr newRow = OBJECT_FACTORY.createTr();
        newRow.setTrPr(row.getTrPr());
        for (Tc cell : cells) {
            Tc newCell = buildNewTableCell(columnParagraphs, cell, index);
            newRow.getContent().add(newCell);
        }
        return newRow;
    }

    /**
     * Takes the template cell's TcPr; non-placeholder cells get only an empty paragraph, so their
     * static text appears only in the first row of the group.
     */
    private Tc buildNewTableCell(Map<Tc, List<P>> columnParagraphs, Tc cell, int index) {
        Tc newCell = OBJECT_FACTORY.createTc();
        newCell.setTcPr(cell.getTcPr());
        List<P> paragraphs = columnParagraphs.get(cell);
        if (CollectionUtils.isNotEmpty(paragraphs)) {
            P paragraph = getParagraphFromParagraphs(paragraphs, index);
            newCell.getContent().add(paragraph);
        } else {
            P paragraph = buildParagraph("");
            newCell.getContent().add(paragraph);
        }
        return newCell;
    }

    /**
     * Every value placeholder in the collected runs is resolved through segments.getValue, with
     * its coordinate text as both lookup and map key. A placeholder used several times is looked
     * up each time and keeps the last value; the template text itself is not modified here.
     */
    private HashMap<String, String> buildValueMappings(Segments segments, WordprocessingMLPackage template) {
        HashMap<String, String> mappings = new HashMap<>();
        List<Object> nodes = findValueRuns(template);
        List<TextFromDocx> textsFromDocx = getTextsFromDocx(nodes, null, null, false);
        for (TextFromDocx textFromDocx : textsFromDocx) {
            String textValue = StringUtils.defaultString(textFromDocx.getTextValue());
            Matcher matcher = buildMatcher(textValue, VALUE_TEXT_REGEX);
            while (matcher.find()) {
                String coordinates = buildCoordinates(matcher);
                EdiCoordinates ediCoordinates = buildEdiCoordinates(coordinates);
                String value = segments.getValue(ediCoordinates);
                mappings.put(coordinates, value);
            }
        }
        return mappings;
    }

    /**
     * Flattens nodes depth-first into text pieces, each carrying the nearest enclosing paragraph
     * and run properties. Once a paragraph has been met in this loop or an enclosing one, each
     * further paragraph first adds a "\n" piece; a flag set inside a deeper call does not return
     * to the caller. Only Text wrapped in a JAXBElement is read, and other JAXBElement wrappers,
     * such as wrapped cells of a nested table, are not descended into.
     */
    private List<TextFromDocx> getTextsFromDocx(List<Object> nodes, PPr paragraphProperties, RPr runProperties,
                                                boolean paragraphAlreadyDetected) {
        List<TextFromDocx> textsFromDocx = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(nodes)) {
            for (Object node : nodes) {
                if (node instanceof ContentAccessor) {
                    if (node instanceof P paragraph) {
                        if (paragraphAlreadyDetected) {
                            textsFromDocx.add(getNewLineTextFromDocx(paragraphProperties, runProperties));
                        }
                        paragraphProperties = paragraph.getPPr();
                        paragraphAlreadyDetected = true;
                    } else if (node instanceof R run) {
                        runProperties = run.getRPr();
                    }
                    // Properties picked up at this node are passed down, so text inside a run gets
                    // that run's RPr and its paragraph's PPr.
                    List<Object> content = ((ContentAccessor) node).getContent();
                    textsFromDocx.addAll(getTextsFromDocx(content, paragraphProperties, runProperties,
                            paragraphAlreadyDetected));
                } else if (isTextElement(node)) {
                    textsFromDocx.add(getTextFromDocx(node, paragraphProperties, runProperties));
                }
            }
        }
        return textsFromDocx;
    }

    private boolean isTextElement(Object element) {
        return element instanceof JAXBElement && ((JAXBElement) element).getValue() instanceof Text;
    }

    private TextFromDocx getTextFromDocx(Object node, PPr paragraphProperties, RPr runProperties) {
        JAXBElement<?> jaxbElement = (JAXBElement<?>) node;
        Text text = (Text) jaxbElement.getValue();
        return getTextFromDocx(text.getValue(), paragraphProperties, runProperties);
    }

    private TextFromDocx getTextFromDocx(String stringValue, PPr paragraphProperties, RPr runProperties) {
        TextFromDocx textFromDocx = new TextFromDocx();
        textFromDocx.setTextValue(stringValue);
        textFromDocx.setParagraphProperties(paragraphProperties);
        textFromDocx.setRunProperties(runProperties);
        return textFromDocx;
    }

    private TextFromDocx getNewLineTextFromDocx(PPr paragraphProperties, RPr runProperties) {
        return getTextFromDocx("\n", paragraphProperties, runProperties);
    }

    /**
     * Reuses the byte conversion, then saves the bytes as a "pdf" file in the temp directory named
     * by additionalOptions and returns that file.
     */
    private File convertTemplateToPdf(EdiToPdf ediToPdf, WordprocessingMLPackage template,
                                      HashMap<String, String> mappings, AdditionalOptions additionalOptions) throws Exception {
        byte[] bytes = convertTemplateToPdf(ediToPdf, template, mappings);
        return PlusEFakturaTools.saveBytesToFile(additionalOptions.getDirPathForTempFile(), FILE_EXTENSION, bytes);
    }

    /**
     * A new default AdditionalOptions is passed on, so caller options never reach
     * DocxTemplateToPdfConverter; the converter type comes from the EdiToPdf settings.
     */
    private byte[] convertTemplateToPdf(EdiToPdf ediToPdf, WordprocessingMLPackage template,
                                        HashMap<String, String> mappings) {
        AdditionalOptions additionalOptions = new AdditionalOptions();
        return docxTemplateToPdfConverter.convert(template, mappings, ediToPdf.getDocxToPdfConverterType(),
                additionalOptions);
    }

}
