/*
 * Mutable Lombok @Data holder pairing a message UID string with a MailToCopyType.
 */
package com.valdador.plugin.efaktura.util.mailtocopy;

import com.valdador.plugin.efaktura.util.MailToCopyType;

import lombok.Data;

@Data
public class UidTypePair {

    private String messageUid;
    private MailToCopyType mailType;

}
