/*
 * Produces a change-card document that compares a base workflow process and its specification
 * against a compared one. build creates a Documentation with a translated title and the caller's
 * subtitle, adds a single subchapter on a new page, and then sets the default font. The
 * subchapter's body depends on the comparator's result. A non-empty difference list becomes one
 * numbered point, titled with the translated differences message, whose sub-points are the
 * difference descriptions. A null or empty list becomes one left-indented paragraph holding the
 * translated no-differences message.
 */
package com.valdador.plugin.pwe.documentation.changecard.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.NumberedPoint;
import com.valdador.plugin.pwe.documentation.NumberedPoints;
import com.valdador.plugin.pwe.documentation.ParagraphContent;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.comparator.ProcessSpecificationComparator;
import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentsUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.documentation.util.TextValueUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ChangeCardBuilder {

    /**
     * These constants are message keys that translatorService resolves into the reader's language,
     * not literal document text.
     */
    private static final String TITLE = "pwe.documentation.changecard.title";
    private static final String PROCESS_SPECIFICATION_CHANGE_CARD_SUBCHAPTER_TITLE = "pwe.documentation.changecard.subchapter.title.processspecificationchangecard";
    private static final String DIFFERENCES = "pwe.documentation.text.differences";
    private static final String NO_DIFFERENCES = "pwe.documentation.text.nodifferences";

    @Autowired
    private TranslatorService translatorService;
    @Autowired
    private ProcessSpecificationComparator processSpecificationComparator;

    /**
     * The subchapter counter is created at 1 before the one subchapter takes its number from it,
     * so the change-card subchapter is numbered from that counter.
     */
    public Documentation build(String subtitle, WorkflowProcess baseProcess, ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess, ProcessSpecification comparedProcessSpecification, TranslationInfo translationInfo) throws Docx4JException {
        String title = buildTitle();
        Documentation changeCard = new Documentation(title, subtitle);

        Counter subchapterNo = new Counter(1);
        buildProcessSpecificationChangeCardSubchapter(changeCard, baseProcess, baseProcessSpecification, comparedProcess, comparedProcessSpecification, translationInfo, subchapterNo.getCountAndIncrement());
        changeCard.setDefaultFont();

        return changeCard;
    }

    private String buildTitle() {
        return translatorService.translateMessage(TITLE);
    }

    private void buildProcessSpecificationChangeCardSubchapter(Documentation documentation, WorkflowProcess baseProcess, ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess, ProcessSpecification comparedProcessSpecification, TranslationInfo translationInfo, int subchapterNo) {
        // The page break is added before the subchapter, so the subchapter always starts on a
        // fresh page after whatever the Documentation constructor placed first.
        documentation.addNewPage();

        String title = buildProcessSpecificationChangeCardSubchapterTitle(subchapterNo);
        List<Difference> differences = compareProcessSpecifications(baseProcess, baseProcessSpecification, comparedProcess, comparedProcessSpecification, translationInfo);
        // CollectionUtils.isNotEmpty is false for both null and an empty list, so a null result
        // from the comparator still produces the no-differences text instead of failing.
        if (CollectionUtils.isNotEmpty(differences)) {
            NumberedPoints points = buildProcessSpecificationChangeCardNumberedPoints(differences);
            documentation.addSubchapter(title, points);
        } else {
            ParagraphContents contents = buildNoDifferencesContents();
            documentation.addSubchapter(title, contents);
        }
    }

    private String buildProcessSpecificationChangeCardSubchapterTitle(int subchapterNo) {
        // The subchapter number and the title key go to the translator together, so the translator
        // forms the numbered heading, for example for subchapter 1.
        return translatorService.translateDocumentationSubchapterTitle(subchapterNo, PROCESS_SPECIFICATION_CHANGE_CARD_SUBCHAPTER_TITLE);
    }

    private List<Difference> compareProcessSpecifications(WorkflowProcess baseProcess, ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess, ProcessSpecification comparedProcessSpecification, TranslationInfo translationInfo) {
        return processSpecificationComparator.compare(baseProcess, baseProcessSpecification, comparedProcess, comparedProcessSpecification, translationInfo);
    }

    /**
     * All differences are placed under exactly one numbered point rather than one point per
     * difference; the individual differences become its sub-points.
     */
    private NumberedPoints buildProcessSpecificationChangeCardNumberedPoints(List<Difference> differences) {
        NumberedPoints points = new NumberedPoints();
        points.addPoint(buildProcessSpecificationChangeCardNumberedPoint(differences));

        return points;
    }

    private NumberedPoint buildProcessSpecificationChangeCardNumberedPoint(List<Difference> differences) {
        NumberedPoint point = new NumberedPoint();
        point.setTitle(translatorService.translateMessage(DIFFERENCES));
        point.setSubPoints(buildProcessSpecificationChangeCardSubPoints(differences));

        return point;
    }

    private List<ParagraphContents> buildProcessSpecificationChangeCardSubPoints(List<Difference> differences) {
        List<ParagraphContents> subPoints = new ArrayList<>();
        // Each difference yields one sub-point in the comparator's order, and duplicate
        // differences are kept as separate sub-points.
        for (Difference difference : differences) {
            subPoints.add(buildProcessSpecificationChangeCardSubPoint(difference));
        }

        return subPoints;
    }

    private ParagraphContents buildProcessSpecificationChangeCardSubPoint(Difference difference) {
        // Only the difference's description text reaches the document; any other data on the
        // Difference is not shown.
        return ParagraphContentsUtils.build(difference.getDescription());
    }

    private ParagraphContents buildNoDifferencesContents() {
        String text = translatorService.translateMessage(NO_DIFFERENCES);
        ParagraphContent content = new ParagraphContent();
        content.setTextValue(TextValueUtils.build(text));

        // The no-differences text is wrapped in a single-content paragraph, matching the
        // ParagraphContents type that addSubchapter accepts in the empty case.
        return buildContents(content);
    }

    private ParagraphContents buildContents(ParagraphContent content) {
        ParagraphContents contents = new ParagraphContents();
        // The content is indented one level from the left. Only this no-differences paragraph sets
        // an indent here, while the numbered-point branch leaves indentation to NumberedPoints.
        contents.setIndents(ParagraphIndentsUtils.buildLeft(1));
        contents.addContent(content);

        return contents;
    }
}
