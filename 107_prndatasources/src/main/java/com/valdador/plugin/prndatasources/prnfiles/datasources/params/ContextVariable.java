/*
 * Maps the placeholder tokens for context values of the file being written to enum constants,
 * matching them case-insensitively.
 */
package com.valdador.plugin.prndatasources.prnfiles.datasources.params;

public enum ContextVariable {
    FILE_NAME("@ctx_FileName"),
    FILE_NAME_WITH_EXTENSION("@ctx_FileNameWithExtension"),
    FILE_PATH("@ctx_FilePath");

    private final String token;

    public static ContextVariable fromString(String text) {
        for (ContextVariable contextVariable : ContextVariable.values()) {
            if (contextVariable.token.equalsIgnoreCase(text)) {
                return contextVariable;
            }
        }
        // Text that matches no token, including null, returns null, so callers must check before
        // switching on the result.
        return null;
    }

    public String getToken() {
        return token;
    }

    ContextVariable(String token) {
        this.token = token;
    }
}
