/*
 * Builds the default views offered to a user from the configured menus that the permission service
 * grants access to. getDefaultViewsForUser first filters the menus. It then adds one parent entry
 * linking to the first permitted menu. After that it adds one entry per menu and, for a menu with
 * several views, one entry per view. A single counter is passed through every menu, so the menu
 * and tab entries get increasing orders above a fixed base and keep configuration order. URLs
 * combine the plugin key and menu id, and tab links add the view id after a # fragment.
 */
package com.valdador.plugin.dataviewer.defaultView;

import com.valdador.plugin.dataviewer.configuration.Menu;
import com.valdador.plugin.dataviewer.configuration.View;
import com.valdador.plugin.dataviewer.service.configuration.ConfigurationService;
import com.valdador.plugin.dataviewer.service.persmission.PermissionService;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.defaultView.DefaultView;
import com.valdador.plugin.framework.defaultView.DefaultViewProvider;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultViewProviderImpl implements DefaultViewProvider {

    /**
     * Base order: the parent entry uses it as is, and each menu or tab entry adds the counter, so
     * two single-view menus give the orders 20000, 20001 and 20002.
     */
    private static final int DATA_VIEWER_ORDER = 20000;
    private static final String DATA_VIEWER_URL_PATTERN = "plugin/%s/%s/viewer";
    private static final String DATA_VIEWER_TAB_URL_PATTERN = "plugin/%s/%s/viewer#/?viewId=%s";

    @Autowired
    private ConfigurationService configurationService;
    @Autowired
    private PermissionService permissionService;
    @Autowired
    private Plugin plugin;

    private final Translator translator = Translators.get(DefaultViewProviderImpl.class);

    @Override
    public List<DefaultView> getDefaultViewsForUser(String userId) {
        // Starts at 1 so that no child entry takes the base order used by the parent; the same
        // instance is shared across all menus, so numbering continues from one menu to the next.
        AtomicInteger counter = new AtomicInteger(1);

        List<Menu> menus = getMenusAvailableToUser(userId);
        // With no permitted menus, not even the parent entry is produced.
        if (menus.isEmpty()) {
            return List.of();
        }

        List<DefaultView> defaultViews = new LinkedList<>();
        getParentDefaultView(menus.get(0)).ifPresent(defaultViews::add);

        for (Menu menu : menus) {
            defaultViews.addAll(getDefaultViewsForMenu(menu, counter));
        }

        return defaultViews;
    }

    /**
     * Keeps the configured menu order, which fixes both the parent's target and the order values.
     */
    private List<Menu> getMenusAvailableToUser(String userId) {
        return configurationService.getConfiguration().getMenus().stream()
                .filter(menu -> permissionService.hasPermissionToMenu(menu.getId()))
                .toList();
    }

    private Optional<DefaultView> getParentDefaultView(Menu menu) {
        if (menu == null) {
            return Optional.empty();
        }

        return Optional.of(new DefaultView(
                "data-viewer",
                translator.getMessage("data.viewer.favourites.parent.name"),
                url(menu),
                DATA_VIEWER_ORDER
        ));
    }

    private List<DefaultView> getDefaultViewsForMenu(Menu menu, AtomicInteger counter) {
        if (menu == null) {
            return List.of();
        }

        List<DefaultView> defaultViews = new LinkedList<>();
        // The menu entry carries 1 as its trailing argument, while its tab entries below carry 2.
        defaultViews.add(new DefaultView(
                "data-view-%s".formatted(menu.getId()),
                menu.getName(),
                url(menu),
                DATA_VIEWER_ORDER + counter.getAndIncrement(),
                1
        ));

        List<View> menuTabs = menu.getViews();
        // A menu with zero or one view gets only its own entry; with three views it gets four
        // entries, whose orders are four consecutive counter values.
        if (menuTabs.size() <= 1) {
            return defaultViews;
        }

        for (View menuTab : menuTabs) {
            defaultViews.add(new DefaultView(
                    "data-view-%s-%s".formatted(menu.getId(), menuTab.getId()),
                    menuTab.getName(),
                    url(menu, menuTab),
                    DATA_VIEWER_ORDER + counter.getAndIncrement(),
                    2
            ));
        }

        return defaultViews;
    }

    private String url(Menu menu) {
        return DATA_VIEWER_URL_PATTERN.formatted(plugin.getKey(), menu.getId());
    }

    private String url(Menu menu, View menuTab) {
        return DATA_VIEWER_TAB_URL_PATTERN.formatted(plugin.getKey(), menu.getId(), menuTab.getId());
    }

}
