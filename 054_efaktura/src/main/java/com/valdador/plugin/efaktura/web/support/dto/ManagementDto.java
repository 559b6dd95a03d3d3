/*
 * Result subtype whose Lombok-generated getter and setter expose one extra flag.
 */
package com.valdador.plugin.efaktura.web.support.dto;

import com.valdador.plugin.efaktura.web.support.util.Result;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ManagementDto extends Result {

    /**
     * Starts false, as a primitive boolean, until set true.
     */
    private boolean actionPerformed;

}
