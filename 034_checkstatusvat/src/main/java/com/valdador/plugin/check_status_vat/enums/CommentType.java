package com.valdador.plugin.check_status_vat.enums;

/**
 * When the validator comments its check: UNSET as the on-off switch says, ALL always, CONFIRM only
 * once the user confirms a warning.
 */
public enum CommentType {
    UNSET,
    ALL,
    CONFIRM
}
