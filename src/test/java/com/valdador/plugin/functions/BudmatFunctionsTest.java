/*
 * Runs the "contains" function through StandIn and expects true when the searched text appears in
 * the middle of the value.
 */
package com.valdador.plugin.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdador.pwfl.standin.StandIn;

import java.util.Map;

import org.junit.jupiter.api.Test;

class BudmatFunctionsTest {

    @Test
    void containsTellsWhetherTheValueHoldsTheSearchedText() throws Exception {
        assertEquals(true, StandIn.run("contains", Map.of("value", "budmat-2024", "searchValue", "mat-2")).getReturned());
    }
}
