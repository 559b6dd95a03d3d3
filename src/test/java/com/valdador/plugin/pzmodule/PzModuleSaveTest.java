/*
 * Tests the rules behind the PZ module's save against `pz_save_docs`, using the HTTP helpers of
 * `PzModuleJobsTest`. `fixture` seeds four rows, starts two processes of one definition (`first`
 * and `second`) and uploads five configurations once. Each test calls `save`, which finds the
 * process's open activity and posts the attached records. The tests write to the same rows and
 * attach records to the same two processes, so changes made by one test can remain visible to
 * another.
 */
package com.valdador.plugin.pzmodule;

import static com.valdador.plugin.pzmodule.PzModuleJobsTest.enc;
import static com.valdador.plugin.pzmodule.PzModuleJobsTest.get;
import static com.valdador.plugin.pzmodule.PzModuleJobsTest.post;
import static com.valdador.plugin.pzmodule.PzModuleJobsTest.send;
import static com.valdador.plugin.pzmodule.PzModuleJobsTest.upload;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The rules the PZ module's save rests on: the table update of attached and detached records with
 * rounded amounts, the refusal of a record another process uses (until that process's partial
 * attachments are deleted), partial attachment within the amount left, and the configuration
 * errors of the save.
 */
class PzModuleSaveTest {

    /**
     * Left without its closing tag, so each configuration appends its own save section and closes
     * the element. `kwota` is the amount the update and partial tests work on.
     */
    static final String COLUMNS = "<PZModuleConfig><Columns>"
            + "<Column><Id>nr</Id><Name>Number</Name><Type>string</Type></Column>"
            + "<Column><Id>status</Id><Name>Status</Name><Type>string</Type></Column>"
            + "<Column><Id>kwota</Id><Name>Amount</Name><Type format=\"1\">float</Type></Column></Columns>"
            + "<Search><Location><Type>table</Type><TableName>pz_save_docs</TableName><AttachedTableName>pz_save_docs</AttachedTableName>"
            + "<PrimaryKey type=\"int\">id</PrimaryKey></Location></Search>";
    /**
     * Attaching writes the record's current `kwota` back to `kwota` and sets `status` to "taken".
     * Detaching sets `status` to "free".
     */
    static final String UPDATE = COLUMNS + "<EnableDuplicateChoice>true</EnableDuplicateChoice><Save><UpdateTableAction>"
            + "<Variable type=\"attach\" operation=\"current\" from=\"kwota\" to=\"kwota\"/>"
            + "<Variable type=\"attach\" operation=\"fixed\" from=\"taken\" to=\"status\"/>"
            + "<Variable type=\"detach\" operation=\"fixed\" from=\"free\" to=\"status\"/>"
            + "</UpdateTableAction></Save></PZModuleConfig>";
    /**
     * With no save section, this configuration is used only for the check that a record attached
     * to one process is refused to another.
     */
    static final String USED = COLUMNS + "</PZModuleConfig>";
    static JdbcTemplate jdbc;
    static String first;
    static String second;

