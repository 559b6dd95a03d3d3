/*
 * Holds one log message sent by a worker: the worker's id, its creation time, its text and its
 * severity, each bound to a JSON property of the same name.
 */
package com.valdador.plugin.rpa.logs.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.valdador.plugin.rpa.logs.enums.LogType;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.joda.time.DateTime;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class LogWorkerMessageDto {

    @JsonProperty("workerId")
    private String workerId;

    @JsonProperty("createdAt")
    private DateTime createdAt;

    @JsonProperty("content")
    private String content;

    @JsonProperty("type")
    private LogType type;

}
