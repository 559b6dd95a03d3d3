<div id="usersOnline" data-skin-path="${skinPath}">${table}</div>
