/*
 * Copies every old Java code record into the current store. It loads all rows through the old DAO,
 * turns each into a JavaCodeDto with the builder, and passes the result to JavaCodeService.set.
 */
package com.valdador.plugin.pwemigrationtool.service.javacode;

import com.valdador.plugin.pwe.service.javacode.JavaCodeService;
import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeDto;
import com.valdador.plugin.pwemigrationtool.dao.javacode.OldJavaCodeDao;
import com.valdador.plugin.pwemigrationtool.model.javacode.OldJavaCode;
import com.valdador.plugin.pwemigrationtool.service.migration.MigrationService;
import com.valdador.plugin.pwemigrationtool.web.support.dto.javacode.builder.JavaCodeDtoBuilder;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("javaCodeMigrationService")
public class JavaCodeMigrationServiceImpl implements MigrationService {

    @Autowired
    private OldJavaCodeDao oldJavaCodeDao;
    @Autowired
    private JavaCodeService javaCodeService;
    @Autowired
    private JavaCodeDtoBuilder javaCodeDtoBuilder;

    @Override
    public void migrate() {
        List<OldJavaCode> codes = oldJavaCodeDao.findAll();
        // A null or empty result skips the loop, so nothing is written.
        if (CollectionUtils.isNotEmpty(codes)) {
            for (OldJavaCode code : codes) {
                migrate(code);
            }
        }
    }

    /**
     * Each record is built and saved before the next one is read. An exception here stops the loop
     * and leaves the remaining records unprocessed.
     */
    private void migrate(OldJavaCode code) {
        JavaCodeDto dto = javaCodeDtoBuilder.build(code);
        javaCodeService.set(dto);
    }
}
