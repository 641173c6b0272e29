/*
 * The resources tag's Flash check (checkFlash). The widgets no longer need Flash: they need a
 * browser that sends files with XMLHttpRequest and FormData.
 */
function isFlashEnable() {
	return !!(window.FormData && window.XMLHttpRequest);
}
