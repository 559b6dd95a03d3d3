/*
 * Handles configuration file change events by asking the injected web fragments manager to refresh
 * the interface.
 */
package com.valdador.plugin.treeview.configuration.service;

import com.valdador.plugin.framework.web.WebFragmentsManager;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.listener.ConfigurationFileChangeListener;

import org.springframework.beans.factory.annotation.Autowired;

public class ConfigurationListener implements ConfigurationFileChangeListener {

  @Autowired
  private WebFragmentsManager webFragmentsManager;

  @Override
  public void onFileChange(String fileId) {
    // The fileId argument is ignored, so a change to any file triggers the same refresh.
    webFragmentsManager.refreshInterface();
  }

}
