/*
 * Defines how files move between the platform and a remote server. One operation uploads files
 * grouped in a map. The other downloads a remote directory into a local one, with options to
 * delete or move the remote copies, overwrite, apply a modification-time cutoff, honour
 * cancellation and report each downloaded file to a callback.
 */
package com.valdador.plugin.ftp.connection;

import com.valdador.plugin.ftp.configuration.dto.ConnectionConfigurationDto;
import com.valdador.plugin.ftp.dto.DownloadedFileDto;
import com.valdador.plugin.ftp.dto.FileToSendDto;
import com.valdador.plugin.ftp.exception.FTPClientConnectionException;
import com.valdador.plugin.ftp.exception.FTPClientSaveException;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public interface ClientConnection {

    void sendFilesToServer(ConnectionConfigurationDto connectionConfiguration, Map<String, List<FileToSendDto>> files) throws FTPClientSaveException, FTPClientConnectionException, IOException;

    List<DownloadedFileDto> downloadFilesFromServer(String localDirPath, String remoteDirPath,
                                        boolean deleteRemoteFile, boolean moveRemoteFile, String moveRemoteDir, boolean overwriteMovedFiles, ConnectionConfigurationDto connectionConfiguration,
                                        boolean overwriteFiles, Timestamp latestModificationTime, CancelationHandler cancelationHandler,
                                        Consumer<DownloadedFileDto> onFileDownloaded);
}
