<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>PlusProject</title>
</head>
<body>
<h1>PlusProject</h1>
</body>
</html>
