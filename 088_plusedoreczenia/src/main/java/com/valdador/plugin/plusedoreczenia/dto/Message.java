/*
 * Assembles a message from control data, metadata, a text body, and lists of attachments and
 * evidences; Lombok's builder and constructors allow building it in one step, and every field may
 * be null.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import java.util.List;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class Message {
     @Nullable private MessageControlData messageControlData;
     @Nullable private MessageMetadata messageMetadata;
     @Nullable private String textBody;
     @Nullable private List<Attachment> attachments;
     @Nullable private List<Evidence> evidences;
}
