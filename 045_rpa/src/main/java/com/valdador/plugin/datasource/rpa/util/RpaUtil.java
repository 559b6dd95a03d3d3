/*
 * Static helpers for one RPA run: they build commands and parameters from parallel arrays, create
 * a timestamped execution directory under plusworkflow.home, split the commands at
 * try/catch/endCatch markers and write each segment as a pretty-printed JSON .side file. Later
 * steps read that same directory: PNG screenshots are merged into screens.pdf, parameter values go
 * to parameters.json with password entries masked, and the listed files are packed into
 * execution.zip. The directory path is also put into the query result so callers can locate the
 * artifacts.
 */
package com.valdador.plugin.datasource.rpa.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.datasource.rpa.collection.RpaCommand;
import com.valdador.plugin.datasource.rpa.execution.ExecutionParameters;
import com.valdador.plugin.datasource.rpa.side.Side;
import com.valdador.plugin.datasource.rpa.side.SideFilePathAndType;
import com.valdador.plugin.datasource.rpa.side.SideFileType;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.search.CountedResult;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.joda.time.LocalDateTime;
import org.springframework.util.Assert;

public class RpaUtil {

    private RpaUtil() {}

    public static List<RpaCommand> buildCommands(String[] ids, String[] commands, String[] comments, String[] targets, String[] values) {
        // All five arrays must have equal length, or Spring's Assert throws
        // IllegalArgumentException; element i of each array forms command i, so input order is
        // kept.
        Assert.isTrue(
                ids.length == commands.length && ids.length == comments.length && ids.length == targets.length && ids.length == values.length,
                "Commands lists length mismatch!"
        );
        return IntStream.range(0, ids.length)
                .mapToObj(i -> new RpaCommand(ids[i], commands[i], comments[i], targets[i], values[i]))
                .collect(Collectors.toList());
    }

