<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Access denied</title>
</head>
<body>
<h1>Access denied</h1>
<div id="accessDenied" data-skin-path="${skinPath}">You are not a member of the group AdminFileManagerWidget.</div>
</body>
</html>
