/*
 * Turns a Message into named, typed values: each constant pairs a key string and a declared Type
 * with a getValue override that reads one field from the message. The readers tolerate missing
 * parts of the message: a null object at any step yields null for single-value keys and an empty
 * array for the two array keys. The message argument itself must not be null, because every
 * constant except RECEIPT_DATE calls a method on it directly. Callers resolve a constant from its
 * key string with getByKey, then read its type, value and translated description.
 */
package com.valdador.plugin.plusedoreczenia;

import com.valdador.plugin.plusedoreczenia.dto.Address;
import com.valdador.plugin.plusedoreczenia.dto.Contributor;
import com.valdador.plugin.plusedoreczenia.dto.Label;
import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.dto.MessageAddressData;
import com.valdador.plugin.plusedoreczenia.dto.MessageControlData;
import com.valdador.plugin.plusedoreczenia.dto.MessageMetadata;
import com.valdador.plugin.plusedoreczenia.utils.MessageParserUtils;
import com.valdador.plugin.plusedoreczenia.utils.TranslatorProvider;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import lombok.Getter;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Lombok generates getKey, getType and isOpeningMessageRequired from the instance fields; getByKey
 * matches on getKey.
 */
@Getter
public enum EdorKeysImpl implements EdorKeys<Message> {
    // Message control data
    LABELS("labels", Types.STRING_ARRAY) {
        @Override
        public String[] getValue(Message message) {
            // Absent control data or an absent label list both fall through to EMPTY_ARRAY, while
            // an empty list yields a new zero-length array.
            MessageControlData messageControlData = message.getMessageControlData();
            if (messageControlData != null) {
                List<Label> labels = messageControlData.getLabels();
                if (labels != null) {
                    // Keeps list order, so labels [A, B] become {"A", "B"}; a null element in the
                    // list would throw inside Label::getLabel.
                    return labels.stream().map(Label::getLabel).toArray(String[]::new);
                }
            }

            // Every caller gets the same shared instance, which does no harm because a zero-length
            // array has no elements to change.
            return EMPTY_ARRAY;
        }
    },

    // Sender data
    SENDER_E_DELIVERY_ADDRESS("senderEDeliveryAddress", Types.STRING) {
        @Override
        public String getValue(Message message) {
            // All sender keys start from metadata.from; the first null along the chain ends the
            // walk with null instead of throwing.
            MessageMetadata messageMetadata = message.getMessageMetadata();
            if (messageMetadata != null) {
                MessageAddressData messageAddressData = messageMetadata.getFrom();
                if (messageAddressData != null) {
                    return messageAddressData.getEDeliveryAddress();
                }
            }

            return null;
        }
    },

    SENDER_ADDRESS_COUNTRY("senderAddressCountry", Types.STRING) {
        @Override
        public String getValue(Message message) {
            MessageMetadata messageMetadata = message.getMessageMetadata();
            if (messageMetadata != null) {
                MessageAddressData messageAddressData = messageMetadata.getFrom();
                if (messageAddressData != null) {
                    // The six address keys walk metadata, from and address, and differ only in the
                    // final getter, so a message with no address gives null for all six.
                    Address address = messageAddressData.getAddress();
                    if (address != null) {
                        return address.getCountry();
                    }
                }
            }

            return null;
        }
    },

    SENDER_ADDRESS_STREET("senderAddressStreet", Types.STRING) {
        @Override
        public String getValue(Message message) {
            MessageMetadata messageMetadata = message.getMessageMetadata();
            if (messageMetadata != null) {
                MessageAddressData messageAddressData = messageMetadata.getFrom();
                if (messageAddressData != null) {
                    Address address = messageAddressData.getAddress();
                    if (address != null) {
                        return address.getStreet();
                    }
                }
            }

            return null;
        }
    },

    SENDER_ADDRESS_POSTAL_CODE("senderAddressPostalCode", Types.STRING) {
        @Override
        public String getValue(Message message) {
            MessageMetadata messageMetadata = message.getMessageMetadata();
            if (messageMetadata != null) {
                MessageAddressData messageAddressData = messageMetadata.getFrom();
                if (messageAddressData != null) {
                    Address address = messageAddressData.getAddress();
                    if (address != null) {
                        return address.getPostalCode();
                    }
                }
            }

            return null;
        }
    },

    SENDER_ADDRESS_CITY("senderAddressCity", Types.STRING) {
        @Override
        public String getValue(Message message) {
            MessageMetadata messageMetadata = message.getMessageMetadata();
            if (messageMetadata != null) {
                MessageAddressData messageAddressData = messageMetadata.getFrom();
                if (messageAddressData != null) {
                    Address address = messageAddressData.getAddress();
                    if (address != null) {
                        return address.getCity();
                    }
                }
            }

            return null;
        }
    },

