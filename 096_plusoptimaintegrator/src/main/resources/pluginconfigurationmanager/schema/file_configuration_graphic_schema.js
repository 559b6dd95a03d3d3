{
  "type": "object",
  "properties": {
    "company": { "type": "string", "title": "Company" },
    "wsdlURL": { "type": "string", "title": "WSDL URL" },
    "username": { "type": "string", "title": "User name" },
    "password": { "type": "string", "title": "Password", "format": "password" }
  }
}
