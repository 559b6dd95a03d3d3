/*
 * Declares the single operation that records a worker's comment message.
 */
package com.valdador.plugin.rpa.comments;

import com.valdador.plugin.rpa.comments.dto.CommentWorkerMessageDto;

public interface CommentsService {

    void comment(CommentWorkerMessageDto commentWorkerMessage);

}
