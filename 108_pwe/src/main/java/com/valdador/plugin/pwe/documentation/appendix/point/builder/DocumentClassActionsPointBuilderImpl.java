/*
 * Writes the actions section of a document class's appendix entry into a Documentation, with every
 * write going through the injected SubchapterBuilder. If the class has actions, it writes the
 * section heading, calls removeLastObject on the documentation, and then, for each action in list
 * order, writes the action name at indent 2 and its source, type and value at indent 3, followed
 * by a new line. If it has none, it writes a translated "no actions" text under the same heading
 * key. The label for the value depends on the action type.
 */
package com.valdador.plugin.pwe.documentation.appendix.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.object.DocumentClassActionDto;
import com.valdador.plugin.pwe.documentation.object.DocumentClassDto;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("documentClassActionsPointBuilder")
public class DocumentClassActionsPointBuilderImpl implements
        DocumentClassPointBuilder {

    /**
     * Message keys are passed to SubchapterBuilder as they are; this class translates only
     * NO_ACTIONS itself.
     */
    private static final String POINT_TITLE = "pwe.documentation.point.title.actions";
    private static final String ACTION_SOURCE_POINT_TITLE = "pwe.documentation.point.title.actionsource";
    private static final String ACTION_TYPE_POINT_TITLE = "pwe.documentation.point.title.actiontype";

    /**
     * Compared case-sensitively with the action type to choose the label for the value.
     */
    private static final String RUN_SCRIPT_ACTION_TYPE = "runScript";
    private static final String SCRIPT_URL_ADDRESS_POINT_TITLE = "pwe.documentation.point.title.scripturladdress";
    private static final String PROCESS_DEF_ID_POINT_TITLE = "pwe.documentation.point.title.processdefid";

    private static final String NO_ACTIONS = "pwe.documentation.text.noactions";

    @Autowired
    private TranslatorService translatorService;

    @Autowired
    private SubchapterBuilder subchapterBuilder;

    @Override
    public void build(Documentation documentation,
            DocumentClassDto documentClass) {
        // CollectionUtils.isNotEmpty is false for both null and empty lists, so either case leads
        // to the no-actions text.
        if (CollectionUtils.isNotEmpty(documentClass.getActions())) {
            buildTitle(documentation);
            // Must run right after the heading and before the first action, because it acts on
            // whatever object the documentation holds last at that moment.
            documentation.removeLastObject();
            for (DocumentClassActionDto action : documentClass.getActions()) {
                buildActionPoint(documentation, action);
            }
        } else {
            buildNoActionsPoint(documentation);
        }
    }

    private void buildTitle(Documentation documentation) {
        buildPoint(documentation);
    }

    private void buildActionPoint(Documentation documentation,
            DocumentClassActionDto action) {
        // Order here is the order the points appear in the output: name, source, type, value.
        buildTitlePoint(documentation, action);
        buildSourcePoint(documentation, action);
        buildTypePoint(documentation, action);
        buildValuePoint(documentation, action);
        // Closes each action's block, so consecutive actions are separated by a line.
        documentation.addNewLine();
    }

    private void buildTitlePoint(Documentation documentation,
            DocumentClassActionDto action) {
        // The action name is used directly as the title at indent 2, and the detail points at
        // indent 3 nest beneath it.
        buildPoint(documentation, action.getName(), 2);
    }

    private void buildSourcePoint(Documentation documentation,
            DocumentClassActionDto action) {
        buildPoint(documentation, ACTION_SOURCE_POINT_TITLE,
                action.getSource(), 3);
    }

    private void buildTypePoint(Documentation documentation,
            DocumentClassActionDto action) {
        buildPoint(documentation, ACTION_TYPE_POINT_TITLE, action.getType(), 3);
    }

    private void buildValuePoint(Documentation documentation,
            DocumentClassActionDto action) {
        // StringUtils.equals is null-safe. Type "runScript" gets the script URL label; any other
        // type, including null, gets the process definition id label.
        if (StringUtils.equals(action.getType(), RUN_SCRIPT_ACTION_TYPE)) {
            buildPoint(documentation, SCRIPT_URL_ADDRESS_POINT_TITLE,
                    action.getValue(), 3);
        } else {
            buildPoint(documentation, PROCESS_DEF_ID_POINT_TITLE,
                    action.getValue(), 3);
        }
    }

    private void buildNoActionsPoint(Documentation documentation) {
        // Uses the two-argument heading form with translated text, with no indent given.
        buildPoint(documentation,
                translatorService.translateMessage(NO_ACTIONS));
    }

    private void buildPoint(Documentation documentation) {
        subchapterBuilder.build(documentation, POINT_TITLE);
    }

    private void buildPoint(Documentation documentation, String title,
            int leftIndents) {
        subchapterBuilder.build(documentation, title, leftIndents);
    }

    private void buildPoint(Documentation documentation, String titleKey,
            String text, int leftIndents) {
        subchapterBuilder.build(documentation, titleKey, text, leftIndents);
    }

    private void buildPoint(Documentation documentation, String text) {
        subchapterBuilder.build(documentation, POINT_TITLE, text);
    }
}
