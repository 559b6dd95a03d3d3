package com.valdador.plugin.framework.admin;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.core.OsgiPlugin;
import com.valdador.plugin.framework.core.OsgiPluginFramework;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NonNull;
import lombok.Singular;
import lombok.Value;

import org.osgi.framework.Bundle;
import org.osgi.framework.wiring.BundleCapability;
import org.osgi.framework.wiring.BundleRequirement;
import org.osgi.framework.wiring.BundleRevision;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Mechanizm analizy stanu frameworka OSGi i wymagań rozszerzeń.
 */
@AllArgsConstructor
public class Analyzer {

  private final OsgiPluginFramework framework;

  /**
   * Wylistowanie wszystkich funkcjonalności dostarczanych przez bundle systemowy.
   *
   * Pozycje zwracane jako efekt wykonania tej metody to zazwyczaj nazwy implementowanych
   * specyfikacji OSGi oraz pakiety wystawiane przez bundle systemowy do rozszerzeń. Zależność od
   * pakietu z Javy jest widoczna poprzez wyspecyfikowanie zależności
   * (<code>Import-Package: java.lang; version=...</code>) przez dane rozszerzenie.
   *
   * @return Kolekcja modeli dostarczanych wymagań
   */
  public List<OsgiCapability> hostCapabilities() {
    Bundle hostBundle = framework.getOsgiContainer().getSystemBundle();
    BundleRevision bundleRevision = hostBundle.adapt(BundleRevision.class);
    // A null namespace returns capabilities of every namespace.
    List<BundleCapability> declaredCapabilities = bundleRevision.getDeclaredCapabilities(null);
    return declaredCapabilities.stream()
        .map(OsgiCapability::from)
        .toList();
  }

  /**
   * Analizowanie i identyfikowanie wykorzystywanych oraz dostarczanych elementów frameworka OSGi
   * przez bundle z frameworka analizy, które odpowiadają załadowanym rozszerzeniom.
   *
   * @param include wybiera elementy, dla których chcemy wykonać analizę dostarczanych i
   *        wykorzystywanych wymagań
   * @return kolekcja modeli analizy dla rozszerzeń
   */
  public Map<String, OsgiRequirements> analyzeRequirements(Predicate<Plugin> include) {
    Bundle hostBundle = framework.getOsgiContainer().getSystemBundle();

    return framework.getPlugins().stream()
        .filter(include)
        .map(plugin -> analyzeRequirements(hostBundle, (OsgiPlugin) plugin))
        .collect(Collectors.toMap(OsgiRequirements::getPluginKey, Function.identity()));
  }

  private OsgiRequirements analyzeRequirements(Bundle hostBundle, OsgiPlugin plugin) {
    Bundle bundle = plugin.getBundle();
    BundleRevision bundleRevision = bundle.adapt(BundleRevision.class);
    BundleWiring bundleWiring = bundleRevision.getWiring();
    BundleRef self = BundleRef.from(bundleRevision);

    var builder = OsgiRequirements.builder()
        .pluginKey(plugin.getKey())
        .bundleState(stateString(bundle.getState()));

    // Wymagania
    List<BundleRequirement> declaredRequirements =
        bundleRevision.getDeclaredRequirements(null);
    for (BundleRequirement requirement : declaredRequirements) {
      OsgiRequirement req = OsgiRequirement.from(requirement);
      // The wiring is null while the revision is not resolved. Every declared requirement then
      // goes to unresolved, and every export gets an empty user set.
      if (bundleWiring != null) {

        // Wires are matched to the declared requirement by equality. Only the first matching wire
        // counts, so a requirement wired to several providers reports just one.
        Optional<BundleWire> resolvedWire = bundleWiring.getRequiredWires(null)
            .stream()
            .filter(bw -> bw.getRequirement().equals(requirement))
            .findFirst();
        if (resolvedWire.isPresent()) {
          // Zidentyfikowane powiązanie z bundlem dostarczającym
          BundleRevision provider = resolvedWire.get().getProvider();
          Resolved<OsgiRequirement> resolved = BundleRef.from(provider).provide(req);
          // The host is checked before self. A wire whose provider is the system bundle is always
          // reported as host.
          if (provider.getBundle().equals(hostBundle)) {
            builder.host(resolved);
          } else if (provider.getBundle().equals(bundle)) {
            builder.self(resolved);
          } else {
            builder.external(resolved);
          }
          continue;
        }

        // A requirement with no wire but matched by one of the bundle's own declared capabilities
        // is reported as self-provided rather than unresolved.
        List<BundleCapability> selfCapabilities = bundleRevision.getDeclaredCapabilities(null);
        if (selfCapabilities.stream().anyMatch(requirement::matches)) {
          // Zużycie wymagania dostarczanego przez samo rozszerzenie
          builder.self(self.provide(req));
          continue;
        }
      }
      // Niezaspokojone wymaganie
      builder.unresolved(req);
    }

    // Provided wires are the ones other revisions hold on this bundle's capabilities. Without
    // wiring there are none.
    var exportedCapabilities = bundleWiring != null
        ? bundleWiring.getProvidedWires(null)
        : Collections.<BundleWire>emptyList();

    // Dostarczane funkcjonalności
    List<BundleCapability> allCapabilities = bundleRevision.getDeclaredCapabilities(null);
    for (BundleCapability capability : allCapabilities) {
      // Requirers with equal name and version collapse into one entry of the set.
      Set<BundleRef> usingBundles = exportedCapabilities.stream()
          .filter(bw -> bw.getCapability().equals(capability))
          .map(bw -> BundleRef.from(bw.getRequirer()))
          .collect(Collectors.toSet());
      builder.export(new Provided<>(OsgiCapability.from(capability), usingBundles));
    }

    return builder.build();
  }

