package com.valdador.plugin.pwe.documentation.enumeration;

/**
 * Letters numbering the appendices: 1 gives A, 26 gives Z, 27 gives AA, 28 gives AB.
 */
public enum Alphabet {
    A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z;

    /**
     * Numbers below 1 have no letter and give "".
     */
    public static String getLetter(int number) {
        StringBuilder letters = new StringBuilder();
        for (int rest = number; rest > 0; rest = (rest - 1) / values().length) {
            letters.insert(0, values()[(rest - 1) % values().length].name());
        }
        return letters.toString();
    }
}
