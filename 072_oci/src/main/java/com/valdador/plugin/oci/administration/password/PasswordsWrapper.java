package com.valdador.plugin.oci.administration.password;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The passwords of a shop, as the administration page reads them.
 */
@Getter
@AllArgsConstructor
public class PasswordsWrapper {

    private final List<Password> passwords;
}
