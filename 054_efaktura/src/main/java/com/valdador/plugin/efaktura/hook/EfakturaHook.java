/*
 * Plugin lifecycle hook that, on start, moves the older module's data into this one through the
 * migration service. Stop does nothing.
 */
package com.valdador.plugin.efaktura.hook;

import com.valdador.plugin.efaktura.service.migration.MigrationService;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EfakturaHook implements PluginHook {
	
	@Autowired
	private MigrationService migrationService;
	
    @Override
    public void start() throws PluginsException {
	migrateOldModule();
    }

    @Override
    public void stop() throws PluginsException {
	//do nothing
    }
    
    /**
     * Six independent steps run in a fixed order, each only when its shouldMigrate check passes,
     * so a step already done is skipped while the others still run. An unchecked exception from
     * one step ends start before the later steps.
     */
    private void migrateOldModule() {
	if (migrationService.shouldMigrateAttachments()) {
	    migrationService.migrateAttachments();
	}
	if (migrationService.shouldMigrateEdiToPdfs()) {
	    migrationService.migrateEdiToPdfs();
	}
	if (migrationService.shouldMigrateLicense()) {
	    migrationService.migrateLicense();
	}
	if (migrationService.shouldMigrateReports()) {
	    migrationService.migrateReports();
	}
	if (migrationService.shouldMigrateSeenMails()) {
	    migrationService.migrateSeenMails();
	}
	if (migrationService.shouldMigrateTemplates()) {
	    migrationService.migrateTemplates();
	}
    }
    
}
