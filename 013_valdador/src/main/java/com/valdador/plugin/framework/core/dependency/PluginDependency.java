/*
 * Represents one plugin's dependency on another plugin, which is identified by a Reference. init
 * stores a callback and registers this object with the tracking reference under the required
 * plugin's id. After that, pluginStarted and pluginStopped notifications are forwarded to the
 * callback's available and gone methods. resolved asks the framework's requirement resolver
 * whether the required plugin can be satisfied as a mandatory requirement.
 */
package com.valdador.plugin.framework.core.dependency;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginFramework;
import com.valdador.plugin.framework.Reference;
import com.valdador.plugin.framework.Version;
import com.valdador.plugin.framework.core.TrackingPluginReference;
import com.valdador.plugin.framework.requirements.Requirement;
import com.valdador.plugin.framework.requirements.RequirementResolver;

import lombok.NonNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PluginDependency implements Dependency, PluginDependencyListener {

	@NonNull
	private Plugin plugin;
	@NonNull
	private Reference requiredPlugin;

	@NonNull
	private RequirementResolver requirementResolver;

	private Dependency.Callback callback;

	public PluginDependency(Plugin plugin, String dependentPluginKey, PluginFramework framework) {
		this(plugin, Reference.of(dependentPluginKey, Version.zero()), framework);
	}

	public PluginDependency(Plugin plugin, Reference requiredPlugin, PluginFramework framework) {
		this.plugin = plugin;
		this.requiredPlugin = requiredPlugin;
		this.requirementResolver = framework.getRequirementResolver();
	}

	public void init(Dependency.Callback callback) {
		this.callback = callback;
		// The callback is assigned before registration, so it is already set when a start or stop
		// notification reaches this listener.
		TrackingPluginReference.get().track(requiredPlugin.getId(), this);
	}

	public boolean resolved() {
		return requirementResolver.resolve(Requirement.mandatory(requiredPlugin)).isResolved();
	}

	public void release() {
		TrackingPluginReference.get().untrack(plugin.getKey());
		// Between init and release the notification methods rely on this field being set.
		callback = null;
	}

	@Override
	public void pluginStopped() {
		callback.gone();
	}

	@Override
	public void pluginStarted() {
		callback.available();
	}

	@Override
	public Plugin getPlugin() {
		return plugin;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (obj == null)
			return false;

		if (obj instanceof PluginDependency) {
			PluginDependency other = (PluginDependency) obj;
			// Two dependencies are equal when their dependent plugin keys and required references
			// match. hashCode combines the same two values, so equal objects get equal hashes.
			return new EqualsBuilder().append(getPlugin().getKey(), other.getPlugin().getKey())
					.append(this.requiredPlugin, other.requiredPlugin).isEquals();
		} else {
			return super.equals(obj);
		}
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.getPlugin().getKey()).append(this.requiredPlugin).toHashCode();
	}

}