  /**
   * Only the six single OSGi state constants are named. Any other value gives "UNKNOWN:" followed
   * by the number.
   */
  private static String stateString(int state) {
    switch (state) {
      case Bundle.UNINSTALLED:
        return "Bundle.UNINSTALLED";
      case Bundle.INSTALLED:
        return "Bundle.INSTALLED";
      case Bundle.RESOLVED:
        return "Bundle.RESOLVED";
      case Bundle.STARTING:
        return "Bundle.STARTING";
      case Bundle.STOPPING:
        return "Bundle.STOPPING";
      case Bundle.ACTIVE:
        return "Bundle.ACTIVE";
      default:
        return "UNKNOWN:" + state;
    }
  }

  /**
   * Zwraca predykat zwracający true dla rozszerzeni o kluczu zawierającym podaną w argumencie
   * wartość (ignorowana wielkość znaków)
   *
   * @param keyPart wzorzec klucza
   * @return predykat, który zwraca true dla rozszerzenia o kluczu zawierającym podaną wartość
   */
  public static Predicate<Plugin> include(String keyPart) {
    // A blank keyPart matches every plugin. Matching is case-insensitive, so "Core" selects a key
    // containing "core".
    return p -> keyPart.isBlank() || p.getKey().toLowerCase().contains(keyPart.toLowerCase());
  }

  /**
   * The builder collects the lists one item at a time through the singular methods. Build fails if
   * pluginKey or bundleState is null.
   */
  @Value
  @Builder(builderClassName = "Builder")
  public static class OsgiRequirements {
    @NonNull
    String pluginKey;
    @NonNull
    String bundleState;
    /**
     * Zaspokojone przez samo rozszerzenie
     */
    @Singular("self")
    List<Resolved<OsgiRequirement>> self;
    /**
     * Zaspokojone przez bundle systemowy
     */
    @Singular("host")
    List<Resolved<OsgiRequirement>> host;
    /**
     * Zaspokojone przez zewnętrzne rozszerzenie
     */
    @Singular("external")
    List<Resolved<OsgiRequirement>> external;
    /**
     * Niezaspokojone wymagania
     */
    @Singular("unresolved")
    List<OsgiRequirement> unresolved;
    /**
     * Funkcjonalności dostarczane przez rozszerzenie wraz z bundlami, które z nich korzystają
     */
    @Singular("export")
    List<Provided<OsgiCapability>> exports;
  }

  @Value
  public static class Resolved<T> {
    @NonNull
    T requirement;
    @NonNull
    BundleRef provider;
  }

  @Value
  public static class OsgiRequirement {

    String namespace;
    Map<String, String> directives;

    static OsgiRequirement from(BundleRequirement req) {
      return new OsgiRequirement(req.getNamespace(), req.getDirectives());
    }

  }

  @Value
  public static class Provided<T> {
    @NonNull
    T capability;
    Set<BundleRef> providedTo;
  }

  @Value
  public static class OsgiCapability {

    String namespace;
    Map<String, Object> attributes;
    Map<String, String> directives;

    static OsgiCapability from(BundleCapability cap) {
      // Only the attribute named like the namespace is kept, and all other attributes are dropped.
      // For osgi.wiring.package it is the package name. An absent attribute becomes "".
      return new OsgiCapability(cap.getNamespace(),
          Map.of(
              cap.getNamespace(),
              cap.getAttributes().getOrDefault(cap.getNamespace(), "")
          ),
          cap.getDirectives());
    }

  }

  @Value
  public static class BundleRef {

    String name;
    String version;

    static BundleRef from(BundleRevision rev) {
      // The version is stored as its string form, so refs compare by name and version text.
      return new BundleRef(rev.getSymbolicName(), rev.getVersion().toString());
    }

    <T> Resolved<T> provide(T req) {
      return new Resolved<T>(req, this);
    }

  }
}
