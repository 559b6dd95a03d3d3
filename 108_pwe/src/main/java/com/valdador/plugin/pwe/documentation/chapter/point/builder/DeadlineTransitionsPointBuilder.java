/*
 * Builds the numbered block listing where an activity's exceptional outgoing transitions lead. The
 * block always holds exactly one numbered point, titled by a translated message key. Its
 * sub-points are the target activities of those transitions, each shown by name and linked to a
 * bookmark derived from the activity id.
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
public class DeadlineTransitionsPointBuilder {

    private static final String POINT_TITLE = "pwe.documentation.point.title.exceptionaltransitions";

    @Autowired
    private TranslatorService translatorService;

    public NumberedPoints build(Activity activity) {
        NumberedPoints points = new NumberedPoints();
        points.addPoint(buildNumberedPoint(activity));
        return points;
    }

    private NumberedPoint buildNumberedPoint(Activity activity) {
        NumberedPoint point = new NumberedPoint();
        point.setTitle(translatorService.translateMessage(POINT_TITLE));
        point.setSubPoints(buildSubPoints(activity));
        return point;
    }

    /**
     * Returns an empty list rather than null when the activity has no exceptional transitions, so
     * the point is still added, just with no sub-points.
     */
    private List<ParagraphContents> buildSubPoints(Activity activity) {
        List<ParagraphContents> subPoints = new ArrayList<>();
        List<Transition> transitions = activity.getExceptionalOutgoingTransitions();
        if (CollectionUtils.isNotEmpty(transitions)) {
            // Sub-points keep the order in which the activity returns its transitions.
            for (Transition transition : transitions) {
                subPoints.add(buildSubPoint(transition));
            }
        }
        return subPoints;
    }

    /**
     * Only the target of the transition is shown; the transition itself contributes no text. The
     * bookmark name is computed from the target's id alone, while the text is its name.
     */
    private ParagraphContents buildSubPoint(Transition transition) {
        Activity toActivity = transition.getToActivity();
        String text = toActivity.getName();
        String bookmarkName = buildBookmarkName(toActivity);
        return ParagraphContentsUtils.build(text, bookmarkName);
    }

    private String buildBookmarkName(Activity activity) {
        return BookmarkNameUtils.getNameForActivity(activity.getId());
    }

}
