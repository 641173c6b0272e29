/*
 * The upload widget's handlers (AttUploadTag, AttListTag): the package's files, listed with their
 * download and delete, and the queue of chosen files until they are sent.
 */

/** Lists the package's files of the type (ajaxFindAtts). */
function attLoadList(widget) {
	attFindAtts(widget, function (files) {
		widget.files = files;
		attShowTable(widget);
	});
}

/** A row of the widget's table: number, name (a download link when href is given), upload time when shown, note, action. */
function attRow(widget, number, name, href, time, note, action) {
	var widths = widget.widths;
	var title = widget.titleLength > 0 && name.length > widget.titleLength
		? name.substring(0, widget.titleLength) + '...' : name;
	var cells = [$('<td>').text(number).css('width', widths[0]),
		$('<td>').attr('title', name).css('width', widths[1])
			.append(href ? $('<a class="att_download">').attr('href', href).text(title) : document.createTextNode(title))];
	if (widget.params.showUploadTime) {
		cells.push($('<td class="att_time">').text(time).css('width', widget.params.timeWidth || ''));
	}
	cells.push($('<td>').text(note).css('width', widths[2]), $('<td>').append(action).css('width', widths[3]));
	var row = $('<tr class="att_row">').append(cells);
	if (widget.cellStyle) {
		row.children().attr('style', function (i, style) {
			return (style || '') + ';' + widget.cellStyle;
		});
	}
	return row;
}

/** Draws the package's files, then the queued ones. */
function attShowTable(widget) {
	var table = $('#infoTable' + widget.id).empty();
	$.each(widget.files, function (i, file) {
		var href = attServiceUrl(widget, 'downloadAtt') + '&ATT_ID=' + encodeURIComponent(file.id)
			+ '&CODE=' + encodeURIComponent(file.code);
		var remove = '';
		if (widget.editable) {
			remove = $('<a href="javascript:void(0);" class="att_delete">Delete</a>').on('click', function () {
				if (!widget.params.isDelAlert || confirm('Delete ' + file.fileName + '?')) {
					attDelete(widget, file.id, function () {
						attLoadList(widget);
					});
				}
			});
		}
		table.append(attRow(widget, i + 1, file.fileName, href, file.createTime, '', remove));
	});
	$.each(widget.queue, function (i, file) {
		var cancel = $('<a href="javascript:void(0);" class="att_cancel">Cancel</a>').on('click', function () {
			widget.queue.splice($.inArray(file, widget.queue), 1);
			attShowTable(widget);
		});
		var size = file.size < 1024 * 1024 ? Math.ceil(file.size / 1024) + 'K' : (file.size / 1024 / 1024).toFixed(1) + 'M';
		table.append(attRow(widget, '+', file.name, null, '', size, cancel).addClass('att_queued'));
	});
}

/** Queues the chosen files the type takes; tells why of the others. */
function attChoose(widget, files) {
	var refused = [];
	$.each(files, function (i, file) {
		var refusal = attRefusal(widget, file, widget.files.length + widget.queue.length + 1);
		if (refusal) {
			refused.push(refusal);
		} else {
			widget.queue.push(file);
		}
	});
	attShowTable(widget);
	if (refused.length) {
		attMessage(widget, refused.join(' '));
		alert(refused.join('\n'));
	}
	if (widget.autoUpload && widget.queue.length) {
		startUploadFile(widget.id);
	}
}

/** Sends the queued files one after another, then lists the package again. */
function attSendQueue(widget, failed) {
	var file = widget.queue.shift();
	if (!file) {
		attLoadList(widget);
		attMessage(widget, failed ? failed + ' file(s) could not be uploaded.' : widget.successMess);
		return;
	}
	attShowTable(widget);
	attSend(widget, file, function (id) {
		attSendQueue(widget, failed + (id ? 0 : 1));
	});
}
