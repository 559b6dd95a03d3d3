/*
 * Describes one party of a draft document: its role, name, contact details, signature type and
 * authorization type. It is built with the Lombok builder, read through getters and has no
 * setters.
 */
package com.valdador.plugin.plusautenti.clientapi.dto;

import com.valdador.plugin.plusautenti.clientapi.enums.AuthorizationType;
import com.valdador.plugin.plusautenti.clientapi.enums.DocumentProcessPartyRole;
import com.valdador.plugin.plusautenti.clientapi.enums.SignType;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

import java.beans.ConstructorProperties;

/**
 * ConstructorProperties lists the argument names in field order, so tools that read that
 * annotation can map properties to the package-private constructor.
 */
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"role", "firstName",
        "lastName", "email", "signType", "authorizationType", "phoneNo"})))
@Builder
public class DraftDocumentSignerDto {
    @Getter
    private DocumentProcessPartyRole role;
    @Getter
    private String firstName;
    @Getter
    private String lastName;
    @Getter
    private String email;
    @Getter
    private SignType signType;
    @Getter
    private AuthorizationType authorizationType;
    @Getter
    private String phoneNo;
}
