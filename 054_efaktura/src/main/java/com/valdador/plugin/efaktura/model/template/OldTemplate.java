/*
 * Flat legacy template record whose fields Template.fromOldTemplate copies into a new Template
 * entity.
 */
package com.valdador.plugin.efaktura.model.template;

import lombok.Data;

@Data
public class OldTemplate {

    private String email;
    private String receivingEmail;
    private String phrase;
    private String phraseLocation;
    private Integer priority;
    private Long fileId;

}
