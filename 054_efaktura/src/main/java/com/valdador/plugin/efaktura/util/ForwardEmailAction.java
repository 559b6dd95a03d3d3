/*
 * Sends mail over SMTP in two flows: forwarding a received message to a given address, and sending
 * a one-part license-expiry notice. Both build session properties from host, port and TLS/SSL
 * flags, then choose an anonymous or an authenticated session. When OAuth is on, the stored
 * password is replaced by an access token looked up by numeric id. Forwarding also rewrites the
 * original content type so at most one boundary parameter survives, then rebuilds the body. Both
 * methods catch every exception, log it and report the outcome only through their boolean result.
 */
package com.valdador.plugin.efaktura.util;

import com.valdador.pwfl.administration.email.oauth.connection.ConnectionRefreshException;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;
import jakarta.mail.Authenticator;
import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ForwardEmailAction {

	public static Logger log = Logger.getLogger(ForwardEmailAction.class);
	/**
	 * Sent-mail confirmations go to this separately named logger as well as the class logger.
	 */
	public static Logger clientLog = Logger.getLogger("PlusEFakturaClientLog");

	/**
	 * Returns true only after Transport.send completes; any exception is logged and yields false.
	 * supplierEmail is only logged, sEmail is the single TO recipient, and sTitlePostfix is
	 * appended after the decoded original subject.
	 */
	public static boolean sendMail(String supplierEmail, final String sEmail, Message message, ForwardConfig forwardConfig, String sTitlePostfix, AdditionalOptions additionalOptions) {

		log.trace("*************** sendMail(supplierEmail=" + supplierEmail + ", sEmail=" + sEmail + ", Message, ForwardConfig, sTitlePostfix=" + sTitlePostfix + ", additionalOptions) ***************");

		boolean bSent = false;
		Session session = null;
		OutputStream debugOutputStream = null;
		PrintStream debugPrintStream = null;
		
		try {
			String sUsername = forwardConfig.getUsername();
			// With OAuth on, the configured password holds a numeric id that getPassword exchanges
			// for an access token. This happens before any session is built, so a token failure
			// ends the send with false.
			String sPassword = getPassword(forwardConfig.getPassword(), forwardConfig.getOAuth());
			String sHost = forwardConfig.getHost();
			String sOutgoingPort = forwardConfig.getOutgoingPort();
			String sAuth = forwardConfig.getAuth();

            log.info("---> Parametry konfiguracyjne forward'u");

            log.info("Adres dostawcy: " + supplierEmail);

            log.info("Adres odbiorcy: " + sEmail);
            log.info("Adres nadawcy: " + sUsername);

            log.info("Adres serwera pocztowego: " + sHost);
            log.info("Port poczty wychodzacej: " + sOutgoingPort);
            log.info("Autentykacja: " + sAuth);
            
            // Set as a JVM-wide system property rather than on the session, so it affects all
            // Jakarta Mail parsing in this process. It makes multipart parsing take the boundary
            // from the body's first boundary line instead of the header parameter.
            System.setProperty("mail.mime.multipart.ignoreexistingboundaryparameter", "true");

			// SMTP session properties
			Properties props = new Properties();
			// Host and port are set under both the generic and the smtp-prefixed keys, so lookups
			// of either form find them.
			props.put("mail.transport.protocol", "smtp");
			props.put("mail.host", sHost);
			props.put("mail.smtp.host", sHost);
			props.put("mail.port", sOutgoingPort);
			props.put("mail.smtp.port", sOutgoingPort);
			props.put("mail.socketFactory.port", sOutgoingPort);
			props.put("mail.smtp.socketFactory.port", sOutgoingPort);
			props.put("mail.socketFactory.class", "javax.net.ssl.SSLSocketFactory");

			props.put("mail.debug", "true");

			// Properties rejects null values, so the StartTLS and SSL settings must be non-null
			// for the send to proceed.
			props.put("mail.starttls.enable", forwardConfig.getStartTls());
			props.put("mail.ssl.enable", forwardConfig.getSsl());
			props.put("mail.smtp.starttls.enable", forwardConfig.getStartTls());
			props.put("mail.smtp.ssl.enable", forwardConfig.getSsl());

			// Only the text FALSE, in any letter case, gives an unauthenticated session. Any other
			// value, such as "no", turns authentication on.
			if (sAuth.equalsIgnoreCase("FALSE")) {
				session = Session.getInstance(props, null);

			} else {
				props.put("mail.user", sUsername);
				props.put("mail.password", sPassword);

				props.put("mail.auth", "true");
				props.put("mail.smtp.auth", "true");
				
				// XOAUTH2 makes the login present the access token returned by getPassword in
				// place of a password.
				if (StringUtils.equalsIgnoreCase(forwardConfig.getOAuth(), "TRUE")) {
					props.put("mail.smtp.auth.mechanisms", "XOAUTH2");
				}

				// The authenticator captures the resolved username and password or token, which is
				// why both are held in final locals.
				session = Session.getInstance(props, new Authenticator() {
					public PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(sUsername, sPassword);
					}
				});
			}
			
            // A non-blank DebugOutput is used as a file path. Protocol debug output overwrites
            // that file, and both streams are closed in the finally block.
            if (StringUtils.isNotBlank(forwardConfig.getDebugOutput())) {
                debugOutputStream = new FileOutputStream(forwardConfig.getDebugOutput());
                debugPrintStream = new PrintStream(debugOutputStream);
                session.setDebug(true);
                session.setDebugOut(debugPrintStream);
            } else {
            	session.setDebug(false);
            }

			// Create a new message
			Message forward = new MimeMessage(session);

			// Set message properties
			forward.setSubject("Fwd: " + PlusEFakturaTools.decodeText(message.getSubject(), false, false) + sTitlePostfix);
			forward.setFrom(new InternetAddress(sUsername));
			forward.addRecipient(Message.RecipientType.TO, new InternetAddress(sEmail));

			// Formatting and then parsing drops the milliseconds. For example, 12:00:05.789
			// becomes 12:00:05 in the default time zone.
			long time = (new Date()).getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String sDate = sdf.format(new Date(time));
			Date sentDate = sdf.parse(sDate);
			forward.setSentDate(sentDate);
			
			DataHandler dataHandler = message.getDataHandler();
			String contentType = dataHandler.getContentType();
			// Whitespace and header folding are stripped before splitting on semicolons. For
			// example, "multipart/mixed;\r\n\tboundary=a; boundary=b" becomes
			// "multipart/mixed;boundary=a;", which keeps only the first boundary parameter.
			contentType = contentType.replaceAll("(\\t|\\r|\\n| )", "");
			StringBuilder newContentType = new StringBuilder();
			boolean boundaryFound = false;
			for (String oneConentType: contentType.split(";")) {
			    if (! oneConentType.startsWith("boundary")) {
			        newContentType.append(oneConentType);
			        newContentType.append(";");
			    } else if (! boundaryFound){
			        newContentType.append(oneConentType);
                    newContentType.append(";");
                    boundaryFound = true;
			    }
			}
			
			DataSource dataSource = null;
			try {
			    // The whole body stream is read into memory under the cleaned content type.
			    dataSource = new ByteArrayDataSource(dataHandler.getInputStream(), newContentType.toString());
			} catch (ArrayIndexOutOfBoundsException exception){
				// workaround for IMAP message number out of bounds, then retry
				Workaround.imapMessageNumberOutOfBounds(additionalOptions.getFolder());
				
				// The retry has no guard of its own, so a second failure reaches the outer catch
				// and the method returns false.
				dataSource = new ByteArrayDataSource(dataHandler.getInputStream(), newContentType.toString());
			}

			if (StringUtils.equals(newContentType.toString(), "text/plain")) {
			    String text = new String(dataSource.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                forward.setText(text);
			} else {
			    // Non-text bodies are rebuilt as multipart; createMultipart covers bodies that
			    // cannot be taken as multipart.
			    Multipart multipart = createMultipart(dataSource);
                forward.setContent(multipart);
			}

			// Sending
			Transport.send(forward);

			log.info("Wiadomosc odeslana na adres " + sEmail);
			clientLog.info("Wiadomosc odeslana na adres " + sEmail);

			bSent = true;

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
		    // closeQuietly accepts the null streams left when no debug file was configured.
		    IOUtils.closeQuietly(debugPrintStream);
		    IOUtils.closeQuietly(debugOutputStream);
		}

		return bSent;
	}
	
	/**
	 * Tries to build a multipart from the data source as it stands. If that constructor throws,
	 * the whole source becomes the only body part of a new multipart, so the forward still carries
	 * the content.
	 */
	private static Multipart createMultipart(DataSource dataSource) throws MessagingException {
        Multipart result;
        try {
            result = new MimeMultipart(dataSource);
        } catch (Exception exception) {
            DataHandler newDataHandler = new DataHandler(dataSource);
            BodyPart messageBodyPart = new MimeBodyPart();
            messageBodyPart.setDataHandler(newDataHandler);
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);
            result = multipart;
        }
        return result;
    }
	
    /**
     * Uses the same session setup as sendMail, but takes every setting as an argument and applies
     * StartTLS and SSL only on the authenticated path. The body is sMessageContent as a single
     * text part. The method returns false on any exception.
     */
    public static boolean sendLicenseNotification(final String sEmail, final String sUsername, final String sPassword, String sOutgoingPort,
            String sHost, String sSubject, String sMessageContent, String sAuth, String oAuth, String sStartTls, String sSSL) {
        
        log.trace("************ sendLicenseNotification(sEmail=" + sEmail + ", sUsername=" + sUsername + ", sPassword, sOutgoingPort=" + sOutgoingPort + ", sHost="
                + sHost + ", sSubject, sMessageContent, sAuth=" + sAuth + ") ************");
        
        boolean bSent = false;
        Session session = null;
        
        try {
            // SMTP session properties
            Properties props = new Properties();
            props.put("mail.transport.protocol", "smtp");
            props.put("mail.host", sHost);
            props.put("mail.smtp.host", sHost);
            props.put("mail.port", sOutgoingPort);
            props.put("mail.smtp.port", sOutgoingPort);
            props.put("mail.socketFactory.port", sOutgoingPort);
            props.put("mail.smtp.socketFactory.port", sOutgoingPort);
            props.put("mail.socketFactory.class", "javax.net.ssl.SSLSocketFactory");

            props.put("mail.debug", "true");
            
            if (sAuth.equalsIgnoreCase("FALSE")) {

                session = Session.getInstance(props, null);

            } else {

                // Unlike sendMail, the token is looked up only when authenticating, so an
                // unauthenticated send never touches OAuth.
                String password = getPassword(sPassword, oAuth);

                props.put("mail.user", sUsername);
                props.put("mail.password", password);

                props.put("mail.starttls.enable", sStartTls);
                props.put("mail.ssl.enable", sSSL);
                
                props.put("mail.smtp.ssl.enable", sSSL);
                props.put("mail.smtp.auth", "true");
                
                // oAuth is dereferenced directly, so it must be non-null whenever authentication
                // is on.
                if (oAuth.equalsIgnoreCase("TRUE")) {
                    props.put("mail.smtp.auth.mechanisms", "XOAUTH2");
                }

                session = Session.getInstance(props, new Authenticator() {
                    public PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(sUsername, password);
                    }
                });
            }

            // Debug output is always off for notifications, overriding the mail.debug property set
            // above.
            session.setDebug(false);

            // Create a new message
            Message forward = new MimeMessage(session);

            // Set message properties
            forward.setSubject(sSubject);
            forward.setFrom(new InternetAddress(sUsername));
            forward.addRecipient(Message.RecipientType.TO, new InternetAddress(sEmail));

            // As in sendMail, the sent date is the current time truncated to whole seconds.
            long time = (new java.util.Date()).getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String sDate = sdf.format(new Date(time));
            java.util.Date sentDate = sdf.parse(sDate);
            forward.setSentDate(sentDate);

            BodyPart messageBodyPart = new MimeBodyPart();
            messageBodyPart.setText(sMessageContent);

            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);

            forward.setContent(multipart);

            // Sending
            Transport.send(forward);

            log.info("Informacja o wygasaniu licencji odeslana na adres " + sEmail);
            clientLog.info("Informacja o wygasaniu licencji odeslana na adres " + sEmail);

            bSent = true;

        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        return bSent;
    }
    
    /**
     * When oAuth is TRUE in any letter case, the password text is a numeric id, such as "42", that
     * is parsed and passed to the helper for an active access token. Non-numeric text throws
     * NumberFormatException, which callers log as a failed send. Otherwise the password is
     * returned unchanged.
     */
    private static String getPassword(String password, String oAuth) throws ConnectionRefreshException {
        if (StringUtils.equalsIgnoreCase(oAuth, "TRUE")) {
            return OAuth2ConnectionHelper.getActiveAccessToken(Long.parseLong(password));
        } else {
            return password;
        }
    }
}
