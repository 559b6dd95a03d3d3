/*
 * Runs one scheduled pass of the e-invoice mailbox module from an INI configuration, which is read
 * either from a filesystem path or from the plugin's configuration file store. execute loads the
 * file and times the run, then hands the parsed configuration to executeRunModule. That method
 * checks the invoice licence limit, can email a near-limit notice, validates the
 * semicolon-separated per-mailbox settings, can encrypt stored passwords and write the file back,
 * and then passes each mailbox to Mailbox.checkMailbox. isFilePath chooses both where the file is
 * read from and where it is written back. Every exception is caught and logged rather than passed
 * to the scheduler.
 */
package com.valdador.plugin.efaktura.scheduledtask;

import com.valdador.plugin.efaktura.model.license.License;
import com.valdador.plugin.efaktura.service.license.LicenseService;
import com.valdador.plugin.efaktura.util.ForwardEmailAction;
import com.valdador.plugin.efaktura.util.Mailbox;
import com.valdador.plugin.framework.util.TextCipher;
import com.valdador.plugin.efaktura.util.PlusEFakturaTools;
import com.valdador.plugin.efaktura.util.exception.LicenseException;
import com.valdador.plugin.efaktura.util.exception.PlusEFakturaException;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.Date;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.configuration2.INIConfiguration;
import org.apache.commons.configuration2.SubnodeConfiguration;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The scheduler learns of this task through definition and then calls execute with the
 * configFilePath parameter declared there.
 */
@ScheduledTask
public class RunModuleScheduledTask {

	public static Logger log = Logger.getLogger(RunModuleScheduledTask.class);
	/**
	 * log takes technical detail, including stack traces, while the separately named clientLog
	 * takes progress messages and warning texts meant for the module's users.
	 */
	public static Logger clientLog = Logger.getLogger("PlusEFakturaClientLog");
	/**
	 * In EmailsPasswords, an entry that begins with this marker is stored encrypted, and only the
	 * text after the marker goes to TextCipher.decrypt.
	 */
	private static final String PASSWORD_ENCRYPTING_PREFIX = "encrypted:";

	@Autowired
	private Plugin plugin;
	/**
	 * When the configuration is not a filesystem path, reads and writes through this service are
	 * keyed by plugin.getKey() together with the configured name.
	 */
	@Autowired
	private ConfigurationFileService configurationFileService;
	/**
	 * Supplies the renewed licence, its invoice limit and used count, the repeat-notification
	 * check and persistence of the licence after a notice.
	 */
	@Autowired
	private LicenseService licenseService;
	
