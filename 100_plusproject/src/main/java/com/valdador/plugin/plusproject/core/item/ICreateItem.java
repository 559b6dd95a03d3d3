package com.valdador.plugin.plusproject.core.item;

/**
 * The two rewrite flags choose which source wins when values are overwritten: the user's input or
 * the derived data.
 */
public interface ICreateItem extends IBaseItem {

	/**
	 * Zwraca nazwę twórcy obiektu
	 */
	String getCreatorName();

	/**
	 * Określa czy wartości pól opcjonalnych mogą być nadpisane wartościami z
	 * plików XPDL czy dane wprowadzone ręcznie przez użytkownika
	 */
	void setRewriteDocuments(boolean rewrite);

	boolean isRewriteDocuments();

	/**
	 * Określa czy dane powiązane mogą być nadpisane danymi wprowadzonymi
	 * przez użytkownika czy wartościami wynikającymi z przełożenia.
	 */
	void setRewriteData(boolean rewrite);

	boolean isRewriteData();
}
