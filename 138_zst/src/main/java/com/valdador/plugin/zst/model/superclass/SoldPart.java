package com.valdador.plugin.zst.model.superclass;

import com.valdador.plugin.zst.model.asset.Asset;
import javax.persistence.ManyToOne;
import com.valdador.plugin.zst.model.IOperation;

import java.util.Date;

import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToOne;

@MappedSuperclass
public class SoldPart<T> extends BaseModel implements IOperation<T> {

	/** Obiekt */
	private T object;

	/** Data */
	private Date date;

	@Override
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "objectid")
	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}

	@Override
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	private Asset newAsset;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "newassetid")
	public Asset getNewAsset() {
		return newAsset;
	}

	public void setNewAsset(Asset newAsset) {
		this.newAsset = newAsset;
	}

	private Asset previousAsset;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "previousassetid")
	public Asset getPreviousAsset() {
		return previousAsset;
	}

	public void setPreviousAsset(Asset previousAsset) {
		this.previousAsset = previousAsset;
	}

}
