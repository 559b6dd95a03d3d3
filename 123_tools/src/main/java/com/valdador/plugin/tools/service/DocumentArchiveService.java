package com.valdador.plugin.tools.service;

import com.valdador.pwfl.archive.WfFile;

import java.util.Date;
import java.util.List;

/**
 * In the implementation both date bounds are exclusive and greaterThanId is exclusive as well. The
 * encrypted and unencrypted searches return at most maxCount files, ordered by id within each
 * fetched page. The compressed and uncompressed searches load every file of the class without a
 * limit.
 */
public interface DocumentArchiveService {

    /**
     * The method finds unencrypted files.
     *
     * @param docClassId   document class ID
     * @param startDate    start date
     * @param endDate      end date
     * @param greaterThanId greater than ID
     * @param maxCount     maximum number of files
     * @return a list of unencrypted files
     */
    List<WfFile> findUnencryptedFiles(final long docClassId,
                                      final Date startDate,
                                      final Date endDate,
                                      final long greaterThanId,
                                      final int maxCount);

    /**
     * The method finds encrypted files.
     *
     * @param docClassId   document class ID
     * @param startDate    start date
     * @param endDate      end date
     * @param greaterThanId greater than ID
     * @param maxCount     maximum number of files
     * @return a list of encrypted files
     */
    List<WfFile> findEncryptedFiles(final long docClassId,
                                    final Date startDate,
                                    final Date endDate,
                                    final long greaterThanId,
                                    final int maxCount);

    /**
     * The method finds uncompressed files.
     *
     * @param docClassId document class ID
     * @param startDate  start date
     * @param endDate    end date
     * @return a list of uncompressed files
     */
    List<WfFile> findUncompressedFiles(final long docClassId,
                                       final Date startDate,
                                       final Date endDate);

    /**
     * The method finds compressed files.
     *
     * @param docClassId document class ID
     * @param startDate  start date
     * @param endDate    end date
     * @return a list of compressed files
     */
    List<WfFile> findCompressedFiles(final long docClassId,
                                     final Date startDate,
                                     final Date endDate);
}
