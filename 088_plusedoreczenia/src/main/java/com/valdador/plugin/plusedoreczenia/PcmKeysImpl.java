/*
 * Exposes fields of an EdorConfig as named STRING keys through the same EdorKeys contract as the
 * message keys, with the same stream, lookup, toString and translation behaviour.
 */
package com.valdador.plugin.plusedoreczenia;

import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.plugin.plusedoreczenia.utils.TranslatorProvider;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import lombok.Getter;

import java.util.Optional;
import java.util.stream.Stream;

@Getter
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
            // Unlike the other three keys, which pass nulls through, this calls toString on the
            // system type, so a config with no system type throws NullPointerException.
            return edorConfig.getSystemType().toString();
        }
    },
    CONFIG_SYSTEM_NAME("configSystemName", Types.STRING) {
        @Override
        public String getValue(EdorConfig edorConfig) {
            return edorConfig.getSystemName();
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


    PcmKeysImpl(String key, Type<?> type) {
        this.key = key;
        this.type = type;
    }

    public static Stream<PcmKeysImpl> stream() {
        return Stream.of(PcmKeysImpl.values());
    }

    /**
     * A case-sensitive match over the four distinct keys; an unknown key, or null, returns null.
     */
    public static PcmKeysImpl getByKey(String key) {
        Optional<PcmKeysImpl> first = PcmKeysImpl.stream().filter((
                edorKeys) -> edorKeys.getKey().equals(key)).findFirst();
        return first.orElse(null);
    }

    @Override
    public String toString() {
        return key;
    }

    @Override
    public String getDescription() {
        // Uses the same prefix as the message keys, so both enums share one translation namespace;
        // for example, configId resolves under "...context.desc.configId".
        return TranslatorProvider.getTranslator().getMessage("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.context.desc." + key);
    }
}
