<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>System parameters</title></head>
<body>
<p>Categories: <span id="categories">${categories.stream().map(c -> c.categoryName += ': ' += c.systemParameters.stream().map(p -> p.parameterKey += '=' += p.value).toList()).toList()}</span></p>
</body></html>
