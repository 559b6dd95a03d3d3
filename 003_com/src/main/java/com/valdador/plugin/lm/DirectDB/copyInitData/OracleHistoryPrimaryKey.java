/*
 * Serializable id class for OracleHistory's composite key, holding process id, activity id and
 * operation. Its property names must match the entity's @Id fields. Equality and hashing cover all
 * three parts and treat null as a value, so two keys match only when every part is equal or both
 * sides are null there.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData;

import java.io.Serializable;

public class OracleHistoryPrimaryKey implements Serializable
{
	/**
	 * Fixed serial version so serialized keys stay compatible.
	 */
	private static final long serialVersionUID = 5103100887273744023L;
	
	private String sProcessId;
	private String sActivityId;
	private String sOperation;

	public String getsProcessId()
	{
		return sProcessId;
	}

	public void setsProcessId(String sProcessId)
	{
		this.sProcessId = sProcessId;
	}

	public String getsActivityId()
	{
		return sActivityId;
	}

	public void setsActivityId(String sActivityId)
	{
		this.sActivityId = sActivityId;
	}

	public String getsOperation()
	{
		return sOperation;
	}

	public void setsOperation(String sOperation)
	{
		this.sOperation = sOperation;
	}

	/**
	 * Setters make the key mutable, so a key changed after it is put in a hash-based collection
	 * moves to a different bucket.
	 */
	public OracleHistoryPrimaryKey(String sProcessId, String sActivityId, String sOperation)
	{
		this.sProcessId = sProcessId;
		this.sActivityId = sActivityId;
		this.sOperation = sOperation;
	}
	
	public OracleHistoryPrimaryKey()
	{
	}
	
	/**
	 * Folds the three parts into one hash in a fixed order, counting null as 0. Example: with all
	 * three null, 1 becomes 31, then 961, then 29791.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((sActivityId == null) ? 0 : sActivityId.hashCode());
		result = prime * result + ((sOperation == null) ? 0 : sOperation.hashCode());
		result = prime * result + ((sProcessId == null) ? 0 : sProcessId.hashCode());
		return result;
	}

	/**
	 * Uses getClass rather than instanceof, so an instance of a subclass is never equal to a plain
	 * key; each field is compared null-safely.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OracleHistoryPrimaryKey other = (OracleHistoryPrimaryKey) obj;
		if (sActivityId == null)
		{
			if (other.sActivityId != null)
				return false;
		}
		else if (!sActivityId.equals(other.sActivityId))
			return false;
		if (sOperation == null)
		{
			if (other.sOperation != null)
				return false;
		}
		else if (!sOperation.equals(other.sOperation))
			return false;
		if (sProcessId == null)
		{
			if (other.sProcessId != null)
				return false;
		}
		else if (!sProcessId.equals(other.sProcessId))
			return false;
		return true;
	}
	
	

}
