/*
 * Declares how ProcessSpecification objects are read from a file path, a byte array or a folder,
 * and how specifications given as a JSON string are written to a folder or into a zip stream. The
 * reading methods declare Castor XML exceptions, so callers must handle unmarshalling, validation
 * and mapping failures as well as IO errors.
 */
package com.valdador.plugin.pwe.service.processspecification;

import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;

import java.io.IOException;
import java.util.List;
import java.util.zip.ZipOutputStream;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * Manage {@link ProcessSpecification}s
 */
public interface ProcessSpecificationService {

    ProcessSpecification get(String filePath) throws MarshalException, ValidationException, IOException, MappingException;

    void save(String jsonProcessSpecifications, String additionalsFolderPath) throws IOException;

    /**
     * Takes an already open stream rather than a path, so the output goes into a zip the caller is
     * building.
     */
    void addToZip(ZipOutputStream zipOutputStream, String jsonProcessSpecifications) throws IOException;

    void loadToSystem(String jsonProcessSpecifications, String folderPath) throws IOException;

    /**
     * Works on raw bytes, so the caller supplies the file content and no path is involved.
     */
    ProcessSpecification openFromDisc(byte[] fileContent) throws MarshalException, ValidationException, IOException, MappingException;

    List<ProcessSpecification> openFromSystem(String folderPath) throws MarshalException, ValidationException, IOException, MappingException;

    List<ProcessSpecification> openFromSaved(String folderPath)
            throws IOException, MarshalException, ValidationException, MappingException;
}
