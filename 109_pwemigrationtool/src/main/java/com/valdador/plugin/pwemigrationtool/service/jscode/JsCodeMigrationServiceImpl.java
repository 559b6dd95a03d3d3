/*
 * Copies every old JS code record into the current store. It loads all rows from the old DAO,
 * converts each into a JsCodeDto with the builder, and saves it through JsCodeService.set.
 */
package com.valdador.plugin.pwemigrationtool.service.jscode;

import com.valdador.plugin.pwe.service.jscode.JsCodeService;
import com.valdador.plugin.pwe.web.support.dto.jscode.JsCodeDto;
import com.valdador.plugin.pwemigrationtool.dao.jscode.OldJsCodeDao;
import com.valdador.plugin.pwemigrationtool.model.jscode.OldJsCode;
import com.valdador.plugin.pwemigrationtool.service.migration.MigrationService;
import com.valdador.plugin.pwemigrationtool.web.support.dto.jscode.builder.JsCodeDtoBuilder;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("jsCodeMigrationService")
public class JsCodeMigrationServiceImpl implements MigrationService {

    @Autowired
    private OldJsCodeDao oldJsCodeDao;
    @Autowired
    private JsCodeService jsCodeService;
    @Autowired
    private JsCodeDtoBuilder jsCodeDtoBuilder;

    @Override
    public void migrate() {
        List<OldJsCode> codes = oldJsCodeDao.findAll();
        // When the list is null or empty, nothing is saved.
        if (CollectionUtils.isNotEmpty(codes)) {
            for (OldJsCode code : codes) {
                migrate(code);
            }
        }
    }

    /**
     * Records are handled one at a time, so an exception thrown by build or set stops the rest of
     * the list.
     */
    private void migrate(OldJsCode code) {
        JsCodeDto dto = jsCodeDtoBuilder.build(code);
        jsCodeService.set(dto);
    }
}
