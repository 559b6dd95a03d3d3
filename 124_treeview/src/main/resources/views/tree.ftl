<!DOCTYPE html>
<html lang="${lang}">
<head>
<meta charset="UTF-8">
<title>Tree view</title>
</head>
<body>
<div id="tree-view"></div>
</body>
</html>
