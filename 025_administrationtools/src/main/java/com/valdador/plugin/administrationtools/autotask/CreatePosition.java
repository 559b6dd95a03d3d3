/*
 * Registers a workflow application and variable setter that creates a new position or updates an
 * existing one from form parameters. The definition method declares the parameters, and both
 * execute and set hand them to run. run checks that name and symbol are not blank, turns each role
 * entry into a RoleInfo, and passes the assembled PositionInfo to UserManagementService. The
 * existingPositionModification flag chooses updatePosition, which also receives the three
 * saving-setting strings, or createPosition. Any exception thrown after the parameters are wrapped
 * is logged and rethrown as AcceptanceException carrying only its message.
 */
package com.valdador.plugin.administrationtools.autotask;

import com.valdador.plugin.administrationtools.Categories;
import com.valdador.plugin.administrationtools.autotask.parameters.CreatePositionParameters;
import com.valdador.plugin.administrationtools.dto.PositionInfo;
import com.valdador.plugin.administrationtools.dto.RoleInfo;
import com.valdador.plugin.administrationtools.service.UserManagementService;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Slf4j
@Application
@VariableSetter
@ComponentsFormScript({"scripts/dynamic-form-pwe/create-position-form.js"})
public class CreatePosition {
    // Prefix for the translation keys of the parameter labels and of the error messages in run;
    // each key is built by appending a suffix such as .configuration.param.name.name.
    private static final String ID = "plusadministrationtools.autotask.CreatePosition";

    @Autowired
    private UserManagementService userManagementService;

    @Define
    public void definition(CommonDefinitionBuilder definitionBuilder) {
        // Declares nine parameters. name and symbol are not marked optional, and
        // existingPositionModification is a boolean defaulting to false. The three saving-setting
        // strings get only a name key and no description.
        definitionBuilder
                .id("create-position")
                .name("application.create-position.name")
                .description("application.create-position.desc")
                .category(Categories.USER_MANAGEMENT)
                .icon(SilkIconPack.NEW)
                .parameter()
                .id("name")
                .name((ID).concat(".configuration.param.name.name"))
                .description((ID).concat(".configuration.param.name.desc"))
                .type(Types.STRING)
                .create()
                .parameter()
                .id("symbol")
                .name((ID).concat(".configuration.param.symbol.name"))
                .description((ID).concat(".configuration.param.symbol.desc"))
                .type(Types.STRING)
                .create()
                .parameter()
                .id("overridingPositionSymbol")
                .optional()
                .name(ID.concat(".configuration.param.overridingPositionSymbol.name"))
                .description(ID.concat(".configuration.param.overridingPositionSymbol.desc"))
                .type(Types.STRING)
                .create()
                .parameter()
                .id("unitSymbol")
                .optional()
                .name((ID).concat(".configuration.param.unitSymbol.name"))
                .description((ID).concat(".configuration.param.unitSymbol.desc"))
                .type(Types.STRING)
                .create()
                .parameter()
                .id("roleSymbols")
                .optional()
                .name((ID).concat(".configuration.param.roleSymbols.name"))
                .description((ID).concat(".configuration.param.roleSymbols.desc"))
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("existingPositionModification")
                .name((ID).concat(".configuration.param.existingPositionModification.name"))
                .description((ID).concat(".configuration.param.existingPositionModification.desc"))
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
                .parameter()
                .id("overridingPositionSymbolSavingSettings")
                .optional()
                .name((ID).concat(".configuration.param.overridingPositionSymbolSavingSettings.name"))
                .type(Types.STRING)
                .create()
                .parameter()
                .id("unitSymbolSavingSettings")
                .optional()
                .name((ID).concat(".configuration.param.unitSymbolSavingSettings.name"))
                .type(Types.STRING)
                .create()
                .parameter()
                .id("roleSymbolsSavingSettings")
                .optional()
                .name((ID).concat(".configuration.param.roleSymbolsSavingSettings.name"))
                .type(Types.STRING)
                .create();
    }


