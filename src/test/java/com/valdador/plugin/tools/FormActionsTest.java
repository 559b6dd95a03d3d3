/*
 * Checks that the plugin's form actions are registered. Each one must be found by kind ACTION and
 * id, be owned by the plugin key, and name the expected script in its ActionsScript attribute.
 * Actions that carry scripts of their own are only checked for presence, and one test checks a
 * parameter type and a default of the money translation action.
 */
package com.valdador.plugin.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.RegisteredComponent;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.standin.StandIn;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.api.Test;

class FormActionsTest {

    /**
     * Each CSV row is an action id and the script path its definition must carry. The ids mix
     * dotted and dashed forms and are matched exactly as written.
     */
    @ParameterizedTest
    @CsvSource({
        "tools.confirm-msg, scripts/actions/tools-confirm-msg.js",
        "tools.document-info-versions, scripts/actions/tools-document-info-versions.js",
        "tools-get-document-class-in-process, scripts/actions/tools-get-document-class-in-process.js",
        "get-last-executor-task-action, scripts/actions/get-last-executor-task-action.js",
        "init-variable-jo, scripts/actions/init-variable-jo.js",
        "load-default-template, scripts/actions/load-default-template.js",
        "load-form-template, scripts/actions/load-form-template.js",
        "save-form-template, scripts/actions/save-form-template.js",
        "button-column-fill-const-txt, scripts/actions/button-column-fill-const-txt.js",
        "tools-exchange-rate-table-action, scripts/actions/tools-exchange-rate-table-action.js",
        "insert-json-to-table, scripts/actions/insert-json-to-table.js",
        "load-template-to-table, scripts/actions/load-template-to-table.js",
        "painting-table, scripts/actions/painting-table.js",
        "remove-button-from-table, scripts/actions/remove-button-from-table.js",
        "save-table-as-template, scripts/actions/save-table-as-template.js",
        "selected-row, scripts/actions/selected-row.js",
        "tools.translate-money, scripts/actions/tools-translate-money.js"
    })
    void actionIsRegisteredWithItsScript(String id, String script) throws Exception {
        RegisteredComponent action = StandIn.component(ComponentKind.ACTION, id);

        // The id is the failure message, so a missing registration names the action.
        assertNotNull(action, id);
        assertEquals(ToolsFixtures.KEY, action.getOwnerKey());
        assertEquals(script, action.getDefinition().getAttribute("ActionsScript"));
    }

    @ParameterizedTest
    @CsvSource({ "tools-hide-table-on-selected-row", "tools.insert-html", "tools.screenshot", "hyperlink-column" })
    void actionWithScriptsOfItsOwnIsRegistered(String id) throws Exception {
        assertNotNull(StandIn.component(ComponentKind.ACTION, id), id);
    }

    @Test
    void translateMoneyActionSetsAVariableInTheCurrencyGiven() throws Exception {
        ComponentDefinition action = StandIn.component(ComponentKind.ACTION, "tools.translate-money").getDefinition();

        // The parameter named veriable-to-set must take a process variable, and currencyISOCode
        // must default to PLN when the form sets no currency.
        assertEquals(Types.VARIABLE, action.getParameter("veriable-to-set").getType());
        assertEquals("PLN", action.getParameter("currencyISOCode").getDefaultValue());
    }
}
