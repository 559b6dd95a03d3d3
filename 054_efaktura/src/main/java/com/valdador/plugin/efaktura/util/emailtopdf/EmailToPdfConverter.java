/*
 * Contract for converting a mail Message into a File, guided by AdditionalOptions.
 */
package com.valdador.plugin.efaktura.util.emailtopdf;

import com.valdador.plugin.efaktura.util.AdditionalOptions;

import jakarta.mail.Message;

import java.io.File;

public interface EmailToPdfConverter {

	public abstract File convert(Message email, AdditionalOptions additionalOptions);
}
