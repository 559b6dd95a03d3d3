<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>Message</title></head>
<body><p id="message">${message}</p></body></html>
