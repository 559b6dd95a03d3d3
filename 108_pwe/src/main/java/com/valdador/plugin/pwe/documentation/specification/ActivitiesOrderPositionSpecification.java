/*
 * Holds one position of an activities order as a single activity definition id, and bases equality
 * and hashing on that id alone.
 */
package com.valdador.plugin.pwe.documentation.specification;

import org.apache.commons.lang3.StringUtils;

public class ActivitiesOrderPositionSpecification {

	/**
	 * Activity definition id at this position of the order.
	 */
	private String activityDefId;

	public String getActivityDefId() {
		return activityDefId;
	}
	
	public void setActivityDefId(String activityDefId) {
		this.activityDefId = activityDefId;
	}
	
	/**
	 * StringUtils.equals handles null, so two positions that both lack an id compare equal;
	 * subclasses also pass the instanceof test.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof ActivitiesOrderPositionSpecification) {
			return StringUtils.equals(this.getActivityDefId(), ((ActivitiesOrderPositionSpecification) obj).getActivityDefId());
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		if (this.getActivityDefId() == null) {
			return super.hashCode();
		}
		return this.getActivityDefId().hashCode();
	}
	
}
