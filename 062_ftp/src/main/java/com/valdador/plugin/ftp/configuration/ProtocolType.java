/*
 * Lists the three transfer protocols a connection configuration can name.
 */
package com.valdador.plugin.ftp.configuration;

public enum ProtocolType {
    FTP, FTPS, SFTP
}
