/*
 * Connects to host:port over TLS with a trust manager built from the runtime's store. If the
 * handshake fails after the server has sent its chain, each certificate of that chain is added
 * under the alias host-N and the store is written back. The passphrase both opens and reseals the
 * store. A failure that comes before any chain arrives is rethrown, and a successful handshake
 * returns without writing anything.
 */
package com.valdador.plugin.efaktura.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

/**
 * Adds the certificates a mail server presents to the Java runtime's trust store
 * (lib/security/jssecacerts, started from cacerts), so that later SSL connections to the server are
 * trusted. A server whose certificates are trusted already leaves the store unchanged.
 */
public final class CertInstallation {

	public static Logger log = Logger.getLogger(CertInstallation.class);

	private CertInstallation() {
	}

	public static void installCert(String host, int port, String passphrase) throws Exception {
		char[] password = passphrase.toCharArray();
		File securityDirectory = new File(System.getProperty("java.home"), "lib" + File.separator + "security");
		File storeFile = new File(securityDirectory, "jssecacerts");
		// An existing jssecacerts takes precedence, so later runs add to it. Otherwise cacerts
		// seeds the store, but the result is written only to jssecacerts and never over cacerts.
		File sourceFile = storeFile.isFile() ? storeFile : new File(securityDirectory, "cacerts");
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(sourceFile)) {
			keyStore.load(in, password);
		}

		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(keyStore);
		// Only the first trust manager that the factory returns is wrapped.
		X509TrustManager defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
		ChainRecordingTrustManager trustManager = new ChainRecordingTrustManager(defaultTrustManager);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new javax.net.ssl.TrustManager[] { trustManager }, null);

		try (SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(host, port)) {
			// A ten-second read timeout makes an unresponsive server end the handshake with an
			// exception rather than blocking.
			socket.setSoTimeout(10000);
			socket.startHandshake();
			log.info("Certyfikat serwera " + host + " jest juz zaufany");
			return;
		} catch (SSLException e) {
			// A null chain means the failure came before the server presented any certificates, so
			// there is nothing to add.
			if (trustManager.chain == null) {
				throw e;
			}
		}

		for (int i = 0; i < trustManager.chain.length; i++) {
			// Aliases count from 1: a three-certificate chain from host gives host-1, host-2 and
			// host-3. An alias that already holds a trusted certificate is replaced.
			keyStore.setCertificateEntry(host + "-" + (i + 1), trustManager.chain[i]);
		}
		try (OutputStream out = new FileOutputStream(storeFile)) {
			keyStore.store(out, password);
		}
		log.info("Dodano certyfikaty serwera " + host + " do magazynu " + storeFile.getAbsolutePath());
	}

	/** Trusts what the store trusts, and keeps the chain the server presented. */
	private static class ChainRecordingTrustManager implements X509TrustManager {

		private final X509TrustManager trustManager;
		private X509Certificate[] chain;

		ChainRecordingTrustManager(X509TrustManager trustManager) {
			this.trustManager = trustManager;
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return trustManager.getAcceptedIssuers();
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			trustManager.checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			// The chain is recorded before delegating, so it is kept even when the check throws.
			this.chain = chain;
			trustManager.checkServerTrusted(chain, authType);
		}
	}
}
