<div id="favouritesGadgetConfig">Choose the favourites set to show in the gadget's settings.</div>
