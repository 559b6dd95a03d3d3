package com.valdador.plugin.zst.model.superclass;

/**
 * Interfejs bazowy dla wszystkich modeli w systemie ZST.
 *
 */
public interface IBaseModel {

	/**
	 * Key of every ZST model; BaseModel maps it to a generated value.
	 */
	public Long getId();

	public void setId(Long id);
}
