/*
 * Stores and queries hash rows through the injected DAO inside Spring transactions. Each query
 * turns a Joda LocalDate into a java.sql.Date at the start of that day in the default time zone,
 * to compare against the fileDate property.
 */
package com.valdador.plugin.vendor.checker.services;

import com.valdador.plugin.vendor.checker.entity.FlatFileHashEntity;
import com.valdador.plugin.vendor.checker.entity.FlatFileHash_Dao;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.sql.Date;
import java.util.List;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class FlatFileHashServiceImpl extends EditableServiceImpl<FlatFileHashEntity, Long, FlatFileHash_Dao> implements FlatFileHashService {

    private static final Logger log = LoggerFactory.getLogger(FlatFileHashServiceImpl.class);

    /**
     * Setter injection fills the dao field inherited from EditableServiceImpl, which every method
     * here uses.
     */
    @Autowired
    public void setDao(FlatFileHash_Dao dao) {
        this.dao = dao;
    }

    @Override
    public void save(String hash, LocalDate date) {
        // Always inserts a new row, with no check for an existing hash on the same date.
        FlatFileHashEntity entity = new FlatFileHashEntity();
        entity.setDate(date);
        entity.setHash(hash);
        dao.save(entity);
    }

    @Override
    public FlatFileHashEntity findOne(String hash, LocalDate jodaDate) {
        HibernateCriteria<FlatFileHashEntity> flatFileHashCriteria = HibernateCriteria.forClass(FlatFileHashEntity.class);
        // Start of day in the default zone is used so that the value lines up with date-only
        // values stored under fileDate.
        Date slqDate = new java.sql.Date(jodaDate.toDateTimeAtStartOfDay().getMillis());
        flatFileHashCriteria.add(Restrictions.eq("hash", hash));
        flatFileHashCriteria.add(Restrictions.eq("fileDate", slqDate));
        return dao.findOne(flatFileHashCriteria);
    }

    @Override
    public void deleteOlderThan(LocalDate jodaDate) {
        HibernateCriteria<FlatFileHashEntity> flatFileHashCriteria = HibernateCriteria.forClass(FlatFileHashEntity.class);
        Date slqDate = new java.sql.Date(jodaDate.toDateTimeAtStartOfDay().getMillis());
        // A strict less-than comparison, so rows dated exactly on the given date are kept.
        flatFileHashCriteria.add(Restrictions.lt("fileDate", slqDate));
        List<FlatFileHashEntity> flatFileHashRows;
        // Deletes in pages of up to 100000 rows from offset 0 and stops after a short page; 250000
        // old rows take pages of 100000, 100000 and 50000. The loop relies on deleted rows not
        // coming back in the next query.
        do {
            flatFileHashRows = dao.findByCriteria(flatFileHashCriteria, 0, 100000);
            flatFileHashRows.forEach(row -> dao.delete(row));
        } while(flatFileHashRows.size() == 100000);

        log.debug("Old data have been deleted from database");

    }

}
