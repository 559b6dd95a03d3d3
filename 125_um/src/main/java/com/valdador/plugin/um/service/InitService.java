/*
 * Empty class with no members or behavior.
 */
package com.valdador.plugin.um.service;

public class InitService {
}
