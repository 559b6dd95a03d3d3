// Stands in for the workflow server's form of the process search: the criteria (empty when not given) and which result columns to show ("on").
package com.talrarex.struts.form;

import org.apache.struts.action.ActionForm;


public class ProcSearchBeanForm extends ActionForm {

	private String procType = "";
	private String procName = "";
	private String procDescr = "";
	private String procInitiator = "";
	private String procStatus = "";
	private String procStart = "";
	private String procFinish = "";
	private String procStart2 = "";
	private String procFinish2 = "";
	private String show_procType;
	private String show_procName;
	private String show_procDescr;
	private String show_procInitiator;
	private String show_procStatus;
	private String show_realizationPercent;
	private String show_procStart;
	private String show_procFinish;

	public String getProcType() {
		return procType;
	}

	public void setProcType(String procType) {
		this.procType = procType;
	}

	public String getProcName() {
		return procName;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}

	public String getProcDescr() {
		return procDescr;
	}

	public void setProcDescr(String procDescr) {
		this.procDescr = procDescr;
	}

	public String getProcInitiator() {
		return procInitiator;
	}

	public void setProcInitiator(String procInitiator) {
		this.procInitiator = procInitiator;
	}

	public String getProcStatus() {
		return procStatus;
	}

	public void setProcStatus(String procStatus) {
		this.procStatus = procStatus;
	}

	public String getProcStart() {
		return procStart;
	}

	public void setProcStart(String procStart) {
		this.procStart = procStart;
	}

	public String getProcFinish() {
		return procFinish;
	}

	public void setProcFinish(String procFinish) {
		this.procFinish = procFinish;
	}

	public String getProcStart2() {
		return procStart2;
	}

	public void setProcStart2(String procStart2) {
		this.procStart2 = procStart2;
	}

	public String getProcFinish2() {
		return procFinish2;
	}

	public void setProcFinish2(String procFinish2) {
		this.procFinish2 = procFinish2;
	}

	public String getShow_procType() {
		return show_procType;
	}

	public void setShow_procType(String show_procType) {
		this.show_procType = show_procType;
	}

	public String getShow_procName() {
		return show_procName;
	}

	public void setShow_procName(String show_procName) {
		this.show_procName = show_procName;
	}

	public String getShow_procDescr() {
		return show_procDescr;
	}

	public void setShow_procDescr(String show_procDescr) {
		this.show_procDescr = show_procDescr;
	}

	public String getShow_procInitiator() {
		return show_procInitiator;
	}

	public void setShow_procInitiator(String show_procInitiator) {
		this.show_procInitiator = show_procInitiator;
	}

	public String getShow_procStatus() {
		return show_procStatus;
	}

	public void setShow_procStatus(String show_procStatus) {
		this.show_procStatus = show_procStatus;
	}

	public String getShow_realizationPercent() {
		return show_realizationPercent;
	}

	public void setShow_realizationPercent(String show_realizationPercent) {
		this.show_realizationPercent = show_realizationPercent;
	}

	public String getShow_procStart() {
		return show_procStart;
	}

	public void setShow_procStart(String show_procStart) {
		this.show_procStart = show_procStart;
	}

	public String getShow_procFinish() {
		return show_procFinish;
	}

	public void setShow_procFinish(String show_procFinish) {
		this.show_procFinish = show_procFinish;
	}


}
