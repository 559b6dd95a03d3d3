/*
 * Upserts purchase-order records from the purchaseordersmanager export into the
 * PurchaseOrdersOrder table. saveAll looks up each incoming record by order number alone through
 * findOne. It refreshes the found row's fields or builds a new entity with buildEntity, then saves
 * the result through the current Hibernate session. Reads go through the injected DAO and writes
 * through the session factory, both inside the transaction opened by the class-level
 * @Transactional.
 */
package com.valdador.plugin.drosed.db.service;

import com.valdador.plugin.drosed.db.dao.PurchaseOrdersOrderDao;
import com.valdador.plugin.drosed.db.entity.PurchaseOrdersOrder;
import com.valdador.plugin.drosed.tools.Functions;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager.ValdadorExportPurchaseOrdersOrderVoOutput;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.util.List;

import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PurchaseOrdersOrderServiceImpl extends EditableServiceImpl<PurchaseOrdersOrder, Long, PurchaseOrdersOrderDao>
		implements PurchaseOrdersOrderService {
	private static final Logger log = LoggerFactory.getLogger(PurchaseOrdersOrderServiceImpl.class);
	/**
	 * Used by saveAll to reach the current session for writes.
	 */
	@Autowired
	private SessionFactory sessionFactory;

	/**
	 * Fills the inherited dao field that findOne queries.
	 */
	@Autowired
	public void setDao(PurchaseOrdersOrderDao dao) {
		this.dao = dao;
	}

	/**
	 * Matching uses only the order number, so several elements whose number is already stored all
	 * update that one row, and the last element's values remain. A null amountOpen or
	 * amountReceived throws NullPointerException, and a runtime exception rolls back the whole
	 * batch.
	 */
	public void saveAll(List<ValdadorExportPurchaseOrdersOrderVoOutput> dates) {
		Long index = Long.valueOf(0L);
		for (ValdadorExportPurchaseOrdersOrderVoOutput valdadorExportPurchaseOrdersOrderVoOutput : dates) {
			PurchaseOrdersOrder entity = findOne(valdadorExportPurchaseOrdersOrderVoOutput.getOrderNumber());
			// The order number is the match key and stays as it is. Every other field set here
			// overwrites the attached row, whose changes are flushed at commit.
			if (entity != null) {
				entity.setAmountOpen(valdadorExportPurchaseOrdersOrderVoOutput.getAmountOpen().doubleValue());
				entity.setAmountReceived(valdadorExportPurchaseOrdersOrderVoOutput.getAmountReceived().doubleValue());
				entity.setDateTransaction(Functions.convertDate(valdadorExportPurchaseOrdersOrderVoOutput.getDateTransaction()));
				entity.setObjectAccount(valdadorExportPurchaseOrdersOrderVoOutput.getObjectAccount());
				entity.setOrderCompany(valdadorExportPurchaseOrdersOrderVoOutput.getOrderCompany());
				entity.setOrderSuffix(valdadorExportPurchaseOrdersOrderVoOutput.getOrderSuffix());
				entity.setOrderType(valdadorExportPurchaseOrdersOrderVoOutput.getOrderType());
				entity.setPurchasingCostCenter(valdadorExportPurchaseOrdersOrderVoOutput.getPurchasingCostCenter());
				entity.setSubledger(valdadorExportPurchaseOrdersOrderVoOutput.getSubledger());
				entity.setSubledgerType(valdadorExportPurchaseOrdersOrderVoOutput.getSubledgerType());
				entity.setSubsidiary(valdadorExportPurchaseOrdersOrderVoOutput.getSubsidiary());
			} else {
				entity = buildEntity(valdadorExportPurchaseOrdersOrderVoOutput);
			}
			this.sessionFactory.getCurrentSession().saveOrUpdate(entity);
			index = Long.valueOf(index.longValue() + 1L);
		}

		// index counts every element handled, new or updated, so an empty list logs 0.
		log.debug("Save or Update " + index + " records");
	}

	/**
	 * Matches on orderNumber only, unlike the four-field lookup in the second purchase-order
	 * service. A null result is treated as no match.
	 */
	private PurchaseOrdersOrder findOne(Integer orderNumber) {
		DetachedCriteria dc = DetachedCriteria.forClass(PurchaseOrdersOrder.class);
		dc.add(Restrictions.eq("orderNumber", orderNumber));
		return (PurchaseOrdersOrder) this.dao.findOne(dc);
	}

	/**
	 * Copies every export field set here, the order number included, onto a new transient entity.
	 * Amounts become doubles and the date goes through Functions.convertDate.
	 */
	private PurchaseOrdersOrder buildEntity(
			ValdadorExportPurchaseOrdersOrderVoOutput valdadorExportPurchaseOrdersOrderVoOutput) {
		PurchaseOrdersOrder result = new PurchaseOrdersOrder();
		result.setAmountOpen(valdadorExportPurchaseOrdersOrderVoOutput.getAmountOpen().doubleValue());
		result.setAmountReceived(valdadorExportPurchaseOrdersOrderVoOutput.getAmountReceived().doubleValue());
		result.setDateTransaction(Functions.convertDate(valdadorExportPurchaseOrdersOrderVoOutput.getDateTransaction()));
		result.setObjectAccount(valdadorExportPurchaseOrdersOrderVoOutput.getObjectAccount());
		result.setOrderCompany(valdadorExportPurchaseOrdersOrderVoOutput.getOrderCompany());
		result.setOrderNumber(valdadorExportPurchaseOrdersOrderVoOutput.getOrderNumber());
		result.setOrderSuffix(valdadorExportPurchaseOrdersOrderVoOutput.getOrderSuffix());
		result.setOrderType(valdadorExportPurchaseOrdersOrderVoOutput.getOrderType());
		result.setPurchasingCostCenter(valdadorExportPurchaseOrdersOrderVoOutput.getPurchasingCostCenter());
		result.setSubledger(valdadorExportPurchaseOrdersOrderVoOutput.getSubledger());
		result.setSubledgerType(valdadorExportPurchaseOrdersOrderVoOutput.getSubledgerType());
		result.setSubsidiary(valdadorExportPurchaseOrdersOrderVoOutput.getSubsidiary());
		return result;
	}
}
