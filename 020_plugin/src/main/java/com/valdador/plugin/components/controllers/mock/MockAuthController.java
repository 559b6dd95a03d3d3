/*
 * Mock endpoints for testing clients against four authentication styles: HTTP Basic, Bearer token,
 * an API key header and a session cookie. Each check compares the presented value for exact
 * equality with a fixed constant. A missing or wrong value throws SecurityException, and a match
 * returns a RestResult naming the scheme. The GET cookie endpoint issues the expected session
 * cookie, so a client can fetch it first and replay it to the POST cookie endpoint.
 */
package com.valdador.plugin.components.controllers.mock;

import com.valdador.plugin.dashboard.web.support.RestResult;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Base64;

import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/mock/auth")
public class MockAuthController {

    /**
     * Kept in encoded form, computed once; the Basic check compares the encoded header value with
     * it and never decodes the header.
     */
    private static final String BASIC_AUTH_CREDENTIALS = Base64.getEncoder()
            .encodeToString("clientApp:secret123".getBytes());

    private static final String BEARER_TOKEN = "eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9.mocked.payload.signature";
    private static final String API_KEY = "3fa85f64-5717-4562-b3fc-2c963f66afa6";
    private static final String COOKIE_SESSION = "eyJzZXNzaW9uSWQiOiJhYmMxMjM0NSIsInVzZXIiOiJ1c2VyQHRlc3QuY29tIn0.mockedSig";

    @PostMapping("/basic")
    public RestResult authenticateWithBasic(@RequestHeader(value = "Authorization", required = false) String authorization) {
        // The prefix match is case-sensitive and needs the trailing space, so a header starting
        // with basic, or with Basic and no space, gets the missing-header error.
        if (authorization != null && authorization.startsWith("Basic ")) {
            // trim drops surrounding whitespace, so extra spaces after the scheme word are
            // tolerated.
            String credentials = authorization.substring("Basic ".length()).trim();
            if (!credentials.equals(BASIC_AUTH_CREDENTIALS)) {
                throw new SecurityException("Invalid Basic credentials");
            }
            return new RestResult(true, "Basic Auth");
        }
        throw new SecurityException("Missing or invalid Authorization header for Basic Auth");
    }

    @PostMapping("/bearer")
    public RestResult authenticateWithBearer(@RequestHeader(value = "Authorization", required = false) String authorization) {
        if (authorization != null && authorization.startsWith("Bearer ")) {
            String token = authorization.substring("Bearer ".length()).trim();
            if (!token.equals(BEARER_TOKEN)) {
                throw new SecurityException("Invalid Bearer token");
            }
            return new RestResult(true, "Bearer Token");
        }
        throw new SecurityException("Missing or invalid Authorization header for Bearer Token");
    }

    @PostMapping("/apikey")
    public RestResult authenticateWithApiKey(@RequestHeader(value = "X-API-KEY", required = false) String apiKey) {
        // A blank header is treated like a missing one and gets the same message.
        if (apiKey == null || apiKey.isBlank()) {
            throw new SecurityException("Missing X-API-KEY header");
        }
        if (!apiKey.equals(API_KEY)) {
            throw new SecurityException("Invalid API Key");
        }
        return new RestResult(true, "API Key");
    }

    @GetMapping("/cookie")
    public RestResult getMockedCookie(HttpServletResponse response) {
        // No max-age is set, so clients keep it as a session cookie.
        Cookie cookie = new Cookie("X-SESSION", COOKIE_SESSION);
        response.addCookie(cookie);
        return new RestResult(true, "Cookie set");
    }

    @PostMapping("/cookie")
    public RestResult authenticateWithCookie(@CookieValue(value = "X-SESSION", required = false) String sessionCookie) {
        if (sessionCookie == null || sessionCookie.isBlank()) {
            throw new SecurityException("Missing X-SESSION cookie");
        }
        if (!sessionCookie.equals(COOKIE_SESSION)) {
            throw new SecurityException("Invalid session token");
        }
        return new RestResult(true, "Cookie Auth");
    }
}
