package com.valdador.plugin.wizards.components.support;

import lombok.Getter;
import lombok.Setter;

/**
 * A field of a grid's store: its name and type.
 */
@Getter
@Setter
public class Field {

    private String name;
    private String type;
}
