package com.valdador.plugin.gus.data;

import com.valdador.plugin.gus.type.SearchType;

import lombok.Data;

/**
 * A search of the registry: the value and what it is (NIP, REGON, KRS); the key of cached results.
 */
@Data
public class SearchData {
    private final String value;
    private final SearchType type;
}
