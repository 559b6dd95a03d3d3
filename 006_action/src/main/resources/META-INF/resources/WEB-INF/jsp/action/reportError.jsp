<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>Report</title></head>
<body><p id="errorMessage">${errorMessage}</p></body></html>
