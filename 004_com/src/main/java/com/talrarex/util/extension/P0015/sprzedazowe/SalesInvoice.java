package com.talrarex.util.extension.P0015.sprzedazowe;

/**
 * Plain holder for one sales invoice. Every text field starts as an empty string, so its getter
 * returns non-null until a setter is given null.
 */
public class SalesInvoice
{
	private String contractor_name = "";
	private String document_number = "";
	private String document_date = "";
	private String shop = "";
	private String process_id ="";
	/**
	 * No initializer here, so this is null until setM_addLink is called.
	 */
	private String m_addLink;
	
	public SalesInvoice()
	{	
	}
	
	

	/**
	 * @return the m_addLink
	 */
	public String getM_addLink()
	{
		return m_addLink;
	}



	/**
	 * @param mAddLink the m_addLink to set
	 */
	public void setM_addLink( String mAddLink )
	{
		m_addLink = mAddLink;
	}



	/**
	 * @return the contractor_name
	 */
	public String getContractor_name()
	{
		return contractor_name;
	}
	
	/**
	 * @param contractorName the contractor_name to set
	 */
	public void setContractor_name( String contractorName )
	{
		contractor_name = contractorName;
	}
	
	/**
	 * @return the document_number
	 */
	public String getDocument_number()
	{
		return document_number;
	}
	
	/**
	 * @param documentNumber the document_number to set
	 */
	public void setDocument_number( String documentNumber )
	{
		document_number = documentNumber;
	}
	
	/**
	 * @return the document_date
	 */
	public String getDocument_date()
	{
		return document_date;
	}
	
	/**
	 * @param documentDate the document_date to set
	 */
	public void setDocument_date( String documentDate )
	{
		document_date = documentDate;
	}
	
	/**
	 * @return the shop
	 */
	public String getShop()
	{
		return shop;
	}
	
	/**
	 * @param Shop the shop to set
	 */
	public void setShop( String Shop )
	{
		shop = Shop;
	}
	
	/**
	 * @return the process_id
	 */
	public String getProcess_id()
	{
		return process_id;
	}



	/**
	 * @param processId the process_id to set
	 */
	public void setProcess_id( String processId )
	{
		process_id = processId;
	}
}
