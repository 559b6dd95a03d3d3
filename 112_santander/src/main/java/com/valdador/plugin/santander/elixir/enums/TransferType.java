/*
 * Maps each transfer kind to a numeric type code and a classification command string; DOMESTIC,
 * SPLIT and US share type 110, while ZUS uses 120.
 */
package com.valdador.plugin.santander.elixir.enums;

public enum TransferType {
    DOMESTIC(110L, "51"),
    SPLIT(110L, "42"),
    US(110L, "71"),
    ZUS(120L, "51");

    private final Long type;
    private final String classificationCommand;

    TransferType(Long type, String classificationCommand) {
        this.type = type;
        this.classificationCommand = classificationCommand;
    }

    public Long getType() {
        return type;
    }

    public String getClassificationCommand() {
        return classificationCommand;
    }
}
