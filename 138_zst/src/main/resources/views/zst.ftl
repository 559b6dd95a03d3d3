<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>ZST</title>
</head>
<body>
<div id="zst"></div>
</body>
</html>
