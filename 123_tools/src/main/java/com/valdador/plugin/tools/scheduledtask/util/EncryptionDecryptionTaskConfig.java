/*
 * Holds one encryption or decryption run's settings: the document class, its cipher algorithm and
 * key length read once in the constructor, a maximum running time, and the start time taken when
 * the object is created.
 */
package com.valdador.plugin.tools.scheduledtask.util;

import com.valdador.pwfl.archive.DocumentClass;

import lombok.Getter;

import org.joda.time.DateTime;

@Getter
public class EncryptionDecryptionTaskConfig {
    private DateTime startedDate = DateTime.now();
    private DocumentClass docClass;
    private String cipherAlgorithm;
    private Long keyLength;
    private Long maximumRunningTime;

    public EncryptionDecryptionTaskConfig(DocumentClass docClass, Long maximumRunningTime) {
        this.cipherAlgorithm = docClass.getCipherAlgorithm();
        this.keyLength = docClass.getKeyLength();
        this.docClass = docClass;
        this.maximumRunningTime = maximumRunningTime;
    }
}
