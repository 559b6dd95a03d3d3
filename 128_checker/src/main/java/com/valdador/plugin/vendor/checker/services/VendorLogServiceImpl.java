/*
 * Writes VendorLogEntity rows. Both save overloads build an entity with buildEntity and hand it to
 * saveWithIgnoreException, which logs and swallows any exception from the DAO so the caller never
 * sees a failed log write. The overloads differ only in whether an HTTP status code is stored or
 * left null.
 */
package com.valdador.plugin.vendor.checker.services;

import com.valdador.plugin.vendor.checker.entity.VendorLogEntity;
import com.valdador.plugin.vendor.checker.entity.VendorLog_Dao;
import com.valdador.plugin.vendor.checker.enums.VendorSource;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.sql.Timestamp;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class VendorLogServiceImpl
        extends EditableServiceImpl<VendorLogEntity, Long, VendorLog_Dao>
        implements VendorLogService {

    private static final Logger log = LoggerFactory.getLogger(VendorLogServiceImpl.class);

    @Autowired
    public void setDao(VendorLog_Dao dao) {
        this.dao = dao;
    }

    @Override
    public void save(DateTime dateTime, String status, VendorSource source, String info) {
        // source.name() stores the enum constant's name, and no HTTP status code is recorded.
        VendorLogEntity entity = buildEntity(dateTime, status, source.name(), info, null);
        saveWithIgnoreException(entity);
    }

    @Override
    public void save(DateTime dateTime, String status, VendorSource source, String info, int httpStatusCode) {
        // The int status code is boxed into a Long for the entity, so 404 becomes 404L.
        VendorLogEntity entity = buildEntity(dateTime, status, source.name(), info, new Long(httpStatusCode));
        saveWithIgnoreException(entity);
    }

    /**
     * Exceptions from dao.save are caught and reported at info and error level, with the entity's
     * string form, instead of being rethrown.
     */
    private void saveWithIgnoreException(VendorLogEntity entity) {
        try {
            dao.save(entity);
        } catch (Exception e) {
            log.info(" Error while save log to pm_vendor_log SKIP");
            log.error("Error while save log to pm_vendor_logwith params " + entity, e);
        }
    }

    private VendorLogEntity buildEntity(DateTime dateTime, String status, String source, String info, Long httpStatusCode) {
        VendorLogEntity entity = new VendorLogEntity();
        entity.setSource(source);
        // Status and info are cut to at most 4000 characters, so a 5000-character info keeps its
        // first 4000. Both must be non-null, since substring runs before the guarded save.
        entity.setStatus(status.substring(0, Math.min(status.length(), 4000)));
        entity.setInfo(info.substring(0, Math.min(info.length(), 4000)));
        entity.setCheckDate(new Timestamp(dateTime.getMillis()));
        entity.setHttpStatusCode(httpStatusCode);
        return entity;
    }
}
