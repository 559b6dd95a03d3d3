package com.valdador.plugin.framework.defaultView;

import java.util.List;

/**
 * Gives the default views a plugin offers to a user.
 */
public interface DefaultViewProvider {

    List<DefaultView> getDefaultViewsForUser(String userId);
}
