/*
 * JPA entity for pm_cast_oracle_history. Its identity is the triple of process id, activity id and
 * operation, declared as three @Id fields and matched by property name to OracleHistoryPrimaryKey
 * through @IdClass. A Hibernate check constraint limits operation to G, Z, D or d. The remaining
 * columns are a generation date, a document id, a category and a currency. Both value constructors
 * route the key through setPrimaryKey.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.Table;

import java.sql.Date;

import org.hibernate.annotations.Check;

@Entity
@Table(name = "pm_cast_oracle_history")
@IdClass(OracleHistoryPrimaryKey.class)
@Check(constraints = "operation in ('G', 'Z', 'D', 'd')")
public class OracleHistory {

	@Id
	@Column(name = "process_id", length = 100)
	private String sProcessId;

	@Id
	@Column(name = "activity_id", length = 100)
	private String sActivityId;

	/**
	 * Length 1 matches the single-letter codes allowed by the check constraint.
	 */
	@Id
	@Column(name = "operation", length = 1)
	private String sOperation;

	/**
	 * Builds a new key object on each call, so changing the returned key does not change this
	 * entity.
	 */
	public OracleHistoryPrimaryKey getPrimaryKey()
	{
		return new OracleHistoryPrimaryKey(this.sProcessId, this.sActivityId, this.sOperation);
	}
	
	/**
	 * Copies the three parts of the key into the fields; passing null throws a
	 * NullPointerException.
	 */
	public void setPrimaryKey(OracleHistoryPrimaryKey primaryKey)
	{
		this.sProcessId = primaryKey.getsProcessId();
		this.sActivityId = primaryKey.getsActivityId();
		this.sOperation = primaryKey.getsOperation();
	}
	
	/**
	 * java.sql.Date, mapped as a SQL DATE column.
	 */
	@Column(name = "generate_date")
	private Date dGenerateDate;

	@Column(name = "document_id")
	private String sDocumentId;

	@Column(name = "category")
	private String sCategory;

	@Column(name = "currency")
	private String sCurrency;
	
	public Date getdGenerateDate()
	{
		return dGenerateDate;
	}

	public void setdGenerateDate(Date dGenerateDate)
	{
		this.dGenerateDate = dGenerateDate;
	}

	public String getsDocumentId()
	{
		return sDocumentId;
	}

	public void setsDocumentId(String sDocumentId)
	{
		this.sDocumentId = sDocumentId;
	}

	public String getsCategory()
	{
		return sCategory;
	}

	public void setsCategory(String sCategory)
	{
		this.sCategory = sCategory;
	}

	public String getsCurrency()
	{
		return sCurrency;
	}

	public void setsCurrency(String sCurrency)
	{
		this.sCurrency = sCurrency;
	}

	public OracleHistory(OracleHistoryPrimaryKey primaryKey, Date dGenerateDate, String sDocumentId, String sCategory, String sCurrency)
	{
		this.setPrimaryKey(primaryKey);
		this.dGenerateDate = dGenerateDate;
		this.sDocumentId = sDocumentId;
		this.sCategory = sCategory;
		this.sCurrency = sCurrency;
	}
	
	/**
	 * Wraps the three key parts in a key object first so that both constructors set the key
	 * through the same method.
	 */
	public OracleHistory(String sProcessId, String sActivityId, String sOperation, Date dGenerateDate, String sDocumentId, String sCategory, String sCurrency)
	{
		OracleHistoryPrimaryKey primaryKey = new OracleHistoryPrimaryKey(sProcessId, sActivityId, sOperation);
		this.setPrimaryKey(primaryKey);
		this.dGenerateDate = dGenerateDate;
		this.sDocumentId = sDocumentId;
		this.sCategory = sCategory;
		this.sCurrency = sCurrency;
	}
	
	/**
	 * No-argument constructor that JPA uses to create instances; every field stays null.
	 */
	public OracleHistory()
	{
	}

}
