<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Favourites</title>
</head>
<body>
<div id="favouritesSettings" data-sets="rest/sets" data-definitions="rest/definitions/tree">Favourites sets</div>
</body>
</html>
