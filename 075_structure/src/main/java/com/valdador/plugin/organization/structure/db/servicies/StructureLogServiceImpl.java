/*
 * Stores and reads structure log rows through the inherited dao field inside Spring transactions.
 * addLog turns a LogDto into a StructureLog entity, getErrors maps error-status rows back into
 * LogDto objects wrapped with a total, and deleteAll removes rows one at a time. setDao, called by
 * Spring through @Autowired, must run before the other methods, since each of them uses dao.
 */
package com.valdador.plugin.organization.structure.db.servicies;

import com.valdador.plugin.organization.structure.db.daos.StructureLogTableDao;
import com.valdador.plugin.organization.structure.db.entity.StructureLog;
import com.valdador.plugin.organization.structure.db.enums.LogStatus;
import com.valdador.plugin.organization.structure.dto.LogDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.sql.Timestamp;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class StructureLogServiceImpl extends EditableServiceImpl<StructureLog, Long, StructureLogTableDao>
        implements StructureLogService {

    private static final Logger log = LoggerFactory.getLogger(StructureLogServiceImpl.class);

    @Autowired
    public void setDao(StructureLogTableDao dao) {
        this.dao = dao;
    }

    @Override
    public void deleteAll() {
        // Any exception while loading or deleting is caught and logged at debug level only, so the
        // caller is not told if some rows remain.
        try {
            List<StructureLog> structureLogs = dao.getAll();
            for (StructureLog structureLog : structureLogs) {
                dao.delete(structureLog);
            }
        } catch (Exception e) {
            log.debug("Cannot delete table: plus_osm_structure_log error: " + e.getMessage());
        }
    }

    @Override
    public void addLog(LogDto dto) {
        // A null DTO is ignored and nothing is saved.
        if (dto == null) {
            return;
        }
        dao.save(createEntity(dto));
    }

    @Override
    public CountedResult<LogDto> getErrors() {
        CountedResult<LogDto> returnedData = new CountedResult<>();

        List<StructureLog> result = dao.findByProperty("status", LogStatus.ERROR.getStatus(), null, null);

        // With no matching rows, the freshly built result is returned, with no data or total set
        // by this method.
        if (result == null || result.isEmpty()) {
            return returnedData;
        }

        List<LogDto> resultData = result.stream()
                .filter(Objects::nonNull)
                .map(log -> new LogDto(log.getStatus(), log.getDataType(), log.getInfo(), log.getTimestamp()))
                .collect(Collectors.toList());

        // The total is counted after null rows are filtered out, so it always equals the size of
        // the data list.
        returnedData.setTotal(resultData.size());
        returnedData.setData(resultData);

        return returnedData;
    }

    private StructureLog createEntity(LogDto dto) {
        // Info is cut to at most 3999 characters: a 5000-character message keeps its first 3999,
        // and a 10-character one is kept whole. The DTO time is read as epoch milliseconds for the
        // SQL timestamp.
        return StructureLog.builder()
                .dataType(dto.getType())
                .info(dto.getInfo().substring(0, Math.min(dto.getInfo().length(), 3999)))
                .timestamp(new Timestamp(dto.getTime()))
                .status(dto.getStatus())
                .build();
    }
}
