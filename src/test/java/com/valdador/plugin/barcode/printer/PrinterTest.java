/*
 * Tests the printer plugin in two ways. One test writes a label template to a temporary file,
 * records its path in the host documenttemplates table for process definition "magazyn", and reads
 * it back through the plugin's label/template endpoint. The other checks the script attributes and
 * parameters of two print actions registered as components.
 */
package com.valdador.plugin.barcode.printer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.Test;

class PrinterTest {

    static final String KEY = "com.valdador.plugin-printer";

    /**
     * The endpoint must return this text exactly, including the {nazwa} placeholder left unfilled.
     */
    static final String LABEL = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DieCutLabel Version=\"8.0\"><ObjectInfo><TextObject>"
            + "<Name>Nazwa</Name><StyledText><Element><String>{nazwa}</String></Element></StyledText></TextObject></ObjectInfo></DieCutLabel>";

    @Test
    void theLabelTemplateOfTheProcessIsServed() throws Exception {
        // There is no @BeforeAll in this class, so the test starts the server itself.
        StandIn.server();
        Path file = Files.createTempFile("label", ".label");
        Files.write(file, LABEL.getBytes(StandardCharsets.UTF_8));
        // The row stores only the file's path, so the endpoint reads the label from disk.
        try (Connection connection = HostDatabase.dataSource().getConnection();
                PreparedStatement insert = connection.prepareStatement("INSERT INTO documenttemplates (name, templatepath, processdefid) VALUES (?, ?, ?)")) {
            insert.setString(1, "Etykieta");
            insert.setString(2, file.toString());
            insert.setString(3, "magazyn");
            insert.executeUpdate();
        }

        assertEquals(LABEL, Http.plugin("GET", KEY, "label/template?templateName=Etykieta&processDefId=magazyn", null).body());
        // Without processDefId the template is refused with 400, even though its name matches.
        assertEquals(400, Http.plugin("GET", KEY, "label/template?templateName=Etykieta", null).statusCode());
    }

    @Test
    void thePrintActionsAreRegisteredWithTheirScripts() throws Exception {
        ComponentDefinition barcode = StandIn.component(ComponentKind.ACTION, "barcode-print-action").getDefinition();
        assertEquals("scripts/actions/barcode-print.js", barcode.getAttribute("ActionsScript"));
        assertEquals(Types.STRING_ARRAY, barcode.getParameter("code").getType());
        // isZpls defaults to false when the action is given no value.
        assertEquals(false, barcode.getParameter("isZpls").getDefaultValue());

        ComponentDefinition dymo = StandIn.component(ComponentKind.ACTION, "label-print-dymo-action").getDefinition();
        assertEquals("scripts/dynamic-pwe/label-print-dymo-form.js", dymo.getAttribute("ActionsFormScript"));
        assertEquals(Types.STRING, dymo.getParameter("templateName").getType());
    }
}
