{
  "type": "object",
  "properties": {
    "apiVersion": {
      "type": "string",
      "title": "KSeF API version",
      "enum": [
        "V1",
        "V2"
      ]
    },
    "ksefSystemType": {
      "type": "string",
      "title": "KSeF environment",
      "enum": [
        "TEST",
        "DEMO",
        "PROD"
      ]
    },
    "ksefUrl": {
      "type": "string",
      "title": "KSeF address (empty: the environment's address)"
    },
    "ksefSuffixUri": {
      "type": "string",
      "title": "KSeF API path (API v2)"
    },
    "ksefQrUri": {
      "type": "string",
      "title": "KSeF QR code address (API v2)"
    },
    "apiV2authenticationMethods": {
      "type": "string",
      "title": "Authentication (API v2)",
      "enum": [
        "QUALIFIED_SIGNATURE",
        "KSEF_TOKEN"
      ]
    },
    "apiV2Token": {
      "type": "string",
      "title": "KSeF token (API v2)"
    },
    "apiV2CertificatePEM": {
      "type": "string",
      "title": "Certificate, PEM (API v2)"
    },
    "apiV2PrivateKeyPEM": {
      "type": "string",
      "title": "Private key, PEM (API v2)"
    },
    "apiV2OfflineCertificateSerialNumber": {
      "type": "string",
      "title": "Offline certificate serial number (API v2)"
    },
    "apiV2OfflinePrivateKeyPEM": {
      "type": "string",
      "title": "Offline certificate private key, PEM (API v2)"
    },
    "nip": {
      "type": "string",
      "title": "NIP"
    },
    "tokenAuth": {
      "type": "string",
      "title": "KSeF token (API v1)"
    },
    "documentClassName": {
      "type": "string",
      "title": "Document class of imported invoices"
    },
    "mappings": {
      "type": "array",
      "title": "Index mappings",
      "items": {
        "type": "object",
        "properties": {
          "ksefParam": {
            "type": "string",
            "title": "KSeF value"
          },
          "docClassIndexName": {
            "type": "string",
            "title": "Index"
          }
        }
      }
    }
  },
  "required": [
    "apiVersion",
    "ksefSystemType",
    "nip"
  ]
}
