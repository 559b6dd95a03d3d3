<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Attach documents: administration</title>
</head>
<body>
<h1>Attach documents: administration</h1>
<div id="attachDocumentsAdministration"></div>
</body>
</html>
