/*
 * Lombok `@Data` holder pairing an input stream with an archive document.
 */
package com.valdador.plugin.tools.autotask;

import com.valdador.pwfl.archive.WfDocument;

import java.io.InputStream;

import lombok.Data;

@Data
class NewDocInfo {
    private InputStream is;
    private WfDocument document;
}