    @BeforeAll
    static void fixture() throws Exception {
        StandIn.server();
        jdbc = new JdbcTemplate(HostDatabase.dataSource());
        jdbc.execute("CREATE TABLE IF NOT EXISTS pz_save_docs (id bigint, nr varchar(20), status varchar(20), kwota float)");
        jdbc.update("DELETE FROM pz_save_docs");
        // Ids 1 to 4 with `nr` "PZ/<id>" and an empty status. Only id 4 has an amount, 10.0, which
        // the partial test splits: 6 for `first` leaves 4, so 5 is refused and 4 is accepted.
        for (int id = 1; id <= 4; id++) {
            jdbc.update("INSERT INTO pz_save_docs VALUES (?, ?, ?, ?)", id, "PZ/" + id, "", id == 4 ? 10.0 : 0.0);
        }
        HostStore.get().define(new ProcessDefinition("pzsave", "pzmodule-save-test", "PZ module save test").addActivity("pick", "Pick", "admin"));
        first = ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("pzmodule-save-test", "admin", null, "pzsave",
                new HashMap<>()));
        second = ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("pzmodule-save-test", "admin", null, "pzsave",
                new HashMap<>()));
        // Configurations persist and duplicates are refused, so they are uploaded only when
        // `pz-update` is not yet listed.
        if (!get("api/administration/configuration/read").body().contains("\"configurationId\":\"pz-update\"")) {
            upload("pz-update", UPDATE);
            upload("pz-used", USED);
            // Partial attachment on `kwota`, with validation turned on.
            upload("pz-partial", COLUMNS + "<PartialAttachment validate=\"true\">kwota</PartialAttachment></PZModuleConfig>");
            // Only the detach operation is replaced. The test therefore passes its records as
            // initially attached with an empty attached list, so that the detach rule is reached.
            upload("pz-unknown-operation", UPDATE.replace("operation=\"fixed\" from=\"free\"", "operation=\"nosuch\" from=\"free\""));
            upload("pz-unknown-saver", USED.replace("</PZModuleConfig>", "<Save class=\"com.valdador.plugin.pzmodule.NoSuchSaver\"/></PZModuleConfig>"));
        }
    }

    @Test
    void tableUpdateWritesRoundedAmountsOfAttachedRecordsAndMarksDetachedOnes() throws Exception {
        // Record 1 is attached with 2.26 and must be stored as 2.3. Record 2 was initially
        // attached and is not attached now, so it is detached. Record 3 is in neither list and
        // keeps its empty status.
        String saved = save("pz-update", first, "[{\"id\":\"1\",\"kwota\":\"2.26\"}]", "[{\"id\":\"2\",\"kwota\":\"0\"}]");
        assertTrue(saved.contains("\"success\":true"), saved);
        Map<String, Object> attached = jdbc.queryForMap("SELECT status, kwota FROM pz_save_docs WHERE id = 1");
        assertEquals("taken", attached.get("status"));
        assertEquals(2.3, ((Number) attached.get("kwota")).doubleValue());
        assertEquals("free", jdbc.queryForObject("SELECT status FROM pz_save_docs WHERE id = 2", String.class));
        assertEquals("", jdbc.queryForObject("SELECT status FROM pz_save_docs WHERE id = 3", String.class));
    }

    @Test
    void recordUsedByAnotherProcessIsRefusedUntilThatProcessesPartialAttachmentsAreDeleted() throws Exception {
        // `first` takes record 3, and `second` is then refused with key "3". Once `first`'s
        // partial attachments are deleted, `second` may take it. The record stays attached to
        // `second` afterwards.
        assertTrue(save("pz-used", first, "[{\"id\":\"3\"}]", null).contains("\"success\":true"));
        String refused = save("pz-used", second, "[{\"id\":\"3\"}]", null);
        assertTrue(refused.contains("\"success\":false") && refused.contains("The record is already used in another process")
                && refused.contains("\"primaryKeyValue\":\"3\""), refused);
        assertEquals(200, send("DELETE", "api/partialattachment/delete?configurationId=pz-used&processId=" + first).statusCode());
        String saved = save("pz-used", second, "[{\"id\":\"3\"}]", null);
        assertTrue(saved.contains("\"success\":true"), saved);
    }

    @Test
    void partOfAnAmountIsAttachedOnlyWhileTheAmountLeftCoversIt() throws Exception {
        // 10.0 − 6 leaves 4, so `second` asking for 5 exceeds the amount left, while 4 fits
        // exactly.
        assertTrue(save("pz-partial", first, "[{\"id\":\"4\",\"kwota\":\"6\"}]", null).contains("\"success\":true"));
        String refused = save("pz-partial", second, "[{\"id\":\"4\",\"kwota\":\"5\"}]", null);
        assertTrue(refused.contains("\"success\":false") && refused.contains("The attached amount exceeds the amount left")
                && refused.contains("\"primaryKeyValue\":\"4\""), refused);
        String saved = save("pz-partial", second, "[{\"id\":\"4\",\"kwota\":\"4\"}]", null);
        assertTrue(saved.contains("\"success\":true"), saved);
    }

    @Test
    void saveOfAnUnknownConfigurationOperationOrSaverClassIsRefused() throws Exception {
        String records = "[{\"id\":\"2\",\"kwota\":\"1\"}]";
        // `pz-none` is never uploaded.
        String unknown = save("pz-none", first, records, null);
        assertTrue(unknown.contains("\"success\":false") && unknown.contains("Configuration not found"), unknown);
        String operation = save("pz-unknown-operation", first, "[]", records);
        assertTrue(operation.contains("\"success\":false") && operation.contains("The configuration of the PZ module is not valid"), operation);
        String saver = save("pz-unknown-saver", first, records, null);
        assertTrue(saver.contains("\"success\":false") && saver.contains("The configuration of the PZ module is not valid"), saver);
    }

    /**
     * Posts one save for `processId` at its first open activity. Both record lists are JSON and
     * are URL-encoded. When `initiallyAttached` is null, the `initiallyAttachedRecords` parameter
     * is left out entirely.
     */
    static String save(String configurationId, String processId, String attached, String initiallyAttached) throws Exception {
        String activityId = ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityId();
        return post("api/save", "configurationId=" + configurationId + "&processId=" + processId + "&activityId=" + activityId
                + "&attachedRecords=" + enc(attached) + (initiallyAttached == null ? "" : "&initiallyAttachedRecords=" + enc(initiallyAttached)))
                .body();
    }
}
