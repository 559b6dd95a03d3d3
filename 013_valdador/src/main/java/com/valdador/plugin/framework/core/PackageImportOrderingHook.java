/*
 * Resolver hook that, for package imports only, drops external exporters whenever the importing
 * bundle's own revision also offers the package, so the bundle wires to its own copy. Other
 * namespaces, candidate sets with no self-export, and sets made only of self-exports stay
 * untouched. When pruning happens, a warning may be logged about a possibly duplicated package.
 * The resolvable and singleton-collision hooks do nothing.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.util.osgi.StatelessResolverHook;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.osgi.framework.wiring.BundleCapability;
import org.osgi.framework.wiring.BundleRequirement;
import org.osgi.framework.wiring.BundleRevision;

@Slf4j
class PackageImportOrderingHook implements StatelessResolverHook {

    @Override
    public void filterMatches(BundleRequirement requirement, Collection<BundleCapability> candidates) {
        if (!requirement.getNamespace().equals(BundleRevision.PACKAGE_NAMESPACE)) {
            return;
        }
        Map<Boolean, List<BundleCapability>> capabilities = candidates.stream()
                .collect(Collectors.partitioningBy(declaredBy(requirement.getRevision()), Collectors.toList()));
        List<BundleCapability> self = capabilities.get(true);
        List<BundleCapability> external = capabilities.get(false);
        // Example: one self capability plus two from other bundles gives 3 > 1, so the two
        // external ones are removed.
        if (!self.isEmpty() && candidates.size() > self.size()) {
            log.trace("Prioritizing self package imports for requirement={}: self={} external={}",
                    requirement, self, external);
            candidates.removeAll(external);
            warnOnPossibleDuplicatedPackages(candidates, self);
        }
    }

    private static Predicate<BundleCapability> declaredBy(BundleRevision revision) {
        // Revisions are compared by identity, matching only capabilities of the exact revision
        // carrying the requirement.
        return cap -> cap.getRevision() == revision;
    }

    private static void warnOnPossibleDuplicatedPackages(Collection<BundleCapability> candidates,
            List<BundleCapability> self) {
        if (log.isWarnEnabled()) {
            // self is non-empty here, guaranteed by the caller's check, so its first entry names
            // the package. The warning applies only to names starting with one of two fixed
            // prefixes.
            String pkg = (String) self.get(0).getAttributes().get(BundleRevision.PACKAGE_NAMESPACE);
            if (pkg.startsWith("com.talrarex") || pkg.startsWith("com.valdador")) {
                log.warn("Potential duplicated package '{}' found: candidates={}. IMPORTANT: please notify the plugins authors about this warning.", pkg,
                        List.copyOf(candidates));
            }
        }
    }

    @Override
    public void filterResolvable(Collection<BundleRevision> candidates) {

    }

    @Override
    public void filterSingletonCollisions(BundleCapability singleton, Collection<BundleCapability> collisionCandidates) {

    }
}
