/*
 * Checks that the field-message action is registered with the component registry and that its
 * definition carries the expected name key and a string-typed message parameter.
 */
package com.valdador.plugin.plichta.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.standin.StandIn;

import org.junit.jupiter.api.Test;

class FieldMessageTest {

    @Test
    void actionIsRegisteredWithItsDefinition() throws Exception {
        ComponentDefinition action = StandIn.component(ComponentKind.ACTION, "field-message").getDefinition();
        assertEquals("action.field-message.name", action.getName());
        // The message parameter must be declared with the string type.
        assertEquals(Types.STRING, action.getParameter("message").getType());
    }
}
