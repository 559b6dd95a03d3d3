/*
 * Id and display label of one button offered for an activity.
 */
package com.valdador.plugin.wizards.changedata.administration.assignment.dto;

import lombok.Data;

@Data
public class AcceptanceButtonDto {

    private String acceptanceButtonId;

    private String acceptanceButtonName;


}
