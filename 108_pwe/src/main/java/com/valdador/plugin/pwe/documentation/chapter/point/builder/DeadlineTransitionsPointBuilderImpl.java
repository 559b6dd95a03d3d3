/*
 * Builds the documentation block that lists where a deadline activity's exceptional outgoing
 * transitions lead. build wraps a single numbered point in a NumberedPoints container. That point
 * carries a translated title and one sub-point per exceptional transition, and each sub-point
 * shows the target activity's name together with a bookmark name derived from that activity's id.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.NumberedPoint;
import com.valdador.plugin.pwe.documentation.NumberedPoints;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentsUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.Transition;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeadlineTransitionsPointBuilderImpl implements DeadlineTransitionsPointBuilder {

    /**
     * Message key, not display text; it is passed through TranslatorService before being set as
     * the point title.
     */
    private static final String POINT_TITLE = "pwe.documentation.point.title.exceptionaltransitions";

    @Autowired
    private TranslatorService translatorService;

    @Override
    public NumberedPoints build(Activity deadlineActivity) {
        NumberedPoints points = new NumberedPoints();
        NumberedPoint point = buildNumberedPoint(deadlineActivity);
        points.addPoint(point);
        return points;
    }

    private NumberedPoint buildNumberedPoint(Activity deadlineActivity) {
        NumberedPoint point = new NumberedPoint();
        point.setTitle(translatorService.translateMessage(POINT_TITLE));
        point.setSubPoints(buildSubPoints(deadlineActivity));
        return point;
    }

    private List<ParagraphContents> buildSubPoints(Activity deadlineActivity) {
        List<ParagraphContents> subPoints = new ArrayList<>();
        List<Transition> transitions = deadlineActivity.getExceptionalOutgoingTransitions();
        // isNotEmpty is false for both a null and an empty list, so either one yields an empty
        // sub-point list instead of an exception; sub-points keep the transitions' order.
        if (CollectionUtils.isNotEmpty(transitions)) {
            for (Transition transition : transitions) {
                ParagraphContents subPoint = buildSubPoint(transition);
                subPoints.add(subPoint);
            }
        }
        return subPoints;
    }

    private ParagraphContents buildSubPoint(Transition transition) {
        // The sub-point describes the transition's destination, not the transition itself: its
        // text is the destination activity's name and its bookmark name comes from the
        // destination's id.
        Activity toActivity = transition.getToActivity();
        String text = toActivity.getName();
        String bookmarkName = buildBookmarkName(toActivity);
        return ParagraphContentsUtils.build(text, bookmarkName);
    }

    private String buildBookmarkName(Activity toActivity) {
        return BookmarkNameUtils.getNameForActivity(toActivity.getId());
    }

}
