<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Plus E-faktura</title>
</head>
<body>
<p id="unauthorized">${unauthorizedMessage!}</p>
</body>
</html>
