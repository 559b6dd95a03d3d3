/*
 * Keeps mask rows through the injected DAO inside Spring transactions, with lookups by exact mask
 * or by bank number.
 */
package com.valdador.plugin.vendor.checker.services;

import com.valdador.plugin.vendor.checker.entity.FlatFileMaskEntity;
import com.valdador.plugin.vendor.checker.entity.FlatFileMask_Dao;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class FlatFileMaskServiceImpl extends EditableServiceImpl<FlatFileMaskEntity, Long, FlatFileMask_Dao> implements FlatFileMaskService {

    @Autowired
    public void setDao(FlatFileMask_Dao dao) {
        this.dao = dao;
    }

    @Override
    public void save(String mask) {
        FlatFileMaskEntity entity = new FlatFileMaskEntity();
        entity.setMask(mask);
        if (findOne(entity.getMask()) == null) {
            dao.save(entity);
        }
    }

    @Override
    public FlatFileMaskEntity findOne(String mask) {
        HibernateCriteria<FlatFileMaskEntity> flatFileMaskCriteria = HibernateCriteria.forClass(FlatFileMaskEntity.class);
        flatFileMaskCriteria.add(Restrictions.eq("mask", mask));
        return dao.findOne(flatFileMaskCriteria);
    }

    @Override
    public List<FlatFileMaskEntity> find(String bankNumber) {
        HibernateCriteria<FlatFileMaskEntity> flatFileMaskCriteria = HibernateCriteria.forClass(FlatFileMaskEntity.class);
        flatFileMaskCriteria.add(Restrictions.eq("bankNumber", bankNumber));
        return dao.findByCriteria(flatFileMaskCriteria);
    }

}
