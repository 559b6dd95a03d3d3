/*
 * Registers a form action, shown as a button, with eleven parameters whose display names all hang
 * off one message-key prefix. Its parameter ids match the field names of Configuration except
 * activityId and processId, which are not declared here. The booleans, page size and resolution
 * get defaults, while description and fileId are optional.
 */
package com.valdador.plugin.pluswebscan.actions;

import com.valdador.plugin.pluswebscan.Categories;
import com.valdador.plugin.pluswebscan.enums.PageSize;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

@Actions
@ActionsScript(value = "dist/actions/ScanDocument.js")
@ComponentsFormScript("dist/actions/ScanDocumentForm.js")
public class ScanDocument {

    @Define
    public void action(ActionDefinitionBuilder builder) {
        // Every name and description key is built from this id, so changing it changes every
        // message key the action looks up.
        String id = "pluswebscan.actions.ScanDocument";
        // The pageSize default is PageSize.A4.name() because ScannerServiceImpl resolves the value
        // with PageSize.valueOf, which throws on any string that is not a constant name. fileId is
        // optional here, but the scanner service asserts it is non-null whenever saveAsNewVersion
        // is true.
        builder.id(id)
                .name(id + ".name")
                .description(id + ".desc")
                .icon(DivanteIcon.DOCUMENT)
                .category(Categories.PLUS_WEBSCAN)
                .destination(ActionDestination.button(false))
                .parameter().id("documentClassName").name(id + ".param.documentClassName.name").type(Types.STRING).create()
                .parameter().id("filename").name(id + ".param.filename.name").type(Types.STRING).create()
                .parameter().id("description").name(id + ".param.description.name").type(Types.STRING).optional().create()
                .parameter().id("saveAsNewVersion").name(id + ".param.saveAsNewVersion.name").type(Types.BOOLEAN).defaultValue(false).create()
                .parameter().id("attachToProcess").name(id + ".param.attachToProcess.name").type(Types.BOOLEAN).defaultValue(true).create()
                .parameter().id("executeClassActions").name(id + ".param.executeClassActions.name").type(Types.BOOLEAN).defaultValue(false).create()
                .parameter().id("pageSize").name(id + ".param.pageSize.name").type(Types.STRING).defaultValue(PageSize.A4.name()).create()
                .parameter().id("resolution").name(id + ".param.resolution.name").type(Types.INTEGER).defaultValue(300).create()
                .parameter().id("showScannerWindow").name(id + ".param.showScannerWindow.name").description(id + ".param.showScannerWindow.desc").type(Types.BOOLEAN).defaultValue(false).create()
                .parameter().id("safeMode").name(id + ".param.safeMode.name").description(id + ".param.safeMode.desc").type(Types.BOOLEAN).defaultValue(true).create()
                .parameter().id("fileId").name(id + ".param.fileId.name").description(id + ".param.fileId.desc").type(Types.INTEGER).optional().create();
    }

}
