/*
 * Copies a persisted comment's id, content, date and style field by field into a plain object for
 * responses; the comment's key, which names its row, is left out.
 */
package com.valdador.plugin.dataviewer.web.dto;

import com.valdador.plugin.dataviewer.service.comment.Comment;

import lombok.Data;

/**
 * A comment as shown with a row: its content, date (epoch milliseconds) and style.
 */
@Data
public class CommentDto {

    private Long id;
    private String content;
    private Long date;
    private Boolean bold;
    private Boolean italic;
    private Boolean underline;
    private String color;

    /**
     * The comment must not be null; each field is copied as is, so null style flags stay null.
     */
    public static CommentDto from(Comment comment) {
        CommentDto dto = new CommentDto();
        dto.setId(comment.getId());
        dto.setContent(comment.getContent());
        dto.setDate(comment.getDate());
        dto.setBold(comment.getBold());
        dto.setItalic(comment.getItalic());
        dto.setUnderline(comment.getUnderline());
        dto.setColor(comment.getColor());
        return dto;
    }
}