    SENDER_ADDRESS_BUILDING_NUMBER("senderAddressBuildingNumber", Types.STRING) {
        @Override
        public String getValue(Message message) {
            MessageMetadata messageMetadata = message.getMessageMetadata();
            if (messageMetadata != null) {
                MessageAddressData messageAddressData = messageMetadata.getFrom();
                if (messageAddressData != null) {
                    Address address = messageAddressData.getAddress();
                    if (address != null) {
                        return address.getBuildingNumber();
                    }
                }
            }

            return null;
        }
    },

    SENDER_ADDRESS_HOUSE_NUMBER("senderAddressHouseNumber", Types.STRING) {
        @Override
        public String getValue(Message message) {
            MessageMetadata messageMetadata = message.getMessageMetadata();
            if (messageMetadata != null) {
                MessageAddressData messageAddressData = messageMetadata.getFrom();
                if (messageAddressData != null) {
                    Address address = messageAddressData.getAddress();
                    if (address != null) {
                        return address.getHouseNumber();
                    }
                }
            }

            return null;
        }
    },

    SENDER_FIRST_NAME("senderFirstName", Types.STRING) {
        @Override
        public String getValue(Message message) {
            MessageMetadata messageMetadata = message.getMessageMetadata();
            if (messageMetadata != null) {
                MessageAddressData messageAddressData = messageMetadata.getFrom();
                if (messageAddressData != null) {
                    // The four name keys take the contributor branch of the sender data instead of
                    // the address branch, with the same null-at-any-step rule.
                    Contributor contributor = messageAddressData.getContributor();
                    if (contributor != null) {
                        return contributor.getFirstName();
                    }
                }
            }

            return null;
        }
    },

    SENDER_LAST_NAME("senderLastName", Types.STRING) {
        @Override
        public String getValue(Message message) {
            MessageMetadata messageMetadata = message.getMessageMetadata();
            if (messageMetadata != null) {
                MessageAddressData messageAddressData = messageMetadata.getFrom();
                if (messageAddressData != null) {
                    Contributor contributor = messageAddressData.getContributor();
                    if (contributor != null) {
                        return contributor.getLastName();
                    }
                }
            }

            return null;
        }
    },

    SENDER_COMPANY_NAME("senderCompanyName", Types.STRING) {
        @Override
        public String getValue(Message message) {
            MessageMetadata messageMetadata = message.getMessageMetadata();
            if (messageMetadata != null) {
                MessageAddressData messageAddressData = messageMetadata.getFrom();
                if (messageAddressData != null) {
                    Contributor contributor = messageAddressData.getContributor();
                    if (contributor != null) {
                        return contributor.getCompanyName();
                    }
                }
            }

            return null;
        }
    },

    SENDER_COMPANY_NAME_CONTINUED("senderCompanyNameContinued", Types.STRING) {
        @Override
        public String getValue(Message message) {
            MessageMetadata messageMetadata = message.getMessageMetadata();
            if (messageMetadata != null) {
                MessageAddressData messageAddressData = messageMetadata.getFrom();
                if (messageAddressData != null) {
                    Contributor contributor = messageAddressData.getContributor();
                    if (contributor != null) {
                        return contributor.getCompanyNameContinued();
                    }
                }
            }

            return null;
        }
    },

    // Recipients data
    RECIPIENTS_E_DELIVERY_ADDRESSES("recipientsEDeliveryAddresses", Types.STRING_ARRAY) {
        @Override
        public String[] getValue(Message message) {
            MessageMetadata messageMetadata = message.getMessageMetadata();
            if (messageMetadata != null) {
                List<MessageAddressData> messageAddressDataList = messageMetadata.getTo();
                if (messageAddressDataList != null) {
                    // Gives one entry per recipient, in list order, and a recipient without an
                    // address adds a null entry: two recipients where only the first has "x" give
                    // {"x", null}. A null element in the list would throw.
                    return messageAddressDataList.stream().map(MessageAddressData::getEDeliveryAddress).toArray(String[]::new);
                }
            }

            return EMPTY_ARRAY;
        }
    },

    // Message metadata
    SUBJECT("subject", Types.STRING) {
        @Override
        public String getValue(Message message) {
            // The metadata is fetched twice, so this relies on the getter returning the same
            // object each time.
            return message.getMessageMetadata() != null ? message.getMessageMetadata().getSubject() : null;
        }
    },

