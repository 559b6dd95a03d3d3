/*
 * Where a prompt tool runs: on the server or on the client.
 */
package com.valdador.plugin.plusai.tools.enums;

public enum PromptToolExecutionSide {
    SERVER,
    CLIENT,
}
