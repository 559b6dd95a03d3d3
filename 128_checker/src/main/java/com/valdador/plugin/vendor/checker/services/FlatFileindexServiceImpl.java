/*
 * Records file dates through the injected DAO inside Spring transactions, checks whether a date is
 * present and removes older dates. Dates are compared as java.sql.Date values built from the start
 * of the day in the default time zone.
 */
package com.valdador.plugin.vendor.checker.services;

import com.valdador.plugin.vendor.checker.entity.FlatFileIndexEntity;
import com.valdador.plugin.vendor.checker.entity.FlatFileIndex_Dao;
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
public class FlatFileindexServiceImpl extends EditableServiceImpl<FlatFileIndexEntity, Long, FlatFileIndex_Dao>
        implements FlatFileIndexService {

    private static final Logger log = LoggerFactory.getLogger(FlatFileindexServiceImpl.class);


    @Autowired
    public void setDao(FlatFileIndex_Dao dao) {
        this.dao = dao;

    }

    @Override
    public void save(LocalDate date) {
        FlatFileIndexEntity entity = new FlatFileIndexEntity();
        entity.setDate(date);
        dao.save(entity);
    }

    @Override
    public Boolean checkExist(LocalDate jodaDate) {
        return findOneOfDate(jodaDate) != null;
    }

    /**
     * Matches fileDate exactly at the start of the given day.
     */
    private FlatFileIndexEntity findOneOfDate(LocalDate jodaDate) {
        HibernateCriteria<FlatFileIndexEntity> flatFileIndexCriteria = HibernateCriteria.forClass(FlatFileIndexEntity.class);
        Date slqDate = new java.sql.Date(jodaDate.toDateTimeAtStartOfDay().getMillis());
        flatFileIndexCriteria.add(Restrictions.eq("fileDate", slqDate));
        return dao.findOne(flatFileIndexCriteria);
    }

    @Override
    public void deleteOlderThan(LocalDate jodaDate) {
        HibernateCriteria<FlatFileIndexEntity> flatFileIndexCriteria = HibernateCriteria.forClass(FlatFileIndexEntity.class);
        Date slqDate = new java.sql.Date(jodaDate.toDateTimeAtStartOfDay().getMillis());
        flatFileIndexCriteria.add(Restrictions.lt("fileDate", slqDate));
        List<FlatFileIndexEntity> flatFileHashRows = dao.findByCriteria(flatFileIndexCriteria);
        flatFileHashRows.forEach(row -> dao.delete(row));
        log.debug("DELETED");
    }

}
