/*
 * Nine anchor points, eight edges and corners plus CENTER; the trailing numbers equal ordinal().
 */
package com.valdador.plugin.watermark.hook.configuration.enums;

public enum Anchor {
    TOP, //0
    BOTTOM, //1
    RIGHT, //2
    LEFT, //3
    TOP_RIGHT, //4
    TOP_LEFT, //5
    BOTTOM_RIGHT, //6
    BOTTOM_LEFT, //7
    CENTER; //8
}
