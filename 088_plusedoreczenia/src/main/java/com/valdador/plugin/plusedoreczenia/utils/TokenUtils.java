/*
 * Builds the signed assertion in steps. It strips the PEM armor and whitespace from the key text,
 * decodes the PKCS#8 RSA key, and serializes the ordered header and claims to Base64url JSON. It
 * then signs "header.claims" with SHA256withRSA and appends the unpadded Base64url signature as
 * the third part.
 */
package com.valdador.plugin.plusedoreczenia.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.plusedoreczenia.controller.EdorSystemType;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Instant;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The client assertion of the token request: a JWT signed (RS256) with the system's private key
 * (PKCS#8, PEM or bare Base64), issued by and for the e-Delivery address, for the system type's
 * audience, valid for five minutes.
 */
public final class TokenUtils {

    /**
     * One mapper is shared by every encode call to write the header and claims as JSON.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    private TokenUtils() {
    }

    public static String generateSignedToken(String eDeliveryAddress, String systemName, String privateKey, EdorSystemType systemType)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Removes armor lines such as the BEGIN and END markers, along with all line breaks and
        // spaces, leaving bare Base64. Text that is not valid Base64 makes the decoder throw
        // IllegalArgumentException.
        String key = privateKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PrivateKey rsaKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));

        // LinkedHashMap keeps insertion order, so the JSON keys come out exactly in the order they
        // are put.
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("alg", "RS256");
        header.put("typ", "JWT");
        // Epoch seconds are used for both iat and exp. For example, with now = 1000, iat is 1000
        // and exp is 1300.
        long now = Instant.now().getEpochSecond();
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("iss", eDeliveryAddress);
        claims.put("sub", eDeliveryAddress);
        claims.put("aud", systemType.getAudUrl());
        claims.put("name", systemName);
        // A random UUID gives each assertion a distinct jti.
        claims.put("jti", UUID.randomUUID().toString());
        claims.put("iat", now);
        claims.put("exp", now + 300);

        // The signing input is the two Base64url parts joined by a dot. Because those characters
        // are all ASCII, US_ASCII encodes them without loss.
        String unsigned = encode(header) + "." + encode(claims);
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(rsaKey);
            signature.update(unsigned.getBytes(StandardCharsets.US_ASCII));
            return unsigned + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(signature.sign());
        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new InvalidKeySpecException(e);
        }
    }

    /**
     * Turns a header or claims map into unpadded Base64url JSON. A serialization failure becomes
     * IllegalStateException.
     */
    private static String encode(Map<String, Object> part) {
        try {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(JSON.writeValueAsBytes(part));
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }
}
