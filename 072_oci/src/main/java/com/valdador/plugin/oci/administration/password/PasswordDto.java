/*
 * Flat copy of a Password entity's id, name, password text and priority value. fromEntity reads
 * each getter once and feeds it to the Lombok builder, and Lombok also supplies the accessors and
 * both constructors.
 */
package com.valdador.plugin.oci.administration.password;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class PasswordDto {
    private Long id;
    private String name;
    private String password;
    private Integer priorityValue;

    public static PasswordDto fromEntity(Password password){
        return PasswordDto.builder()
                .id(password.getId())
                .name(password.getName())
                .password(password.getPassword())
                .priorityValue(password.getPriorityValue())
                .build();
    }

}
