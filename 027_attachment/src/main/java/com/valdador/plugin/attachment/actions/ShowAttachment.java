/*
 * Declares a button action identified as "attachment.show-attachment", with no Java-side logic.
 * The client script registered in the annotation carries the behaviour, and the @Define method
 * supplies the id, translation keys, icon, category and two parameters.
 */
package com.valdador.plugin.attachment.actions;

import com.valdador.plugin.attachment.category.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

/**
 * One script is attached to three UI fragments (FORM, FORM_MOBILE and HISTORY), so all of them run
 * the same button code.
 */
@Actions
@ActionsScript(value = "scripts/actions/button.show-attachment.js", fragments = {
        ActionUIFragment.FORM, ActionUIFragment.FORM_MOBILE, ActionUIFragment.HISTORY
})
/**
 * Akcja służąca do podniesienia załącznika z serwera
 *
 */
public class ShowAttachment {
    @Define
    public void action(ActionDefinitionBuilder action) {
        // The destination is a button built with the flag false. fileId is an integer with no
        // default. msgDocNotAttach is a string that falls back to the fixed default text when a
        // configuration leaves it unset.
        action.id("attachment.show-attachment")
                .name("action.attachment.show-attachment.name")
                .description("action.attachment.show-attachment.desc")
                .icon(SilkIconPack.ZOOM)
                .category(Categories.ATTACHMENT)
                .destination(ActionDestination.button(false))
                .parameter()
                .id("fileId")
                .name("action.attachments.param.file-id.name")
                .type(Types.INTEGER)
                .create()
                .parameter()
                .id("msgDocNotAttach")
                .name("action.attachments.param.msgError.name")
                .type(Types.STRING)
                .defaultValue("Niepoprawny id pliku")
                .create();
    }
}
