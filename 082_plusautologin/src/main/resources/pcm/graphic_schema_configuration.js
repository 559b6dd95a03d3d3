{
  "type": "object",
  "properties": {
    "username": { "type": "string", "title": "User name" },
    "token": { "type": "string", "title": "Token", "format": "password" }
  }
}
