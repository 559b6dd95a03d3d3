<div id="tileGadgetConfig">Choose the favourite to show in the gadget's settings.</div>
