/*
 * Writes the distinct names of all organizational units, sorted, into one workflow variable.
 * execute collects the names of every unit into a set and sorts a list copy of it. It joins that
 * list with commas and stores either the text or, for an array variable, the text split on commas.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

@Application
public class SetVarOUName  {

    public static Logger log = Logger.getLogger(SetVarOUName.class);

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("set-ou-name-app")
                .name("application." + "set-ou-name-app" + ".name")
                .description("application." + "set-ou-name-app" + ".desc")

                .category(Categories.TOOLS_FOR_PROCESS)
                .icon(SilkIconPack.TEXTFIELD_ADD)
                .parameter().id("variable")
                    .name("application.set-ou-name-app.param.variable.name")
                    .type(Types.VARIABLE)
                    .create();
    }

    /**
     * The result depends only on the units that getAll returns at the time of the call.
     */
    public void execute(@Param(value = "variable") Variable var) {
        log.debug("Pobieranie jednostek organizacyjnych");
        OrganizationalUnitFinder organizationUnitFinder = FinderFactory.getOrganizationalUnitFinder();
        List<OrganizationalUnit> listOrganizationUnit = organizationUnitFinder.getAll();

        // The set drops repeated names, so units that share a name appear once; symbols are not
        // collected here.
        Set<String> joNames = new HashSet<>();
        for (OrganizationalUnit organizationalUnit : listOrganizationUnit) {
            joNames.add(organizationalUnit.getName());
        }

        log.debug("Pobrano " + listOrganizationUnit.size() +" w tym "+ joNames.size() + " unikatowych nazw");

        List<String> joSortNames = new ArrayList<>(joNames);
        // Natural String order is case-sensitive, so uppercase letters sort before lowercase ones.
        // Example: the names Sales, HR and Sales become the set {Sales, HR} and then the text
        // "HR,Sales".
        Collections.sort(joSortNames);

        StringBuilder sb = new StringBuilder();

        Boolean firstLoop = true;
        for (String joName : joSortNames) {
            if (!firstLoop) {
                sb.append(",");
            }
            sb.append(joName);
            firstLoop = false;
        }

        log.debug("Jednostki organizacyjne ('Nazwy'): " + sb.toString());

        // An array variable gets the text split on commas; with no units, that split yields one
        // empty string.
        if (var.isArray()) {
            var.setValue(sb.toString().split(","));
        } else {
            var.setValue(sb.toString());
        }
    }

}
