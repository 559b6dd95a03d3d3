/*
 * Workflow application and variable setter that creates organization units from four parallel
 * arrays, one unit per index of the name array. execute and set pass the arrays unchanged to run,
 * which calls createOrganizationUnit for each position. That method rejects an empty name or
 * symbol and then asks UserManagementService to create the unit. No SharkUtils transaction wrapper
 * is used here. A failure at one index stops the loop after units at lower indices have already
 * been passed to the service.
 */
package com.valdador.plugin.administrationtools.autotask;

import com.valdador.plugin.administrationtools.Categories;
import com.valdador.plugin.administrationtools.service.UserManagementService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Application
@VariableSetter
@ComponentsFormScript("scripts/dynamic-form-pwe/create-organization-unit-form.js")
public class CreateOrganizationUnit {

    private static final Logger log = LoggerFactory.getLogger(CreateOrganizationUnit.class);

    @Autowired
    private UserManagementService userManagementService;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder
                .id("create-organization-unit")
                .name("application.create-organization-unit.name")
                .description("application.create-organization-unit.desc")
                .category(Categories.USER_MANAGEMENT)
                .icon(SilkIconPack.NEW)
                .parameter()
                .id("name")
                .name("application.create-organization-unit.param.name.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("symbol")
                .name("application.create-organization-unit.param.symbol.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("overridingUnitSymbol")
                .optional()
                .name("application.create-organization-unit.param.overriding-unit-symbol.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("managerialPositionSymbol")
                .optional()
                .name("application.create-organization-unit.param.managerial-position-symbol.name")
                .type(Types.STRING_ARRAY)
                .create();
    }

    public void execute(@Param String[] name, @Param String[] symbol,
                        @Param String[] overridingUnitSymbol, @Param String[] managerialPositionSymbol) {
        run(name, symbol, overridingUnitSymbol, managerialPositionSymbol);
    }

    public void set(@Param String[] name,
                    @Param String[] symbol,
                    @Param String[] overridingUnitSymbol,
                    @Param String[] managerialPositionSymbol) {
        run(name, symbol, overridingUnitSymbol, managerialPositionSymbol);
    }

    private void run(String[] name, String[] symbol,
                     String[] overridingUnitSymbol, String[] managerialPositionSymbol){
        // The loop length comes from name alone, so symbol, overridingUnitSymbol and
        // managerialPositionSymbol each need an entry at every index of name, even though the last
        // two are declared optional. Example: name {"HR", "IT"} with symbol {"H", "I"} creates two
        // units, pairing HR with H and IT with I.
        for (int organizationUnitNo = 0; organizationUnitNo < name.length; organizationUnitNo++) {
            createOrganizationUnit(name[organizationUnitNo],
                    symbol[organizationUnitNo],
                    overridingUnitSymbol[organizationUnitNo],
                    managerialPositionSymbol[organizationUnitNo]);
        }
    }

    private void createOrganizationUnit(String name, String symbol,
                                        String overridingUnitSymbol, String managerialPositionSymbol) {
        // Both checks throw IllegalArgumentException before the service is called. The overriding
        // unit and managerial position symbols are passed on unchecked, whether empty or not.
        Assert.isTrue(!name.isEmpty(), "Organization unit name is empty");
        Assert.isTrue(!symbol.isEmpty(), "Organization unit symbol is empty");
        userManagementService.createOrganizationUnit(name, symbol, overridingUnitSymbol, managerialPositionSymbol);
        // The debug line is written only after the service call returns, so it lists units the
        // service accepted without throwing.
        log.debug(String.join("",
                "Organization unit has been created. Name: ", name,
                ", Symbol: ", symbol,
                ", overriding unit symbol: ", overridingUnitSymbol,
                ", managerialPositionSymbol: ", managerialPositionSymbol));
    }
}
