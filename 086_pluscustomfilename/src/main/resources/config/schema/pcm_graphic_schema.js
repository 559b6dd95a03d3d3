{
  "type": "object",
  "properties": {
    "activeConfiguration": { "type": "boolean", "title": "Active" },
    "documentClassName": { "type": "string", "title": "Document class" },
    "processId": { "type": "string", "title": "Process id" },
    "documentName": { "type": "string", "title": "File name (template)" }
  }
}
