<div id="nestedPageConfigure">Set the name and address of the page in the gadget's settings.</div>
