<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Workflow Editor</title>
</head>
<body>
<p id="unauthorized">${unauthorizedMessage!}</p>
</body>
</html>
