package com.valdador.plugin.dataviewer.service.comment;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import lombok.Data;

/**
 * A comment on a row of a view (the row is named by the comment's key), with the style it is
 * shown in. The date is in epoch milliseconds.
 */
@Entity
@Table(name = "dv_comment")
@SequenceGenerator(name = "dv_comment_seq", sequenceName = "dv_comment_id")
@Data
public class Comment {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "dv_comment_seq")
	private Long id;

	@ManyToOne(optional = false)
	@JoinColumn(name = "key_id")
	private CommentKey key;

	private Long date;

	private String content;

	private Boolean bold;

	private Boolean italic;

	private Boolean underline;

	private String color;

	/**
	 * Takes the content and style of the other comment (not its key, id or date).
	 */
	public void apply(Comment comment) {
		this.content = comment.getContent();
		this.bold = comment.getBold();
		this.italic = comment.getItalic();
		this.underline = comment.getUnderline();
		this.color = comment.getColor();
	}
}
