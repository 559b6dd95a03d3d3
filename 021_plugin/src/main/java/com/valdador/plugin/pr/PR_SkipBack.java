/*
 * Workflow variable setter that picks where an acceptance step should skip back to and writes that
 * choice into the action variable. definition registers the seven parameters, and set, called with
 * them, combines a semicolon-separated role string from P0045Tools.PR_checkUserAcceptationRoles
 * with a department-manager check to choose between back_skip1, back_skip2 and plain back.
 */
package com.valdador.plugin.pr;

import com.valdador.plugin.P0045Tools;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.form.variablesetter.VariableSetterDefinitionBuilder;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.variable.Variable;

import org.apache.log4j.Logger;

@VariableSetter
public class PR_SkipBack {

    public static Logger log = Logger.getLogger(PR_SkipBack.class);

    /**
     * Registers the id pr-skip-back and the parameters in the order set receives them; all are
     * strings except action, a workflow variable that set writes to.
     */
    @Define
    public void definition(VariableSetterDefinitionBuilder builder) {
        builder.id("pr-skip-back")
                .name("PR - Skip back")
                .description("PR - Skip back")
                .category(new Category[]{Categories.CARGOTEC})
                .parameter()
                    .id("acceptancePath")
                    .name("Acceptance path")
                    .description("")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("costCenter")
                    .name("Cost Center No")
                    .description("")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("userName")
                    .name("User name")
                    .description("")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("processId")
                    .name("Process Id")
                    .description("")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("activityId")
                    .name("Activity Id")
                    .description("")
                    .type(Types.STRING)
                    .create() 
                .parameter()
                    .id("departmentManager")
                    .name("Dep. Manager")
                    .description("")
                    .type(Types.STRING)
                    .create()  
                .parameter()
                    .id("action")
                    .name("Action")
                    .description("")
                    .type(Types.VARIABLE)
                    .create();       
    }

    public void set(
            @Param String acceptancePath,
            @Param String costCenter,
            @Param String userName,
            @Param String processId,
            @Param String activityId,
            @Param String departmentManager,
            @Param Variable action
    ) {
        String sActivityId = activityId;
        String sUserName = userName;
        String sLevel = "";
        String sCCNo = costCenter;

        String roles = P0045Tools.PR_checkUserAcceptationRoles(sActivityId, sUserName, acceptancePath, sCCNo);
        // A limit of -1 keeps empty trailing fields, so role positions stay fixed: "true;false;"
        // gives three entries, the last one empty. Index 1 is read for FCM and index 2 for GM
        // below.
        String[] sRoles = roles.split(";", -1);

        // Index 0 is replaced by a case-insensitive comparison of the user with departmentManager;
        // if userName is null the exception is only logged and index 0 keeps the value from the
        // role string.
        try {
            //override first role with the department manager check
            String sDepManager = departmentManager;
            if (sUserName.equalsIgnoreCase(sDepManager)) {
                sRoles[0] = "true";
            } else {
                sRoles[0] = "false";
            }
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }

        // back_skip5 marks that no skip applies. A GM step (activity id containing acceptance_gm
        // after its first character) with role 2 true gives back_skip1 when role 1 is also true,
        // else back_skip2. Otherwise an FCM step with role 1 true gives back_skip1. Example: a GM
        // step with roles "x;false;true" gives back_skip2.
        sLevel = "back_skip5";
        if (sActivityId.indexOf("acceptance_gm") > 0 && sRoles[2].equalsIgnoreCase("true")) {
            //GM acceptation
            if (sRoles[1].equalsIgnoreCase("true")) {
                sLevel = "back_skip1";
            } else {
                sLevel = "back_skip2";
            }
        } else {
            if (sActivityId.indexOf("acceptance_fcm") > 0 && sRoles[1].equalsIgnoreCase("true")) {
                //FCM acceptation
                sLevel = "back_skip1";
            }
        }
        // The back_skip5 marker is never written; action gets back instead.
        if (!sLevel.equalsIgnoreCase("back_skip5")) {
            action.setValue(sLevel);
        } else {
            action.setValue("back");
        }

    }

}
