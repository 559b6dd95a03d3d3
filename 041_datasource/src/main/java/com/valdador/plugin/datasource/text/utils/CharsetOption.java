package com.valdador.plugin.datasource.text.utils;

import java.nio.charset.Charset;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A charset to read or write with, and whether the file carries a byte order mark. The string
 * form names the option, e.g. "UTF-8" or "UTF-8 BOM".
 */
@Getter
@AllArgsConstructor
public class CharsetOption {

    private final Charset charset;
    private final boolean withBom;

    @Override
    public String toString() {
        return withBom ? charset.name() + " BOM" : charset.name();
    }
}
