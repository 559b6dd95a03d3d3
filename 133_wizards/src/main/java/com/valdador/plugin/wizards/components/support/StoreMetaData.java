package com.valdador.plugin.wizards.components.support;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A grid store's answer: its description, its rows (field name to value) and whether it succeeded.
 */
@Getter
@Setter
public class StoreMetaData {

    private MetaData metaData;
    private List<Map<String, String>> data;
    private boolean success;
}
