package com.valdador.plugin.check_status_vat.engine.vies.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One entry of a VIES error body: the error code and its message.
 */
@Getter
@Setter
public class ViesApiErrorWrapper {
    private String error;
    private String message;
}
