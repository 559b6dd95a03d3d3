/*
 * Holds six independent on/off flags for show, add, detach, download, save and cancel, with plain
 * getters and setters and no other logic.
 */
package com.valdador.plugin.attachment.dto;

public class OptionsDto {

	/**
	 * All flags are primitive booleans, so a newly constructed object has every option off until a
	 * setter turns it on.
	 */
	private boolean showOption;
	private boolean addOption;
	private boolean detachOption;
	private boolean downloadOption;
	private boolean saveOption;
	private boolean cancelOption;

	public boolean isShowOption() {
		return showOption;
	}
	public boolean isAddOption() {
		return addOption;
	}
	public boolean isDetachOption() {
		return detachOption;
	}
	public boolean isDownloadOption() {
		return downloadOption;
	}
	public boolean isSaveOption() {
		return saveOption;
	}
	public boolean isCancelOption() {
		return cancelOption;
	}

	public void setShowOption(boolean showOption) {
		this.showOption = showOption;
	}
	public void setAddOption(boolean addOption) {
		this.addOption = addOption;
	}
	public void setDetachOption(boolean detachOption) {
		this.detachOption = detachOption;
	}
	public void setDownloadOption(boolean downloadOption) {
		this.downloadOption = downloadOption;
	}
	public void setSaveOption(boolean saveOption) {
		this.saveOption = saveOption;
	}
	public void setCancelOption(boolean cancelOption) {
		this.cancelOption = cancelOption;
	}

}
