/*
 * Stores license objects in files as encrypted JSON and reads them back. On writing, the shared
 * mapper turns the object into JSON, TextCipher encrypts that text, and the result is written as
 * UTF-8 bytes. Reading goes the other way: the file lines are joined, decrypted, then bound to the
 * requested class. The mapper is configured once in the static initializer and shared by both
 * directions, so dates round-trip in the same fixed formats.
 */
package com.valdador.plugin.framework.license.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.valdador.plugin.framework.util.TextCipher;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.stream.Stream;

import lombok.SneakyThrows;

public class LicenseFileMapper {

    private final static ObjectMapper mapper = new ObjectMapper();

    static {
        initObjectMapper();
    }

    /**
     * LocalDate uses the pattern yyyy-MM-dd and LocalDateTime uses yyyy-MM-dd HH:mm:ss, in both
     * directions, so written files parse back with the same mapper. The Jdk8Module setting treats
     * empty Optionals like nulls.
     */
    private static void initObjectMapper() {
        JavaTimeModule javaTime = new JavaTimeModule();
        javaTime.addSerializer(LocalDate.class,
                new LocalDateSerializer(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        javaTime.addDeserializer(LocalDate.class,
                new LocalDateDeserializer(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        javaTime.addSerializer(LocalDateTime.class,
                new LocalDateTimeSerializer(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        javaTime.addDeserializer(LocalDateTime.class,
                new LocalDateTimeDeserializer(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        mapper.registerModule(javaTime);
        Jdk8Module jdk8Module = new Jdk8Module();
        jdk8Module.configureAbsentsAsNulls(true);
        mapper.registerModule(jdk8Module);
    }

    /**
     * SneakyThrows lets checked I/O and JSON exceptions escape undeclared, so callers get them
     * unwrapped.
     */
    @SneakyThrows
    public static void mapToFile(Object license, Path path) {
        String content = TextCipher.encrypt(mapper.writeValueAsString(license));

        Files.write(path, content.getBytes(StandardCharsets.UTF_8));
    }

    @SneakyThrows
    public static <T> T mapFromFile(Path path, Class<T> valueType) {
        String content = TextCipher.decrypt(readFileContent(path));
        return mapper.readValue(content, valueType);
    }

    @SneakyThrows
    private static String readFileContent(Path licenseFile) {
        StringBuilder contentBuilder = new StringBuilder();
        // Lines are appended with no separator, so any line breaks in the stored text are dropped
        // before decryption.
        try (Stream<String> stream = Files.lines(licenseFile, StandardCharsets.UTF_8)) {
            stream.forEach(s -> contentBuilder.append(s));
        }
        return contentBuilder.toString();
    }
}
