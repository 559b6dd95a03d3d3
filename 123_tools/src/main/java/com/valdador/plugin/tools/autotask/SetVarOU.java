/*
 * Fills two workflow variables with the names and symbols of all organizational units, as a
 * workflow application. execute loads every unit through the finder and sorts them by name. It
 * then builds two comma-joined strings in that one order, so the i-th name and the i-th symbol
 * belong to the same unit. Each variable gets either the joined string or, when the variable is an
 * array, that string split back on commas.
 */
package com.valdador.plugin.tools.autotask;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.OrganizationalUnitFinder;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

@Application
public class SetVarOU  {

    public static Logger log = Logger.getLogger(SetVarOU.class);

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("set-ou-app")
                .name("application." + "set-ou-app" + ".name")
                .description("application." + "set-ou-app" + ".desc")

                .category(Categories.TOOLS_FOR_PROCESS)
                .icon(SilkIconPack.TEXTFIELD_ADD)
                .parameter().id("variable-name")
                    .name("application.set-ou-app.param.variable-name.name")
                    .type(Types.VARIABLE)
                    .create()
                .parameter().id("variable-symbol")
                    .name("application.set-ou-app.param.variable-symbol.name")
                    .type(Types.VARIABLE)
                    .create();
    }

    public void execute(@Param(value = "variable-name") Variable var, @Param(value = "variable-symbol") Variable varSymbol) {
        log.debug("Pobieranie jednostek organizacyjnych");
        OrganizationalUnitFinder organizationUnitFinder = FinderFactory.getOrganizationalUnitFinder();
        List<OrganizationalUnit> listOrganizationUnit = organizationUnitFinder.getAll();
        log.debug("Pobrano " + listOrganizationUnit.size() + " w tym ");

        // Sorting by getName with String.compareTo is case-sensitive; units with equal names keep
        // their order from getAll, because Collections.sort is stable.
        Collections.sort(listOrganizationUnit, new Comparator<OrganizationalUnit>() {
            public int compare(OrganizationalUnit ou1, OrganizationalUnit ou2) {
                return ou1.getName().compareTo(ou2.getName());
            }
        });

        StringBuilder sbName = new StringBuilder();
        StringBuilder sbSymbol = new StringBuilder();

        // A comma goes before every unit except the first. Example: units named B and A with
        // symbols b1 and a1 sort to give the name text "A,B" and the symbol text "a1,b1".
        Boolean firstLoop = true;
        for (OrganizationalUnit ou : listOrganizationUnit) {
            if (!firstLoop) {
                sbName.append(",");
                sbSymbol.append(",");
            }
            sbName.append(ou.getName());
            sbSymbol.append(ou.getSymbol());
            firstLoop = false;
        }

        log.debug("Jednostki organizacyjne ('Nazwy'): " + sbName.toString());
        log.debug("Jednostki organizacyjne ('Symbol'): " + sbSymbol.toString());

        // The array form comes from splitting the joined text, so with no units the array holds
        // one empty string rather than being empty.
        if (var.isArray()) {
            var.setValue(sbName.toString().split(","));
        } else {
            var.setValue(sbName.toString());
        }

        // The same choice is made for the symbol variable, independently of the name variable's
        // type.
        if (varSymbol.isArray()) {
            varSymbol.setValue(sbSymbol.toString().split(","));
        } else {
            varSymbol.setValue(sbSymbol.toString());
        }
    }

}
