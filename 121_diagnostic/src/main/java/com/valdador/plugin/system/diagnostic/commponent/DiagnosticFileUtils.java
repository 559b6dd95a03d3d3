/*
 * Builds and manages a scratch directory of text files for disk diagnostics. The constructor
 * creates a directory named by the current epoch-millisecond time under the configured working
 * directory, and all later file paths resolve inside whichever directory the field currently
 * holds. Callers get a numbered file from getDiagnosticFile, fill it with writeRandomText, then
 * copy, count lines, or delete it. createNewTempDirectory switches to a fresh timestamped
 * directory, and deleteDirectory removes the current one recursively.
 */
package com.valdador.plugin.system.diagnostic.commponent;

import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.joda.time.DateTime;

public class DiagnosticFileUtils {
    
    /**
     * Read once per instance from the system parameters, and used as the parent of every
     * timestamped directory.
     */
    private final String WORKING_DIRECTORY_PATH = SystemProperties.getString( DefinedSystemParameter.WORKING_DIRECTORY );
    private final String RANDOM_1024_TEXT = "WVG8XvwNw9YBd8AIzHx2Y5upWJ7rEcYr9IJ5ujRlsXfrPFJvRHqQAGol9JqssiI9U2YC4ssxnCDUU3MtkWhzsJWrLxH3X4hzAnMzEClSHg0hjd85eBR9PTpyjfTSJxDtzVaNj1kEfEFOhqtaC2pApS2tvdKAdEN376P3pfO2R7I8dtbmyT5ypFQUjrOH2ShTuGM9KXAReiTk7k4JzO4lsk0FZYurX2USPU6aNRVwAPCBytCjLWOkdSSEHevAxiFcAyTqXj8MafMKx6U6v8hfLzwCRlw6X9mlY2BTgrm9hzRWl00PuD5fo72RJJWzQSjE4sgwzjTOHjtrCRQT0qUNdcWwxZkGNR9uNnt6eDxObXL3CEt4SyYgfaeNSwTsHEXhyVbKwhfSOqqNzYRwV3UtsFajD3bvRJsfmhg2jDk3dl1Ix7hagY3tcps23bOdJrBfWoOJXvLQqWnqwPSgNDpiovp0SOXLDYdyBPkFAk29wC2HTukPuY4awfjpb34d79E4Gs9xqXb3RMxsn8OVH7dgBXf7HfBJzfG3UQpLJCNcB5DEymh5gzmLzgKpw19KomwHwrUQQTw5fhwlKg3CYtyTMnsIiCZqaVY57dqiJguBReDdQwUraJ9DJlDfe6DwGLdpRpR0TtOPpym2FdtNsTHT3dlGC9ZfaL4E6Nl0c4be3YMUyBrPiL38fsSlfoxFEUJWCbmjrryT7rHvOPJ7TJ5wnnO4myWXCxyhFveAokBoz82LSgn3Q7GvEYDvu5lfgDaswU3hbSBkuKMw8OHRcu0EqNRwTJ3Uau1GiJ8qUX6IGP2mB5Q57gag2AGR1OjPgvpLDDM2bG6sqRUaEHLXiWtDlzunyyghIExzuiTuiQJ8jK1S4NAybLNerMvLY45ZpC3CEX6mee1LcWLwbdOlhLW5kW2HRS8aUgGO9lSmeP3k6F7FRuNjpO3JIJkhOGdsiYaTvMV2t7mCpxKcvUvgeTHbgAi1pTXjJS4aiK5BGHF3SA5mNwpdjBYgciwANRxXYbv\n";
    /**
     * The "{0}" marker is swapped by a literal String.replace rather than a message formatter, so
     * number 7 gives "PWFLDIAG_testFile_7.txt".
     */
    private String tempFileName = "PWFLDIAG_testFile_{0}.txt";
    
    /**
     * Reassigned by each createDiagnosticDirectory call, so files obtained earlier stay under the
     * previous directory.
     */
    private File diagnosticDirectory;
    
    
    /*
     * Constructors
     */
    
    public DiagnosticFileUtils() {
        createDiagnosticDirectory();
    }
    
    
    /*
     * Public methods
     */
    
    public File getDiagnosticFile(int number) {
        // Only builds the path and does not create the file or check that the directory still
        // exists, for example after deleteDirectory.
        String filePath = diagnosticDirectory.getAbsolutePath() + File.separator + tempFileName.replace( "{0}", String.valueOf( number ) );
        return new File( filePath );
    }
    
    /**
     * FileUtils.write is called with append true, so existing content is kept and each pass adds
     * one newline-terminated line. Zero or a negative count writes nothing.
     */
    public void writeRandomText( File file, int numberOf1kLines  ) throws IOException {
        for ( int i = 0; i < numberOf1kLines; i++ ) {
            FileUtils.write( file, RANDOM_1024_TEXT, true );
        }
    }
    
    /**
     * deleteQuietly removes the tree recursively and suppresses failures, but the field still
     * points at the removed path.
     */
    public void deleteDirectory() {
        FileUtils.deleteQuietly( diagnosticDirectory );
    }
    
    public void createNewTempDirectory() {
        if ( !diagnosticDirectory.exists() ) {
            FileUtils.deleteQuietly( diagnosticDirectory );
        }
        // Always ends on a new directory, because the path is rebuilt from the current time.
        createDiagnosticDirectory();   
    }
    
    
    /*
     * Private methods
     */
    
    private void createDiagnosticDirectory() {
        diagnosticDirectory = new File( getDiagnosticDirectoryPath() );
        if ( !diagnosticDirectory.exists() ) {
            diagnosticDirectory.mkdirs();
        }
    }
    
    private String getDiagnosticDirectoryPath() {
        // Two calls in the same millisecond produce the same path, in which case mkdirs finds it
        // already present.
        return WORKING_DIRECTORY_PATH + File.separator + DateTime.now().getMillis();
    }

    public File copyFile(File sourceFile) throws IOException {
        // The copy goes beside the source with "_copy" before the extension, so "a.txt" becomes
        // "a_copy.txt". A name without an extension, such as "data", becomes "data_copy." because
        // getExtension returns an empty string.
        String newFileName = FilenameUtils.getBaseName(sourceFile.getName()) + "_copy." + FilenameUtils.getExtension(sourceFile.getName());
        String destinationFilePath = sourceFile.getParentFile().getAbsolutePath() + File.separator + newFileName;
        File desttinationFile = new File(destinationFilePath);
        FileUtils.copyFile(sourceFile, desttinationFile);
        return desttinationFile;
    }
    
    public String performFileReadForDignostic( File sourceFile ) throws IOException {
        long linesCount = 0;
        // Files.lines decodes as UTF-8 and streams lazily. Try-with-resources closes the
        // underlying file handle after counting.
        try ( Stream<String> stream = Files.lines( Paths.get( sourceFile.getAbsolutePath() ) ) ) {
            linesCount = stream.count();
        }
        return "Read " + linesCount + " lines from file: " + sourceFile.getName();
    }

    public void deleteFile(File file) {
        FileUtils.deleteQuietly(file);
    }
    
}
