package com.valdador.plugin.slack.dto;

import lombok.Data;

/**
 * The plugin's "config" file: the Slack app's bot token.
 */
@Data
public class SlackAppConfigDto {

    private String token;
}
