/*
 * Lists event types with the string form used in JSON: @JsonValue makes Jackson write each
 * constant's value, and @JsonCreator sends reading through fromValue. Each value equals the
 * constant's name, so Enum.valueOf and fromValue accept the same strings. They differ on null:
 * valueOf throws NullPointerException, while fromValue throws IllegalArgumentException.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum EventTypeEnum {
  SUBMISSION_ACCEPTANCE("SUBMISSION_ACCEPTANCE"),
  SUBMISSION_REJECTION("SUBMISSION_REJECTION"),
  RELAY_ACCEPTANCE("RELAY_ACCEPTANCE"),
  RELAY_REJECTION("RELAY_REJECTION"),
  RELAY_FAILURE("RELAY_FAILURE"),
  NOTIFICATION_FOR_ACCEPTANCE("NOTIFICATION_FOR_ACCEPTANCE"),
  NOTIFICATION_FOR_ACCEPTANCE_FAILURE("NOTIFICATION_FOR_ACCEPTANCE_FAILURE"),
  CONSIGNMENT_ACCEPTANCE("CONSIGNMENT_ACCEPTANCE"),
  CONSIGNMENT_REJECTION("CONSIGNMENT_REJECTION"),
  ACCEPTANCE_REJECTION_EXPIRY("ACCEPTANCE_REJECTION_EXPIRY"),
  CONTENT_CONSIGNMENT("CONTENT_CONSIGNMENT"),
  CONTENT_CONSIGNMENT_FAILURE("CONTENT_CONSIGNMENT_FAILURE"),
  CONSIGNMENT_NOTIFICATION("CONSIGNMENT_NOTIFICATION"),
  CONSIGNMENT_NOTIFICATION_FAILURE("CONSIGNMENT_NOTIFICATION_FAILURE"),
  CONTENT_HANDOVER("CONTENT_HANDOVER"),
  CONTENT_HANDOVER_FAILURE("CONTENT_HANDOVER_FAILURE"),
  RELAY_TO_NON_ERDS("RELAY_TO_NON_ERDS"),
  RELAY_TO_NON_ERDS_FAILURE("RELAY_TO_NON_ERDS_FAILURE"),
  RECEIVED_FROM_NON_ERDS("RECEIVED_FROM_NON_ERDS"),
  CONSIGNMENT_REMOVAL("CONSIGNMENT_REMOVAL"),
  CONSIGNMENT_ACCEPTANCE_WILL_DECLARATION("CONSIGNMENT_ACCEPTANCE_WILL_DECLARATION"),
  CONSIGNMENT_REJECTION_WILL_DECLARATION("CONSIGNMENT_REJECTION_WILL_DECLARATION"),
  BATCH_CONSIGNMENTS_RELAY_CONFIRMATION("BATCH_CONSIGNMENTS_RELAY_CONFIRMATION"),
  /**
   * Declaration order sets ordinal() and the order of values() that fromValue walks. Inserting a
   * constant in the middle shifts the ordinals of every constant after it.
   */
  BATCH_CONSIGNMENTS_RELAY_FAILURE("BATCH_CONSIGNMENTS_RELAY_FAILURE");

  @JsonValue
  private final String value;

  EventTypeEnum(String value) {
    this.value = value;
  }

  @JsonCreator
  public static EventTypeEnum fromValue(String value) {
    for(EventTypeEnum eventTypeEnum : values()) {
      if(eventTypeEnum.value.equals(value)) {
        return eventTypeEnum;
      }
    }
    // Every unmatched input, null included, ends here, and the message embeds the rejected text,
    // for example Unexpected value 'RELAY_OK'.
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    // Output such as EventTypeEnum.RELAY_FAILURE(value=RELAY_FAILURE) differs from the JSON form,
    // so use getValue, not toString, to get the wire string.
    return "EventTypeEnum." + this.name() + "(value=" + this.getValue() + ')';
  }
}
