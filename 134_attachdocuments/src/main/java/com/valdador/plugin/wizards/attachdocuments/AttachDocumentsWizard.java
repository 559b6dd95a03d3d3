/*
 * Registers the attach-documents wizard: it adds a search result menu entry and turns a submitted
 * AttachDocumentConfig into one AttachDocumentsTask per selected unit. The entry carries three
 * conditions. The search must be over processes or activities, it must have at least one result,
 * and PermissionService must grant the current user access for the section.
 */
package com.valdador.plugin.wizards.attachdocuments;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.support.Condition;
import com.valdador.plugin.framework.support.LocalizedMessage;
import com.valdador.plugin.framework.web.support.SectionCondition;
import com.valdador.plugin.wizards.Wizard;
import com.valdador.plugin.wizards.WizardImplementation;
import com.valdador.plugin.wizards.attachdocuments.administration.permission.PermissionService;
import com.valdador.plugin.wizards.execution.config.WizardMenu;
import com.valdador.plugin.wizards.execution.config.process.ProcessUnit;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.workflow.search.SearchResultActionSection;

import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AttachDocumentsWizard implements WizardImplementation<AttachDocumentConfig, AttachDocumentsTask> {

    private static final Condition resultsCondition = new SectionCondition<SearchResultActionSection>() {
        @Override
        public boolean isFulfilled(SearchResultActionSection section) {
            return section.count() > 0;
        }
    };

    private static final Condition searchTypeCondition = new SectionCondition<SearchResultActionSection>() {
        @Override
        public boolean isFulfilled(SearchResultActionSection section) {
            return section.getSearchType() == SearchResultActionSection.SearchType.PROCESS
                    || section.getSearchType() == SearchResultActionSection.SearchType.ACTIVITY;
        }
    };

    @Autowired
    private Plugin plugin;

    @Autowired
    private PermissionService permissionService;

    /**
     * An instance field, not static, because it calls the injected permissionService; it reads the
     * user from UserContext each time it is checked.
     */
    private final Condition hasRights = new SectionCondition<SearchResultActionSection>() {
        @Override
        public boolean isFulfilled(SearchResultActionSection section) {
            String userName = UserContext.current().getUser().getUserName();
            return permissionService.hasUserPermission(userName, section);
        }
    };

    @Override
    public Class<AttachDocumentConfig> configClass() {
        return AttachDocumentConfig.class;
    }

    @Override
    public List<AttachDocumentsTask> createTasks(AttachDocumentConfig config) {
        List<ProcessUnit> processUnits = config.getUnits();
        List<AttachDocumentsTask> tasks = new LinkedList<>();
        // Only index 0 gets isFirst true, so only the first unit's task attaches the original
        // documents with no copy; every task shares the config's document list and comment.
        for (int i = 0; i < processUnits.size(); i++) {
            tasks.add(new AttachDocumentsTask(config.getSearchType(), config.getDocumentsToAttach(), i == 0, processUnits.get(i), config.getComment()));
        }
        return tasks;
    }

    @Override
    public void createMenus(Wizard<AttachDocumentConfig, AttachDocumentsTask> wizard, WizardMenu builder) {
        // Places the entry in the search result menu section under the id attach-documents, with
        // its label resolved from the plugin's message key.
        builder.section("system.search.result.menu")
                .add("attach-documents",
                        new LocalizedMessage(plugin, "attachdocuments.menu.search.name"),
                        searchTypeCondition, resultsCondition, hasRights)
                .build();
    }

}
