/*
 * Workflow application and variable setter that creates groups from parallel arrays of names and
 * descriptions, skipping empty and repeated names. execute and set run the same loop inside
 * SharkUtils.runInNewTransaction, then log at debug level which groups the service reported as
 * newly created.
 */
package com.valdador.plugin.administrationtools.autotask;

import com.valdador.plugin.administrationtools.Categories;
import com.valdador.plugin.administrationtools.service.UserManagementService;
import com.valdador.plugin.administrationtools.support.SharkUtils;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
@ComponentsFormScript("scripts/dynamic-form-pwe/create-group-form.js")
public class CreateGroup {

    private static final Logger log = LoggerFactory.getLogger(CreateGroup.class);

    @Autowired
    private UserManagementService userManagementService;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder
                .id("create-group")
                .name("application.create-group.name")
                .description("application.create-group.desc")
                .category(Categories.USER_MANAGEMENT)
                .icon(SilkIconPack.NEW)
                .parameter()
                .id("name")
                .name("application.create-group.param.name.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("description")
                .optional()
                .name("application.create-group.param.description.name")
                .type(Types.STRING_ARRAY)
                .create();
    }

    public void execute(@Param String[] name, @Param String[] description) {
        SharkUtils.runInNewTransaction(() -> run(name, description));
    }

    public void set(@Param String[] name,
                    @Param String[] description) {
        SharkUtils.runInNewTransaction(() -> run(name, description));
    }

    private void run(String[] name, String[] description) {
        List<String> createdGroups = new ArrayList<>();
        // Names and descriptions are paired by position, so description must have an entry at
        // every index used for name.
        for (int groupNo = 0; groupNo < name.length; groupNo++) {
            // Empty names are skipped, and createdGroups is checked so that a name repeated later
            // in the array is not created again once it has succeeded.
            if(!name[groupNo].isEmpty() && !createdGroups.contains(name[groupNo])){
                // A name is recorded only when the service returns true. Example: name {"a", "",
                // "a", "b"}, with true for a and false for b, creates a once and logs "Created
                // groups: a". A name that returned false is not recorded, so a later repeat of it
                // is tried again.
                if(userManagementService.createGroupIfNotExist(name[groupNo], description[groupNo])) {
                    createdGroups.add(name[groupNo]);
                }
            }
        }

        // The result is only logged at debug level; nothing is returned to the caller.
        if (createdGroups.isEmpty()) {
            log.debug("No new group has been created");
        } else {
            log.debug(("Created groups: " + String.join(", ", createdGroups)));
        }
    }
}
