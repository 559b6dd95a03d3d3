/*
 * Checks the rules that the KSeF configuration and import jobs follow, against the shared
 * environment in Ksef. The schema the configuration manager serves depends on whether a file names
 * its document class by id or by name. The batch import resolves the class name and must keep
 * reading across packages that the local KSeF cuts short. Verification must finish and count an
 * error when the recipient group it is given does not exist.
 */
package com.valdador.plugin.plusksef;

import static com.valdador.plugin.plusksef.Ksef.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.ksef.KsefServer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The rules the KSeF jobs rest on: which configuration schema a file gets, names resolved to ids,
 * packages KSeF cuts short, and where a verification report cannot go.
 */
class KsefRulesTest {

    @Test
    void configurationFilesNamingIdsOnlyGetTheLegacySchema() throws Exception {
        Map<String, Object> legacy = new LinkedHashMap<>();
        legacy.put("apiVersion", "V1");
        legacy.put("ksefSystemType", "TEST");
        // A numeric id and no class name is what puts this file on the documentClassId schema.
        legacy.put("documentClassId", 1);
        String legacyId = Ksef.configure(Ksef.unique("ksef-legacy-"), legacy);
        // This file names its class by name, so its schema must carry documentClassName and not
        // documentClassId.
        String namedId = Ksef.configV2(Ksef.documentClass().getName());

        String legacySchema = schema(legacyId);
        String namedSchema = schema(namedId);
        assertTrue(legacySchema.contains("documentClassId") && !legacySchema.contains("documentClassName"), legacySchema);
        assertTrue(namedSchema.contains("documentClassName") && !namedSchema.contains("documentClassId"), namedSchema);
    }

    /**
     * Fetches the graphic schema of one configuration file and turns it back into JSON text for
     * the substring checks.
     */
    private static String schema(String fileId) throws Exception {
        return Ksef.JSON.readTree(Http.plugin("GET", Ksef.PCM, "configuration/plugin/" + Ksef.KEY + "/" + fileId + "/graphicSchema", null).body())
                .toString();
    }

    @Test
    void importFailsForADocumentClassNameThatDoesNotExist() throws Exception {
        // No class of this name is ever created, so resolving the name must fail.
        String configId = Ksef.configV2("No such KSeF class");

        InvocationResult result = run("plusksef.scheduledTask.ImportDocumentsFromKSeFBatch", "configIds", configId, "readFromDate", "CURRENT_DATE");

        assertFalse(result.isSuccessful());
        // The error must carry the unresolved name, so the failing configuration can be found from
        // the message.
        assertTrue(result.getError().getMessage().contains("Document class does not exist: No such KSeF class"), result::toString);
    }

    @Test
    void importFollowsATruncatedPackageToItsEnd() throws Exception {
        KsefServer ksef = Ksef.ksef();
        DocumentClass invoices = Ksef.documentClass("KSeF number");
        // The mapping stores each invoice's KSeF reference number in the class's "KSeF number"
        // index.
        String configId = Ksef.configV2(invoices.getName(), "ksefReferenceNumber", "KSeF number");
        // receiveInvoice returns the KSeF reference number, which is what the import records.
        String first = ksef.receiveInvoice(Ksef.invoice("T/1/2026", Ksef.SUPPLIER, Ksef.NIP, "1", "0.23", "1.23"));
        String second = ksef.receiveInvoice(Ksef.invoice("T/2/2026", Ksef.SUPPLIER, Ksef.NIP, "2", "0.46", "2.46"));
        String third = ksef.receiveInvoice(Ksef.invoice("T/3/2026", Ksef.SUPPLIER, Ksef.NIP, "3", "0.69", "3.69"));
        // each package then ends with the invoice the next one starts from
        ksef.setExportLimit(2);
        try {
            InvocationResult result = run("plusksef.scheduledTask.ImportDocumentsFromKSeFBatch", "configIds", configId,
                    "readFromDate", "CURRENT_DATE");
            assertTrue(result.isSuccessful(), result::toString);
        } finally {
            // Restored in finally so later tests on the shared server get full packages even when
            // the run throws.
            ksef.setExportLimit(10000);
        }
        for (String number : new String[] { first, second, third }) {
            // With a limit of 2, the first package holds the first and second invoice and the next
            // starts again from the second; exactly one row per number shows that none was lost
            // and the overlap was not imported twice.
            assertEquals(1, Ksef.rows("SELECT id FROM plus_ksef_imported_documents WHERE ksef_reference_number = ?", number).size(), number);
        }
    }

    @Test
    void verificationWithoutAnExistingRecipientGroupCountsAnError() throws Exception {
        KsefServer ksef = Ksef.ksef();
        // An invoice to NIP, received at the local KSeF for the verification to find.
        ksef.receiveInvoice(Ksef.invoice("V/1/2026", Ksef.SUPPLIER, Ksef.NIP, "5", "1.15", "6.15"));

        // The configuration has no document class, and the recipient group name matches no group.
        InvocationResult result = run("plusksef.scheduledTask.VerifyKSeFImportCompleteness", "configIds", Ksef.configV2(null),
                "timeRange", "1", "recipientGroupNames", "no-such-group", "notificationChannel", "PWFL");

        // The job must still succeed; the missing group shows up only in the summary, with no
        // notification sent and one error counted.
        assertTrue(result.isSuccessful(), result::toString);
        String summary = String.valueOf(result.getReturned());
        assertTrue(summary.contains("Notifications sent: 0") && summary.contains("Errors: 1"), summary);
    }
}
