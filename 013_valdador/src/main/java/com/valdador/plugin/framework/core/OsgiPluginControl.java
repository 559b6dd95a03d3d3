/*
 * Exposes plugin lifecycle operations and requirement checks over the plugin framework. install
 * runs at once; start, update, stop and uninstall look up the plugin by key and return an Op that
 * pairs a deferred action with a deferred Validation, and nothing runs until start, force or
 * validate is called on it. Each Validation reports a license resolution, the plugin's own
 * unresolved requirements, and dependents whose links would break. These are built by composing
 * missingRequired and missingProvided filters through validation().
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginControl;
import com.valdador.plugin.framework.PluginKeyConflictException;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.Reference;
import com.valdador.plugin.framework.Version;
import com.valdador.plugin.framework.config.PluginDescriptor;
import com.valdador.plugin.framework.config.PluginDescriptorReader;
import com.valdador.plugin.framework.core.requirements.DirectRequirement;
import com.valdador.plugin.framework.requirements.PluginRequirements;
import com.valdador.plugin.framework.requirements.Provided;
import com.valdador.plugin.framework.requirements.Required;
import com.valdador.plugin.framework.requirements.Requirements;
import com.valdador.plugin.framework.requirements.Resolution;
import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.framework.util.Functions;
import com.valdador.plugin.framework.util.Predicates;
import com.valdador.plugin.framework.util.SafeConsumer;
import com.valdador.plugin.framework.util.osgi.BundleUtils;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.SneakyThrows;
import lombok.Value;

import org.springframework.beans.factory.annotation.Autowired;

@Provides
public class OsgiPluginControl implements PluginControl {

    @Autowired
    private OsgiPluginFramework framework;

    @Autowired
    private PluginDescriptorReader descriptorReader;

    @Override
    @SneakyThrows
    public Plugin install(File plugin) {
        return framework.installPlugin(plugin);
    }

    @Override
    public Operation start(String key) {
        // Starting checks only the plugin's license resolution and its own unresolved
        // requirements; provided is left empty.
        return pluginOp(key, OsgiPlugin::start, startupValidation());
    }

    @Override
    public Operation update(String key, File update) {
        // updateValidation reads the new file's manifest version and descriptor right here, when
        // update is called, not later when the Op validates.
        return pluginOp(key, SafeConsumer.safe(p -> p.update(update)),
                updateValidation(update));
    }

    @Override
    public Operation stop(String key) {
        return pluginOp(key, OsgiPlugin::stop, stoppingValidation());
    }

    @Override
    public Operation uninstall(String key) {
        return pluginOp(key, OsgiPlugin::uninstall, uninstallValidation());
    }

    @Override
    public Validation validate(Reference plugin, Requirements requirements) {
        // Used for a plugin given only by reference, so provided is always empty and only the
        // license and unresolved requirements are reported.
        DirectRequirement requirement = new DirectRequirement(plugin, requirements, framework);
        return Validation.builder()
                .licenseResolution(requirement.licenseState().resolution())
                .required(missingRequired(Predicates.not(Required::isResolved)).apply(requirement))
                .provided(Collections.emptySet())
                .build();
    }

    @Override
    public Validation validate(Plugin plugin, Version newVersion, Requirements requirements) {
        DirectRequirement newRequirements = new DirectRequirement(
                Reference.of(plugin.getKey(), newVersion),
                requirements,
                framework
        );
        // The old requirements supply the current dependents. One is reported when its link
        // resolves now but the new version breaks it, and it is rewritten with a VersionMismatch
        // resolution for newVersion.
        PluginRequirements oldRequirements = plugin.getRequirements();
        return Validation.builder()
                .licenseResolution(newRequirements.licenseState().resolution())
                .required(missingRequired(Predicates.not(Required::isResolved)).apply(newRequirements))
                .provided(missingProvided(
                        isResolvedNow().and(isResolvedWithNewVersion(newRequirements, newVersion)),
                        () -> Resolution.VersionMismatch.versionMismatch(newVersion)).apply(oldRequirements))
                .build();
    }

    private Predicate<Provided> isResolvedNow() {
        return Provided::isResolved;
    }

    private Predicate<Provided> isResolvedWithNewVersion(PluginRequirements newRequirements,
            Version newVersion) {
        // Yields true only when the new requirements list the same dependent plugin and its
        // requirement is not satisfied by newVersion. For example, a requirement accepting only
        // 1.x with newVersion 2.1 gives true, while a dependent absent from the new list gives
        // false and is not reported.
        return provided -> newRequirements.provides().stream()
                .filter(candidate -> candidate.getPlugin().equals(provided.getPlugin()))
                .findFirst()
                .map(candidate -> !candidate.getRequired().getRequirement()
                        .isSatisfied(newVersion)
                ).orElse(false);
    }

    private Operation pluginOp(String key, Consumer<OsgiPlugin> action,
            Function<OsgiPlugin, Validation> validation) {
        // The lookup happens when the Op is built; its action and validation later both use this
        // same instance.
        OsgiPlugin plugin = framework.getPlugin(key);
        return new Op(() -> Functions.apply(plugin, action), () -> validation.apply(plugin));
    }

    private Function<OsgiPlugin, Validation> startupValidation() {
        return validationRequired(missingRequired(Predicates.not(Required::isResolved)));
    }

    private Function<OsgiPlugin, Validation> stoppingValidation() {
        // Stop and uninstall report every dependent currently resolved against this plugin, marked
        // NotActive or Missing respectively. Through validationProvided, license resolution is
        // fixed at Running and required is empty.
        return validationProvided(missingProvided(Provided::isResolved, Resolution.NotActive::notActive));
    }

    private Function<OsgiPlugin, Validation> uninstallValidation() {
        return validationProvided(missingProvided(Provided::isResolved, Resolution.Missing::missing));
    }

    private Function<OsgiPlugin, Validation> validationRequired(
            Function<PluginRequirements, Set<Required>> required) {
        return validation(p -> p.licenseState().resolution(), required, p -> Collections.emptySet());
    }

    private Function<OsgiPlugin, Validation> validationProvided(
            Function<PluginRequirements, Set<Provided>> provided) {
        return validation(p -> Resolution.Running.running(), p -> Collections.emptySet(), provided);
    }

    private Function<OsgiPlugin, Validation> validation(Function<PluginRequirements, Resolution> licenseResolution,
            Function<PluginRequirements, Set<Required>> required,
            Function<PluginRequirements, Set<Provided>> provided) {
        // The returned function runs when the Op validates, so it sees the plugin's requirements
        // at that moment, not when the Op was created.
        return plugin -> Validation.builder()
                .licenseResolution(licenseResolution.apply(plugin.getRequirements()))
                .required(required.apply(plugin.getRequirements()))
                .provided(provided.apply(plugin.getRequirements()))
                .build();
    }

    private Function<PluginRequirements, Set<Required>> missingRequired(Predicate<Required> filter) {
        return requirements -> requirements.requires().stream()
                .filter(filter)
                .collect(Collectors.toSet());
    }

    private Function<PluginRequirements, Set<Provided>> missingProvided(Predicate<Provided> filter,
            Supplier<Resolution> resolution) {
        // Each kept entry is rebuilt with the same plugin and requirement, but with the supplied
        // resolution in place of its current one; a null supplier keeps entries unchanged.
        return requirements -> requirements.provides().stream()
                .filter(filter)
                .map(p -> resolution == null ? p : new Provided(
                        p.getPlugin(),
                        new Required(
                                p.getRequired().getRequirement(),
                                resolution.get()
                        )
                ))
                .collect(Collectors.toSet());
    }

    private Function<OsgiPlugin, Validation> updateValidation(File update) {
        Version newVersion = Version.parse(BundleUtils.readBundleVersionStringFromManifest(update));
        PluginDescriptor newDescriptor = descriptorReader.readDescriptor(update);
        return plugin -> {
            // A differing descriptor key throws PluginKeyConflictException only when validation
            // runs, not when the Op is built.
            if (!plugin.getKey().equals(newDescriptor.getKey())) {
                throw new PluginKeyConflictException(plugin.getKey(), newDescriptor.getKey());
            }
            return validate(plugin, newVersion, newDescriptor.getDetails().getRequirements());
        };
    }

    @Value
    @AllArgsConstructor
    class Op implements Operation {

        private Callable<Plugin> start;
        private Supplier<Validation> validator;

        Op(Callable<Plugin> start) {
            this(start, Validation::valid);
        }

        @Override
        @SneakyThrows
        public Plugin start() {
            // start throws PluginsException carrying the validation text when the check fails;
            // force skips the check and runs the action directly.
            Validation valid = this.validate();
            if (!valid.isValid()) {
                throw new PluginsException("Validation failed: " + valid);
            }
            return this.force();
        }

        @Override
        @SneakyThrows
        public Plugin force() {
            return start.call();
        }

        @Override
        public Validation validate() {
            return validator.get();
        }
    }
}
