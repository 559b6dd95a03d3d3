/*
 * Sends each given file as a stream to the XPDL zip service's export call and records the file
 * name as a success or failure based on the returned result. The shared result logger is written
 * once after all files, and also to the task log when one is given.
 */
package com.valdador.plugin.services.maps;

import com.valdador.plugin.pwe.service.xpdl.XpdlZipService;
import com.valdador.plugin.pwe.web.support.dto.xpdl.ExportZipDto;
import com.valdador.plugin.utils.loggers.ResultFileLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collection;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class InitXpdlMapsService {

    @Autowired
    private XpdlZipService xpdlZipService;

    /**
     * This logger is created once per service instance and kept across calls; each file adds one
     * result, and the results are written after the loop.
     */
    ResultFileLogger fileLogger = new ResultFileLogger(log);

    public void importXpdlFromZip(Collection<File> files) {
        importXpdlFromZip(files, null);
    }

    public void importXpdlFromZip(Collection<File> files, org.apache.log4j.Logger taskLog) {
        files.forEach(file -> {
            try (InputStream inputStream = Files.newInputStream(file.toPath())) {
                String fileName = file.getName();
                ExportZipDto exportZipDto = xpdlZipService.export(inputStream, fileName);
                if (exportZipDto.isSuccess()){
                    fileLogger.addSuccess(fileName);
                } else {
                    fileLogger.addFailure(fileName);
                }
            } catch (IOException e) {
                log.error(e.toString());
                e.printStackTrace();
            }
        });
        fileLogger.logResults();
        if (taskLog != null) {
            fileLogger.logTaskResults(taskLog);
        }
    }

}
