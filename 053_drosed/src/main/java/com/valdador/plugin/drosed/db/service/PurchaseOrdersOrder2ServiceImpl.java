/*
 * Upserts purchase-order lines from an export web service into the PurchaseOrdersOrder table.
 * saveAll walks the incoming list and uses findOne to look for a stored row with the same order
 * number, line, type and company. It copies the export fields onto that row, or has buildEntity
 * create a new one, and hands each result to the current Hibernate session. findOne reads through
 * the injected DAO while writes go straight through the session factory, both inside the
 * transaction that the class-level @Transactional opens.
 */
package com.valdador.plugin.drosed.db.service;

import com.valdador.plugin.drosed.db.dao.PurchaseOrdersOrderDao;
import com.valdador.plugin.drosed.db.entity.PurchaseOrdersOrder;
import com.valdador.plugin.drosed.tools.Functions;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2.ValdadorExportPurchaseOrdersOrderVoOutput;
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
public class PurchaseOrdersOrder2ServiceImpl
		extends EditableServiceImpl<PurchaseOrdersOrder, Long, PurchaseOrdersOrderDao>
		implements PurchaseOrdersOrder2Service {
	private static final Logger log = LoggerFactory.getLogger(PurchaseOrdersOrder2ServiceImpl.class);
	/**
	 * Gives saveAll direct access to the current Hibernate session, which it writes through
	 * instead of the DAO.
	 */
	@Autowired
	private SessionFactory sessionFactory;

	/**
	 * Setter injection fills the dao field inherited from EditableServiceImpl, which findOne and
	 * the inherited editing methods query.
	 */
	@Autowired
	public void setDao(PurchaseOrdersOrderDao dao) {
		this.dao = dao;
	}

	/**
	 * The whole list is handled in one transaction, so a runtime exception on any element rolls
	 * back every row written before it. A null amountOpen or amountReceived throws
	 * NullPointerException on doubleValue.
	 */
	public void saveAll(List<ValdadorExportPurchaseOrdersOrderVoOutput> dates) {
		// Counts handled elements only for the closing debug message, so an empty list logs 0.
		Long index = Long.valueOf(0L);
		for (ValdadorExportPurchaseOrdersOrderVoOutput valdadorExportPurchaseOrdersOrderVoOutput : dates) {
			PurchaseOrdersOrder entity = findOne(valdadorExportPurchaseOrdersOrderVoOutput.getOrderNumber(),
					valdadorExportPurchaseOrdersOrderVoOutput.getOrderLine(),
					valdadorExportPurchaseOrdersOrderVoOutput.getOrderType(),
					valdadorExportPurchaseOrdersOrderVoOutput.getOrderCompany());
			// A matched row is attached to the session, so these setters change the stored row
			// directly. The three key fields set here receive the same values they were matched
			// on.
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
				entity.setOrderLine(valdadorExportPurchaseOrdersOrderVoOutput.getOrderLine());
			} else {
				entity = buildEntity(valdadorExportPurchaseOrdersOrderVoOutput);
			}
			// Inserts a newly built entity. An already attached one needs no further work here,
			// and its changes are flushed when the transaction commits.
			this.sessionFactory.getCurrentSession().saveOrUpdate(entity);
			index = Long.valueOf(index.longValue() + 1L);
		}

		log.debug("Save or Update " + index + " records");
	}

	/**
	 * Equality on all four key fields means two lines of the same order, or the same number under
	 * another type or company, are separate rows. A null result is treated as no match.
	 */
	private PurchaseOrdersOrder findOne(Integer orderNumber, Integer orderLine, String orderType, String orderCompany) {
		DetachedCriteria dc = DetachedCriteria.forClass(PurchaseOrdersOrder.class);
		dc.add(Restrictions.eq("orderNumber", orderNumber));
		dc.add(Restrictions.eq("orderLine", orderLine));
		dc.add(Restrictions.eq("orderType", orderType));
		dc.add(Restrictions.eq("orderCompany", orderCompany));
		return (PurchaseOrdersOrder) this.dao.findOne(dc);
	}

	/**
	 * Maps every export field, the order number included, onto a new transient entity for saveAll
	 * to persist. Amounts are converted from their numeric wrappers to double, and the date passes
	 * through Functions.convertDate.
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
		result.setOrderLine(valdadorExportPurchaseOrdersOrderVoOutput.getOrderLine());
		return result;
	}
}
