/*
 * Wraps a nullable list of message identifier strings in one object with a getter and setter.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import java.util.List;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MessageIds {

    @Nullable
    private List<String> messageIds;
}
