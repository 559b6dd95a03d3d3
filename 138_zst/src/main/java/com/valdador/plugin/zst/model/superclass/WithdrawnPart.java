package com.valdador.plugin.zst.model.superclass;

import com.valdador.plugin.zst.model.asset.Asset;
import com.valdador.plugin.zst.model.user.User;
import javax.persistence.ManyToOne;
import com.valdador.plugin.zst.model.IOperation;

import java.util.Date;

import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToOne;

@MappedSuperclass
public class WithdrawnPart<T> extends BaseModel implements IOperation<T> {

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

	private User withdrawing;

	private Asset asset;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "withdrawinguserid")
	public User getWithdrawing() {
		return withdrawing;
	}

	public void setWithdrawing(User withdrawing) {
		this.withdrawing = withdrawing;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "assetid")
	public Asset getAsset() {
		return asset;
	}

	public void setAsset(Asset asset) {
		this.asset = asset;
	}

}
