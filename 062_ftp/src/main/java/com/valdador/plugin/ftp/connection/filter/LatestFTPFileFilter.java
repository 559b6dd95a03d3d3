/*
 * Accepts only regular files whose timestamp is strictly later than the cutoff, so with a cutoff
 * of 1000 a file at 1000 is rejected and one at 1001 passes.
 */
package com.valdador.plugin.ftp.connection.filter;

import lombok.NonNull;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;

public class LatestFTPFileFilter implements FTPFileFilter {

    private final Long latestFileTime;

    public LatestFTPFileFilter(@NonNull Long latestFileTime) {
        this.latestFileTime = latestFileTime;
    }

    @Override
    public boolean accept(FTPFile ftpFile) {
        return ftpFile.isFile() && ftpFile.getTimestamp().getTimeInMillis() > latestFileTime;
    }
}
