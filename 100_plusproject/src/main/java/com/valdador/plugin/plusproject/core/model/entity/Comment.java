/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.valdador.plugin.plusproject.core.model.entity;

public class Comment {

}
