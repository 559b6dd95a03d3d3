// Stand-in for the workflow server's secrets: its real key is not in this tree, so each run takes a new random one.
package com.valdador;

import java.security.SecureRandom;
import java.util.HexFormat;

public final class PlusWorkflowSecrets {

    /**
     * Key of the text cipher that guards the license and trial files.
     */
    public static final String TEXT_CIPHER_SECRET = HexFormat.of().formatHex(SecureRandom.getSeed(8));

    private PlusWorkflowSecrets() {
    }
}
