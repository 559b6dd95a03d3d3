<div id="favouritesGadgetError">There is no favourites set ${setId?c}.</div>
