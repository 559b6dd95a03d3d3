/*
 * Turns a ConsignmentRes into a fixed set of named values: each constant pairs a string key and a
 * platform type with a getter that reads one field of the response. Callers list every constant
 * through stream() or pick one with getByKey, then call getValue on a response. getDescription
 * builds its message key from the same key string, so renaming a key also needs a matching
 * translation entry.
 */
package com.valdador.plugin.plusedoreczeniaasseco;

import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentRes;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.time.OffsetDateTime;
import java.util.Optional;
import java.util.stream.Stream;

public enum EdorKeysImpl implements EdorKeys<ConsignmentRes> {
    SENDER_E_DELIVERY_ADDRESS("senderEDeliveryAddress", Types.STRING) {
        @Override
        public String getValue(ConsignmentRes consignmentRes) {
            return consignmentRes.getSenderAddress();
        }
    },
    RECIPIENT_E_DELIVERY_ADDRESSES("recipientEDeliveryAddress", Types.STRING) {
        @Override
        public String getValue(ConsignmentRes consignmentRes) {
            return consignmentRes.getRecipientAddress();
        }
    },
    SUBJECT("subject", Types.STRING) {
        @Override
        public String getValue(ConsignmentRes consignmentRes) {
            return consignmentRes.getSubject();
        }
    },
    MESSAGE_ID("messageId", Types.STRING) {
        @Override
        public String getValue(ConsignmentRes consignmentRes) {
            return consignmentRes.getMessageId();
        }
    },
    THREAD_ID("threadId", Types.STRING) {
        @Override
        public String getValue(ConsignmentRes consignmentRes) {
            return consignmentRes.getThreadId();
        }
    },
    CASE_ID("caseId", Types.STRING) {
        @Override
        public String getValue(ConsignmentRes consignmentRes) {
            return consignmentRes.getCaseId();
        }
    },
    REPLY_TO("replyTo", Types.STRING) {
        @Override
        public String getValue(ConsignmentRes consignmentRes) {
            return consignmentRes.getReplyTo();
        }
    },
    SHIPPING_SERVICE("shippingService", Types.STRING) {
        @Override
        public String getValue(ConsignmentRes consignmentRes) {
            // Shipping service and mode are nested objects, so a response without one yields null
            // instead of throwing; otherwise the nested object's getValue() text is returned.
            if (consignmentRes.getShippingService() != null) {
                return consignmentRes.getShippingService().getValue();
            }
            return null;
        }
    },
    MODE("mode", Types.STRING) {
        @Override
        public String getValue(ConsignmentRes consignmentRes) {
            if (consignmentRes.getMode() != null) {
                return consignmentRes.getMode().getValue();
            }
            return null;
        }
    },
    /**
     * Only the three time constants use the DATETIME type and return the OffsetDateTime unchanged;
     * every other constant is STRING.
     */
    CREATE_TIME("createTime", Types.DATETIME) {
        @Override
        public OffsetDateTime getValue(ConsignmentRes consignmentRes) {
            return consignmentRes.getCreateTime();
        }
    },
    POST_TIME("postTime", Types.DATETIME) {
        @Override
        public OffsetDateTime getValue(ConsignmentRes consignmentRes) {
            return consignmentRes.getPostTime();
        }
    },
    RECEIPT_TIME("receiptTime", Types.DATETIME) {
        @Override
        public OffsetDateTime getValue(ConsignmentRes consignmentRes) {
            return consignmentRes.getReceiptTime();
        }
    };

    private final String key;
    private final Type<?> type;
    /**
     * Each constant resolves its translator once, when the enum is initialised, from the plugin id
     * string.
     */
    private final Translator t = Translators.get("com.valdador.plugin-plus-edoreczenia-asseco");

    EdorKeysImpl(String key, Type<?> type) {
        this.key = key;
        this.type = type;
    }

    public static Stream<EdorKeysImpl> stream() {
        return Stream.of(EdorKeysImpl.values());
    }

    /**
     * Linear search with a case-sensitive equals, so "subject" finds SUBJECT while "Subject" or a
     * null key finds nothing and null is returned.
     */
    public static EdorKeysImpl getByKey(String key) {
        Optional<EdorKeysImpl> first = stream().filter(edorKeys -> edorKeys.getKey().equals(key))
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

    /**
     * Prints the key rather than the constant name, so SUBJECT shows as "subject".
     */
    @Override
    public String toString() {
        return key;
    }

    @Override
    public String getDescription() {
        // For CASE_ID the message key becomes
        // plusedoreczeniaasseco.scheduledtasks.ImportMessages.context.desc.caseId.
        return t.getMessage("plusedoreczeniaasseco.scheduledtasks.ImportMessages.context.desc." + key);
    }
}
