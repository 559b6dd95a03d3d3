/*
 * Workflow application and variable setter that turns an array of process ids into their process
 * names and writes them into a workflow variable. Both execute and set delegate to convert, and
 * the names keep the positions of the ids they come from.
 */
package com.valdador.plugin.wapro.applications;

import com.valdador.plugin.wapro.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.variable.Variable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
public class ProcessName {

    private static final Logger log = LoggerFactory.getLogger(ProcessName.class);

    @Autowired
    private ProcessService processService;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder
                .id("wapro.process-names.app")
                .name("application.process-names.name")
                .description("application.process-names.desc")
                .category(Categories.WAPRO)
                .icon(SilkIconPack.XHTML_VALID)
                .parameter()
                .id("processIds")
                .name("wapro.process-names.processIds.name")
                .description("wapro.process-names.processIds.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("processNames")
                .name("wapro.process-names.processNames.name")
                .description("wapro.process-names.processNames.desc")
                .type(Types.VARIABLE)
                .create()
        ;
    }

    public void execute(@Param String[] processIds, @Param Variable processNames) {
        convert(processIds, processNames);
    }

    public void set(@Param String[] processIds, @Param Variable processNames) {
        convert(processIds, processNames);
    }

    /**
     * processIds must not be null, because its length sizes the result array.
     */
    private void convert(String[] processIds, Variable processNames) {
        String[] processNamesStr = new String[processIds.length];
        int index = 0;
        for (String processId : processIds) {
            // A blank id yields an empty name without asking ProcessService, which keeps the
            // positions aligned.
            if (StringUtils.isBlank(processId)) {
                processNamesStr[index] = "";
            } else {
                com.valdador.pwfl.workflow.process.Process process = processService.getProcess(processId);
                // An id with no matching process also yields an empty name, not an error.
                if (process == null) {
                    processNamesStr[index] = "";
                } else {
                    processNamesStr[index] = process.getName();
                }
            }
            index++;
        }
        // An array variable receives the names as they are; any other variable gets them joined
        // with commas. For example, ids ["p1", "", "p9"] where p1 is named "Invoice" and p9 is not
        // found give ["Invoice", "", ""] or the text "Invoice,,".
        if (processNames.isArray()) {
            processNames.setValue(processNamesStr);
        } else {
            processNames.setValue(String.join(",", processNamesStr));
        }
    }

}
