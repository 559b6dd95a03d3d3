/*
 * Writes in-memory byte arrays into a ZipOutputStream owned by the caller as complete entries, and
 * turns lists of Java source DTOs into .java entries whose paths follow the qualified class names.
 * The caller opens and finishes the stream; each call only appends entries to it.
 */
package com.valdador.plugin.pwe.service.zip;

import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeDto;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ZipService {

    public void addToZip(ZipOutputStream outputStream, String fileName, byte[] bytes) throws IOException {
        // The compression level is set again for every entry, so level 6 applies to everything
        // written through this method.
        outputStream.setLevel(6);
        // Size and CRC are computed from the whole array before the entry is opened, so the bytes
        // passed must be exactly the bytes written afterwards.
        outputStream.putNextEntry(buildEntry(fileName, bytes));
        outputStream.write(bytes);
        outputStream.closeEntry();
    }

    private ZipEntry buildEntry(String fileName, byte[] bytes) {
        ZipEntry entry = new ZipEntry(fileName);
        entry.setSize(ArrayUtils.getLength(bytes));
        entry.setCrc(buildCrcValue(bytes));
        entry.setTime(System.currentTimeMillis());
        return entry;
    }

    private long buildCrcValue(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.reset();
        crc.update(bytes);
        return crc.getValue();
    }

    public void addToZip(ZipOutputStream outputStream, List<JavaCodeDto> codeDtos) throws IOException {
        // A null or empty list adds no entries.
        if (CollectionUtils.isNotEmpty(codeDtos)) {
            for (JavaCodeDto dto : codeDtos) {
                // Source text is encoded as UTF-8 before it is zipped.
                byte[] sourceCodeBytes = dto.getSourceCode().getBytes(Charset.forName("UTF-8"));
                addToZip(outputStream, buildFileName(dto), sourceCodeBytes);
            }
        }
    }

    private String buildFileName(JavaCodeDto dto) {
        StringBuilder fileName = new StringBuilder();
        // Dots become the platform path separator; for example, a.b.Foo becomes a/b/Foo.java where
        // the separator is a slash.
        fileName.append(StringUtils.replace(dto.getQualifiedName(), ".", File.separator));
        fileName.append(".java");
        return fileName.toString();
    }
}
