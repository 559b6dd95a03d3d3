package com.valdador.plugin.rpa.logs;

import com.valdador.plugin.rpa.logs.dto.LogResponseDto;
import com.valdador.plugin.rpa.logs.dto.LogWorkerMessageDto;

public interface LogsService {

    /**
     * Method is responsible for creating log in pw app, based on provided data.
     *
     * @param logWorkerMessage
     */
    void log(LogWorkerMessageDto logWorkerMessage);

    /**
     * Method is responsible for returning log from plugin log file, based in provided workerId.
     *
     * @param workerId
     *
     * @return LogResponseDto
     */
    LogResponseDto getLog(String workerId);

    /**
     * Method is responsible for returning lines after the last fetched one from plugin log file, based on provided workerId.
     *
     * @param workerId Worker Id
     * @param lastLine Number of last fetched log line
     *
     * @return LogResponseDto
     */
    LogResponseDto updatedLog(String workerId, int lastLine);

}
