/*
 * Checks the workflow editor migration plugin over HTTP. One test fetches the plugin's page. The
 * other seeds the old recent-files table through `recentFile`, calls the migrate endpoint, and
 * reads the result back from the editor plugin's `RecentFileService`. Of the two seeded paths,
 * only the one that exists on disk is expected to arrive.
 */
package com.valdador.plugin.pwemigrationtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.plugin.pwe.service.recentfile.RecentFileService;
import com.valdador.pwfl.database.DataSourceFactory;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.Test;

/**
 * The migration of the editor's earlier tables (the plugin's upgrade script makes them when
 * missing) into the editor's current services.
 */
class PweMigrationToolJobsTest {

    static final String KEY = "com.valdador.plugin-pwemigrationtool";

    /**
     * Writes one row for `user` straight into `pm_pwe_recentfiles`. The file name is the last
     * element of `path`, so "/tmp/no-such-dir/gone.xpdl" gives "gone.xpdl". `Path.of` does not
     * touch the disk, so a path that does not exist can still be seeded. Every row gets the same
     * fixed open time.
     */
    static void recentFile(String user, String path, String location) throws Exception {
        try (Connection connection = DataSourceFactory.getDataSource().getConnection();
                PreparedStatement insert = connection.prepareStatement(
                        "INSERT INTO pm_pwe_recentfiles (userId, filePath, fileName, location, timeOfOpen) VALUES (?, ?, ?, ?, ?)")) {
            insert.setString(1, user);
            insert.setString(2, path);
            insert.setString(3, Path.of(path).getFileName().toString());
            insert.setString(4, location);
            insert.setLong(5, 1700000000000L);
            insert.executeUpdate();
        }
    }

    @Test
    void toolPageIsServed() throws Exception {
        HttpResponse<String> response = Http.plugin("GET", KEY, "", null);
        assertEquals(200, response.statusCode());
        assertTrue(response.body().contains("<title>Workflow Editor migration</title>"));
    }

    @Test
    void recentFilesOfTheSystemMoveToTheEditorAndMissingOnesAreSkipped() throws Exception {
        StandIn.server();
        // `createTempFile` makes a real file, so this row points at an existing path. The second
        // row names a directory the test never creates.
        Path xpdl = Files.createTempFile("invoices", ".xpdl");
        recentFile("mig-user", xpdl.toString(), "Z systemu");
        recentFile("mig-user", "/tmp/no-such-dir/gone.xpdl", "Z systemu");

        // The migrate call is expected to answer 204, with no body.
        assertEquals(204, Http.plugin("GET", KEY, "api/migration/migrate", null).statusCode());

        RecentFileService recentFiles = StandIn.plugin("com.valdador.plugin-pwe").getContext().getBean(RecentFileService.class);
        // Only the temporary file survives the migration. `getLocation` of the migrated entry
        // holds the full file path.
        assertEquals(1, recentFiles.getForUser("mig-user").size());
        assertEquals(xpdl.toString(), recentFiles.getForUser("mig-user").get(0).getLocation());
    }
}
