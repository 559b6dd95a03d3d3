package com.valdador.plugin.pwe.service.javacode;

import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeDto;
import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeValidationDto;
import com.valdador.plugin.pwe.web.support.form.JavaCodeForm;

import java.io.IOException;
import java.util.zip.ZipOutputStream;

public interface JavaCodeService {

	/**
	 * Method returns {@link JavaCodeDto} for passed {@link JavaCodeForm}. If the javaCode
	 * from {@link JavaCodeForm} is present in database, method returns source code fetch from db. 
	 * If code isn't in db, method returns default template for code.
	 * 
	 * @param userId username of user that execute this method
	 * @param form active JavaCode form
	 * @return JavaCodeDto with code and qualified class name
	 */
	JavaCodeDto get(String userId, JavaCodeForm form);

	/**
	 * Method that validates JavaCode. If code can be used (qualified name doesn't exists in classpath
	 * or code is available in database, and java sources can be successfully compiled), method return 
	 * success validation result. If code don't meet conditions mentioned above, method return fail 
	 * validation result.
	 * 
	 * @param dto {@link JavaCodeDto} instance with qualified name and source code fields filled
	 * @return JavaCodeValidationDto
	 */
	JavaCodeValidationDto validate(JavaCodeDto dto);

	/**
	 * Sets JavaCode in database.
	 * 
	 * @param dto
	 * @return boolean value of operation result (true if operation was successful, otherwise false)
	 */
	boolean set(JavaCodeDto dto);
	
	boolean set(String userId, JavaCodeDto dto);

	/**
	 * Deletes JavaCode from database.
	 * 
	 * @param qualifiedName qualified name of class that should be deleted from db.
	 * @return boolean value of operation result (true if operation was successful, otherwise false)
	 */
	boolean delete(String qualifiedName);

	String getSourceCodeFromTemplate(String userId, JavaCodeForm form);

	byte[] generate(String userId, String javaClasses);
	
	void addToZip(ZipOutputStream zipOutputStream, String userId, String javaClasses) throws IOException;

	void loadToSystem(String userId, String javaClasses);

}
