/*
 * Serves the store catalog as JSON and starts installations from it. The catalog comes from the
 * update server for the request locale. Each product is tagged installed or not installed by
 * asking the plugin framework about its plugin id, and the list is sorted by display name. An
 * install request rebuilds that same list, picks the entry by key and hands it to the installer,
 * which does the access check and the download.
 */
package com.valdador.plugin.suncodestore.catalog;

import com.valdador.autoupdate.server.client.UpdateServerClient;
import com.valdador.autoupdate.server.client.api.Product;
import com.valdador.plugin.framework.PluginFramework;
import com.valdador.plugin.suncodestore.catalog.Installer.InstallationResult;

import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import static com.valdador.plugin.suncodestore.catalog.CatalogPlugin.State.INSTALLED;
import static com.valdador.plugin.suncodestore.catalog.CatalogPlugin.State.NOT_INSTALLED;
import static java.util.Comparator.comparing;
import static lombok.AccessLevel.PUBLIC;
import static org.springframework.beans.factory.config.ConfigurableBeanFactory.SCOPE_PROTOTYPE;
import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;
import static org.springframework.web.bind.annotation.RequestMethod.GET;
import static org.springframework.web.bind.annotation.RequestMethod.POST;

@Scope(SCOPE_PROTOTYPE)
@Controller
@RequestMapping(produces = APPLICATION_JSON_VALUE)
@AllArgsConstructor(access = PUBLIC, onConstructor = @__(@Autowired))
public class CatalogResource {

    private final Installer installer;

    private final UpdateServerClient client;

    private final PluginFramework pluginFramework;

    @RequestMapping(method = GET, value = "/catalog")
    @ResponseBody
    public List<CatalogPlugin> get(Locale locale) {
        // Each request queries the store again. Nothing is cached, so the installation state
        // reflects the plugin framework at call time.
        return client.store()
                .list(locale).stream()
                .map(product -> new CatalogPlugin(product, notInstalled().test(product) ? NOT_INSTALLED : INSTALLED))
                .sorted(comparing(CatalogPlugin::getDisplayName))
                .collect(Collectors.toList());
    }

    @RequestMapping(method = POST, value = "/catalog/{pluginKey}/install")
    @ResponseBody
    public InstallationResult install(@PathVariable String pluginKey, Locale locale) {
        // The key is looked up in a freshly fetched catalog, so only plugins the store currently
        // lists can be installed. An unknown key throws IllegalArgumentException, and if keys
        // repeat, the first one in display-name order is used.
        CatalogPlugin plugin = get(locale).stream()
                .filter(candidate -> candidate.getKey().equals(pluginKey))
                .findFirst()
                .orElseThrow(IllegalArgumentException::new);
        return installer.install(plugin);
    }

    /**
     * Compares by the plugin id's string form, the same identifier the installer sends to the
     * store for downloads.
     */
    private Predicate<Product> notInstalled() {
        return product -> ! pluginFramework.isInstalled(product.getPluginId().asString());
    }

}
