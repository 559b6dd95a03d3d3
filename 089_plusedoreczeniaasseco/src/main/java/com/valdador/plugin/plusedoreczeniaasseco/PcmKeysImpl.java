/*
 * Exposes three values of a plugin configuration (id, system type and e-delivery address) under
 * string keys, in the same shape EdorKeysImpl uses for consignment responses. Each constant pairs
 * a key and type with a getter on EdorConfig, getByKey finds a constant by exact key, and
 * getDescription reads translated text whose message key ends in that key.
 */
package com.valdador.plugin.plusedoreczeniaasseco;

import com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.Optional;
import java.util.stream.Stream;

public enum PcmKeysImpl implements EdorKeys<EdorConfig> {
    CONFIG_ID("configId", Types.STRING) {
        @Override
        public String getValue(EdorConfig edorConfig) {
            return edorConfig.getConfigId();
        }
    },
    CONFIG_SYSTEM_TYPE("configSystemType", Types.STRING) {
        @Override
        public String getValue(EdorConfig edorConfig) {
            // Requires a configuration with a non-null system type, whose toString() text is
            // returned; the other two getters pass their field through as is.
            return edorConfig.getSystemType().toString();
        }
    },
    CONFIG_E_DELIVERY_ADDRESS("configEDeliveryAddress", Types.STRING) {
        @Override
        public String getValue(EdorConfig edorConfig) {
            return edorConfig.getEDeliveryAddress();
        }
    };

    private final String key;
    private final Type<?> type;
    private final Translator t = Translators.get("com.valdador.plugin-plus-edoreczenia-asseco");

    PcmKeysImpl(String key, Type<?> type) {
        this.key = key;
        this.type = type;
    }

    public static Stream<PcmKeysImpl> stream() {
        return Stream.of(PcmKeysImpl.values());
    }

    /**
     * Returns null when no constant has exactly the given key, a null key included.
     */
    public static PcmKeysImpl getByKey(String key) {
        Optional<PcmKeysImpl> first = stream().filter(edorKeys -> edorKeys.getKey().equals(key))
                .findFirst();

        return first.orElse(null);
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Type<?> getType() {
        return type;
    }

    @Override
    public String toString() {
        return key;
    }

    @Override
    public String getDescription() {
        return t.getMessage("plusedoreczeniaasseco.scheduledtasks.ImportMessages.context.desc." + key);
    }
}
