/*
 * Exposes one server-side function that turns an encoded account string into plain text in two
 * steps: Base64-decode the input, then subtract 16 from every decoded byte. Any failure along the
 * way gives an empty string instead of an exception.
 */
package com.valdador.lm.functions;

import com.valdador.pwfl.core.function.annotation.Function;

import jakarta.mail.internet.MimeUtility;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.log4j.Logger;

@com.valdador.pwfl.core.function.annotation.Functions
public class Functions {
	public static Logger log = Logger.getLogger(Functions.class);
	
	@Function(accessibility = com.valdador.pwfl.core.function.Function.FunctionAccessibility.SERVER)
	public String decodeBase64(String sEncoded)
	{
		// Stays empty unless every step in the try block succeeds, so a null argument
		// (NullPointerException at getBytes) or a decoder error gives "".
		String sResult="";
		
		
		log.debug("Konto przed dekodowaniem: "+sEncoded);
		
		
		try
		{	
			ByteArrayInputStream bais = new ByteArrayInputStream(sEncoded.getBytes());
			
			// MimeUtility wraps the byte stream in a Base64 decoding stream, so reading from b64is
			// yields decoded bytes.
			InputStream b64is = MimeUtility.decode(bais, "base64");
			
			// Sized to the encoded length, which is never smaller than the decoded length because
			// Base64 turns every 4 characters into at most 3 bytes.
			byte[] tmp = new byte[sEncoded.getBytes().length];
			
			int n = b64is.read(tmp);
			
			byte[] res = new byte[n];
			
			// Trims the buffer to the n bytes the read actually returned.
			System.arraycopy(tmp, 0, res, 0, n);
			
			byte[] decodedRes = new byte[n];
			
			int i = 0;
			
			log.debug("Po dekodowaniu base64: "+new String(res));
			
			
			// every Base64-decoded byte is additionally shifted by 16
			for(byte b : res)
			{
				// Example: a decoded byte of 0x51 becomes 0x41.
				b=(byte)(b-16);
				
				decodedRes[i] = b;
				
				i++;
			}				
			
			
		 	// Uses the platform default charset to build the text.
		 	sResult = new String(decodedRes);
		 	
		}catch(Exception e)
		{
		 
		}
		
		
		log.debug("================ Konto po dekodowaniu  "+sResult);
		
		
		return sResult;
	}
}
