/*
 * Supplies schema imports and includes to an XML validator from classpath resources stored beside
 * the main schema. `resolveResource` resolves each `systemId` against the parent directory of
 * `fullSchemaPath`, normalises separators and opens the result with `Class.getResourceAsStream`.
 * The stream is returned inside the minimal `LSInputImpl` holder. It returns null when the
 * resource is missing or an error occurs, which under the `LSResourceResolver` contract leaves
 * resolution to the parser's default behaviour.
 */
package com.valdador.plugin.plusksef.autotask;

import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;

/**
 * Custom LSResourceResolver for XML Schema imports/includes. Resolves relative schema
 * imports/includes (relative to the loaded schema) from classpath resources.
 */
public class SchemaResourceResolver implements LSResourceResolver {

  private static final Logger log = LoggerFactory.getLogger(SchemaResourceResolver.class);

  /**
   * Classpath path of the top-level schema; it stays fixed, and `baseURI` is not used, so a nested
   * include is also resolved against the top schema's directory.
   */
  private final String fullSchemaPath;

  public SchemaResourceResolver(String fullSchemaPath) {
    this.fullSchemaPath = fullSchemaPath;
  }

  /**
   * With `fullSchemaPath` "/schemas/main.xsd" and `systemId` "types.xsd", the lookup path becomes
   * "/schemas/types.xsd". A path without a leading slash is looked up relative to this class's
   * package.
   */
  @Override
  public synchronized LSInput resolveResource(
      String type, String namespaceURI, String publicId, String systemId, String baseURI) {
    try {

      Path schemaPath = Paths.get(fullSchemaPath);
      // `getParent` returns null for a bare file name, and the resulting `NullPointerException` is
      // caught below, so the method returns null.
      Path basePath = schemaPath.getParent();

      // Resolve the systemId path relative to base path
      String resourcePath = basePath.resolve(systemId).toString();
      // Ensure forward slashes for JAR resource paths (JARs always use forward slashes)
      resourcePath = resourcePath.replace("\\", "/");

      InputStream inputStream = this.getClass().getResourceAsStream(resourcePath);

      if (inputStream == null) {
        log.warn("Could not resolve schema resource: {} (tried path: {})", systemId, resourcePath);
        return null;
      }

      log.debug("Successfully resolved schema resource: {} -> {}", systemId, resourcePath);

      // The opened stream is handed to the parser through this object.
      LSInputImpl input = new LSInputImpl();
      input.setByteStream(inputStream);
      input.setSystemId(systemId);
      input.setPublicId(publicId);
      input.setBaseURI(baseURI);

      return input;

    } catch (Exception e) {
      log.error("Error resolving schema resource: {}", systemId, e);
      return null;
    }
  }

  // Helper implementation of LSInput
  private static class LSInputImpl implements LSInput, AutoCloseable {
    private InputStream byteStream;
    private Reader characterStream;
    private String systemId;
    private String publicId;
    private String baseURI;
    private String stringData;
    private String encoding;
    private boolean certifiedText;

    @Override
    public boolean getCertifiedText() {
      // Always reports false, ignoring any value stored through `setCertifiedText`.
      return false;
    }

    @Override
    public void close() throws Exception {
      if (byteStream != null) {
        byteStream.close();
      }
      if (characterStream != null) {
        characterStream.close();
      }
    }

    @Override
    public InputStream getByteStream() {
      return byteStream;
    }

    @Override
    public Reader getCharacterStream() {
      return characterStream;
    }

    @Override
    public String getSystemId() {
      return systemId;
    }

    @Override
    public String getPublicId() {
      return publicId;
    }

    @Override
    public String getBaseURI() {
      return baseURI;
    }

    @Override
    public String getStringData() {
      return stringData;
    }

    @Override
    public String getEncoding() {
      return encoding;
    }

    @Override
    public void setByteStream(final InputStream byteStream) {
      this.byteStream = byteStream;
    }

    @Override
    public void setCharacterStream(final Reader characterStream) {
      this.characterStream = characterStream;
    }

    @Override
    public void setSystemId(final String systemId) {
      this.systemId = systemId;
    }

    @Override
    public void setPublicId(final String publicId) {
      this.publicId = publicId;
    }

    @Override
    public void setBaseURI(final String baseURI) {
      this.baseURI = baseURI;
    }

    @Override
    public void setStringData(final String stringData) {
      this.stringData = stringData;
    }

    @Override
    public void setEncoding(final String encoding) {
      this.encoding = encoding;
    }

    @Override
    public void setCertifiedText(final boolean certifiedText) {
      this.certifiedText = certifiedText;
    }
  }
}
