/*
 * Declares the workflow action that looks up a business entity in the GUS service, together with
 * the browser scripts named in the class annotations. The platform calls the @Define method with a
 * builder, and the fluent chain fills in identity, display keys, icon, category, destinations and
 * parameters. Only two parameters are STRING inputs: search-type, which defaults to "NIP", and an
 * optional search-value. The other sixteen are optional VARIABLE parameters whose ids line up with
 * the EconomicData properties, including the unitTypeDesc and silosIDDesc getters.
 */
package com.valdador.plugin.gus.action;

import com.valdador.plugin.gus.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

/**
 * Action implementacja pozwalająca pobrać dane o podmiocie ze strony GUS
 */

@Actions
@ActionsScript("scripts/actions/gus.get-data.js")
@ComponentsFormScript("scripts/dpwe/gus.action.get-data-form.js")
public class GetDataFromGUS {

    /**
     * The platform invokes this method with the builder; nothing is returned, so the definition
     * exists only through calls on the builder. Each parameter() call opens a sub-builder that
     * create() closes, returning the chain to the action builder. That is why .parameter() can
     * follow .create() directly. A parameter left without create() would break the chain.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        // The id, name and description strings follow the pattern gus.get-data.<id>.name and
        // gus.get-data.<id>.desc, so a new parameter should get keys in the same form. If
        // search-type reaches GUSController, its value must exactly equal a SearchType constant
        // name, because the lookup is done with case-sensitive valueOf. The default "NIP" is the
        // only value written here. The VARIABLE parameters are all optional, so an action can bind
        // any subset of them.
        action
                .id("gus.get-data.action")
                .name("gus.get-data.action.name")
                .description("gus.get-data.action.desc")
                .icon(SilkIconPack.SERVER_DATABASE)
                .category(Categories.GUS)
                .destination(ActionDestination.variable(), ActionDestination.button(false), ActionDestination.form())
                .parameter()
                    .id("search-type")
                    .name("gus.get-data.search-type.name")
                    .description("gus.get-data.search-type.desc")
                    .type(Types.STRING)
                    .defaultValue("NIP")
                    .create()
                .parameter()
                    .id("search-value")
                    .name("gus.get-data.search-value.name")
                    .description("gus.get-data.search-value.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("name-subject")
                    .name("gus.get-data.name-subject.name")
                    .description("gus.get-data.name-subject.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("street")
                    .name("gus.get-data.street.name")
                    .description("gus.get-data.street.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("zip-code")
                    .name("gus.get-data.zip-code.name")
                    .description("gus.get-data.zip-code.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("city")
                    .name("gus.get-data.city.name")
                    .description("gus.get-data.city.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("province")
                    .name("gus.get-data.province.name")
                    .description("gus.get-data.province.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("community")
                    .name("gus.get-data.community.name")
                    .description("gus.get-data.community.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("county")
                    .name("gus.get-data.county.name")
                    .description("gus.get-data.county.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("silos-id-desc")
                    .name("gus.get-data.silos-id-desc.name")
                    .description("gus.get-data.silos-id-desc.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("unit-type-desc")
                    .name("gus.get-data.unit-type-desc.name")
                    .description("gus.get-data.unit-type-desc.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("nip")
                    .name("gus.get-data.nip.name")
                    .description("gus.get-data.nip.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("regon")
                    .name("gus.get-data.regon.name")
                    .description("gus.get-data.regon.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("statusNip")
                    .name("gus.get-data.statusNip.name")
                    .description("gus.get-data.statusNip.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("nrRealEstate")
                    .name("gus.get-data.nrRealEstate.name")
                    .description("gus.get-data.nrRealEstate.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("nrPlace")
                    .name("gus.get-data.nrPlace.name")
                    .description("gus.get-data.nrPlace.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("postOfficeCity")
                    .name("gus.get-data.postOfficeCity.name")
                    .description("gus.get-data.postOfficeCity.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("businessEndDate")
                    .name("gus.get-data.businessEndDate.name")
                    .description("gus.get-data.businessEndDate.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create();
    }
}
