/*
 * Flat copy of a configuration's seven fields. fromEntity builds it from a Config through the
 * Lombok builder, while the no-argument constructor and setters also let it be filled field by
 * field; secureMode then defaults to false.
 */
package com.valdador.plugin.oci.administration;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@Getter
@Setter
@AllArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
@NoArgsConstructor
@Builder
public class ConfigDto {

    private Long id;

    private String name;

    private String url;

    private String login;

    private String backButtonName;

    private String defaultPassword;

    private boolean secureMode;

    /**
     * Copies each field one to one from the entity's getters; a null config throws
     * NullPointerException.
     */
    public static ConfigDto fromEntity(Config config) {
        return ConfigDto.builder()
                .id(config.getId())
                .name(config.getName())
                .url(config.getUrl())
                .login(config.getLogin())
                .backButtonName(config.getBackButtonName())
                .defaultPassword(config.getDefaultPassword())
                .secureMode(config.isSecureMode())
                .build();
    }
}
