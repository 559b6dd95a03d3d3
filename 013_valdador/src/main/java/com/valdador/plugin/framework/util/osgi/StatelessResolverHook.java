/*
 * Resolver hook without per-resolve state: end does nothing, and stateless makes a factory that
 * returns the same hook for any triggers.
 */
package com.valdador.plugin.framework.util.osgi;

import org.osgi.framework.hooks.resolver.ResolverHook;
import org.osgi.framework.hooks.resolver.ResolverHookFactory;

public interface StatelessResolverHook extends ResolverHook {

    @Override
    default void end() {
    }

    static ResolverHookFactory stateless(StatelessResolverHook hook) {
        return triggers -> hook;
    }
}
