/*
 * Holds shared string constants: a result key, names of files and directories, and the three
 * command names that the validator counts and orders as try/catch blocks.
 */
package com.valdador.plugin.datasource.rpa;

public final class Constants {

    // Result keys
    public static final String EXECUTION_DIR_RESULT_KEY = "executionDirPath";
    // Names
    public static final String EXECUTIONS_DIR_NAME = "rpa-executions";
    public static final String PARAMETERS_VALUES_FILENAME = "parameters.json";
    public static final String SCREENS_PDF_FILENAME = "screens.pdf";
    public static final String ZIP_EXECUTION_FILENAME = "execution.zip";
    // Commands
    public static final String TRY_COMMAND = "try";
    public static final String CATCH_COMMAND = "catch";
    public static final String END_CATCH_COMMAND = "endCatch";

    /**
     * The private constructor stops the class from being instantiated.
     */
    private Constants() {
        super();
    }
}
