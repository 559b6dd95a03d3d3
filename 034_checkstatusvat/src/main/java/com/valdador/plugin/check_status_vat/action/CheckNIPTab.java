/*
 * Declares check-nip-action-tab, the table form of the NIP check action, placed as a dtButton or
 * on a variable set instead of a single variable. Unlike CheckNIP, nip and date are taken as
 * VARIABLE references rather than literal values, status is required, and the boolean flags
 * on-init, on-updated and skip-empty-value are added. Like CheckNIP, this class only builds
 * definition metadata.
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
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

@Actions
@ActionsScript("scripts/actions/check-nip-action-tab.js")
@ComponentsFormScript("scripts/dpwe/dpwe-check-nip-action-tab-form.js")
public class CheckNIPTab {

    /**
     * Same contract as in CheckNIP: the given builder is filled by chaining, and nothing is
     * returned.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        // status has no optional() call, so it is the only VARIABLE parameter that must be set;
        // its description key is the status-tab one also used by StatusVatTabApp.
        // skip-empty-value, request-id and request-date-time match StatusVatTabApp parameters, but
        // the id here is nip while that application reads nips. on-init defaults to false and
        // on-updated to true.
        action.id("check-nip-action-tab")
                .name("action.check-nip-tab.name")
                .description("action.check-nip-tab.desc")
                .icon(SilkIconPack.SPELLCHECK)
                .category(Categories.NIPCHECKER)
                .destination(ActionDestination.dtButton(), ActionDestination.variableSet())
                .parameter()
                    .id("nip")
                    .name("nip-checker.param.nip.name")
                    .type(Types.VARIABLE)
                    .create()
                .parameter()
                    .id("date")
                    .name("nip-checker.param.date.name")
                    .description("nip-checker.param.date.desc")
                    .type(Types.VARIABLE)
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
                    .description("nip-checker.param.status-tab.desc")
                    .type(Types.VARIABLE)
                    .create()
                .parameter()
                    .id("on-init")
                    .name("nip-checker.param.on-init.name")
                    .description("nip-checker.param.on-init.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                    .create()
                .parameter()
                    .id("on-updated")
                    .name("nip-checker.param.on-on-updated.name")
                    .description("nip-checker.param.on-on-updated.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(true)
                    .create()
                .parameter()
                    .id("skip-empty-value")
                    .name("nip-checker.param.skip-empty-value.name")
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
