package com.valdador.plugin.zst.exception;

/**
 * Unchecked exception that carries a details text beside the message, so callers need not declare
 * it.
 */
public class ReadableException extends RuntimeException {
	/**
	 * Starts as an empty string, so getDetails returns "" unless the (msg, details) constructor or
	 * setDetails replaced it.
	 */
	private String details = "";

	/** 
	 * Wywołuje tworzenie nowego obiektu ReadableException z szczegółowym komunikatem i szczegółami
	 * @param msg szczegółowy komunikat
	 * @param details szczegóły
	 */
	public ReadableException(String msg, String details) {
		super(msg);
		setDetails(details);
	}

	/** 
	 * Wywołuje tworzenie nowego obiektu ReadableException z szczegółowym komunikatem i powodu
	 * @param message szczegółowy komunikat
	 * @param cause obiekt
	 */
	public ReadableException(String message, Throwable cause) {
		super(message, cause);
	}

	/** 
	 * Wywołuje tworzenie nowego obiektu ReadableException z szczegółowym komunikatem
	 * @param message szczegółowy komunikat
	 */
	public ReadableException(String message) {
		super(message);
	}

	/** 
	 * Wywołuje tworzenie nowego obiektu ReadableException i powodu
	 * @param cause obiekt
	 */
	public ReadableException(Throwable cause) {
		super(cause);
	}

	/** 
	 * Wywołuje tworzenie nowego obiektu ReadableException
	 */
	public ReadableException() {
		super();
	}

	/**
	 * Zwraca szczegóły
	 * @return szczegóły
	 */
	public String getDetails() {
		return details;
	}

	/** 
	 * Ustawia szczegóły
	 * @param details szczegóły
	 */
	public void setDetails(String details) {
		this.details = details;
	}

}
