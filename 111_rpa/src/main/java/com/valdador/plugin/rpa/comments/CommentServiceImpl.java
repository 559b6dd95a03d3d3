/*
 * Turns a worker's comment message into a workflow comment and stores it through the platform
 * comment service.
 */
package com.valdador.plugin.rpa.comments;

import com.valdador.plugin.rpa.comments.dto.CommentWorkerMessageDto;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommentServiceImpl implements CommentsService {

    @Autowired
    private CommentService commentService;

    @Override
    public void comment(CommentWorkerMessageDto commentWorkerMessage) {
        Comment comment = new Comment();
        comment.setActivityId(commentWorkerMessage.getActivityId());
        comment.setProcessId(commentWorkerMessage.getProcessId());
        // Every comment is recorded under the fixed user id "admin", whichever worker sent the
        // message.
        comment.setUserId("admin");
        // The timestamp is the save time in epoch milliseconds; the message's createdAt and
        // workerId are not copied.
        comment.setTimestamp((new Date()).getTime());
        comment.setComment(commentWorkerMessage.getContent());

        commentService.createComment(comment);
    }
}
