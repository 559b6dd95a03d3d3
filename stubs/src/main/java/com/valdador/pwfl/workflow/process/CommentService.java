// Stands in for the workflow server's comment service.
package com.valdador.pwfl.workflow.process;

import java.util.List;

public interface CommentService {

	/** Stores the comment (timestamp defaults to now) after checking its process and activity; returns its id. */
	Long createComment(Comment comment);

	/** Stores the comment; with check set, its process must exist and its activity (if any) belong to it. */
	Long createComment(Comment comment, boolean check);

	/** The process's comments, oldest first. */
	List<Comment> getCommentsForProcess(String processId);

	/** The activity's comments, oldest first. */
	List<Comment> getCommentsForActivity(String activityId);
}
