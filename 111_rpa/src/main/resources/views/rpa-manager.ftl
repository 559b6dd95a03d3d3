<!DOCTYPE html>
<html lang="${lang}">
<head>
<meta charset="UTF-8">
<title>RPA manager</title>
</head>
<body>
<div id="rpa-manager" data-lang="${lang}"></div>
</body>
</html>
