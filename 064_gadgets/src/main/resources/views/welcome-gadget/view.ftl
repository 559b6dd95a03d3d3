<div id="welcomeGadget" data-username="${username}" data-background-color="${backgroundColor}" data-skin-path="${skinPath}">Welcome, ${firstName}!</div>
