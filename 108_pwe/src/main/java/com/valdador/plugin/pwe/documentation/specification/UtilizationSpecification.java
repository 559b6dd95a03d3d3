package com.valdador.plugin.pwe.documentation.specification;

import org.apache.commons.lang3.StringUtils;

/**
 * Class which holds information about database tables utilization in activities.
 */
public class UtilizationSpecification {

	/**
	 * Activity definition id in which database table is utilized.
	 */
	private String activityDefId;

	/**
	 * Description of database table utilization in activity.
	 */
	private String description;

	public String getActivityDefId() {
		return activityDefId;
	}
	
	public void setActivityDefId(String activityDefId) {
		this.activityDefId = activityDefId;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Only activityDefId is compared, so two utilizations of one activity with different
		// descriptions are equal. Null ids on both sides also compare equal.
		if (obj != null && obj instanceof UtilizationSpecification) {
			return StringUtils.equals(this.getActivityDefId(), ((UtilizationSpecification) obj).getActivityDefId());
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Without an id, the identity hash is used. Otherwise the id's hash matches equals, and
		// the id must not change while the object is in a hash-based collection.
		if (this.getActivityDefId() == null) {
			return super.hashCode();
		}
		return this.getActivityDefId().hashCode();
	}
}
