package com.valdador.plugin.wizards.attachdocuments.components.files;

import lombok.Getter;
import lombok.Setter;

/**
 * A value given for an index of the document class, by the index id.
 */
@Getter
@Setter
public class IndexDto {

    private Long id;
    private Object value;
}
