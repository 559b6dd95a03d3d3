package com.valdador.plugin.dataviewer.service.comment;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Data;

/**
 * A comment on a row of a view (the row is named by the comment's key), with the style it is
 * shown in. The date is in epoch milliseconds.
 */
@Entity
@Table(name = "dv_comment")
@Data
public class Comment {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@ManyToOne(optional = false)
	@JoinColumn(name = "key_id")
	private CommentKey key;

	@Column(name = "commentdate")
	private Long date;

	@Column(length = 4000)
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