    public static Set<DataSourceParameter> buildParameters(String[] ids, String[] names, String[] types) {
        Assert.isTrue(
                ids.length == names.length && ids.length == types.length,
                "Parameters lists length mismatch!"
        );
        // A LinkedHashSet keeps the input order; parameters equal under DataSourceParameter
        // equality keep only the first occurrence.
        return IntStream.range(0, ids.length)
                .mapToObj(i -> new DataSourceParameter(ids[i], names[i], types[i]))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * Returns a new directory named id, an underscore and a millisecond timestamp in
     * yyyyMMddHHmmssSSS form, for example 42_ followed by seventeen digits.
     */
    public static String getExecutionDirPath(String id) {
        Path rpaExecutionsDirPath = Paths.get(System.getProperty("plusworkflow.home"), "rpa-executions");
        File rpaExecutionsDir = rpaExecutionsDirPath.toFile();
        // mkdirs creates rpa-executions and any missing parents; the later mkdir only creates the
        // last level, so this step must come first.
        if (!rpaExecutionsDir.exists()) {
            rpaExecutionsDir.mkdirs();
        }
        Path executionDirPath = Paths.get(
                rpaExecutionsDirPath.toString(),
                id + "_" + LocalDateTime.now().toString("yyyyMMddHHmmssSSS")
        );
        executionDirPath.toFile().mkdir();
        return executionDirPath.toString();
    }

    /**
     * Writes one .side file per segment, numbered from 1 in segment order: data source ds with
     * segments NORMAL, TRY_BLOCK, CATCH_BLOCK gives ds_1.side, ds_2.side, ds_3.side. All files
     * share one random tests id, and the returned list keeps the same order and each file's type
     * so the caller can tell try and catch parts apart.
     */
    public static List<SideFilePathAndType> createSideFiles(ExecutionParameters key, String executionDirPath) throws IOException {
        String sideTestsId = UUID.randomUUID().toString();
        List<SideFilePathAndType> sideFiles = new LinkedList<>();
        Map<List<RpaCommand>, SideFileType> rpaCommands = divideCommandsBasedOnTryCatchOccurrences(key.getCommands());
        Iterator<Map.Entry<List<RpaCommand>, SideFileType>> iterator = rpaCommands.entrySet().iterator();
        int fileNumber = 0;
        while (iterator.hasNext()) {
            fileNumber++;
            Map.Entry<List<RpaCommand>, SideFileType> entry = iterator.next();
            String filePath = Paths.get(
                    executionDirPath,
                    key.getDataSourceId() + "_" + fileNumber + ".side"
            ).toString();
            SideFilePathAndType sideFile = SideFilePathAndType.builder()
                    .filePath(filePath)
                    .sideFileType(entry.getValue())
                    .build();
            sideFiles.add(sideFile);
            writeSideToFile(sideTestsId, filePath, key, entry.getKey());
        }
        return sideFiles;
    }

    public static void mergeScreensIntoPdf(String executionDirPath) throws IOException {
        File[] files = getFilesByPattern(executionDirPath, "*.png");
        // With no screenshots no PDF is written at all.
        if (files.length <= 0) {
            return;
        }

        try (PDDocument doc = new PDDocument()) {
            // listFiles gives no defined order, so pages follow file modification time, oldest
            // first.
            Comparator<File> byLastModified = Comparator.comparingLong(File::lastModified);
            Arrays.stream(files)
                    .sorted(byLastModified)
                    .forEach(
                            LambdaExceptionUtil.rethrowConsumer(file -> {
                                BufferedImage image = ImageIO.read(file);
                                // Each page is sized to the image's pixel width and height, one
                                // image per page.
                                PDRectangle rectangle = new PDRectangle(image.getWidth(), image.getHeight());
                                PDPage page = new PDPage(rectangle);
                                doc.addPage(page);

                                PDImageXObject ximage = LosslessFactory.createFromImage(doc, image);
                                // The last argument turns compression on; drawing at 0,0 at the
                                // image's own size fills the page exactly.
                                try (PDPageContentStream contentStream = new PDPageContentStream(
                                        doc,
                                        page,
                                        PDPageContentStream.AppendMode.APPEND,
                                        true
                                )) {
                                    contentStream.drawImage(ximage, 0, 0);
                                }
                            })
                    );
            doc.save(Paths.get(executionDirPath, "screens.pdf").toString());
        }
    }

    public static void writeSideToFile(
            String testsId,
            String filename,
            ExecutionParameters key,
            List<RpaCommand> commands
    ) throws IOException {
        // Bundles the commands with the data source id, initial URL, shared tests id and default
        // timeout, then writes them as indented JSON, replacing any existing file.
        Side side = new Side(key.getDataSourceId(), key.getInitialUrl(), testsId, commands, key.getDefaultTimeout());
        String sideAsJsonString = new GsonBuilder()
                .setPrettyPrinting()
                .create()
                .toJson(side);
        writeStringToFile(filename, sideAsJsonString);
    }

    /**
     * Masks values whose key contains "password" (case-sensitive) with as many asterisks as the
     * value has characters, e.g. a five-character password becomes *****. The masking works on a
     * copy, so the caller's map keeps the real values.
     */
    public static void writeParametersValuesToFile(String executionDirPath, Map<String, String> values) throws IOException {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .setPrettyPrinting()
                .create();
        Map<String, String> copyOfValues = deepCopyMap(gson, values);
        copyOfValues.forEach((key, value) -> {
            if (key.contains("password")) {
                copyOfValues.replace(key, StringUtils.repeat("*", value.length()));
            }
        });
        writeStringToFile(
                Paths.get(executionDirPath, "parameters.json").toString(),
                gson.toJson(copyOfValues)
        );
    }

    /**
     * Copies by serializing to JSON and parsing back; with serializeNulls, entries holding null
     * survive the round trip, and the result shares no map with the input.
     */
    private static Map<String, String> deepCopyMap(Gson gson, Map<String, String> map) {
        String mapCopyAsString = gson.toJson(map);
        Type type = new TypeToken<Map<String, String>>() {}.getType();
        return gson.fromJson(mapCopyAsString, type);
    }

    public static void writeStringToFile(String filename, String content) throws IOException {
        // FileWriter truncates an existing file and uses the platform default charset.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(filename))) {
            writer.write(content);
        }
    }

