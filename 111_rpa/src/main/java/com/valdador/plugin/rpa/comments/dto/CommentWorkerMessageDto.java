/*
 * Message holding a worker's comment text together with the process and activity it belongs to.
 */
package com.valdador.plugin.rpa.comments.dto;

import java.beans.ConstructorProperties;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.joda.time.DateTime;

@Getter
@Setter
@NoArgsConstructor
public class CommentWorkerMessageDto {
    private String workerId;
    /**
     * Joda-Time value for when the worker created the message.
     */
    private DateTime createdAt;
    private String content;
    private String activityId;
    private String processId;

    /**
     * Lets bean-aware deserializers such as Jackson build the object through this constructor,
     * matching each listed property name to an argument by position.
     */
    @ConstructorProperties({"workerId", "createdAt", "content", "activityId", "processId"})
    public CommentWorkerMessageDto(String workerId, DateTime createdAt, String content, String activityId,
            String processId) {
        this.workerId = workerId;
        this.createdAt = createdAt;
        this.content = content;
        this.activityId = activityId;
        this.processId = processId;
    }
}