	/**
	 * Declares the task id, its message keys and one string parameter, configFilePath, which has
	 * the same name as execute's argument.
	 */
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("efaktura-run-module-scheduled-task")
				.name("efaktura.scheduled-task.run-module.name")
				.description("efaktura.scheduled-task.run-module.description")
				.parameter()
					.id("configFilePath")
					.name("efaktura.scheduled-task.run-module.parameters.config-file-path.name")
					.type(Types.STRING)
				.create();
	}

	/**
	 * The duration and closing messages are logged even when loading or processing fails, because
	 * every exception is caught inside the try block.
	 */
	public void execute(@Param String configFilePath) {
		log.info("**************** runModule(configurationId=" + configFilePath + ") *****************");
		clientLog.info("Rozpoczecie pracy modulu Plus E-faktura");

		long startTime = new Date().getTime();
		// Starts as an empty INI model, which the read calls below fill from whichever source is
		// chosen.
		INIConfiguration configFile = INIConfiguration.builder().build();
		File fConfigFile = null;
		Reader configFileReader = null;

		try {
			// A value containing "/" or "\" is treated as a filesystem path; for example
			// "conf/efaktura.ini" is opened from disk, while "efaktura.ini" is looked up in the
			// plugin's configuration store.
			if(isFilePath(configFilePath)){
				fConfigFile = new File(configFilePath);
				// A missing file raises PlusEFakturaException, so it shows up as a warning in both
				// logs and not as a stack trace.
				if (!fConfigFile.exists()) {
					throw new PlusEFakturaException("Brak pliku konfiguracyjnego modulu Plus E-faktura w lokalizacji " + configFilePath);
				} else {
					configFileReader = new FileReader(fConfigFile);
					configFile.read(configFileReader);
				}
			} else {
				// The stream from the store is wrapped in a reader, so both branches leave a
				// Reader in configFileReader for the shared read below.
				InputStream inputStream = configurationFileService.readFile(plugin.getKey(), configFilePath);
				configFileReader = new InputStreamReader(inputStream);
			}
			
			configFile.read(configFileReader);

			// Reached only after the configuration has been read without an exception.
			executeRunModule(configFile, configFilePath);

		} catch (PlusEFakturaException exception) {
			log.warn(exception.getMessage());
			clientLog.warn(exception.getMessage());
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
		} finally {
			// closeQuietly accepts null, which covers the case where failure came before any
			// reader was created.
			IOUtils.closeQuietly(configFileReader);
		}
		long stopTime = new Date().getTime();

		// The elapsed time in milliseconds is turned into readable text and written to both logs.
		String durationTime = PlusEFakturaTools.formatDuration(stopTime - startTime);
		log.info("Czas wywolania modulu Plus E-faktura: " + durationTime);
		clientLog.info("Czas wywolania modulu Plus E-faktura: " + durationTime);
		clientLog.info("Zakonczenie pracy modulu Plus E-faktura");
	}

	/**
	 * Returns true only when the string contains a separator and Paths.get accepts it:
	 * "C:\\conf\\a.ini" gives true, "a.ini" gives false, and null gives false because
	 * StringUtils.contains returns false for null.
	 */
	public static boolean isFilePath(String filePath) {
		try {
			if (StringUtils.contains(filePath, "/") || StringUtils.contains(filePath, "\\")) {
				Paths.get(filePath);
				return true;
			} else {
				return false;
			}
		} catch (InvalidPathException | NullPointerException ex) {
			return false;
		}
	}

	/**
	 * The steps run in a fixed order: licence check, mailbox parameter validation, password
	 * handling, then mailbox processing. A LicenseException or PlusEFakturaException at any step
	 * stops all later steps, including mailbox processing.
	 */
	private void executeRunModule(INIConfiguration configFile, String configFilePath) {
		log.info("**************** executeRunModule() *****************");

		License license = null;
		// The values -1 hold the place until the licence service answers, and 100 is the default
		// number of remaining invoices at which a notice is sent.
		int noOfInvoices = -1;
		int limitSize = -1;
		int invoicesToFinishLicense = 100;

		try {
			license = licenseService.renew();
			limitSize = licenseService.getLimit(license.getPath());
			noOfInvoices = licenseService.getNoOfInvoices(license.getPath());

			// A limit of 0 means an unlimited licence, which skips both the notification and the
			// remaining-invoices check and only logs that the licence is unlimited.
			if (limitSize != 0) {
				//Sprawdzenie czy powiadomienie o wygasnieciu licencji jest wlaczone
				String licenseNotificationActive = configFile.getSection("PlusEFakturaConfiguration").getString("ActivateLicenseNotification");
				// Notices are considered only when ActivateLicenseNotification equals TRUE, in any
				// letter case.
				if (StringUtils.isNotBlank(licenseNotificationActive) && licenseNotificationActive.equalsIgnoreCase("TRUE")) {
					SubnodeConfiguration licenseNotificationSection = configFile.getSection("LicenseNotification");
					//Pobranie parametru InvoicesToFinishLicense z pliku konfiguracyjnego
					String sInvoicesToFinishLicense = licenseNotificationSection.getString("InvoicesToFinishLicense");
					if (StringUtils.isNotBlank(sInvoicesToFinishLicense)) {
						try {
							// A blank value keeps the default of 100, and a value that cannot be
							// parsed falls back to 100 with a warning.
							invoicesToFinishLicense = Integer.parseInt(sInvoicesToFinishLicense);
						} catch (NumberFormatException e) {
							log.warn("Niepoprawna wartosc pola InvoicesToFinishLicense w sekcji LicenseNotification w pliku konfiguracyjnym modulu Plus E-faktura");
							invoicesToFinishLicense = 100;
						}
					}

					// Remaining is the limit minus the used count. For example, with a limit of
					// 1000, 950 used and a threshold of 100, 50 ≤ 100, so a notice is sent if the
					// licence service also allows one.
					if ((limitSize - noOfInvoices) <= invoicesToFinishLicense && licenseService.shouldSendLimitExceedNotification(license)) {
						String sEmail = licenseNotificationSection.getString("Email");
						String sEmailPassword = licenseNotificationSection.getString("EmailPassword");
						String sOutgoingEmailPort = licenseNotificationSection.getString("OutgoingEmailPort");
						String sEmailServer = licenseNotificationSection.getString("EmailServer");
						String sAuth = licenseNotificationSection.getString("Authentication");
						String sSendTo = licenseNotificationSection.getString("SendNotificationTo");

						String sSSL = licenseNotificationSection.getString("SSL");
						String sStartTls = licenseNotificationSection.getString("StartTLS");
						String sOAuth = licenseNotificationSection.getString("OAuth");
						// When neither the SSL key nor the StartTLS key is present, the notice is
						// sent with SSL false and StartTLS true. When only one of them is present,
						// the other stays null.
						if(sSSL == null && sStartTls == null){
							sSSL = "false";
							sStartTls = "true";
						}

						try {
							String[] emailParts;

							// The fields are checked in a fixed order, and the password is
							// required only when Authentication is TRUE. The first missing field
							// throws, which abandons the notice at the catch below but lets the
							// rest of the run continue.
							if (StringUtils.isBlank(sAuth)) {
								throw new PlusEFakturaException("Brak okreslonego pola Authentication w sekcji LicenseNotification w pliku konfiguracyjnym modulu Plus E-faktura");
							} else if (StringUtils.isBlank(sEmail)) {
								throw new PlusEFakturaException("Brak okreslonego pola Email w sekcji LicenseNotification w pliku konfiguracyjnym modulu Plus E-faktura");
							} else if (sAuth.equalsIgnoreCase("TRUE") && StringUtils.isBlank(sEmailPassword)) {
								throw new PlusEFakturaException("Brak okreslonego pola EmailPassword w sekcji LicenseNotification w pliku konfiguracyjnym modulu Plus E-faktura");
							} else if (StringUtils.isBlank(sOutgoingEmailPort)) {
								throw new PlusEFakturaException("Brak okreslonego pola OutgoingEmailPort w sekcji LicenseNotification w pliku konfiguracyjnym modulu Plus E-faktura");
							} else if (StringUtils.isBlank(sEmailServer)) {
								throw new PlusEFakturaException("Brak okreslonego pola EmailServer w sekcji LicenseNotification w pliku konfiguracyjnym modulu Plus E-faktura");
							} else if (StringUtils.isBlank(sSendTo)) {
								throw new PlusEFakturaException("Brak okreslonego pola SendNotificationTo w sekcji LicenseNotification w pliku konfiguracyjnym modulu Plus E-faktura");
							}

							try {
								// The port is only checked for being numeric and is still passed
								// on as text.
								Integer.parseInt(sOutgoingEmailPort);
							} catch (NumberFormatException nfe) {
								throw new PlusEFakturaException("Pole OutgoingEmailPort w sekcji LicenseNotification w pliku konfiguracyjnym modulu Plus E-faktura nie okresla wymaganej wartosci liczbowej");
							}

							// Sprawdzanie czy adres email ma poprawny format
							emailParts = sEmail.split("@");
							// Java's split drops trailing empty parts, so "a@b" passes, while
							// "a@", "ab" and "a@b@c" fail. "@b" yields two parts and passes.
							if (emailParts.length != 2) {
								throw new PlusEFakturaException("Niepoprawny format adresu e-mail w polu Email w sekcji LicenseNotification w pliku konfiguracyjnym modulu Plus E-faktura");
							}

							String sSubject = "";
							String sContent = "";
							// When nothing remains (limit 1000, used 1000), the expired-licence
							// text is chosen. Otherwise the near-limit text includes the remaining
							// count, for example 50.
							if (limitSize - noOfInvoices <= 0) {
								sSubject = "Wygasla licencja modu\u0142u Plus E-faktura";
								sContent = "UWAGA!!! Wygas\u0142a licencja modu\u0142u Plus E-faktura. Skontaktuj si\u0119 z dostawc\u0105 w celu wykupienia nowej licencji.";
							} else {
								sSubject = "Licencja modu\u0142u Plus E-faktura bliska wyczerpania";
								sContent = "UWAGA!!! Zbli\u017ca si\u0119 limit wyczerpania licencji modu\u0142u Plus E-faktura. Do wyczerpania pozosta\u0142o " + (limitSize - noOfInvoices)
										+ " faktur. Skontaktuj si\u0119 z dostawc\u0105 PlusWorkflow w celu wykupienia nowej licencji.";
							}

							// Stays true only if every recipient in the list was sent the notice.
							boolean limitNotification = true;

							// Each semicolon-separated recipient is handled on its own, so a bad
							// address or a failed send is logged and the loop moves on to the next
							// recipient.
							String[] sSendToTab = sSendTo.split(";");
							for (String oneSendTo : sSendToTab) {
								try {
									emailParts = oneSendTo.split("@");
									if (emailParts.length != 2) {
										throw new PlusEFakturaException("Niepoprawny format adresu e-mail (" + oneSendTo
												+ ") w polu SendNotificationTo w sekcji LicenseNotification w pliku konfiguracyjnym modulu Plus E-faktura");
									}

									// sendLicenseNotification reports failure by returning false,
									// which is turned into an exception here so that it clears
									// limitNotification the same way a thrown error does.
									boolean sent = ForwardEmailAction.sendLicenseNotification(oneSendTo, sEmail, sEmailPassword, sOutgoingEmailPort,
											sEmailServer, sSubject, sContent, sAuth, sOAuth, sSSL, sStartTls);

									if (!sent) {
										throw new PlusEFakturaException("Nie udalo sie wyslac powiadomienia o wygasnieciu licencji na adres " + oneSendTo);
									}
								} catch (PlusEFakturaException exception) {
									log.warn(exception.getMessage());
									limitNotification = false;
								} catch (Exception exception) {
									log.error(exception.getMessage(), exception);
									limitNotification = false;
								}
							}

							// The licence's notification flag is set and saved through
							// licenseService.edit only after all recipients succeeded. If any
							// recipient failed, the licence is left unchanged.
							if (limitNotification) {
								log.info("Blokowanie ponownego wysylania powiadomienia o wygascieniu licencji");
								license.setNotificationLimit(true);
								licenseService.edit(license);
							}

						} catch (PlusEFakturaException exception) {
							log.warn("Brak mozliwosci wyslania e-maila informujacego o wyczerpujacej sie licencji modulu Plus E-faktura");
							clientLog.warn("Brak mozliwosci wyslania e-maila informujacego o wyczerpujacej sie licencji modulu Plus E-faktura");
							log.warn(exception.getMessage());
						} catch (Exception exception) {
							log.warn("Brak mozliwosci wyslania e-maila informujacego o wyczerpujacej sie licencji modulu Plus E-faktura");
							clientLog.warn("Brak mozliwosci wyslania e-maila informujacego o wyczerpujacej sie licencji modulu Plus E-faktura");
							log.error(exception.getMessage(), exception);
						}
					}
				}

				// Processing continues only while invoices remain. With a limit of 1000, 999 used
				// gives 1 remaining and continues, while 1000 used throws LicenseException. That
				// exception is caught at the outer handler, so no mailbox is processed.
				if (limitSize >= 0 && noOfInvoices >= 0 && limitSize > noOfInvoices) {
					log.info("Do wyczerpania licencji pozostalo " + (limitSize - noOfInvoices) + " faktur");
					clientLog.info("Do wyczerpania licencji pozostalo " + (limitSize - noOfInvoices) + " faktur");
				} else {
					throw new LicenseException(
							"UWAGA!!! Przekroczono miesieczny limit " + limitSize + " faktur. Skontaktuj sie z dostawca PlusWorkflow w celu wykupienia dodatkowej licencji.");
				}
			} else {
				log.info("Korzystasz z wersji nielimitowanej modulu Plus E-faktura");
				clientLog.info("Korzystasz z wersji nielimitowanej modulu Plus E-faktura");
			}

			//Pobranie parametrow skrzynek
			SubnodeConfiguration mailboxesParamsSection = configFile.getSection("MailboxesParams");
			String sEmails = mailboxesParamsSection.getString("Emails");
			String sEmailsLogins = mailboxesParamsSection.getString("EmailsLogins");
			String sEmailsPasswords = mailboxesParamsSection.getString("EmailsPasswords");
			String sIncomingEmailsPorts = mailboxesParamsSection.getString("IncomingEmailsPorts");
			String sOutgoingEmailsPorts = mailboxesParamsSection.getString("OutgoingEmailsPorts");
			String sEmailsServers = mailboxesParamsSection.getString("EmailsServers");
			String sAuths = mailboxesParamsSection.getString("Authentications");
			String sSSLs = mailboxesParamsSection.getString("SSLs");
			String sStartTLSs = mailboxesParamsSection.getString("StartTLSs");
			String sNTLMs = mailboxesParamsSection.getString("NTLMs");
			String sRecentModes = mailboxesParamsSection.getString("RecentModes");
			String sImapsPartialFetch = mailboxesParamsSection.getString("IMAPsPartialFetch");
			String sImapsFetchSize = mailboxesParamsSection.getString("IMAPsFetchSize");
			String sSharedAccounts = mailboxesParamsSection.getString("SharedAccounts");
			String sMailboxesFolders = mailboxesParamsSection.getString("MailboxesFolders");
			String sProtocols = mailboxesParamsSection.getString("Protocols");
			String incomingEmailsServers = mailboxesParamsSection.getString("IncomingEmailsServers");
			String outgoingEmailsServers = mailboxesParamsSection.getString("OutgoingEmailsServers");
			String sOAuths = mailboxesParamsSection.getString("OAuth");

			//Sprawdzenie poprawnosci parametrow skrzynek
			if (StringUtils.isBlank(sEmails)) {
				throw new PlusEFakturaException("Brak okreslonego pola Emails w pliku konfiguracyjnym modulu Plus E-faktura");
			} else if (StringUtils.isBlank(sEmailsLogins)) {
				throw new PlusEFakturaException("Brak okreslonego pola EmailsLogins w pliku konfiguracyjnym modulu Plus E-faktura");
			} else if (StringUtils.isBlank(sEmailsPasswords)) {
				throw new PlusEFakturaException("Brak okreslonego pola EmailsPasswords w pliku konfiguracyjnym modulu Plus E-faktura");
			} else if (StringUtils.isBlank(sIncomingEmailsPorts)) {
				throw new PlusEFakturaException("Brak okreslonego pola IncomingEmailsPorts w pliku konfiguracyjnym modulu Plus E-faktura");
			} else if (StringUtils.isBlank(sOutgoingEmailsPorts)) {
				throw new PlusEFakturaException("Brak okreslonego pola OutgoingEmailsPorts w pliku konfiguracyjnym modulu Plus E-faktura");
			} else if (StringUtils.isBlank(sEmailsServers) && StringUtils.isBlank(incomingEmailsServers)) {
				throw new PlusEFakturaException("Brak okreslonego pola EmailsServers lub IncomingEmailsServers w pliku konfiguracyjnym modulu Plus E-faktura");
			} else if (StringUtils.isBlank(sEmailsServers) && StringUtils.isBlank(outgoingEmailsServers)) {
				throw new PlusEFakturaException("Brak okreslonego pola EmailsServers lub OutgoingEmailsServers w pliku konfiguracyjnym modulu Plus E-faktura");
			} else if (StringUtils.isBlank(sAuths)) {
				throw new PlusEFakturaException("Brak okreslonego pola Authorizations w sekcji MailboxesParams w pliku konfiguracyjnym modulu Plus E-faktura");
			} else if (StringUtils.isBlank(sSSLs)) {
				throw new PlusEFakturaException("Brak okreslonego pola SSLs w sekcji MailboxesParams w pliku konfiguracyjnym modulu Plus E-faktura");
			}
			// Because split drops trailing empty parts, "a@x;b@y;" yields two entries, and the
			// count check below compares these trimmed lengths.
			String[] sEmailsTab = sEmails.split(";");
			String[] sEmailsLoginsTab = sEmailsLogins.split(";");
			String[] sEmailsPasswordsTab = sEmailsPasswords.split(";");
			String[] sIncomingEmailsPortsTab = sIncomingEmailsPorts.split(";");
			String[] sOutgoingEmailsPortsTab = sOutgoingEmailsPorts.split(";");
			String[] sAuthsTab = sAuths.split(";");
			String[] sSSLsTab = sSSLs.split(";");
			String[] sStartTLSsTab = null;
			String[] sNTLMsTab = null;
			String[] sRecentModesTab = null;
			String[] sImapsPartialFetchTab = null;
			String[] sImapsFetchSizeTab = null;
			String[] sSharedAccountsTab = null;
			String[] sMailboxesFoldersTab = null;
			String[] sProtocolsTab = null;
			String[] sOAuthTab = null;
			String[] incomingEmailsServersTab = null;
			String[] outgoingEmailsServersTab = null;
			// A specific server list takes precedence over EmailsServers. For example, when
			// IncomingEmailsServers is set and OutgoingEmailsServers is blank, outgoing servers
			// come from EmailsServers.
			if (StringUtils.isNotBlank(incomingEmailsServers)) {
				incomingEmailsServersTab = incomingEmailsServers.split(";");
			} else {
				incomingEmailsServersTab = sEmailsServers.split(";");
			}
			if (StringUtils.isNotBlank(outgoingEmailsServers)) {
				outgoingEmailsServersTab = outgoingEmailsServers.split(";");
			} else {
				outgoingEmailsServersTab = sEmailsServers.split(";");
			}

			// A blank optional list stays null, and the mailbox loop then applies its default to
			// every mailbox.
			if (StringUtils.isNotBlank(sStartTLSs)) {
				sStartTLSsTab = sStartTLSs.split(";");
			}
			if (StringUtils.isNotBlank(sNTLMs)) {
				sNTLMsTab = sNTLMs.split(";");
			}
			if (StringUtils.isNotBlank(sRecentModes)) {
				sRecentModesTab = sRecentModes.split(";");
			}
			if (StringUtils.isNotBlank(sImapsPartialFetch)) {
				sImapsPartialFetchTab = sImapsPartialFetch.split(";");
			}
			if (StringUtils.isNotBlank(sImapsFetchSize)) {
				sImapsFetchSizeTab = sImapsFetchSize.split(";");
			}
			if (StringUtils.isNotBlank(sSharedAccounts)) {
				sSharedAccountsTab = sSharedAccounts.split(";");
			}
			if (StringUtils.isNotBlank(sMailboxesFolders)) {
				sMailboxesFoldersTab = sMailboxesFolders.split(";");
			}
			if (StringUtils.isNotBlank(sProtocols)) {
				sProtocolsTab = sProtocols.split(";");
			}
			if (StringUtils.isNotBlank(sOAuths)) {
				sOAuthTab = sOAuths.split(";");
			}

			// Every present list must have as many entries as Emails. For example, Emails
			// "a@x;b@y" with SSLs "true" is rejected before any mailbox is processed. Optional
			// lists that are null skip this check.
			if (sEmailsTab.length != sEmailsLoginsTab.length || sEmailsTab.length != sEmailsPasswordsTab.length || sEmailsTab.length != sIncomingEmailsPortsTab.length
					|| sEmailsTab.length != sOutgoingEmailsPortsTab.length || sEmailsTab.length != incomingEmailsServersTab.length
					|| sEmailsTab.length != outgoingEmailsServersTab.length || sEmailsTab.length != sAuthsTab.length || sEmailsTab.length != sSSLsTab.length
					|| (sStartTLSsTab != null && sEmailsTab.length != sStartTLSsTab.length) || (sNTLMsTab != null && sEmailsTab.length != sNTLMsTab.length)
					|| (sRecentModesTab != null && sEmailsTab.length != sRecentModesTab.length)
					|| (sImapsPartialFetchTab != null && sEmailsTab.length != sImapsPartialFetchTab.length)
					|| (sImapsFetchSizeTab != null && sEmailsTab.length != sImapsFetchSizeTab.length)
					|| (sSharedAccountsTab != null && sEmailsTab.length != sSharedAccountsTab.length)
					|| (sMailboxesFoldersTab != null && sEmailsTab.length != sMailboxesFoldersTab.length)
					|| (sProtocolsTab != null && sEmailsTab.length != sProtocolsTab.length)
					|| (sOAuthTab != null && sEmailsTab.length != sOAuthTab.length)) {
				throw new PlusEFakturaException("Niezgodnosc ilosci parametrow rozdzielonych srednikiem w sekcji MailboxesParams w pliku konfiguracyjnym modulu Plus E-faktura");
			}

			//Sprawdzenie czy nalezy zaszyfrowac hasla
			String encodePasswords = configFile.getSection("PlusEFakturaConfiguration").getString("EncodePasswords");
			
			//Deszyfrowanie hasel
			for(int i=0; i<sEmailsPasswordsTab.length; i++) {
				String password = sEmailsPasswordsTab[i];
				if(StringUtils.startsWith(password, PASSWORD_ENCRYPTING_PREFIX)) {
					sEmailsPasswordsTab[i] =  TextCipher.decrypt(StringUtils.substringAfter(password, PASSWORD_ENCRYPTING_PREFIX));
				}
			}
			
			// If TextCipher.encrypt fails, the error is wrapped in an unchecked exception because
			// the lambda cannot throw checked ones. It reaches the outermost catch, which logs it
			// as an error and skips all mailbox processing.
			if (StringUtils.equalsIgnoreCase(encodePasswords, "TRUE")) {
				PasswordEncryptionInfo passwordEncryptionInfo = new PasswordEncryptionInfo();
				// Already encrypted passwords are kept as they are, so each mailbox keeps its password
				String encryptedPasswords = Stream.of(sEmailsPasswords.split(";"))
						.map(plainPassword -> {
							if (StringUtils.startsWith(plainPassword, PASSWORD_ENCRYPTING_PREFIX)) {
								return plainPassword;
							}
							try {
								passwordEncryptionInfo.anyEncrypted();
								return PASSWORD_ENCRYPTING_PREFIX + TextCipher.encrypt(plainPassword);
							} catch (Exception encryptException) {
								throw new UnsupportedOperationException(encryptException);
							}
						})
						.collect(Collectors.joining(";"));

				// The configuration is written back only when at least one plain entry was
				// encrypted, so a file whose passwords are all encrypted is not rewritten on every
				// run.
				if (passwordEncryptionInfo.isAnyEncrypted()) {
					configFile.getSection("MailboxesParams").setProperty("EmailsPasswords", encryptedPasswords);
					
					Writer writer  = null;
					
					File tmpFile = null;
					InputStream tmpFileInputStream = null;
					try {
						// The target is chosen with the same isFilePath test as the read, so the
						// file is written back to the place it was loaded from.
						if(isFilePath(configFilePath)){
							writer = new FileWriter(configFilePath);
							configFile.write(writer);
						} else {
							// For the store, the configuration is first written to a temporary
							// file and then streamed to saveFile. The finally block closes both
							// streams and deletes the temporary file.
							tmpFile = File.createTempFile("tmp", ".conf");
							writer = new FileWriter(tmpFile);
							configFile.write(writer);
							
							tmpFileInputStream = new FileInputStream(tmpFile);
							configurationFileService.saveFile(plugin.getKey(), configFilePath, tmpFileInputStream);
						}
					} finally {
						IOUtils.closeQuietly(writer);
						IOUtils.closeQuietly(tmpFileInputStream);
						if(tmpFile != null && tmpFile.exists()){
							tmpFile.delete();
						}
					}
				}
			}
			
			//Przetwarzanie skrzynek
			try{
				// Mailboxes are processed in list order. Each optional setting falls back to a
				// logged default when its list is absent.
				for (int i = 0; i < sEmailsTab.length; i++) {				
					String sStartTLS = "";
					String sNTLM = "";
					String sRecentMode = "";
					String sImapPartialFetch = "";
					int iImapFetchSize = 0;
					String sSharedAccount = "";
					String sMailboxFolder = "";
					String sProtocol = "";
					String sOAuth = "";
							
					if (sStartTLSsTab != null) {
						// StartTLS and OAuth values are lowercased here, while NTLM, recent mode,
						// partial fetch and shared-account values are passed on as written.
						sStartTLS =  sStartTLSsTab[i].toLowerCase();
					} else {
						log.warn("Nie okreslono uzycia szyfrowania TLS. Wykorzystanie ustawienia domyslnego dla skrzynki " + sEmailsTab[i]);
						sStartTLS = "true";
					}
					if (sNTLMsTab != null) {
						sNTLM = sNTLMsTab[i];
					} else {
						log.warn("Nie okreslono uzycia protokolu NTLM. Wykorzystanie ustawienia domyslnego dla skrzynki " + sEmailsTab[i]);
						sNTLM = "false";
					}
					if (sRecentModesTab != null) {
						sRecentMode = sRecentModesTab[i];
					} else {
						log.warn("Nie okreslono uzycia recent mode. Wykorzystanie ustawienia domyslnego dla skrzynki " + sEmailsTab[i]);
						sRecentMode = "false";
					}
					if(sImapsPartialFetchTab != null){
						sImapPartialFetch = sImapsPartialFetchTab[i];
					} else {
						log.warn("Nie okreslono uzycia partial fetch dla protokolu IMAP. Wykorzystanie ustawienia domyslnego dla skrzynki " + sEmailsTab[i]);
						sImapPartialFetch = "true";
					}
					if(sImapsFetchSizeTab != null){
						try{
							// A value that cannot be parsed throws PlusEFakturaException, which
							// ends the loop and skips all remaining mailboxes. When the list is
							// absent, 16384 is used.
							iImapFetchSize = Integer.parseInt(sImapsFetchSizeTab[i]);
						} catch (NumberFormatException e) {
							throw new PlusEFakturaException("Niepoprawny format liczby w pliku konfiguracyjnym modulu Plus E-faktura, sekcja MailboxesParams, pole IMAPsFetchSize");
						}
					} else {
						log.warn("Nie okreslono uzycia fetch size dla protokolu IMAP. Wykorzystanie ustawienia domyslnego dla skrzynki " + sEmailsTab[i]);
						iImapFetchSize = 16384;
					}				
					if (sSharedAccountsTab != null) {
						sSharedAccount = sSharedAccountsTab[i];
					} else {
						log.warn("Nie okreslono uzycia kont udostepnionych. Wykorzystanie ustawienia domyslnego dla skrzynki " + sEmailsTab[i]);
						sSharedAccount = "false";
					}
					if (sMailboxesFoldersTab != null) {
						sMailboxFolder = sMailboxesFoldersTab[i];
					} else {
						log.warn("Nie okreslono nazwy folderu z odebranymi wiadomosciami. Wykorzystanie ustawienia domyslnego dla skrzynki " + sEmailsTab[i]);
						sMailboxFolder = "INBOX";
					}
					if (sProtocolsTab != null) {
						sProtocol = sProtocolsTab[i];
						sProtocol = sProtocol.toLowerCase();
						// The check is a substring match after lowercasing. "IMAPS" becomes
						// "imaps" and is accepted, while "smtp" is logged and that mailbox is
						// skipped with continue.
						if (!sProtocol.contains("pop3") && !sProtocol.contains("imap")) {
							log.warn("Niepoprawnie okreslony protokol dla skrzynki " + sEmailsTab[i]
									+ " w polu Protocols w sekcji MailboxesParams w pliku konfiguracyjnym modulu Plus E-faktura");
							continue;
						}
					} else {
						log.warn("Nie okreslono protokolu odbioru poczty. Wykorzystanie domyslnego protokolu POP3 dla skrzynki " + sEmailsTab[i]);
						sProtocol = "pop3";
					}

					int iIncomingPort = -1;
					
					try {
						// An incoming port that is not numeric throws, which ends processing for
						// this mailbox and all later ones.
						iIncomingPort = Integer.parseInt(sIncomingEmailsPortsTab[i]);
					} catch (NumberFormatException e) {
						throw new PlusEFakturaException("Niepoprawny format liczby w pliku konfiguracyjnym modulu Plus E-faktura, sekcja MailboxesParams, pole IncomingEmailsPorts");
					}
					
					if (sOAuthTab != null) {
						sOAuth = sOAuthTab[i].toLowerCase();
					} else {
						log.warn("Nie okreslono uzycia OAuth2. Wykorzystanie ustawienia domyslnego dla skrzynki "+ sEmailsTab[i]);
						sOAuth = "false";
					}

					// A new Mailbox is created for each iteration and receives the whole
					// configuration along with the licence and limit, which it may use to throw
					// LicenseException.
					Mailbox mailbox = new Mailbox();

					mailbox.checkMailbox(configFile, sEmailsTab[i], sEmailsLoginsTab[i], sEmailsPasswordsTab[i], iIncomingPort, sOutgoingEmailsPortsTab[i],
							incomingEmailsServersTab[i], outgoingEmailsServersTab[i], sAuthsTab[i], sProtocol, sSSLsTab[i], sStartTLS,
							sNTLM, sRecentMode, sImapPartialFetch, iImapFetchSize, sSharedAccount, sMailboxFolder, license, limitSize, sOAuth);
				}
			} catch (LicenseException exception) {
				log.warn(exception.getMessage());
				clientLog.warn(exception.getMessage());
			}

		} catch (LicenseException exception) {
			log.warn(exception.getMessage());
			clientLog.warn(exception.getMessage());
		} catch (PlusEFakturaException exception) {
			log.warn(exception.getMessage());
			clientLog.warn(exception.getMessage());
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
		}
	}
	
	/**
	 * Holds a flag the password lambda can set, because a lambda cannot assign a local variable.
	 * The flag becomes true when any plain entry is encrypted and is read after the stream has
	 * been collected.
	 */
	private class PasswordEncryptionInfo {

		private boolean anyEncrypted;

		public void anyEncrypted() {
			this.anyEncrypted = true;
		}

		public boolean isAnyEncrypted() {
			return anyEncrypted;
		}
	}
}
