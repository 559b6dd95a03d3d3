/*
 * Checks that "copy-cell-to-clipboard-action" is registered as an action whose definition has the
 * name key, a boolean "cell" parameter and its script path in the "ActionsScript" attribute.
 */
package com.valdador.plugin.copy_cell_to_clipboard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.standin.StandIn;

import org.junit.jupiter.api.Test;

class CopyCellToClipboardActionTest {

    @Test
    void actionIsRegisteredWithItsDefinition() throws Exception {
        // A missing registration fails here, before any field is compared.
        ComponentDefinition action = StandIn.component(ComponentKind.ACTION, "copy-cell-to-clipboard-action").getDefinition();
        assertEquals("action.copy.cell.name", action.getName());
        assertEquals(Types.BOOLEAN, action.getParameter("cell").getType());
        assertEquals("resources/actions/copy-cell-to-clipboard.js", action.getAttribute("ActionsScript"));
    }
}
