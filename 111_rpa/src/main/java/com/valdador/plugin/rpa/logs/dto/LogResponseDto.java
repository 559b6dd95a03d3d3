/*
 * Carries a slice of log text together with the first and last line numbers it covers.
 */
package com.valdador.plugin.rpa.logs.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class LogResponseDto {

    private String content;
    private int firstLine;
    private int lastLine;

}
