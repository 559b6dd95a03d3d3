package com.valdador.plugin.rpa.logs;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.valdador.plugin.rpa.logs.dto.LogResponseDto;
import com.valdador.plugin.rpa.logs.dto.LogWorkerMessageDto;

import java.io.IOException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("logs")
public class LogsController {

    private final LogsService logsService;
    private final ObjectMapper mapper;

    @Autowired
    public LogsController(LogsService logsService) {
        this.logsService = logsService;

        this.mapper = new ObjectMapper();
        this.mapper.registerModule(new JodaModule());
        this.mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        this.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Method to log message from RPA worker.
     */
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(method = RequestMethod.POST)
    public void log(@RequestBody String logWorkerMessage) throws IOException {
        // Strips the first and last character wrapping the message and unescapes it before parsing.
        logWorkerMessage = logWorkerMessage.substring(1, logWorkerMessage.length() - 1);
        logWorkerMessage = StringEscapeUtils.unescapeJson(logWorkerMessage);

        LogWorkerMessageDto logWorkerMessageDto = mapper.readValue(logWorkerMessage, new TypeReference<LogWorkerMessageDto>() {
        });

        logsService.log(logWorkerMessageDto);
    }

    /**
     * Method to get logs from RPA worker.
     *
     * @return Latest lines of the plugin log file for given worker id.
     */
    @RequestMapping(method = RequestMethod.GET, value = "{workerId}")
    @ResponseBody
    public LogResponseDto getLog(@PathVariable String workerId) {
        return logsService.getLog(workerId);
    }

    /**
     * Method to get updated logs from RPA worker.
     *
     * @return Lines of the plugin log file for given worker id after given line.
     */
    @RequestMapping(method = RequestMethod.GET, value = "updated/{workerId}")
    @ResponseBody
    public LogResponseDto updatedLog(@PathVariable String workerId, @RequestParam int lastLine) {
        return logsService.updatedLog(workerId, lastLine);
    }
}
