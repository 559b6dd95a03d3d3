/*
 * Removes user groups by name and can report the outcome in a workflow variable. definition
 * declares a required string-array parameter, names, and an optional variable parameter,
 * statusVariable. execute and set both pass these to run. run gives each group its own
 * SharkUtils.runInNewTransaction call. It logs and collects the message of any failure and carries
 * on with the next name, then writes the status only if a variable was given.
 */
package com.valdador.plugin.administrationtools.autotask;

import com.valdador.plugin.administrationtools.Categories;
import com.valdador.plugin.administrationtools.service.UserManagementService;
import com.valdador.plugin.administrationtools.support.SharkUtils;
import com.valdador.pwfl.administration.user.exception.GroupNotFoundException;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
public class RemoveGroup {

    private static final Logger log = LoggerFactory.getLogger(RemoveGroup.class);

    @Autowired
    private UserManagementService userManagementService;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder
                .id("remove-group")
                .name("application.remove-group.name")
                .description("application.remove-group.desc")
                .category(Categories.USER_MANAGEMENT)
                .icon(DivanteIcon.DELETE)
                .parameter()
                .id("names")
                .name("application.remove-group.param.names.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("statusVariable")
                .optional()
                .name("application.remove-group.param.statusVariable.name")
                .description("application.remove-group.param.statusVariable.desc")
                .type(Types.VARIABLE)
                .create();
    }

    public void execute(@Param String[] names, @Param Variable statusVariable) {
        this.run(names, statusVariable);
    }

    public void set(@Param String[] names, @Param Variable statusVariable) {
        this.run(names, statusVariable);
    }

    /**
     * A null names array throws NullPointerException at the loop, before any group is removed.
     */
    private void run(String[] names, Variable statusVariable) {
        List<String> errors = new ArrayList<>();
        for (String name : names) {
            try {
                SharkUtils.runInNewTransaction(() -> {
                    try {
                        userManagementService.removeGroup(name);
                    } catch (GroupNotFoundException e) {
                        // The lambda cannot throw the checked GroupNotFoundException, so it is
                        // wrapped. A RuntimeException built from a cause takes the cause's
                        // toString() as its message, so that message includes the exception class
                        // name.
                        throw new RuntimeException(e);
                    }
                });
            } catch (Exception e) {
                log.warn("Error removing group {}: {}", name, e.getMessage());
                errors.add(e.getMessage());
            }
        }
        // Without a status variable, failures are only logged at warn level and the caller learns
        // nothing of them.
        if (statusVariable != null) {
            // Example: no failures gives "OK", while two failures with messages a and b give "a,
            // b".
            String status = errors.isEmpty() ? "OK" : String.join(", ", errors);
            statusVariable.setValue(status);
        }
    }
}
