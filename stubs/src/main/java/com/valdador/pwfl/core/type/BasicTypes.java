// Stand-in for the workflow server's component API: the basic (scalar) types.
package com.valdador.pwfl.core.type;

public enum BasicTypes {
    STRING(Types.STRING),
    INTEGER(Types.INTEGER),
    FLOAT(Types.FLOAT),
    BOOLEAN(Types.BOOLEAN),
    DATE(Types.DATE),
    DATETIME(Types.DATETIME);

    private final Type<?> type;

    BasicTypes(Type<?> type) {
        this.type = type;
    }

    public Type<?> getType() {
        return type;
    }
}
