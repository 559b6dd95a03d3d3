{
  "type": "object",
  "properties": {
    "systemType": {
      "type": "string",
      "title": "System type",
      "enum": [
        "TEST",
        "PROD"
      ]
    },
    "eDeliveryAddress": {
      "type": "string",
      "title": "e-Delivery address"
    },
    "oAuth2Client": {
      "type": "string",
      "title": "OAuth2 client"
    },
    "oAuth2Connection": {
      "type": "string",
      "title": "OAuth2 connection id"
    }
  }
}
