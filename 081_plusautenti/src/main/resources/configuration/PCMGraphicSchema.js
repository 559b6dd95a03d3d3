{
  "type": "object",
  "properties": {
    "apiUrl": { "type": "string", "title": "API URL" },
    "connectionType": { "type": "string", "title": "Connection type", "enum": ["client_credentials", "password", "partner_api_key"] },
    "clientId": { "type": "string", "title": "Client id" },
    "clientSecret": { "type": "string", "title": "Client secret", "format": "password" },
    "userName": { "type": "string", "title": "User name" },
    "pass": { "type": "string", "title": "Password", "format": "password" },
    "subjectToken": { "type": "string", "title": "Partner API key", "format": "password" }
  }
}
