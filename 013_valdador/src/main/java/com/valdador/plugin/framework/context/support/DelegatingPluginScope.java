/*
 * Wraps another Spring scope so that each bean a plugin places in it is stored under a name
 * prefixed with the plugin's key. Same-named beans from different plugins therefore stay apart in
 * the shared scope. Calls that take a bean name add the prefix; contextual-object lookup and the
 * conversation id pass through unchanged.
 */
package com.valdador.plugin.framework.context.support;

import com.valdador.plugin.framework.Plugin;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.config.Scope;
import org.springframework.util.Assert;

public class DelegatingPluginScope implements Scope {

    private String pluginKey;

    private Scope delegate;

    public DelegatingPluginScope(Plugin plugin, Scope delegate) {
        Assert.notNull(plugin, "Plugin must not be null");
        Assert.notNull(delegate,
                "Delegated scope must not be null");
        // The key is read once here and reused for every prefixed name.
        this.pluginKey = plugin.getKey();
        this.delegate = delegate;
    }
    
    private String scopedName(String name) {
        // For example, key "auth" and name "user" give "auth:user".
        return pluginKey + ":" + name;
    }

    @Override
    public Object get(String name, ObjectFactory<?> objectFactory) {
        return delegate.get(scopedName(name), objectFactory);
    }

    @Override
    public Object remove(String name) {
        return delegate.remove(scopedName(name));
    }

    @Override
    public void registerDestructionCallback(String name, Runnable callback) {
        delegate.registerDestructionCallback(scopedName(name), callback);
    }

    @Override
    public Object resolveContextualObject(String key) {
        // The key is not prefixed, because it names a contextual object rather than a scoped bean.
        return delegate.resolveContextualObject(key);
    }

    @Override
    public String getConversationId() {
        return delegate.getConversationId();
    }

}
