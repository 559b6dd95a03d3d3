// Stands in for the workflow server's comment service: comments live in the host store.
package com.valdador.pwfl.workflow.process;

import com.valdador.pwfl.util.HostStore;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class CommentServiceImpl implements CommentService {

	private final HostStore store = HostStore.get();

	@Override
	public Long createComment(Comment comment) {
		return createComment(comment, true);
	}

	@Override
	public Long createComment(Comment comment, boolean check) {
		if (check) {
			ProcessEntity process = store.processes().get(comment.getProcessId());
			if (process == null) {
				throw new IllegalArgumentException("No process " + comment.getProcessId());
			}
			com.valdador.pwfl.workflow.activity.ActivityEntity activity = comment.getActivityId() == null ? null
					: store.activities().get(comment.getActivityId());
			if (comment.getActivityId() != null && (activity == null || activity.getProcess() != process)) {
				throw new IllegalArgumentException("No activity " + comment.getActivityId() + " in process " + comment.getProcessId());
			}
		}
		if (comment.getTimestamp() == null) {
			comment.setTimestamp(System.currentTimeMillis());
		}
		comment.setId(store.nextId());
		store.comments().add(comment);
		return comment.getId();
	}

	@Override
	public List<Comment> getCommentsForProcess(String processId) {
		return store.comments().stream().filter(comment -> processId != null && processId.equals(comment.getProcessId()))
				.sorted(Comparator.comparing(Comment::getTimestamp)).collect(Collectors.toList());
	}

	@Override
	public List<Comment> getCommentsForActivity(String activityId) {
		return store.comments().stream().filter(comment -> activityId != null && activityId.equals(comment.getActivityId()))
				.sorted(Comparator.comparing(Comment::getTimestamp)).collect(Collectors.toList());
	}
}
