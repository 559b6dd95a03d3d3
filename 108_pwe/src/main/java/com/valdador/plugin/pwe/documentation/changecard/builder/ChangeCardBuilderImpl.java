/*
 * Builds a change card, a Documentation that records how a compared process specification differs
 * from a base one. The card gets a translated title and the subtitle supplied by the caller. It
 * then holds a single subchapter, started on a new page and numbered 1. That subchapter lists each
 * difference found by the comparator as a sub-point under one numbered point titled with the
 * translated differences text. When the comparator finds nothing, the subchapter holds a
 * left-indented paragraph with the translated no-differences message instead.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ChangeCardBuilderImpl implements ChangeCardBuilder {

	/**
	 * Translation keys for the card title, the subchapter title, the heading of the differences
	 * point, and the text shown when nothing differs.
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
	 * A Counter starting at 1 numbers the subchapters. With a single subchapter that number is
	 * always 1, but further subchapters added after this call would be numbered 2, 3 and so on.
	 */
	@Override
	public Documentation build(String subtitle, WorkflowProcess baseProcess,
			ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
			ProcessSpecification comparedProcessSpecification) {
		String title = buildTitle();
		Documentation changeCard = new Documentation(title, subtitle);

		Counter subchapterNo = new Counter(1);
		buildProcessSpecificationChangeCardSubchaper(changeCard, baseProcess, baseProcessSpecification, comparedProcess,
				comparedProcessSpecification, subchapterNo.getCountAndIncrement());
		return changeCard;
	}

	private String buildTitle() {
		return translatorService.translateMessage(TITLE);
	}

	private void buildProcessSpecificationChangeCardSubchaper(Documentation documentation, WorkflowProcess baseProcess,
			ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
			ProcessSpecification comparedProcessSpecificationd, int subchapterNo) {
		// The page break is added before the subchapter, so the comparison always begins on a
		// fresh page.
		documentation.addNewPage();

		String title = buildProcessSpecificationChangeCardSubchaperTitle(subchapterNo);
		List<Difference> differences = compareProcessSpecifications(baseProcess, baseProcessSpecification,
				comparedProcess, comparedProcessSpecificationd);

		// CollectionUtils.isNotEmpty treats a null list the same as an empty one, so either result
		// from the comparator leads to the no-differences paragraph rather than an empty points
		// list.
		if (CollectionUtils.isNotEmpty(differences)) {
			NumberedPoints points = buildProcessSpecificationChangeCardNumberedPoints(differences);
			documentation.addSubchapter(title, points);
		} else {
			ParagraphContents contents = buildNoDifferencesContents();
			documentation.addSubchapter(title, contents);
		}

	}

	private String buildProcessSpecificationChangeCardSubchaperTitle(int subchapterNo) {
		// The translator combines the subchapter number with the translated title key to produce
		// the heading text.
		return translatorService.translateDocumentationSubchapterTitle(subchapterNo,
				PROCESS_SPECIFICATION_CHANGE_CARD_SUBCHAPTER_TITLE);
	}

	private List<Difference> compareProcessSpecifications(WorkflowProcess baseProcess,
			ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
			ProcessSpecification comparedProcessSpecification) {
		return processSpecificationComparator.compare(baseProcess, baseProcessSpecification, comparedProcess,
				comparedProcessSpecification);
	}

	/**
	 * Exactly one numbered point is produced, and all differences become its sub-points. For
	 * example, three differences give one point titled with the DIFFERENCES text and three
	 * sub-points, in the order the comparator returned them.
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
		for (Difference difference : differences) {
			subPoints.add(buildProcessSpecificationChangeCardSubPoint(difference));
		}
		return subPoints;
	}

	/**
	 * Only the difference's description is shown; it is turned into paragraph contents by
	 * ParagraphContentsUtils.
	 */
	private ParagraphContents buildProcessSpecificationChangeCardSubPoint(Difference difference) {
		return ParagraphContentsUtils.build(difference.getDescription());
	}

	/**
	 * The no-differences message is wrapped as a single text value in one paragraph content.
	 */
	private ParagraphContents buildNoDifferencesContents() {
		String text = translatorService.translateMessage(NO_DIFFERENCES);
		ParagraphContent content = new ParagraphContent();
		content.setTextValue(TextValueUtils.build(text));
		return buildContents(content);
	}

	/**
	 * The contents are indented one level from the left, matching the indentation of the
	 * sub-points in the differences branch.
	 */
	private ParagraphContents buildContents(ParagraphContent content) {
		ParagraphContents contents = new ParagraphContents();
		contents.setIndents(ParagraphIndentsUtils.buildLeft(1));
		contents.addContent(content);
		return contents;
	}

}
