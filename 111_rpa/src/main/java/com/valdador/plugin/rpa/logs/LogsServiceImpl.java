/*
 * Writes log messages from workers through SLF4J, tagged with the worker id, and reads them back
 * from the rpa-manager.log file. Reads keep only lines starting with "<workerId> |", so every line
 * index counts just that worker's lines, from 0. getLog returns at most the last 200 of them, and
 * updatedLog returns those after an index the caller already has. Each read loads the whole file
 * again.
 */
package com.valdador.plugin.rpa.logs;

import com.valdador.plugin.rpa.logs.dto.LogResponseDto;
import com.valdador.plugin.rpa.logs.dto.LogWorkerMessageDto;
import com.valdador.pwfl.SystemVersion;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.slf4j.MarkerFactory;
import org.springframework.stereotype.Service;

@Service
public class LogsServiceImpl implements LogsService {
    
    private static final Logger log = LoggerFactory.getLogger(LogsServiceImpl.class);

    private static final int INITIAL_MAX_LINES = 200;

    private static final String PLUSWORKFLOW_HOME_KEY = "plusworkflow.home";

    @Override
    public void log(LogWorkerMessageDto logWorkerMessage) {
        // The worker id is also put in the MDC under the key "marker", in addition to the SLF4J
        // marker passed below.
        MDC.put("marker", logWorkerMessage.getWorkerId());
        // A null type makes the switch throw NullPointerException, and a type with no case here is
        // dropped without logging.
        switch (logWorkerMessage.getType()) {
            case DEBUG:
                log.debug(MarkerFactory.getMarker(logWorkerMessage.getWorkerId()), logWorkerMessage.getContent());
                break;
            case ERROR:
                log.error(MarkerFactory.getMarker(logWorkerMessage.getWorkerId()), logWorkerMessage.getContent());
                break;
            case INFO:
                log.info(MarkerFactory.getMarker(logWorkerMessage.getWorkerId()), logWorkerMessage.getContent());
                break;
            case TRACE:
                log.trace(MarkerFactory.getMarker(logWorkerMessage.getWorkerId()), logWorkerMessage.getContent());
                break;
            case WARN:
                log.warn(MarkerFactory.getMarker(logWorkerMessage.getWorkerId()), logWorkerMessage.getContent());
                break;
            default:
                break;
        }
    }

    @Override
    public LogResponseDto getLog(String workerId) {
        List<String> workerLogs = getLogsByWorkerId(workerId).stream().map( line -> line.replace("<br />", System.lineSeparator()))
                .collect(Collectors.toList());
        int size = workerLogs.size();
        int toLine = size - 1;

        // The slice starts 200 lines before the end, floored at 0. For 250 lines it returns
        // indexes 50 to 249 with the numbers 49 and 249. For 120 lines it returns all of them with
        // -1 and 119, and for none it returns an empty string with -1 and -1.
        return new LogResponseDto(getResponseLogs(workerLogs, Math.max(0, size - INITIAL_MAX_LINES), size), Math.max(-1, toLine - INITIAL_MAX_LINES), toLine);
    }

    @Override
    public LogResponseDto updatedLog(String workerId, int lastLine) {
        List<String> workerLogs = getLogsByWorkerId(workerId).stream().map( line -> line.replace("<br />", System.lineSeparator()))
                .collect(Collectors.toList());
        int size = workerLogs.size();
        // lastLine is the last index the caller already has. For 10 lines and lastLine 7, the
        // result holds indexes 8 and 9 with the numbers 8 and 9, and a lastLine of -1 returns
        // everything.
        int fromLine = lastLine + 1;
        int toLine = size - 1;

        // If file with logs for selected workerId is empty or there is no new log entries, return empty result DTO
        if (size <= fromLine) {
            return new LogResponseDto("", -1, -1);
        }
        return new LogResponseDto(getResponseLogs(workerLogs, fromLine, size), fromLine, toLine);
    }

    @SneakyThrows
    private List<String> getLogsByWorkerId(String workerId) {
        // On a system version starting with "4.1", the log lies under the plusworkflow.home
        // directory; otherwise it lies under that directory's parent.
        Path logsPath = SystemVersion.getVersion().startsWith("4.1") ?
                Paths.get(System.getProperty(PLUSWORKFLOW_HOME_KEY), "logs", "rpa-manager", "rpa-manager.log"):
                Paths.get(System.getProperty(PLUSWORKFLOW_HOME_KEY)).getParent().resolve(Paths.get("logs", "rpa-manager", "rpa-manager.log"));
        try (final Stream<String> lines = Files.lines(logsPath)) {
            // The " |" suffix keeps worker "w1" from matching lines of worker "w12".
            return lines.filter(line -> line.startsWith(workerId + " |")).collect(Collectors.toList());
        }
    }

    /**
     * Here toLine is exclusive, as subList requires, unlike the inclusive toLine that the callers
     * put in the response.
     */
    private String getResponseLogs(List<String> workerLogs, int fromLine, int toLine) {
        List<String> truncatedWorkerLogs = workerLogs.subList(fromLine, toLine);
        // Only the second " | "-separated field is kept, which drops the worker id prefix and
        // anything after a further separator.
        List<String> formattedWorkerLogs = truncatedWorkerLogs.stream().map(line -> line.split(" \\| ")[1]).collect(Collectors.toList());
        return String.join("\n", formattedWorkerLogs);
    }
}
