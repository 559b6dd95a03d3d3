/*
 * Reads a component's settings once from a Parameters lookup. The charset name and the
 * existing-file mode are turned into typed values, which makes bad settings fail at construction.
 * The path and the path and write-input settings are kept as the string and string arrays they
 * were read as.
 */
package com.valdador.plugin.prndatasources.prnfiles.datasources.params;

import com.valdador.pwfl.component.Parameters;

import java.nio.charset.Charset;

public class PrnDataSourceParameters {
    private final Charset charset;
    private final String pathToFile;
    private final HandleExistingFileMode handleExistingFileMode;
    private final String[] pathParametersId;
    private final String[] pathParametersName;
    private final String[] writeInputParametersId;
    private final String[] writeInputParametersName;
    private final String[] writeInputParametersLength;
    private final String[] writeInputParametersType;

    public PrnDataSourceParameters(Parameters parameters) {
        // Charset.forName throws for an unknown or unsupported name, so no object is built without
        // a usable charset.
        this.charset = Charset.forName(parameters.get("charsetName", String.class));
        this.pathToFile = parameters.get("pathToFile", String.class);
        // Upper-casing lets values such as "extend" or "Override" match the constant names; any
        // other value makes valueOf throw IllegalArgumentException.
        this.handleExistingFileMode = HandleExistingFileMode.valueOf(parameters.get("handleExistingFileMode", String.class).toUpperCase());
        this.pathParametersId = parameters.get("pathParametersId", String[].class);
        this.pathParametersName = parameters.get("pathParametersName", String[].class);
        this.writeInputParametersId = parameters.get("writeInputParametersId", String[].class);
        this.writeInputParametersName = parameters.get("writeInputParametersName", String[].class);
        this.writeInputParametersLength = parameters.get("writeInputParametersLength", String[].class);
        this.writeInputParametersType = parameters.get("writeInputParametersType", String[].class);
    }

    public Charset getCharset() {
        return charset;
    }

    public String getPathToFile() {
        return pathToFile;
    }

    public HandleExistingFileMode getHandleExistingFileMode() {
        return handleExistingFileMode;
    }

    /**
     * The array getters return the stored arrays themselves, so a caller that changes an element
     * changes this object's state.
     */
    public String[] getPathParametersId() {
        return pathParametersId;
    }

    public String[] getPathParametersName() {
        return pathParametersName;
    }

    public String[] getWriteInputParametersId() {
        return writeInputParametersId;
    }

    public String[] getWriteInputParametersName() {
        return writeInputParametersName;
    }

    public String[] getWriteInputParametersLength() {
        return writeInputParametersLength;
    }

    public String[] getWriteInputParametersType() {
        return writeInputParametersType;
    }
}
