package com.valdador.plugin.tools.service;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.search.CountedResult;

import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DocumentArchiveServiceImpl implements DocumentArchiveService {

    private static final Logger log = LoggerFactory.getLogger(DocumentArchiveServiceImpl.class);

    @Autowired
    private FileFinder fileFinder;
    @Autowired
    DocumentClassService documentClassService;

    /**
     * The method finds unencrypted files.
     *
     * @param docClassId    document class ID
     * @param startDate     start date
     * @param endDate       end date
     * @param greaterThanId greater than ID
     * @param limit         maximum number of files
     * @return a list of unencrypted files
     */
    @Override
    public List<WfFile> findUnencryptedFiles(final long docClassId, final Date startDate, final Date endDate,
                                             final long greaterThanId, final int limit) {
        // The start offset is always 0 here, so results begin with the first matching file.
        return findFiles(docClassId, startDate, endDate, false, 0, limit, greaterThanId);
    }

    /**
     * The method finds encrypted files.
     *
     * @param docClassId    document class ID
     * @param startDate     start date
     * @param endDate       end date
     * @param greaterThanId greater than ID
     * @param limit         maximum number of files
     * @return a list of encrypted files
     */
    @Override
    public List<WfFile> findEncryptedFiles(final long docClassId,
                                           final Date startDate,
                                           final Date endDate,
                                           final long greaterThanId,
                                           final int limit) {
        return findFiles(docClassId, startDate, endDate, true, 0, limit, greaterThanId);
    }

    /**
     * The method finds files.
     *
     * @param docClassId    document class ID
     * @param startDate     start date
     * @param endDate       end date
     * @param findEncrypted if true finds encrypted
     * @param greaterThanId greater than ID
     * @param start         start value
     * @param limit         maximum number of files
     * @return a list of found files
     */
    private List<WfFile> findFiles(final Long docClassId, final Date startDate, final Date endDate, final boolean findEncrypted,
                                   final int start, final int limit, final long greaterThanId) {
        final List<WfFile> result = new LinkedList<>();
        // The class is looked up by id, and its name is what the finder searches by. The result of
        // get is cast directly to DocumentClass.
        final String name = ((DocumentClass) documentClassService.get(docClassId)).getName();
        // The offset advances by limit after each page, so successive fetches start at 0, limit, 2
        // × limit, and so on.
        int shift = 0;
        // Filtering drops entries, so several pages may be needed. For example, with a limit of
        // 100, a page that yields 30 matches leads to another fetch at offset 100. A limit of 0
        // skips the loop and returns an empty list.
        while (result.size() < limit) {
            final CountedResult<WfFile> byDocumentClassName = fileFinder.findByDocumentClassName(name, start + shift,
                    start + shift + limit);

            // An empty page means the class is exhausted, so fewer than limit files may be
            // returned.
            if (byDocumentClassName.getData().isEmpty()) {
                break;
            }
            result.addAll(filterDocuments(startDate, endDate, findEncrypted, greaterThanId, byDocumentClassName));
            shift = shift + limit;
        }
        // A whole filtered page is appended, so the result can exceed limit and is cut back here.
        // The order is page by page, with ascending ids only within each page.
        return result.subList(start, Integer.min(limit, result.size()));
    }

    /**
     * The method filter documents.
     *
     * @param startDate            start date
     * @param endDate              end date
     * @param findEncrypted        if true keeps encrypted files, otherwise unencrypted ones
     * @param greaterThanId        greater than ID
     * @param byDocumentClassName  files found for the document class
     * @return filtered files.
     */
    private List<WfFile> filterDocuments(final Date startDate, final Date endDate, final boolean findEncrypted,
                                  final long greaterThanId, final CountedResult<WfFile> byDocumentClassName) {
        // Both dates are exclusive, so a file dated exactly at startDate or endDate is left out.
        // The id must be strictly greater than greaterThanId.
        return byDocumentClassName.getData()
                .stream()
                .filter(file -> (file.getId() > greaterThanId
                        && file.getFileDate().after(startDate)
                        && file.getFileDate().before(endDate)
                        && file.isEncrypted() == findEncrypted))
                .sorted(Comparator.comparingLong(WfFile::getId))
                .collect(Collectors.toList());
    }

    /**
     * The method finds uncompressed files.
     *
     * @param docClassId document class ID
     * @param startDate  start date
     * @param endDate    end date
     * @return a list of uncompressed files
     */
    @Override
    public List<WfFile> findUncompressedFiles(final long docClassId, final Date startDate, final Date endDate) {
        // Passes the class id as a string, unlike findFiles, which resolves the class name first.
        // All files of the class are loaded at once, with no paging.
        return fileFinder.getAllDocumentsFromDocumentClass(String.valueOf(docClassId)).stream()
                .filter(wfFile -> !wfFile.isCompressed())
                .filter(wfFile -> (wfFile.getFileDate().after(startDate) && wfFile.getFileDate().before(endDate)))
                .collect(Collectors.toList());
    }

    /**
     * The method finds compressed files.
     *
     * @param docClassId document class ID
     * @param startDate  start date
     * @param endDate    end date
     * @return a list of compressed files
     */
    @Override
    public List<WfFile> findCompressedFiles(final long docClassId, final Date startDate, final Date endDate) {
        return fileFinder.getAllDocumentsFromDocumentClass(String.valueOf(docClassId)).stream()
                .filter(WfFile::isCompressed)
                .filter(wfFile -> (wfFile.getFileDate().after(startDate) && wfFile.getFileDate().before(endDate)))
                .collect(Collectors.toList());
    }
}
