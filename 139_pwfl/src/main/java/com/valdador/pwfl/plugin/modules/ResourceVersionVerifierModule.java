/*
 * A plugin module registered as "require" that checks a version requirement when enabled. The
 * definition's "version" attribute gives the minimum. The optional "type" attribute picks the
 * target: "system", or a blank value, compares against SystemVersion, while "plugin" compares
 * against the plugin named by "key". Any failed check throws from enable.
 */
package com.valdador.pwfl.plugin.modules;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginFramework;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.config.InvalidPluginException;
import com.valdador.plugin.framework.core.OsgiPlugin;
import com.valdador.plugin.framework.core.dependency.PluginDependency;
import com.valdador.plugin.framework.support.module.ModuleHelper;
import com.valdador.plugin.framework.support.module.ModuleSupport;
import com.valdador.pwfl.SystemVersion;
import com.valdador.pwfl.plugin.modules.exception.InsufficientPluginVersionException;
import com.valdador.pwfl.plugin.modules.exception.InsufficientSystemVersionException;
import com.valdador.pwfl.plugin.modules.exception.RequiredPluginNotAvailableException;
import com.valdador.pwfl.util.VersionVerifier;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Verify whether system (by default) or other plugin have appropriate version (at least or equal to
 * specified one). If not during plugin enabling appropriate exception will be thrown.
 * 
 */
public class ResourceVersionVerifierModule extends ModuleSupport<Void> {
	public static final String NAME = "require";

	private static final String DEFAULT_TYPE = "system";

	@Autowired
	private PluginFramework framework;

	@Override
	protected void initModule() throws PluginsException {
		// Nothing to do
	}

	@Override
	public void enable() {
		// Any version containing "SNAPSHOT", such as "1.2-SNAPSHOT", is rejected before any
		// comparison takes place.
		String requiredVersion = ModuleHelper.getAttribute("version", getDefinition());
		if (requiredVersion.contains("SNAPSHOT"))
			throw new InvalidPluginException("Required version must be a tag, not snapshot.");

		String type = getType();
		if (isSystemRequired(type)) {
			// The required version is passed first and the actual version second.
			if (!VersionVerifier.isVersionSufficient(requiredVersion,
					SystemVersion.getVersion())) {
				throw new InsufficientSystemVersionException(SystemVersion.getVersion(),
						requiredVersion);
			}
		} else if (isPluginRequired(type)) {
			String requiredPluginKey = ModuleHelper.getAttribute("key", getDefinition());
			OsgiPlugin plugin = ((OsgiPlugin) getPlugin());
			// The dependency is recorded before the availability check, so it stays registered
			// even when the checks below throw.
			plugin.registerDependency(new PluginDependency(plugin, requiredPluginKey, framework));
			Plugin requiredPlugin = framework.getPlugin(requiredPluginKey);
			// A missing plugin and an inactive plugin both raise the same not-available exception.
			if (requiredPlugin == null || !requiredPlugin.isActive()) {
				throw new RequiredPluginNotAvailableException(requiredPluginKey, requiredVersion);
			}
			if (!VersionVerifier.isVersionSufficient(requiredVersion, requiredPlugin.getVersion())) {
				throw new InsufficientPluginVersionException(requiredPlugin, requiredVersion);
			}
		} else {
			throw new InvalidPluginException("Not supported value of attribute 'type' in require module.");
		}
	}

	private String getType() {
		String type = ModuleHelper.getAttribute("type", getDefinition(), true);
		// A null, empty or whitespace-only type falls back to "system"; any other value is kept as
		// written. The match is case-sensitive, so for example "System" reaches the
		// unsupported-type exception in enable.
		return !StringUtils.isNotBlank(type) ? DEFAULT_TYPE : type;
	}

	private boolean isSystemRequired(String type) {
		return DEFAULT_TYPE.equals(type);
	}

	private boolean isPluginRequired(String type) {
		return "plugin".equals(type);
	}
}
