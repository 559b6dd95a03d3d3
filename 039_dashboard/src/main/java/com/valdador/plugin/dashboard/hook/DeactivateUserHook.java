/*
 * Adds dashboard handling to user deactivation. When the deactivation window opens, it offers an
 * extra transfer option labelled with a plugin message. After a user is deactivated, it passes the
 * whole deactivation to a helper that handles dashboard assignments.
 */
package com.valdador.plugin.dashboard.hook;

import com.valdador.plugin.dashboard.hook.helper.DeactivateUserHookHelper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.administration.user.Deactivation;
import com.valdador.pwfl.administration.user.DeactivationHookAdapter;
import com.valdador.pwfl.administration.user.ExtraTransfer;
import com.valdador.pwfl.hook.annotation.Hook;

import java.util.List;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Hook for user deactivation.
 */
@Hook
public class DeactivateUserHook extends DeactivationHookAdapter {

    /**
     * Marks the dashboard option among the window's extra transfers.
     */
    public static final String DASHBOARD_DEACTIVATE_HOOK_KEY = "dashboardDeactivationHook";

    @Autowired
    private Plugin plugin;

    @Autowired
    private DeactivateUserHookHelper helper;

    @Override
    public void onWindowOpen(Locale locale, List<ExtraTransfer> extraTransfers) {
        // Adds an entry to the list the caller supplies rather than returning one. The label is
        // the plugin's message for the settings key.
        extraTransfers.add(ExtraTransfer.builder()
                .id(DASHBOARD_DEACTIVATE_HOOK_KEY)
                .text(plugin.getMessage("dashboard.settings.label"))
                .build()
        );
    }

    @Override
    public void userDeactivated(Deactivation deactivation) {
        // All dashboard changes for the deactivated user happen in the helper.
        helper.executeDashboardAssignments(deactivation);
    }
}
