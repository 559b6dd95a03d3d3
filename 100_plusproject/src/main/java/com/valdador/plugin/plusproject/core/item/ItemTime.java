package com.valdador.plugin.plusproject.core.item;

import com.valdador.plugin.plusproject.core.support.Base;

import javax.persistence.MappedSuperclass;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;

@MappedSuperclass
public class ItemTime extends Base {

	private LocalDate createDate;
	private LocalDate activateDate;
	private LocalDate plannedEndDate;
	private LocalDate realEndDate;

	private String effortExpression;
	private Integer effortDays;

	private Integer units;
	private Integer percentComplete;

	{
		// With the default of 100 units the effort counts as given. Work starts at 0 percent
		// complete.
		units = 100;
		percentComplete = 0;
	}

	public LocalDate getCreateDate() {
		return createDate;
	}

	public void setCreateDate(LocalDate createDate) {
		this.createDate = createDate;
	}

	public LocalDate getActivateDate() {
		return activateDate;
	}

	public void setActivateDate(LocalDate activateDate) {
		this.activateDate = activateDate;
		// The planned end is recomputed only when there is a positive effort; otherwise the
		// earlier planned end stays.
		if (getEffortDays() != null && getEffortDays() > 0) {
			// przypisanie daty optymistycznego zakończenia
			setPlannedEndDate(EffortCalculator.calculateDate(activateDate,
					getEffortDays()));
		}
	}

	public LocalDate getPlannedEndDate() {
		return plannedEndDate;
	}

	public void setPlannedEndDate(LocalDate plannedEndDate) {
		this.plannedEndDate = plannedEndDate;
	}

	public LocalDate getRealEndDate() {
		return realEndDate;
	}

	public void setRealEndDate(LocalDate realEndDate) {
		this.realEndDate = realEndDate;
	}

	public String getEffortExpression() {
		return effortExpression;
	}

	public void setEffortExpression(String effortExpression) {
		this.effortExpression = effortExpression;
		// A blank expression means zero effort days, which leaves the planned end date unchanged.
		if (StringUtils.isBlank(effortExpression)) {
			setEffortDays(0);
		} else {
			setEffortDays(EffortCalculator.calculate(effortExpression));
		}
	}

	public Integer getEffortDays() {
		return effortDays;
	}

	private void setEffortDays(Integer effortDays) {
		// Effort is stretched by 100 / units and rounded up. For 10 days, 50 units gives 20 and 30
		// units gives ceil(33.3) = 34. Units must not be null here.
		this.effortDays = (int) Math.ceil((double) effortDays
				* (100.0 / getUnits()));

		if (getActivateDate() != null && this.effortDays > 0) {
			// przypisanie daty optymistycznego zakończenia
			setPlannedEndDate(EffortCalculator.calculateDate(getActivateDate(),
					this.effortDays));
		}
	}

	public Integer getUnits() {
		return units;
	}

	/**
	 * Applying the stored expression again recalculates the effort days and the planned end for
	 * the new units. A null value is stored without recalculating.
	 */
	public void setUnits(Integer units) {
		this.units = units;
		if (units != null && StringUtils.isNotBlank(getEffortExpression())) {
			this.setEffortExpression(getEffortExpression());
		}
	}

	public Integer getPercentComplete() {
		return percentComplete;
	}

	public void setPercentComplete(Integer percentComplete) {
		this.percentComplete = percentComplete;
	}

}
