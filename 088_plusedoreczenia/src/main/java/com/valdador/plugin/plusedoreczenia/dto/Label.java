/*
 * Holds a label string and a message location, both nullable, with Lombok getters, setters and
 * toString.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class Label {
    @Nullable private String label;
    @Nullable private String messageLocation;
}
