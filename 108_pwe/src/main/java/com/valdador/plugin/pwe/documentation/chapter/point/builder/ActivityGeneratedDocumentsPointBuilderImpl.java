/*
 * Lists the documents an activity generates as a single numbered point. The title is translated
 * here from a message key, and the sub-points are the names of the generated document
 * specifications. ParagraphContentsUtils turns those names into paragraph contents, and the points
 * are then handed to SubchapterBuilder.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.NumberedPoint;
import com.valdador.plugin.pwe.documentation.NumberedPoints;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.specification.GeneratedDocumentSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentsUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("activityGeneratedDocumentsPointBuilder")
public class ActivityGeneratedDocumentsPointBuilderImpl implements ActivityPointBuilder {

	private static final String POINT_TITLE = "pwe.documentation.point.title.generateddocuments";

	@Autowired
	private TranslatorService translatorService;
	@Autowired
	private SubchapterBuilder subchapterBuilder;

	@Override
	public void build(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity, ActivitySpecification activitySpecification, ActivityForm activityForm) {
		// Exactly one point is added every time, even when the activity generates no documents.
		NumberedPoints points = buildNumberedPoints(activitySpecification);
		buildPoint(documentation, points);
	}

	private NumberedPoints buildNumberedPoints(ActivitySpecification activitySpecification) {
		NumberedPoints points = new NumberedPoints();
		points.addPoint(buildNumberedPoint(buildGeneratedDocuments(activitySpecification.getGeneratedDocuments())));
		return points;
	}

	private List<String> buildGeneratedDocuments(List<GeneratedDocumentSpecification> generatedDocumentSpecifications) {
		List<String> generatedDocuments = new ArrayList<>();
		// A null or empty list gives an empty name list, so the point is still written, just
		// without sub-points; names keep the specification order, duplicates included.
		if (CollectionUtils.isNotEmpty(generatedDocumentSpecifications)) {
			for (GeneratedDocumentSpecification generatedDocumentSpecification : generatedDocumentSpecifications) {
				generatedDocuments.add(generatedDocumentSpecification.getName());
			}
		}
		return generatedDocuments;
	}

	private NumberedPoint buildNumberedPoint(List<String> list) {
		NumberedPoint point = new NumberedPoint();
		// The title is translated here, unlike the form variables and general description points,
		// which pass raw message keys to SubchapterBuilder.
		point.setTitle(translatorService.translateMessage(POINT_TITLE));
		point.setSubPoints(buildSubPoints(list));
		return point;
	}

	private List<ParagraphContents> buildSubPoints(List<String> list) {
		return ParagraphContentsUtils.build(list);
	}

	private void buildPoint(Documentation documentation, NumberedPoints points) {
		subchapterBuilder.build(documentation, points);
	}
}
