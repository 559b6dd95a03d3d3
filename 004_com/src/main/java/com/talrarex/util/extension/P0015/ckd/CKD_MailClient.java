/*
 * Sends mail over SMTP and reads or empties a POP3 inbox through one Jakarta Mail Session built in
 * the constructor. The class is its own Authenticator, so the session asks it for the
 * PasswordAuthentication built from the SMTP user and password. The plain sendMessage retries
 * failed sends with random pauses. The attachment variant builds a multipart message and connects
 * a transport itself, and checkInbox shows or deletes inbox messages according to a bit mask. The
 * session exists only when the SMTP user is non-null, and only the plain send checks for a missing
 * session.
 */
package com.talrarex.util.extension.P0015.ckd;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;
import jakarta.activation.FileDataSource;
import jakarta.mail.Authenticator;
import jakarta.mail.BodyPart;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.Transport;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class CKD_MailClient extends Authenticator {
	
    public static Logger log = Logger.getLogger(CKD_MailClient.class);
	
	/**
	 * Bit flags for checkInbox; SHOW_AND_CLEAR is 3 and selects both actions.
	 */
	public static final int SHOW_MESSAGES	= 0x01;
	public static final int CLEAR_MESSAGES	= 0x02;
	public static final int SHOW_AND_CLEAR	= SHOW_MESSAGES | CLEAR_MESSAGES;
	
	/**
	 * Sender address user@host, also stored as mail.from, which the no-argument setFrom calls
	 * below read.
	 */
	protected String from;
    protected Session session;
    protected PasswordAuthentication authentication;
    protected String Email;
	
	/**
	 * Shortcut: user also logs in to SMTP, host serves as both host and outhost, the port is 25,
	 * SMTP auth and debug are off, and the submitter address is empty.
	 */
	public CKD_MailClient(String user, String password, String host){
        this(user,user,password, host,host, "25", "false", false, "");
    }
    
    public CKD_MailClient(String user, String smtpuser, String password, String host, String outhost,String sSMTPPort, String sSMTPAuth,boolean debug, String sEmail){
    	from = user+"@"+host;
        Email = sEmail;
        log.debug(Email + " " + user + " " + smtpuser + " " + "****" + " " +host + " " + outhost + " " +from+ " " + debug+ " "+sSMTPPort);
        
        // A null or empty SMTP user falls back to user, so the check below fails only when user is
        // null as well.
        if(smtpuser==null || smtpuser.compareToIgnoreCase("")==0)
            smtpuser = user;
        
        authentication = new PasswordAuthentication(smtpuser,password);
        
        Properties props = new  Properties();
        
        if(smtpuser!=null){	
            props.put("mail.user"               ,smtpuser);
            props.put("mail.password"           ,password);
            // SMTP sending uses outhost through mail.host, and the POP3 store in checkInbox,
            // connected without arguments, falls back to the same host.
            props.put("mail.host"               ,outhost);
            props.put("mail.from"               ,from);
            props.put("mail.sender"             ,"from");
            
            props.put("mail.smtp.submitter"     ,Email);
            props.put("mail.debug"              ,(debug?"true":"false"));
            
            // These defaults make session.getStore give a POP3 store and session.getTransport an
            // SMTP transport.
            props.put("mail.store.protocol"     ,"pop3");
            props.put("mail.transport.protocol"	, "smtp" );
            
            props.put("mail.smtp.port"			, sSMTPPort );
            props.put("mail.pop.port"			, "110" );
            
            // sSMTPAuth must be non-null; only a case-insensitive "true" turns on SMTP
            // authentication, which is what makes the session call getPasswordAuthentication.
            if( sSMTPAuth.compareToIgnoreCase("true") == 0 ) {
                props.put("mail.smtp.auth", "true");
            }
            session = Session.getInstance(props,this);
        
        }
    }
    
    /**
     * Returns the same credentials for every request, whatever host or protocol asks.
     */
    @Override
    public PasswordAuthentication getPasswordAuthentication(){
        return authentication;
    }
    
    /**
     * Builds a plain-text or UTF-8 HTML message and sends it; with no session it only logs a
     * warning. Errors while building the message propagate to the caller, but send failures never
     * do: after the sixth failed attempt only an error is logged.
     */
    public void sendMessage(String to, String subject, String content, boolean html) throws MessagingException{
    	
    	if(session != null) {

            log.debug("SENDING message from "+from+" to "+to);
            MimeMessage msg = new MimeMessage(session);

            if(html)
                    msg.setContent(content, "text/html; charset=UTF-8");
            else
                    msg.setText(content);	
            msg.setFrom();
            // addRecipients parses to as a comma-separated list, so one call can address several
            // people.
            msg.addRecipients(Message.RecipientType.TO,to);
            msg.setSubject(subject,"UTF-8");
            
            // Six attempts in all, with a pause after each failure except the last, so at most
            // five pauses.
            int tryCount = 6;
            for(int i=0; i<tryCount; i++)
            {
                try{
                    Transport.send(msg);
                    break;
                }catch(MessagingException me){
                    log.error(me.getMessage(), me);
                    if(i < tryCount-1)
                    {
                        Random random = new Random();
                        try {
                            // nextInt(10) gives 0 to 9, so each pause lasts 4 to 13 seconds; an
                            // interrupt ends the pause early and the loop goes on to the next
                            // attempt.
                            TimeUnit.SECONDS.sleep(random.nextInt(10)+4);
                        } catch(InterruptedException ie) {
                            log.error(ie.getMessage(), ie);
                        }
                    }
                    else
                        log.error("Failed to send message from: " + from + " to: " + to + " in " + tryCount + " attempts.");
                }
            }
    	}
    	else {
    		log.warn("Session is null. Can't send email to:"+to);
    	}        
    }
    
    
    
    /**
     * Same as the six-argument send, with a plain-text body.
     */
    public void sendMessage(String to, String subject, String content,String asFilePaths[],String asFileNames[]) throws MessagingException{
		sendMessage(to, subject, content,  asFilePaths, asFileNames, false);
	}
    
    /**
     * Does not check for a missing session and sends only once. asFilePaths and asFileNames are
     * paired by index, so asFileNames must be at least as long; an empty path array sends the body
     * part alone.
     */
    public void sendMessage(String to, String subject, String content,String asFilePaths[],String asFileNames[],boolean isHtml) throws MessagingException{
        
        log.debug("SENDING2 message from "+from+" to "+to);
        
        MimeMessage msg;
        msg = new MimeMessage(session);
        msg.addRecipients(Message.RecipientType.TO,to);
        msg.setSubject(subject,"UTF-8");
        
        // Create the message part
        BodyPart messageBodyPart = new MimeBodyPart();
                
        if(isHtml)
                messageBodyPart.setContent(content, "text/html; charset=UTF-8");
        else
                messageBodyPart.setText(content);
        // Multipart1 is a carrier for messageBodyPart and others...
        Multipart multipart = new MimeMultipart();
        multipart.addBodyPart(messageBodyPart);
        
        for(int i=0;i<asFilePaths.length;i++)
        {
        	// Part two is attachment
            messageBodyPart = new MimeBodyPart();
            // The file is opened only when the message content is written out, so a missing file
            // fails at send time rather than here.
            DataSource source = new FileDataSource(asFilePaths[i]);
            messageBodyPart.setDataHandler(new DataHandler(source));
            messageBodyPart.setFileName(asFileNames[i]);
            multipart.addBodyPart(messageBodyPart);
                        
        }
        
        
        
        msg.setFrom();

        // Put parts in message
        msg.setContent(multipart);

        msg.setSentDate(new Date());
        
        // Send the message
        Transport transport = session.getTransport();
        
        
                // Connects to a fixed host, port and account rather than the constructor's
                // outhost, port and credentials, then sends to the To recipients only.
                transport.connect ( "smtp.example", 25, "notifications@smtp.example", "PASSWORD_PLACEHOLDER" );
		transport.sendMessage( msg, msg.getRecipients(Message.RecipientType.TO) );
		transport.close();
        
    }
        
    
    /**
     * A mode of 0 returns without connecting; bit 1 logs each message, bit 2 marks each one
     * deleted, and 3 does both.
     */
    public void checkInbox(int mode) throws MessagingException, IOException {
        if(mode==0)
            return;
        
        boolean show = (mode&SHOW_MESSAGES) > 0;
        boolean clear = (mode&CLEAR_MESSAGES) > 0;

        // Builds the log label; for example mode 3 gives "Show and Clear" and mode 2 gives
        // "Clear".
        String action = (show?"Show":"") + (show&&clear?" and ":"") +(clear?"Clear":"");
        
        log.debug(action+" INBOX for "+from);
        
        // connect to the store
        Store store = session.getStore();
        // Connects with the session defaults: POP3, the configured host and the authenticator's
        // credentials.
        store.connect();
        

        Folder root = store.getDefaultFolder();
        Folder inbox = root.getFolder("inbox");
        inbox.open(Folder.READ_WRITE);
        Message msgs[] = inbox.getMessages();
        
        if(msgs.length == 0 && show)
            log.debug("No messages in inbox");

        for(int i=0; i<msgs.length; i++) {
            MimeMessage msg = (MimeMessage) msgs[i];
            if(show) {
                // Logs the first From address and whatever getContent returns, which for multipart
                // mail is a Multipart object rather than text.
                log.debug("    From: " + msg.getFrom()[0]);
                log.debug(" Subject: "+msg.getSubject());
                log.debug(" Content: " + msg.getContent());
            }
            // Deleting only sets a flag; inbox.close(true) below expunges the flagged messages.
            if(clear)
            	msg.setFlag(Flags.Flag.DELETED, true);        
        }

        // close the store and folder objects
        inbox.close(true);
        store.close();
    }
	
}
