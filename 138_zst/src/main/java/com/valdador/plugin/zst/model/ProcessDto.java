/*
 * Plain, unmapped holder for the process a record sits in, its current activity and the accept
 * buttons offered for it. Clothes and Device keep it in a transient property, so it is not stored
 * with them.
 */
package com.valdador.plugin.zst.model;

import com.valdador.plugin.zst.util.AcceptButton;
import java.util.List;

/**
 * Proces i bieżące zadanie, w którym obiekt jest przetwarzany.
 */
public class ProcessDto {

	/**
	 * The only constructor, so every instance starts with a process id.
	 */
	public ProcessDto(String processId) {
		this.processId = processId;
	}

	private String processId;

	private String processName;

	private String activityName;

	private String activityId;

	/**
	 * Held as preformatted text, not a Date.
	 */
	private String date;

	/**
	 * Null until setButtons is called.
	 */
	private List<AcceptButton> buttons;

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<AcceptButton> getButtons() {
		return buttons;
	}

	public void setButtons(List<AcceptButton> buttons) {
		this.buttons = buttons;
	}

}
