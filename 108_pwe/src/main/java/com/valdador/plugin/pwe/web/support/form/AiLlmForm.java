/*
 * Lombok @Data form holding a single prompt string with generated accessors.
 */
package com.valdador.plugin.pwe.web.support.form;

import lombok.Data;

@Data
public class AiLlmForm {
    private String prompt;
}