    REF_TO_MESSAGE_ID("refToMessageId", Types.STRING) {
        @Override
        public String getValue(Message message) {
            return message.getMessageMetadata() != null ? message.getMessageMetadata().getRefToMessageId() : null;
        }
    },

    MESSAGE_ID("messageId", Types.STRING) {
        @Override
        public String getValue(Message message) {
            return message.getMessageMetadata() != null ? message.getMessageMetadata().getMessageId() : null;
        }
    },

    THREAD_ID("threadId", Types.STRING) {
        @Override
        public String getValue(Message message) {
            return message.getMessageMetadata() != null ? message.getMessageMetadata().getThreadId() : null;
        }
    },

    CASE_ID("caseId", Types.STRING) {
        @Override
        public String getValue(Message message) {
            return message.getMessageMetadata() != null ? message.getMessageMetadata().getCaseId() : null;
        }
    },

    SHIPPING_SERVICE("shippingService", Types.STRING) {
        @Override
        public String getValue(Message message) {
            // Returns the shipping service's getValue string rather than the object itself, which
            // matches the declared STRING type.
            if (message.getMessageMetadata() != null && message.getMessageMetadata().getShippingService() != null) {
                return message.getMessageMetadata().getShippingService().getValue();
            }

            return null;
        }
    },

    TIMESTAMP("timestamp", Types.DATETIME) {
        @Override
        public OffsetDateTime getValue(Message message) {
            MessageMetadata messageMetadata = message.getMessageMetadata();
            if (messageMetadata != null) {
                // The three datetime readers that use metadata return the stored OffsetDateTime
                // unchanged, keeping its offset.
                return messageMetadata.getTimestamp();
            }

            return null;
        }
    },

    RECEIPT_DATE("receiptDate", Types.DATETIME) {
        @Override
        public OffsetDateTime getValue(Message message) {
            // Unlike its neighbours, this does no null check of its own, so how a missing date or
            // metadata is handled depends entirely on MessageParserUtils.getReceiptDate.
            return MessageParserUtils.getReceiptDate(message);
        }
    },

    SUBMISSION_DATE("submissionDate", Types.DATETIME) {
        @Override
        public OffsetDateTime getValue(Message message) {
            MessageMetadata messageMetadata = message.getMessageMetadata();
            if (messageMetadata != null) {
                return messageMetadata.getSubmissionDate();
            }

            return null;
        }
    },

    EVENT_DATE("eventDate", Types.DATETIME) {
        @Override
        public OffsetDateTime getValue(Message message) {
            MessageMetadata messageMetadata = message.getMessageMetadata();
            if (messageMetadata != null) {
                return messageMetadata.getEventDate();
            }

            return null;
        }
    },

    // Text body
    TEXT_BODY("textBody", Types.STRING, true) {
        @Override
        public String getValue(Message message) {
            // Reads the body straight from the message, with no metadata step, so it is null
            // exactly when the message has no body.
            return message.getTextBody();
        }
    };

    private final String key;
    private final Type<?> type;
    /**
     * Set to true only through the three-argument constructor, which only TEXT_BODY uses.
     */
    private final boolean openingMessageRequired;

    private static final String[] EMPTY_ARRAY = new String[0];


    /**
     * Every constant except TEXT_BODY goes through this constructor, which sets the flag to false.
     */
    EdorKeysImpl(String key, Type<?> type) {
        this(key, type, false);
    }

    EdorKeysImpl(String key, Type<?> type, boolean openingMessageRequired) {
        this.key = key;
        this.type = type;
        this.openingMessageRequired = openingMessageRequired;
    }

    /**
     * values() returns a fresh array on each call, so each stream covers all constants in
     * declaration order.
     */
    public static Stream<EdorKeysImpl> stream() {
        return Stream.of(EdorKeysImpl.values());
    }

    public static EdorKeysImpl getByKey(String key) {
        // A linear, case-sensitive scan. The key strings are all distinct, so at most one constant
        // matches. An unknown key, or null, matches none and gives null rather than an exception.
        Optional<EdorKeysImpl> first = EdorKeysImpl.stream().filter((
                edorKeys) -> edorKeys.getKey().equals(key)).findFirst();
        return first.orElse(null);
    }

    @Override
    public String toString() {
        // Returns the key rather than the constant name, so "senderFirstName" shows up in logs and
        // string concatenation; name() still gives SENDER_FIRST_NAME.
        return key;
    }

    @Override
    public String getDescription() {
        // The key is appended to a fixed prefix, so SUBJECT looks up
        // "plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.context.desc.subject"; the
        // translator is fetched again on every call.
        return TranslatorProvider.getTranslator().getMessage("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.context.desc." + key);
    }
}
