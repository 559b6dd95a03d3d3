/*
 * Holds an action challenge as a list of classifier strings plus attributes, which carry a mode
 * and a list of options. Each option has an id, description, availability and an open map of extra
 * values.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AutentiActionChallenge {
    private List<String> classifiers;
    private AutentiActionChallengeAttributes attributes;


    @Getter
    @Setter
    public static class AutentiActionChallengeAttributes {
        private String mode;
        private List<AutentiActionOption> options;
    }

    @Getter
    @Setter
    public static class AutentiActionOption {
        private String id;
        private String description;
        private String availability;
        /**
         * Values are typed only as Object, so the map can hold entries of any shape, nested maps
         * or lists included.
         */
        private Map<String, Object> meta;
    }

}
