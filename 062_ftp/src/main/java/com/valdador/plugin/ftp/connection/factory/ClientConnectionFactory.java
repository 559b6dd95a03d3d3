/*
 * Builds a new ClientConnection for the requested ProtocolType, returning a fresh client on each
 * call. FTP and FTPS both use FTPClientConnection and differ only in wrapping a plain FTPClient or
 * an FTPSClient, while SFTP uses SFTPClientConnection. Every connection shares the single
 * FileService fetched when the class loads.
 */
package com.valdador.plugin.ftp.connection.factory;

import com.valdador.plugin.ftp.configuration.ProtocolType;
import com.valdador.plugin.ftp.connection.ClientConnection;
import com.valdador.plugin.ftp.connection.FTPClientConnection;
import com.valdador.plugin.ftp.connection.SFTPClientConnection;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.util.ServiceFactory;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;

public class ClientConnectionFactory {

    private static final FileService FILE_SERVICE = ServiceFactory.getFileService();

    private ClientConnectionFactory() {
    }

    public static ClientConnection getClientConnection(ProtocolType protocolType) {
        switch (protocolType) {
            case FTP:
                return new FTPClientConnection(new FTPClient(), FILE_SERVICE);
            case FTPS:
                return new FTPClientConnection(new FTPSClient(), FILE_SERVICE);
            case SFTP:
                return new SFTPClientConnection(FILE_SERVICE);
            default:
                // Only a ProtocolType constant without a case above lands here; a null
                // protocolType fails earlier, when the switch throws NullPointerException.
                throw new RuntimeException();
        }
    }
}
