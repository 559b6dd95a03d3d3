/*
 * Stores one VendorCheckerEntity per request id. saveEntity looks up an existing row by requestid
 * through the DAO and builds and saves a new entity only when none is found. Both paths return the
 * database id, so repeated calls with the same request id yield the same id without a second
 * insert. Class-level @Transactional runs the lookup and the save in one transaction.
 */
package com.valdador.plugin.vendor.checker.services;

import com.valdador.plugin.vendor.checker.entity.VendorCheckerEntity;
import com.valdador.plugin.vendor.checker.entity.VendorChecker_Dao;
import com.valdador.plugin.vendor.checker.enums.ApiMethod;
import com.valdador.plugin.vendor.checker.schemas.ParamData;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;
import com.valdador.pwfl.util.EditableServiceImpl;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class VendorCheckerServiceImpl
        extends EditableServiceImpl<VendorCheckerEntity, Long, VendorChecker_Dao>
        implements VendorCheckerService {

    private static final Logger log = LoggerFactory.getLogger(VendorCheckerServiceImpl.class);

    /**
     * Spring injects the DAO through this setter into the inherited dao field that every query
     * here uses.
     */
    @Autowired
    public void setDao(VendorChecker_Dao dao) {
        this.dao = dao;
    }

    /**
     * Returns the single entity whose requestid matches, or null when none exists.
     */
    private VendorCheckerEntity findOne(String requestId) {
        HibernateCriteria<VendorCheckerEntity> vendorCheckerCriteria = HibernateCriteria.forClass(VendorCheckerEntity.class);
        vendorCheckerCriteria.add(Restrictions.eq("requestid", requestId));
        return dao.findOne(vendorCheckerCriteria);
    }


    /**
     * The -1 starting value is replaced on both branches, either by the id from dao.save or by the
     * stored entity's id.
     */
    @Override
    public Long saveEntity(String status, String requestId, ParamData paramData, String processId, ApiMethod apiMethod) {
        Long id = -1L;
        VendorCheckerEntity entityFinded = findOne(requestId);

        if (entityFinded == null) {
            VendorCheckerEntity vendorEntity = buildVendorEntity(status, requestId, paramData, processId, apiMethod);
            log.debug("Save new");
            log.debug(vendorEntity.toString());
            id = (Long) dao.save(vendorEntity);
        } else {
            log.debug("Don't save. Data with requestID:\t" + requestId + " already exist");
            log.debug(entityFinded.toString());
            id = entityFinded.getId();
        }

        log.debug("pm_vendor_checker id:\t" + id);

        return id;
    }


    /**
     * Maps the call's arguments onto a new entity. The nrb value goes to iban, the ragon column
     * gets an empty string, and executeDate is today's date from the system clock.
     */
    private VendorCheckerEntity buildVendorEntity(String status, String requestId, ParamData paramData,
                                                  String processId, ApiMethod apiMethod) {

        VendorCheckerEntity vendorEntity = new VendorCheckerEntity();
        vendorEntity.setStatus(status);
        vendorEntity.setRequestid(requestId);
        vendorEntity.setIban(paramData.getNrb());
        vendorEntity.setDate(paramData.getDate());
        vendorEntity.setNip(paramData.getNip());
        vendorEntity.setRagon("");
        vendorEntity.setExecuteDate(DateTime.now().toLocalDate());
        vendorEntity.setMethod(apiMethod.getMethodName());
        vendorEntity.setProcessId(processId);

        return vendorEntity;
    }
}
