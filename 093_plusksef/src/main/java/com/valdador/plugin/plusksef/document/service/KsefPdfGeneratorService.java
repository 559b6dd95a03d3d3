/*
 * Renders a KSeF invoice XML as PDF bytes by running a bundled Node.js script as a child process,
 * with paths resolved under the directory named by the plusworkflow.home system property. The
 * public overloads build the command line from an optional KSeF number, two QR codes, a language
 * and an aggregation flag. They stream the XML to the script's stdin and collect its merged stdout
 * and stderr as the result. The Node binary path comes from NodeService, chosen by operating
 * system, and must exist and be executable before the process starts.
 */
package com.valdador.plugin.plusksef.document.service;

import com.valdador.plugin.core.lib.service.NodeService;
import com.valdador.plugin.plusksef.document.enums.Language;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class KsefPdfGeneratorService {

    public static final String NODE_SCRIPT_HOME_DESTINATION_DIR = "files/ksef/scripts/generate-pdf.js";
    public static final String JS_LIB_HOME_DESTINATION_DIR = "files/ksef/scripts/lib/ksef-pdf-generator.es.js";
    private static final int TIMEOUT_SECONDS = 60;
    private static final String PLUSWORKFLOW_HOME = "plusworkflow.home";
    /**
     * Sent in place of any blank optional argument, so the script always receives the same number
     * of positional arguments.
     */
    private static final String SKIP_MARKER = "SKIP";

    @Autowired
    NodeService nodeService;

    public ByteArrayOutputStream generatePdfFromXml(byte[] xmlDocumentBytes) throws IOException, InterruptedException {
        // Defaults to no KSeF number and no QR codes (each sent as SKIP), Polish language, and no
        // aggregation.
        return generatePdfFromXml(xmlDocumentBytes, "", "", "", Language.PL, false);
    }

    public ByteArrayOutputStream generatePdfFromXml(byte[] xmlDocumentBytes, String nrKSeF, String qrCode, String qrCode2, Language language, boolean aggregateAdditionalInfoToPositions) throws IOException, InterruptedException {
        Path scriptPath = Paths.get(System.getProperty(PLUSWORKFLOW_HOME), NODE_SCRIPT_HOME_DESTINATION_DIR);
        Path nodeExecutablePath = resolveNodeExecutable();

        ProcessBuilder processBuilder = new ProcessBuilder(
                nodeExecutablePath.toString(),
                scriptPath.toString(),
                StringUtils.isNotBlank(nrKSeF) ? nrKSeF : SKIP_MARKER,
                StringUtils.isNotBlank(qrCode) ? qrCode : SKIP_MARKER,
                StringUtils.isNotBlank(qrCode2) ? qrCode2 : SKIP_MARKER,
                language != null ? language.getCode() : SKIP_MARKER,
                Boolean.toString(aggregateAdditionalInfoToPositions)
        );
        // Error text from the script lands in the same buffer as the PDF, and that buffer becomes
        // the error message on a non-zero exit.
        processBuilder.redirectErrorStream(true);

        Process process = processBuilder.start();

        // Closing stdin signals end of input to the script, and it happens before reading stdout,
        // so the script is not left waiting for more XML.
        try (OutputStream processStdin = process.getOutputStream()) {
            processStdin.write(xmlDocumentBytes);
            processStdin.flush();
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (InputStream processStdout = process.getInputStream()) {
            // Copies until the script closes its output, so this blocks for as long as the script
            // keeps writing; the timeout below only starts counting after that.
            IOUtils.copy(processStdout, outputStream);
        }

        boolean finished = process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS);

        if (!finished) {
            process.destroyForcibly();
            throw new IOException("PDF generation timeout after " + TIMEOUT_SECONDS + " seconds");
        }

        int exitCode = process.exitValue();

        if (exitCode != 0) {
            String errorOutput = outputStream.toString(StandardCharsets.UTF_8);
            log.error("PDF generation failed with exit code {}: {}", exitCode, errorOutput);
            throw new IOException("PDF generation failed with exit code " + exitCode + ": " + errorOutput);
        }

        // An exit code of 0 with nothing written is still treated as a failure.
        if (outputStream.size() == 0) {
            throw new IOException("PDF was not generated");
        }

        return outputStream;
    }

    /**
     * NodeService supplies a path relative to plusworkflow.home; an IOException is thrown if the
     * resolved file is missing or not executable.
     */
    private Path resolveNodeExecutable() throws IOException {
        if (isWindows()) {
            Path windowsNode = Paths.get(System.getProperty(PLUSWORKFLOW_HOME), nodeService.getWindowsHomeDestinationPath());
            return ensureExecutableExists(windowsNode);
        }

        Path unixNode = Paths.get(System.getProperty(PLUSWORKFLOW_HOME), nodeService.getLinuxHomeDestinationPath());
        return ensureExecutableExists(unixNode);
    }

    private Path ensureExecutableExists(Path executablePath) throws IOException {
        if (Files.exists(executablePath) && Files.isRegularFile(executablePath) && Files.isExecutable(executablePath)) {
            return executablePath;
        }
        throw new IOException("Node executable not found at " + executablePath);
    }

    private static boolean isWindows() {
        // For example, "Windows 11" lowercases to contain "win" and returns true, while a missing
        // os.name gives "" and returns false, which selects the Linux path.
        return System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).contains("win");
    }
}
