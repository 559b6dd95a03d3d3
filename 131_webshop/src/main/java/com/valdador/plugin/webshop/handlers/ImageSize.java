/*
 * Size tags whose constant names ResizeImageHandler stores in the imageSize index.
 */
package com.valdador.plugin.webshop.handlers;

public enum ImageSize {
    LARGE,
    MEDIUM,
    SMALL;
}
