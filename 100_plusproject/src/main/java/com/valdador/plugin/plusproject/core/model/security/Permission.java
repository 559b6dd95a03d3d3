/*
 * Permission kinds, each tied to an integer code from 0 to 7, with a lookup from a code back to
 * its constant.
 */
package com.valdador.plugin.plusproject.core.model.security;

public enum Permission {
    /**
     * Declaration order differs from the codes (READ comes first but has code 1), so ordinal() is
     * not the code.
     */
    READ(1), CREATE(0), EDIT(2), ADMINISTRATION(3), COMMENT(4), DOCUMENT_ADD(5), DOCUMENT_REMOVE(6), DOCUMENT_READ(7);

    private int permission;

    private Permission(int permission) {
        this.permission = permission;
    }

    public int getPermission() {
        return permission;
    }

    public static Permission getPermission(int mask) {
        if (mask == 0) {
            return CREATE;
        }
        if (mask == 1) {
            return READ;
        }
        if (mask == 2) {
            return EDIT;
        }
        if (mask == 3) {
            return ADMINISTRATION;
        }
        if (mask == 4) {
            return COMMENT;
        }
        if (mask == 5) {
            return DOCUMENT_ADD;
        }
        if (mask == 6) {
            return DOCUMENT_REMOVE;
        }
        if (mask == 7) {
            return DOCUMENT_READ;
        }
        // Codes outside 0 to 7, such as 8, throw an unchecked exception with no message.
        throw new RuntimeException();
    }

}
