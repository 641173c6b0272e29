/*
 * The image widget's handlers (AttImageTag): the chosen image, its upload as the package's one
 * image (UP_TYPE IMG), the frame that shows it, and its delete link.
 */

/** Shows the package's current image again in the tag's frame. */
function attImageShow(widget) {
	var show = window['_attImage_' + widget.id];
	if (typeof show === 'function') {
		show();
	}
}

/** Finds the package's image (ajaxFindAtts) for the delete link, which shows only while there is one. */
function attImageFind(widget) {
	attFindAtts(widget, function (images) {
		widget.imageId = images.length ? images[images.length - 1].id : '';
		$('#deleteAtagId_' + widget.id).toggle(widget.imageId !== '');
	});
}

/** Takes the chosen image when the type takes it; tells why not otherwise. */
function attChooseImage(widget, file) {
	var refusal = file ? attRefusal(widget, file, 1) : '';
	if (refusal) {
		attMessage(widget, refusal);
		alert(refusal);
		return;
	}
	widget.queue = file ? [file] : [];
	var table = $('#infoTable' + widget.id).empty();
	if (file) {
		table.append($('<tr class="att_row att_queued">').append($('<td>').text(file.name)));
	}
	if (file && widget.autoUpload) {
		startUploadFile(widget.id, widget.hiddenProcess);
	}
}

/** Sends the chosen image; the service drops the package's earlier one. */
function attSendImage(widget) {
	var file = widget.queue.shift();
	if (!file) {
		return;
	}
	attSend(widget, file, function (id) {
		$('#infoTable' + widget.id).empty();
		attMessage(widget, id ? widget.successMess : file.name + ' could not be uploaded.');
		attImageShow(widget);
		attImageFind(widget);
	});
}