    // Application entry point; it does the same work as set, so both roles share the validation
    // and saving in run.
    public void execute(Parameters params, Translator translator) throws AcceptanceException {
        run(params, translator);
    }

    public void set(Parameters params, Translator translator) throws AcceptanceException {
        run(params, translator);
    }

    // The CreatePositionParameters wrapper is built outside the try, so an exception from it
    // propagates as thrown rather than being turned into an AcceptanceException.
    public void run(Parameters parameters, Translator translator) throws AcceptanceException {
        CreatePositionParameters params = new CreatePositionParameters(parameters);
        try {
            // Spring Assert.isTrue throws IllegalArgumentException with the translated message
            // when name or symbol is null, empty or whitespace only; the catch below reports it as
            // AcceptanceException with the same text.
            Assert.isTrue(StringUtils.isNotBlank(params.getName()), translator.getMessage((ID).concat(".configuration.emptyPositionName")));
            Assert.isTrue(StringUtils.isNotBlank(params.getSymbol()), translator.getMessage((ID).concat(".configuration.emptyPositionSymbol")));

            // Role symbols are decoded before either service call, so a malformed entry such as
            // pkg:proc stops the run before anything is saved.
            PositionInfo info = PositionInfo.builder()
                    .name(params.getName())
                    .symbol(params.getSymbol())
                    .unitSymbol(params.getUnitSymbol())
                    .overridingPositionSymbol(params.getOverridingPositionSymbol())
                    .roleInfos(getRolesInfo(params.getRoleSymbols()))
                    .build();
            // When modifying, the saving-setting strings for overriding position, unit and roles
            // go to the service alongside the new values; creation needs only the PositionInfo.
            if (params.getExistingPositionModification()) {
                userManagementService.updatePosition(params.getOverridingPositionSymbolSavingSettings(),
                        params.getUnitSymbolSavingSettings(),
                        params.getRoleSymbolsSavingSettings(), info, translator);
            } else {
                userManagementService.createPosition(info, translator);
            }

            log.debug(String.join(" ", "Position has been added/updated. Name:", params.getName(), ", Symbol:", params.getSymbol(),", overriding position symbol:",
                    params.getOverridingPositionSymbol(), ", unit symbol:", params.getUnitSymbol(), ", roles:", String.join(", ", params.getRoleSymbols())));
        } catch (Exception e) {
            // The original exception is kept only in the log; the AcceptanceException gets its
            // message but not its cause, and an AcceptanceException raised inside the try is
            // wrapped again the same way.
            log.error(e.getMessage(), e);
            throw new AcceptanceException(e.getMessage());
        }
    }

    // Empty strings are mapped to null and then filtered out, so ["", "pkg:proc:role"] yields a
    // single RoleInfo; a whitespace-only entry is not empty, so it is decoded and fails the
    // three-part check.
    private List<RoleInfo> getRolesInfo(String[] rolesSymbol) {
        return Arrays.stream(rolesSymbol).map(rolesSym -> {
            if (!rolesSym.isEmpty()) {
                return decodeRoleSymbol(rolesSym);
            }
            return null;
        }).filter(Objects::nonNull).collect(Collectors.toList());
    }

    // Splits on colons and requires exactly three parts: "pkg1:proc2:role3" gives packageId pkg1,
    // processDefId proc2 and roleId role3, and the full string is kept as symbol.
    public RoleInfo decodeRoleSymbol(String roleSymbol) {
        String[] splitElements = roleSymbol.split(":");
        // String.split drops trailing empty parts, so "a:b:" yields two elements and fails, while
        // "a::c" yields three and passes with an empty processDefId; "a:b:c:d" also fails.
        Assert.isTrue(splitElements.length == 3, String.join("", "Role ", "\"", roleSymbol, "\"", " is incorrect. Correct format: packageId:procDefId:roleId"));
        return RoleInfo.builder()
                .packageId(splitElements[0])
                .processDefId(splitElements[1])
                .roleId(splitElements[2])
                .symbol(roleSymbol)
                .build();
    }

}
