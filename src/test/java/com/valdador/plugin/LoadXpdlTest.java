/*
 * Checks that stopping and starting the plugin, after its record in pm_upgrader_changes is
 * deleted, loads an XPDL file placed in the repository directory. The test copies a bundled XPDL
 * resource under a unique package and process id and moves every file already in the repository
 * into a sibling directory. It then writes its own file, restarts the plugin and asserts the
 * package is registered under that file name. The finally block puts the repository back as it
 * was, even when an assertion fails.
 */
package com.valdador.plugin;

import static com.valdador.plugin.ValdadorFixtures.sql;
import static com.valdador.plugin.ValdadorFixtures.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.standin.StandIn;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** 022: the plugin's upgrade task loads the packages of the XPDL repository when the plugin is first enabled. */
class LoadXpdlTest {

    static final String KEY = "com.valdador.plugin-load-xpdl";

    @Test
    void packagesOfTheRepositoryAreLoadedOnFirstEnable() throws Exception {
        Plugin plugin = StandIn.plugin(KEY);
        String packageId = unique("load_xpdl_");
        String xpdl;
        try (InputStream in = LoadXpdlTest.class.getResourceAsStream("/pwe/orders.xpdl")) {
            // Both Id attributes are rewritten, so the package id is the unique value and the
            // process id is that value plus "_order", and the test clashes with no other package.
            xpdl = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("Id=\"orders\"", "Id=\"" + packageId + "\"")
                    .replace("WorkflowProcess Id=\"order\"", "WorkflowProcess Id=\"" + packageId + "_order\"");
        }
        // the task loads every file of the repository: those of the packages other tests loaded are set aside meanwhile
        Path repository = Paths.get(XpdlPackageManager.XPDL_REPOSITORY_ABSOLUTE_PATH);
        // The holding directory is a sibling, not a child, so the repository listing below never
        // includes it.
        Path aside = Files.createDirectories(repository.resolveSibling(packageId + "_aside"));
        List<Path> others;
        try (Stream<Path> files = Files.list(repository)) {
            // The listing is gathered into a list before anything moves, so the stream is closed
            // and the same paths can be moved back in the finally block.
            others = files.collect(Collectors.toList());
        }
        for (Path other : others) {
            Files.move(other, aside.resolve(other.getFileName()));
        }
        Path file = Files.writeString(repository.resolve(packageId + ".xpdl"), xpdl);
        try {
            // this installation has not run the upgrade yet
            sql("DELETE FROM pm_upgrader_changes WHERE change_key = '" + KEY + ":load-xpdl'");
            // Stopping and then starting the plugin is what runs the upgrade task again, now that
            // its record is gone.
            plugin.stop();
            plugin.start();

            assertNotNull(XpdlPackageManager.getInstance().getPackage(packageId));
            assertEquals(packageId + ".xpdl", XpdlPackageManager.getInstance().getFileNameByPackageId(packageId));
        } finally {
            Files.delete(file);
            for (Path other : others) {
                Files.move(aside.resolve(other.getFileName()), other);
            }
            // Deleting the holding directory only succeeds once it is empty, which holds after
            // every listed file has been moved back.
            Files.delete(aside);
        }
    }
}
