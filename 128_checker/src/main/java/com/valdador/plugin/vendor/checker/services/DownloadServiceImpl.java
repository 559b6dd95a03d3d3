/*
 * Downloads the archive for a date into the configured working directory and extracts the matching
 * JSON file next to it. downloadFlatFile names the archive after the date as eight digits plus
 * .7z. unpackJsonFile looks inside the given archive for an entry whose base name is the archive
 * name with .json in place of .7z, and writes it out under that name.
 */
package com.valdador.plugin.vendor.checker.services;

import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.IOUtils;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.stereotype.Service;

@Service
public class DownloadServiceImpl implements DownloadService{

	private final String URL_PATH = "https://plikplaski.mf.gov.pl/pliki/";

    private final String ARCHIVE_EXTENSION = ".7z";

	/**
	 * Read once when the bean is created; both the download and the extraction write into this
	 * directory.
	 */
	private final String TEMP_DIRECTORY = SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY);
    private final String FILE_EXTENSION = ".json";

	private DateTimeFormatter dtFormatter = DateTimeFormat.forPattern("yyyyMMdd");


	
    public File unpackJsonFile(File archiveFile) throws IOException{
        SevenZFile archive = SevenZFile.builder().setSeekableByteChannel(Files.newByteChannel(archiveFile.toPath())).get();

        // Derived from the archive name, so an archive named X.7z yields X.json; replace swaps
        // every occurrence of the extension text.
        String jsonFileName = archiveFile.getName().replace(ARCHIVE_EXTENSION, FILE_EXTENSION);
        String outputDirectory = TEMP_DIRECTORY;
        SevenZArchiveEntry entry;
        while ((entry = archive.getNextEntry()) != null) {
            // Compares only the last path element, so a matching entry inside a subfolder of the
            // archive is also extracted, flat, into the output directory.
            String filename = Paths.get(entry.getName()).getFileName().toString();
            if(filename.equals(jsonFileName)){
                // Reads the whole entry into memory; the size is cast to int, so an entry must fit
                // in a single Java array.
                byte[] content= new byte[(int)entry.getSize()];
                archive.read(content,0,content.length);
                File outputFile = new File(outputDirectory, filename);
                try(DataInputStream input = 
                        new DataInputStream(
                            new BufferedInputStream(new ByteArrayInputStream(content))); 
                    FileOutputStream output = new FileOutputStream(outputFile); ) {
                        IOUtils.copy(input, output);
                    }
            }
        }

        archive.close();
        return new File(TEMP_DIRECTORY + "/" + jsonFileName);
    }

    public File downloadFlatFile(LocalDate fileDate) throws IOException{

        String filename = dtFormatter.print(fileDate);

        // The plikplaski.url system property overrides the default base address. It must end with
        // a slash, because the file name is appended directly.
        URL website = new URL(System.getProperty("plikplaski.url", URL_PATH) + filename + ARCHIVE_EXTENSION);
        ReadableByteChannel rbc = Channels.newChannel(website.openStream());
        
        // An existing file with the same name is overwritten.
        File file = new File(TEMP_DIRECTORY + "/" + filename + ARCHIVE_EXTENSION);

        FileOutputStream fos = new FileOutputStream(file);
        // With a blocking source, transferFrom keeps copying until the stream ends, so
        // Long.MAX_VALUE lets one call write the whole archive.
        fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
        fos.close();
        rbc.close();
        
        return file;
    }
}
