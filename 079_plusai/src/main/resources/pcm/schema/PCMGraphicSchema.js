{
  "type": "object",
  "properties": {
    "url": { "type": "string", "title": "AI service address" },
    "key": { "type": "string", "title": "Subscription key" }
  },
  "required": ["url", "key"]
}
