/*
 * Writes byte arrays and generated Java sources as entries into a ZipOutputStream that the caller
 * opens and finishes. The list overload encodes each DTO's source as UTF-8, turns its qualified
 * name into a path, and passes both to the byte overload. That overload sets the compression
 * level, builds an entry carrying size, CRC and the current time, then writes the bytes and closes
 * the entry, so entries are added strictly one after another.
 */
package com.valdador.plugin.pwe.service.zip;

import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeDto;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ZipServiceImpl implements ZipService {

    @Override
    public void addToZip(ZipOutputStream zipOutputStream, String fileName, byte[] bytes) throws IOException {
        // The level stays on the stream, so every call overrides whatever level the caller set for
        // this and later entries.
        zipOutputStream.setLevel(6);

        zipOutputStream.putNextEntry(buildEntry(fileName, bytes));
        zipOutputStream.write(bytes);
        zipOutputStream.closeEntry();
    }

    private ZipEntry buildEntry(String fileName, byte[] bytes) {
        ZipEntry entry = new ZipEntry(fileName);
        entry.setSize(ArrayUtils.getLength(bytes));
        // Size and CRC come from the same array that is written below, so the values closeEntry
        // checks against agree.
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

    @Override
    public void addToZip(ZipOutputStream zipOutputStream, List<JavaCodeDto> javaCodeDtoList) throws IOException {
        // A null or empty list adds no entries.
        if (CollectionUtils.isNotEmpty(javaCodeDtoList)) {
            for (JavaCodeDto dto : javaCodeDtoList) {
                byte[] sourceCodeBytes = dto.getSourceCode().getBytes(Charset.forName("UTF-8"));
                addToZip(zipOutputStream, buildFileName(dto), sourceCodeBytes);
            }
        }
    }

    private String buildFileName(JavaCodeDto dto) {
        StringBuilder fileName = new StringBuilder();
        // Zip entry names always use '/' as the directory separator
        fileName.append(StringUtils.replace(dto.getQualifiedName(), ".", "/"));
        // Example: "com.example.Foo" becomes "com/example/Foo.java".
        fileName.append(".java");
        return fileName.toString();
    }

}
