/*
 * Checks that the datatemplates plugin registers five actions. Each is looked up by id as an
 * ACTION component through StandIn, and its definition must carry the expected name, parameter
 * types, parameter defaults and the ActionsScript attribute that names the script it runs. The
 * tests are independent and share only the action helper.
 */
package com.valdador.plugin.datatemplates;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.standin.StandIn;

import org.junit.jupiter.api.Test;

class DataTemplatesActionsTest {

    /**
     * Looks up the component registered under this kind and full id, such as
     * datatemplates.save-form-template, and returns its definition.
     */
    static ComponentDefinition action(String id) throws Exception {
        return StandIn.component(ComponentKind.ACTION, id).getDefinition();
    }

    @Test
    void saveTableAsTemplateIsRegistered() throws Exception {
        ComponentDefinition action = action("datatemplates.save-table-as-template");
        assertEquals("action.save-table-as-template.name", action.getName());
        // The column selection parameter is a VARIABLE_ARRAY, while save-form-template's table
        // selection is a STRING_ARRAY.
        assertEquals(Types.VARIABLE_ARRAY, action.getParameter("select-columns-id").getType());
        assertEquals("scripts/actions/save-table-as-template.js", action.getAttribute("ActionsScript"));
    }

    @Test
    void loadTemplateToTableIsRegistered() throws Exception {
        ComponentDefinition action = action("datatemplates.load-template-to-table");
        assertEquals(true, action.getParameter("user-scope").getDefaultValue());
        // The script name here differs from the action id: load-table-from-template-to-table.js.
        assertEquals("scripts/actions/load-table-from-template-to-table.js", action.getAttribute("ActionsScript"));
    }

    @Test
    void loadDefaultTemplateIsRegistered() throws Exception {
        ComponentDefinition action = action("datatemplates.load-default-template");
        assertEquals("Kategoria", action.getParameter("category-name").getDefaultValue());
        assertEquals("scripts/actions/load-default-template.js", action.getAttribute("ActionsScript"));
    }

    @Test
    void saveFormTemplateIsRegistered() throws Exception {
        ComponentDefinition action = action("datatemplates.save-form-template");
        assertEquals(Types.STRING_ARRAY, action.getParameter("select-tables-id").getType());
        assertEquals("scripts/actions/save-form-template.js", action.getAttribute("ActionsScript"));
    }

    @Test
    void loadFormTemplateIsRegistered() throws Exception {
        ComponentDefinition action = action("datatemplates.load-form-template");
        assertEquals(false, action.getParameter("hide-owner").getDefaultValue());
        assertEquals("scripts/actions/load-form-template.js", action.getAttribute("ActionsScript"));
    }
}
