/*
 * Converts each class to jakarta as the OSGi framework weaves it, replacing the bytes only when
 * the converter changed something. The class name and the bundle's symbolic name form the
 * converter's context.
 */
package com.valdador.plugin.framework.core.jakarta;

import lombok.extern.slf4j.Slf4j;
import lombok.val;

import org.osgi.framework.hooks.weaving.WeavingHook;
import org.osgi.framework.hooks.weaving.WovenClass;

@Slf4j
public class JakartaWeavingHook implements WeavingHook {

    @Override
    public void weave(WovenClass wovenClass) {
        // The guard keeps the bundle wiring from being formatted unless trace is on.
        if (log.isTraceEnabled()) {
            log.trace("Weaving class: {}@{}", wovenClass.getClassName(), wovenClass.getBundleWiring());
        }

        val convertedBytes = Converter.rewriteClass(
                wovenClass.getBytes(),
                wovenClass.getClassName() + "@" + wovenClass.getBundleWiring().getBundle().getSymbolicName());

        // A reference comparison detects a change, since rewriteClass hands back the same array
        // otherwise; in that case setBytes is not called.
        if (convertedBytes != wovenClass.getBytes()) {
            if (log.isTraceEnabled()) {
                log.trace("Converted {}@{}: {} => {} [bytes]",
                        wovenClass.getClassName(),
                        wovenClass.getBundleWiring(),
                        wovenClass.getBytes().length,
                        convertedBytes.length);
            }
            wovenClass.setBytes(convertedBytes);
        }
    }
}
