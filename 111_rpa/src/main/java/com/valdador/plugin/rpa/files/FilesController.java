/*
 * Exposes one POST endpoint under the uploadfile path. Spring binds the JSON request body into a
 * FilesWorkerMessageDto, and the controller passes it unchanged to FilesService.
 */
package com.valdador.plugin.rpa.files;

import com.valdador.plugin.rpa.files.dto.FilesWorkerMessageDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("uploadfile")
public class FilesController {

    private final FilesService filesService;

    /**
     * The service arrives by constructor injection and is kept in a final field.
     */
    @Autowired
    public FilesController(FilesService filesService) {
        this.filesService = filesService;
    }

    /**
     * Method to upload file from RPA worker.
     */
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(method = RequestMethod.POST)
    public void uploadfile(@RequestBody FilesWorkerMessageDto fileWorkerMessage) {
        // FilesServiceImpl logs and swallows any exception raised while storing the file, so with
        // that implementation a failed upload still returns 200.
        filesService.uploadFile(fileWorkerMessage);
    }

}
