/*
 * Adds one numbered point to the documentation that lists the view document classes of an activity
 * specification. build reads the specification's view document class list and turns each entry
 * into its name. It wraps each name as a sub-point paragraph linked to a bookmark for that
 * document class. It then hands the resulting single-point collection to the subchapter builder.
 * Sub-points keep the order of the specification's list.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.NumberedPoint;
import com.valdador.plugin.pwe.documentation.NumberedPoints;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.specification.ViewDocumentClassSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentsUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.List;

import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("activityViewDocumentClassesPointBuilder")
public class ActivityViewDocumentClassesPointBuilderImpl implements ActivityPointBuilder {
	
	/**
	 * Message key passed to the translator service; the text it returns becomes the point's title.
	 */
	private static final String POINT_TITLE = "pwe.documentation.point.title.viewdocumentclasses";

	@Autowired
	private TranslatorService translatorService;
	
	@Autowired
	private SubchapterBuilder subchapterBuilder;
	
	@Override
	public void build(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo, 
			Activity activity, ActivitySpecification activitySpecification, ActivityForm activityForm) {
		// The point is built even when the activity has no view document classes, so an empty list
		// still yields a titled point with no sub-points.
		NumberedPoints points = buildViewDocumentClassesNumberedPoints(activitySpecification);
		buildPoint(documentation, points);
	}
	
	private NumberedPoints buildViewDocumentClassesNumberedPoints(ActivitySpecification activitySpecification) {
		NumberedPoints points = new NumberedPoints();
		points.addPoint(buildNumberedPoint(buildViewDocumentClasses(activitySpecification.getViewDocumentClasses())));
		return points;
	}
	
	/**
	 * Maps each specification to its name in order. The list must not be null, because the
	 * for-each loop dereferences it; an empty list gives an empty result.
	 */
	private List<String> buildViewDocumentClasses(List<ViewDocumentClassSpecification> viewDocumentClassSpecifications) {
		List<String> viewDocumentClasses = new ArrayList<String>();
		for (ViewDocumentClassSpecification viewDocumentClassSpecification: viewDocumentClassSpecifications) {
			viewDocumentClasses.add(viewDocumentClassSpecification.getName());
		}
		return viewDocumentClasses;
	}
	
    private NumberedPoint buildNumberedPoint(List<String> viewDocumentClasses) {
    	NumberedPoint point = new NumberedPoint();
    	point.setTitle(translatorService.translateMessage(POINT_TITLE));
    	point.setSubPoints(buildSubPoints(viewDocumentClasses));
    	return point;
    }
    
    private List<ParagraphContents> buildSubPoints(List<String> viewDocumentClasses) {
    	List<ParagraphContents> subPoints = new ArrayList<ParagraphContents>();
    	for (String viewDocumentClass: viewDocumentClasses) {
    		subPoints.add(buildSubPoint(viewDocumentClass));
    	}
    	return subPoints;
    }
    /**
     * Each sub-point pairs the displayed class name with a bookmark name derived from that same
     * string, so the text and the link target come from one value.
     */
    private ParagraphContents buildSubPoint(String viewDocumentClass) {
		String bookmarkName = buildBookmarkName(viewDocumentClass);
		return ParagraphContentsUtils.build(viewDocumentClass, bookmarkName);
	}
	
	private String buildBookmarkName(String viewDocumentClass) {
		return BookmarkNameUtils.getNameForDocumentClass(viewDocumentClass);
	}

	/**
	 * Delegates rendering to the subchapter builder, which receives the whole NumberedPoints
	 * holding exactly one point.
	 */
	private void buildPoint(Documentation documentation, NumberedPoints points) {
		subchapterBuilder.build(documentation, points);
	}
	
}
