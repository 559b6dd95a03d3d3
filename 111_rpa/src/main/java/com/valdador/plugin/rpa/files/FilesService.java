/*
 * Contract for storing a file that a worker sends as a document.
 */
package com.valdador.plugin.rpa.files;

import com.valdador.plugin.rpa.files.dto.FilesWorkerMessageDto;

public interface FilesService {

    void uploadFile(FilesWorkerMessageDto fileWorkerMessage);
}