    public static void zipExecutionFiles(String executionDirPath) throws IOException {
        // The directory is listed before execution.zip is opened, so the archive only contains
        // itself if a zip from an earlier call was already there.
        File[] files = getFilesByPattern(executionDirPath, "*");
        try (
                FileOutputStream fileOutputStream = new FileOutputStream(
                        Paths.get(executionDirPath, "execution.zip").toString()
                );
                ZipOutputStream zipOut = new ZipOutputStream(fileOutputStream)
        ) {
            Arrays.stream(files)
                    .forEach(
                            LambdaExceptionUtil.rethrowConsumer(file -> {
                                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                                    // Entries are flat and named by file name only, since the
                                    // listing holds only the directory's direct children.
                                    ZipEntry zipEntry = new ZipEntry(file.getName());
                                    zipOut.putNextEntry(zipEntry);
                                    byte[] bytes = new byte[1024];
                                    int length;
                                    // read returns -1 only at end of stream; the bytes are copied
                                    // in 1 KB chunks.
                                    while ((length = fileInputStream.read(bytes)) >= 0) {
                                        zipOut.write(bytes, 0, length);
                                    }
                                }
                            })
                    );
        }
    }

    /**
     * Matches names of direct children only, not recursively, e.g. *.png; the order of the
     * returned array is unspecified.
     */
    private static File[] getFilesByPattern(String path, String pattern) {
        File dir = new File(path);
        FileFilter fileFilter = new WildcardFileFilter(pattern);
        return dir.listFiles(fileFilter);
    }

    public static void addExecutionDirPathToResultList(CountedResult<Map<String, Object>> result, String executionDirPath) {
        // With rows present, the path is added to the first row, which must be a mutable map;
        // otherwise a single-entry row is appended so the path is still returned.
        if (result.getTotal() > 0) {
            result.getData().get(0).put("executionDirPath", executionDirPath);
        } else {
            result.getData().add(Collections.singletonMap("executionDirPath", executionDirPath));
        }
    }

    /**
     * Splits commands into ordered segments and drops the marker commands: outside try blocks
     * NORMAL, between try and catch TRY_BLOCK, between catch and endCatch CATCH_BLOCK. Example:
     * [open, try, click, catch, log, endCatch, close] gives [open] NORMAL, [click] TRY_BLOCK,
     * [log] CATCH_BLOCK, [close] NORMAL. An empty list yields an empty map.
     */
    private static Map<List<RpaCommand>, SideFileType> divideCommandsBasedOnTryCatchOccurrences(List<RpaCommand> rpaCommands) {
        Map<List<RpaCommand>, SideFileType> rpaCommandsMap = new LinkedHashMap<>();
        int searchFromPosition = 0;
        while (searchFromPosition < rpaCommands.size()) {
            OptionalInt tryPosition = IntStream.range(searchFromPosition, rpaCommands.size())
                    .filter(i -> rpaCommands.get(i).getCommand().equals("try"))
                    .findFirst();
            // No try left, so the rest becomes one NORMAL segment and scanning stops; a list
            // without any try yields a single NORMAL segment.
            if (!tryPosition.isPresent()) {
                rpaCommandsMap.put(rpaCommands.subList(searchFromPosition, rpaCommands.size()), SideFileType.NORMAL);
                break;
            }
            // Skips an empty NORMAL segment when try sits right at the search start.
            if (tryPosition.getAsInt() > searchFromPosition) {
                rpaCommandsMap.put(rpaCommands.subList(searchFromPosition, tryPosition.getAsInt()), SideFileType.NORMAL);
            }
            // Each try needs a later catch and then an endCatch; if either is missing, getAsInt
            // throws NoSuchElementException.
            OptionalInt catchPosition = IntStream.range(tryPosition.getAsInt(), rpaCommands.size())
                    .filter(i -> rpaCommands.get(i).getCommand().equals("catch"))
                    .findFirst();
            OptionalInt endOfCatchPosition = IntStream.range(catchPosition.getAsInt(), rpaCommands.size())
                    .filter(i -> rpaCommands.get(i).getCommand().equals("endCatch"))
                    .findFirst();
            // subList returns views of the input, not copies, so the input list must stay
            // unchanged until the segments are written.
            rpaCommandsMap.put(rpaCommands.subList(tryPosition.getAsInt() + 1, catchPosition.getAsInt()), SideFileType.TRY_BLOCK);
            rpaCommandsMap.put(rpaCommands.subList(catchPosition.getAsInt() + 1, endOfCatchPosition.getAsInt()), SideFileType.CATCH_BLOCK);
            // Scanning resumes right after endCatch, so several try/catch blocks are handled in
            // sequence.
            searchFromPosition = endOfCatchPosition.getAsInt() + 1;
        }
        return rpaCommandsMap;
    }

    /**
     * Exact, case-sensitive match on the three marker command names used by the splitting above.
     */
    public static boolean equalsTryCatchClauseCommand(String command) {
        return command.equals("try") || command.equals("catch") || command.equals("endCatch");
    }

}
