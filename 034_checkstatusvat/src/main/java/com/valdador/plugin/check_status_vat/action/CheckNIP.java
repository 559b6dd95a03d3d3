/*
 * Declares, for the form designer, a check-nip-action in the NIPCHECKER category that can be
 * placed as a button or bound to a variable. It has one required string parameter, nip, plus
 * optional date, output-variable and flag parameters. Only metadata is built here, and nothing in
 * this class performs a status check itself.
 */
package com.valdador.plugin.check_status_vat.action;

import com.valdador.plugin.check_status_vat.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/check-nip-action.js")
public class CheckNIP {

    /**
     * The method returns nothing, so every setting has to be chained onto the builder that is
     * passed in.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        // The parameter ids nip, date, controller-var, status, on-off-comment, request-id and
        // request-date-time match the @Param names of StatusVatApp, so renaming one on either side
        // leaves the pair unmatched; show-message exists only on this action. Every parameter
        // except nip and on-off-comment is optional, and on-off-comment defaults to false here but
        // to true in the application.
        action.id("check-nip-action")
                .name("action.check-nip.name")
                .description("action.check-nip.desc")
                .icon(SilkIconPack.SPELLCHECK)
                .category(Categories.NIPCHECKER)
                .destination(ActionDestination.button(false), ActionDestination.variable())
                .parameter()
                    .id("nip")
                    .name("nip-checker.param.nip.name")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("date")
                    .name("nip-checker.param.date.name")
                    .description("nip-checker.param.date.desc")
                    .type(Types.DATE)
                    .optional()
                    .create()
                .parameter()
                    .id("controller-var")
                    .name("nip-checker.param.controller-var.name")
                    .description("nip-checker.param.controller-var.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("status")
                    .name("nip-checker.param.status.name")
                    .description("action.nip-checker.param.status.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("show-message")
                    .name("nip-checker.param.show-message.name")
                    .type(Types.BOOLEAN)
                    .optional()
                    .create()
                .parameter()
                    .id("on-off-comment")
                    .name("nip-checker.param.on-off-comment.name")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                    .create()
                .parameter()
                    .id("request-id")
                    .name("nip-checker.param.request-id.name")
                    .description("nip-checker.param.request-id.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("request-date-time")
                    .name("nip-checker.param.request-date-time.name")
                    .description("nip-checker.param.request-date-time.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create();
    }
}
