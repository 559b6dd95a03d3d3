package com.valdador.plugin.zst.model.superclass;

import com.valdador.plugin.zst.model.IOperation;
import com.valdador.plugin.zst.model.asset.Asset;

import java.util.Date;

import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

/**
 * Klasa bazowa dla modeli zawierających informacje o transferze obiektu. Prócz informacji wyświetlanych w
 * <br> wyświetalnych informacji transfer
 * zawiera danę która pozwalają na potem edycje informacji o transferze
 */
@MappedSuperclass
public class TransferedPart<T> extends BaseModel implements IOperation<T> {

	/** Obiekt */
	private T object;

	/** Komentarz */
	private String comment;

	/** Poprzednie środki */
	private Asset previousAsset;
	
	/** Przeniesione do */
	private Asset newAsset;

	/** Id procesu */
	private String processId;

	/** Data */
	private Date date;

	@Override
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * No join column is named, so the provider derives it; optional = false makes the object
	 * mandatory, unlike the asset links.
	 */
	@Override
	@ManyToOne(fetch = FetchType.EAGER, optional = false)
	public T getObject() {
		return object;
	}

	public void setObject(T obj) {
		this.object = obj;
	}

	/**
	 * Asset before the transfer; may be null, since this link is optional.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "previousassetid")
	public Asset getPreviousAsset() {
		return previousAsset;
	}

	public void setPreviousAsset(Asset previousAsset) {
		this.previousAsset = previousAsset;
	}
	
	/**
	 * Asset the object moved to, stored in newassetid.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "newassetid")
	public Asset getNewAsset() {
		return newAsset;
	}

	public void setNewAsset(Asset newAsset) {
		this.newAsset = newAsset;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Process id kept as plain text, not as a foreign key.
	 */
	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}
}
