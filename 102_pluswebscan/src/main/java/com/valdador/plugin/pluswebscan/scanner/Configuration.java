package com.valdador.plugin.pluswebscan.scanner;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.extern.jackson.Jacksonized;

/**
 * Built through Lombok's builder (also when read from JSON), so any flag left unset is false and
 * fileId is null.
 */
@Getter
@Setter
@Builder
@Jacksonized
public class Configuration {

    /**
     * Name of file
     */
    private String filename;

    /**
     * Name of document class
     */
    private String documentClassName;

    /**
     * Is scanned file used to add a new version of document
     */
    private boolean saveAsNewVersion;

    /**
     * Is scanned file attached to the process with which the scan was started
     */
    private boolean attachToProcess;
    /**
     * Required when attachToProcess is true; the scanner service asserts both are non-null.
     */
    private String activityId;
    private String processId;

    /**
     * Are the document class actions executed for the added document
     */
    private boolean executeClassActions;

    /**
     * Description used for archive
     */
    private String description;

    /**
     * PageSize of scanned documents
     */
    private String pageSize;

    /**
     * Scan resolution DPI
     */
    private int resolution;

    /**
     * Should used twain scanner GUI
     */
    private boolean showScannerWindow;

    /**
     * When disabled, the behavior mask of the source is cleared
     */
    private boolean safeMode;

    /**
     * Used when saveAsNewVersion is set to true
     */
    private Integer fileId;

}
