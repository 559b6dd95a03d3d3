package com.valdador.plugin.plusautologin.pcm;

import lombok.Getter;
import lombok.Setter;

/**
 * One autologin configuration: the user it signs in and the token a request must bring.
 */
@Getter
@Setter
public class ConfigurationDto {
    private String username;
    private String token;
}
