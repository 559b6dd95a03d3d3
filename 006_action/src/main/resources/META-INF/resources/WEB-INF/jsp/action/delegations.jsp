<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>Substitutions</title></head>
<body>
<p id="message" class="${messageType}">${message}</p>
<p>Substitutions: <span id="alDelegations">${alDelegations.stream().map(d -> d.substituted += ' -> ' += d.substitute).toList()}</span></p>
<p>Page size ${pageSize}</p>
</body></html>
