// Part of the stand-in's local replacements of outside services that answer only over https: their HTTPS server, with a key pair and self-signed certificate made at start.
package com.valdador.pwfl.standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public final class LocalHttps {

	private LocalHttps() {
	}

	/** A new RSA key pair (2048 bits). */
	public static KeyPair key() throws NoSuchAlgorithmException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	/** A certificate of the key signed by itself, for the common name and the alternative names, valid from a day ago for ten days. */
	public static X509Certificate certificate(KeyPair key, String commonName, GeneralName... names) throws Exception {
		X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
		X500Principal name = new X500Principal("CN=" + commonName);
		generator.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
		generator.setIssuerDN(name);
		generator.setSubjectDN(name);
		generator.setNotBefore(new Date(System.currentTimeMillis() - 86_400_000L));
		generator.setNotAfter(new Date(System.currentTimeMillis() + 10 * 86_400_000L));
		generator.setPublicKey(key.getPublic());
		generator.setSignatureAlgorithm("SHA256withRSA");
		generator.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(names));
		return generator.generate(key.getPrivate());
	}

	/** An HTTPS server on a free port of the loopback address that presents the certificate; not started yet. */
	public static HttpsServer server(KeyPair key, X509Certificate certificate) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(null, null);
		keyStore.setKeyEntry("server", key.getPrivate(), new char[0], new X509Certificate[] { certificate });
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, new char[0]);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		return server;
	}
}
