package com.valdador.plugin.framework.support.module;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.config.ModuleDefinition;
import com.valdador.plugin.framework.support.Condition;
import com.valdador.plugin.framework.support.LocalizedMessage;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the attributes, order, localized labels and conditions of a module definition.
 */
public abstract class ModuleHelper {

    public static final String ORDER_ATTR = "order";
    public static final String CLASS_ATTR = "class";
    public static final String CONDITION_TAG = "condition";

    /**
     * @throws PluginsException when the definition has no such attribute
     */
    public static String getAttribute(String name, ModuleDefinition definition) {
        return getAttribute(name, definition, false);
    }

    /**
     * The attribute, or the default value when the definition has no such attribute.
     */
    public static String getAttribute(String name, ModuleDefinition definition, String defaultValue) {
        String value = getAttribute(name, definition, true);
        return value != null ? value : defaultValue;
    }

    /**
     * The attribute; when it is missing, null if it is optional, else a PluginsException.
     */
    public static String getAttribute(String name, ModuleDefinition definition, boolean optional) {
        if (hasAttribute(name, definition)) {
            return definition.getElement().getAttribute(name);
        }
        if (optional) {
            return null;
        }
        throw new PluginsException("Module [" + definition + "] has no required attribute [" + name + "]");
    }

    public static boolean hasAttribute(String name, ModuleDefinition definition) {
        return definition.getElement().hasAttribute(name);
    }

    public static int getOrder(ModuleDefinition definition) {
        return getOrder(ORDER_ATTR, definition);
    }

    /**
     * The integer attribute, 0 when it is missing.
     */
    public static int getOrder(String attributeName, ModuleDefinition definition) {
        String order = getAttribute(attributeName, definition, true);
        if (!StringUtils.hasText(order)) {
            return 0;
        }
        try {
            return Integer.parseInt(order.trim());
        } catch (NumberFormatException e) {
            throw new PluginsException("Module [" + definition + "] attribute [" + attributeName + "] is not a number");
        }
    }

    /**
     * The attribute as a message code of the plugin, or null when it is missing.
     */
    public static LocalizedMessage getLocalizedMessage(String attributeName, Plugin plugin, ModuleDefinition definition) {
        String code = getAttribute(attributeName, definition, true);
        return code != null ? new LocalizedMessage(plugin, code) : null;
    }

    /**
     * Conditions given as {@code <condition class="..."/>} children. Each is created through the
     * plugin context on its first use, so it can be autowired with the plugin's beans.
     */
    public static List<Condition> getConditions(Plugin plugin, ModuleDefinition definition) throws PluginsException {
        List<Condition> conditions = new ArrayList<>();
        NodeList nodes = definition.getElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && CONDITION_TAG.equals(node.getNodeName())) {
                String className = ((Element) node).getAttribute(CLASS_ATTR);
                try {
                    conditions.add(new PluginCondition(plugin, plugin.getClassLoader().loadClass(className)));
                } catch (ClassNotFoundException e) {
                    throw new PluginsException("Condition class [" + className + "] not found in [" + plugin + "]", e);
                }
            }
        }
        return conditions;
    }

    private static class PluginCondition implements Condition {

        private final Plugin plugin;

        private final Class<?> conditionClass;

        private Condition condition;

        PluginCondition(Plugin plugin, Class<?> conditionClass) {
            this.plugin = plugin;
            this.conditionClass = conditionClass;
        }

        @Override
        public synchronized boolean isFulfilled() {
            if (condition == null) {
                condition = (Condition) plugin.getContext().getAutowireCapableBeanFactory().createBean(conditionClass);
            }
            return condition.isFulfilled();
        }
    }
}
