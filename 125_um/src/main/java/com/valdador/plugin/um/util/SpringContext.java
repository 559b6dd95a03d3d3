/*
 * Declares an empty class with no members or behaviour.
 */
package com.valdador.plugin.um.util;

public class SpringContext {
}
