/*
 * Runs the whole migration by calling seven step services in a fixed order. Each step is injected
 * by bean name. It holds no state of its own; all reading and writing happens inside the injected
 * services.
 */
package com.valdador.plugin.pwemigrationtool.service.pwe;

import com.valdador.plugin.pwemigrationtool.service.migration.MigrationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("pweMigrationService")
public class PweMigrationServiceImpl implements MigrationService {

    @Autowired
    @Qualifier("javaCodeMigrationService")
    private MigrationService javaCodeMigrationService;
    @Autowired
    @Qualifier("jsCodeMigrationService")
    private MigrationService jsCodeMigrationService;
    @Autowired
    @Qualifier("packageInfoMigrationService")
    private MigrationService packageInfoMigrationService;
    @Autowired
    @Qualifier("permissionMigrationService")
    private MigrationService permissionMigrationService;
    @Autowired
    @Qualifier("recentFileMigrationService")
    private MigrationService recentFileMigrationService;
    @Autowired
    @Qualifier("simulationConfigMigrationService")
    private MigrationService simulationConfigMigrationService;
    @Autowired
    @Qualifier("userConfigMigrationService")
    private MigrationService userConfigMigrationService;

    @Override
    public void migrate() {
        // The steps run one after another on the calling thread. If one step throws, the later
        // steps do not run, and nothing here undoes the steps that already finished.
        javaCodeMigrationService.migrate();
        jsCodeMigrationService.migrate();
        packageInfoMigrationService.migrate();
        permissionMigrationService.migrate();
        recentFileMigrationService.migrate();
        simulationConfigMigrationService.migrate();
        userConfigMigrationService.migrate();
    }
}
