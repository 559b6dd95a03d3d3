{
  "type": "object",
  "properties": {}
}
