/*
 * Plugin lifecycle hook. On start it first sets up the "pwe" web script fragment, then calls the
 * recent-file service's system-wide update. Stop does nothing.
 */
package com.valdador.plugin.pwe.hook;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;
import com.valdador.plugin.pwe.service.recentfile.RecentFileService;
import com.valdador.pwfl.web.ui.WebScripts;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PweHook implements PluginHook {

  @Autowired
  private WebScripts webScripts;

  @Autowired
  private RecentFileService recentFileService;

  @Override
  public void start() throws PluginsException {
    webScripts.initFragment("pwe");
    recentFileService.updateForSystem();
  }

  @Override
  public void stop() throws PluginsException {
  }
}
