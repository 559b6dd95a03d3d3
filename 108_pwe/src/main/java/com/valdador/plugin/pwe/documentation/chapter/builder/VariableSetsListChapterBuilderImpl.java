/*
 * Writes the variable sets list chapter: a numbered title, then one numbered subchapter for each
 * distinct variable set found in the process's activities. Activities that pass
 * ActivityUtils.isActivity are handed to VariableSetBuilder, and the results are pooled into a
 * HashSet, so sets that are equal under VariableSet's equals and hashCode appear once. Each
 * subchapter gets a title, then a numbered-points block from VariableSetColumnsPointBuilder
 * written by SubchapterBuilder, then a trailing blank line.
 */
package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.NumberedPoints;
import com.valdador.plugin.pwe.documentation.chapter.point.builder.VariableSetColumnsPointBuilder;
import com.valdador.plugin.pwe.documentation.object.VariableSet;
import com.valdador.plugin.pwe.documentation.object.builder.VariableSetBuilder;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.ActivityUtils;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Activities;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("variableSetsListChapterBuilder")
public class VariableSetsListChapterBuilderImpl implements ChapterBuilder {

    /**
     * Translation constants
     */
    private static final String CHAPTER_TITLE = "pwe.documentation.chapter.title.variablesetslist";
    private static final String VARIABLE_SET = "pwe.documentation.subchapter.title.variableset";

    /**
     * The Autowired annotation provides DI per type.
     */
    @Autowired
    private TranslatorService translatorService;
    @Autowired
    private VariableSetBuilder variableSetBuilder;
    @Autowired
    private VariableSetColumnsPointBuilder variableSetColumnsPointBuilder;
    @Autowired
    private SubchapterBuilder subchapterBuilder;

    /**
     * {@inheritDoc}
     */
    @Override
    public void build(Documentation documentation, WorkflowProcess process,
            ProcessSpecification processSpecification, int chapterNo) {
        documentation.addChapter(translatorService.translateDocumentationChapterTitle(chapterNo, CHAPTER_TITLE));
        buildSubchapters(documentation, process, processSpecification, chapterNo);
    }

    /********************************************************************************/
    /*************************** SUBCHAPTERS BUILDER<START> *************************/
    /********************************************************************************/

    private void buildSubchapters(Documentation documentation, WorkflowProcess process,
            ProcessSpecification processSpecification, int chapterNo) {
        Activities activities = process.getActivities();
        // A process with no activities, or whose activities yield no variable sets, gets the
        // chapter title and nothing else.
        if (!activities.isEmpty()) {
            // HashSet has no defined iteration order, so subchapter numbers follow hash order
            // rather than the order of activities in the process.
            Set<VariableSet> variableSets = new HashSet<>();
            for (int i = 0; i < activities.size(); i++) {
                Activity activity = (Activity) activities.get(i);
                // Only elements that pass isActivity add variable sets; the others are skipped.
                if (shouldAnalyzeActivity(activity)) {
                    variableSets.addAll(buildActivityVariableSets(activity));
                }
            }
            if (CollectionUtils.isNotEmpty(variableSets)) {
                // Numbering starts at 1 and goes up once per variable set, so three distinct sets
                // give subchapters 1, 2 and 3 under chapterNo.
                Counter subchapterNo = new Counter(1);
                for (VariableSet variableSet : variableSets) {
                    buildSubchapter(documentation, process, variableSet, chapterNo, subchapterNo.getCountAndIncrement());
                }
            }
        }
    }

    private boolean shouldAnalyzeActivity(Activity activity) {
        return ActivityUtils.isActivity(activity);
    }

    private List<VariableSet> buildActivityVariableSets(Activity activity) {
        return variableSetBuilder.build(activity);
    }

    private void buildSubchapter(Documentation documentation, WorkflowProcess process, VariableSet variableSet,
            int chapterNo, int subchapterNo) {
        // The title comes first so that the points and the blank line after them sit under it.
        String title = buildSubchapterTitle(variableSet, chapterNo, subchapterNo);
        documentation.addSubchapter(title);
        buildColumnsPoint(documentation, process, variableSet);
        documentation.addNewLine();
    }

    private String buildSubchapterTitle(VariableSet variableSet, int chapterNo, int subchapterNo) {
        String variableSetTitle = buildVariableSetTitle(variableSet);
        // Here the resolved title text, not a message key constant, is passed as the last
        // argument, along with the chapter and subchapter numbers.
        return translatorService.translateDocumentationSubchapterTitle(chapterNo, subchapterNo, variableSetTitle);
    }

    private String buildVariableSetTitle(VariableSet variableSet) {
        // A null or blank title on the variable set falls back to the generic translated variable
        // set label. Several untitled sets then share the same title text and differ only by
        // number.
        if (StringUtils.isNotBlank(variableSet.getTitle())) {
            return variableSet.getTitle();
        }
        return translatorService.translateMessage(VARIABLE_SET);
    }

    private void buildColumnsPoint(Documentation documentation, WorkflowProcess process, VariableSet variableSet) {
        // Both the process and the set go to the point builder, and the NumberedPoints it returns
        // are written by SubchapterBuilder into the current subchapter.
        NumberedPoints points = variableSetColumnsPointBuilder.build(process, variableSet);
        buildPoint(documentation, points);
    }

    private void buildPoint(Documentation documentation, NumberedPoints points) {
        subchapterBuilder.build(documentation, points);
    }

    /** <END> **************** SUBCHAPTERS BUILDER *******************************/

}
