/*
 * Returns every ignored-lawsuit entity by delegating to the injected DAO. The class-level
 * Transactional annotation makes each public method run inside a Spring transaction.
 */
package com.valdador.plugin.pluscourtsconnector.db.service;

import com.valdador.plugin.pluscourtsconnector.db.dao.IgnoredLawsuitDao;
import com.valdador.plugin.pluscourtsconnector.db.entity.IgnoredLawsuitEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class IgnoredLawsuitServiceImpl implements IgnoredLawsuitService {

    @Autowired
    private IgnoredLawsuitDao dao;

    @Override
    public List<IgnoredLawsuitEntity> getAll() {
        return dao.getAll();
    }
}
