/*
 * What the upload widget (view/js) and the image widget (view/js/imageAtt) share: the widget's
 * state, its file choice, the type's limits and the check of a chosen file against them, the
 * package's files, and the transfer of a file with its progress. Flash is gone from browsers, so the
 * widgets use the browser's file input and XMLHttpRequest against att_upload/Upload.do.
 */

/** The widgets on the page, by the id their tag was given. */
var attWidgets = {};

/** A widget's state: where its service is, which type and package it works on, its limits and files. */
function attWidget(id, contextPath, attTypeCode, packageId, uuidPackageId, requestPrefix, widths, titleLength, params) {
	var widget = {
		id: id,
		contextPath: contextPath,
		requestPrefix: requestPrefix,
		code: attTypeCode,
		// the tag writes "null" or "" when it was given no package; the new one it drew then stands
		packageId: packageId && packageId !== 'null' ? packageId : uuidPackageId,
		widths: widths,
		titleLength: titleLength,
		params: params || {},
		limits: {size: 0, more: 0, formats: []},
		files: [],
		queue: []
	};
	attWidgets[id] = widget;
	return widget;
}

/** The address of a method of the upload service. */
function attServiceUrl(widget, method) {
	return widget.contextPath + '/att_upload/Upload.' + widget.requestPrefix + '?param=' + method;
}

/** The file choice in the tag's placeholder: the input, with the tag's title, background and extra onclick; gives the label. */
function attChoice(widget, input, selectTitle, appendOnclick, hiddenSelectTitle, buttonImage) {
	input.attr('id', 'attFile' + widget.id);
	if (appendOnclick) {
		input.on('click', new Function(appendOnclick));
	}
	var choice = $('<label class="att_select">');
	if (buttonImage) {
		choice.css('background', 'url(' + buttonImage + ') no-repeat');
	}
	if (!hiddenSelectTitle) {
		choice.append($('<span>').text(selectTitle + ' '));
	}
	$('#spanButtonPlaceholder' + widget.id).append(choice.append(input));
	return choice;
}

/** Gets the package's files of the type (ajaxFindAtts): [{fileName, code, id, packageId, createTime}]. */
function attFindAtts(widget, callback) {
	$.getJSON(attServiceUrl(widget, 'ajaxFindAtts'), {
		upload_att_packageid: widget.packageId,
		upload_att_type_code: widget.code,
		upload_att_smalltype: widget.params.smallType || '',
		time: new Date().getTime()
	}, function (answer) {
		callback(answer.json || []);
	});
}

/** Reads the type's size, count and formats (ajaxUploadParams) into widget.limits. */
function attLoadLimits(widget, callback) {
	$.getJSON(attServiceUrl(widget, 'ajaxUploadParams'), {code: widget.code, time: new Date().getTime()}, function (answer) {
		var type = answer.json || {};
		widget.limits = {
			size: parseFloat(type.ATT_SIZE) || 0,
			more: parseInt(type.ATT_MORE, 10) || 0,
			formats: $.grep((type.ATT_FORMAT || '').toLowerCase().split(';'), function (format) {
				return format !== '';
			})
		};
		if (callback) {
			callback();
		}
	});
}

/** Bytes in one of the tag's size units: K, M (or 兆), G, B. */
function attUnitBytes(unit) {
	var first = String(unit || 'M').toUpperCase().charAt(0);
	return first === 'K' ? 1024 : first === 'G' ? 1024 * 1024 * 1024 : first === 'B' ? 1 : 1024 * 1024;
}

/** Why the type refuses a chosen file, or '' when it takes it; count is how many files the package would then hold. */
function attRefusal(widget, file, count) {
	var limits = widget.limits;
	var dot = file.name.lastIndexOf('.');
	var format = '*' + (dot < 0 ? '' : file.name.substring(dot).toLowerCase());
	if (limits.formats.length && $.inArray(format, limits.formats) < 0) {
		return file.name + ': only ' + limits.formats.join(' ') + ' may be uploaded.';
	}
	if (limits.size > 0 && file.size > limits.size * attUnitBytes(widget.unit)) {
		return file.name + ': larger than ' + limits.size + ' ' + widget.unit + '.';
	}
	if (limits.more > 0 && count > limits.more) {
		return file.name + ': no more than ' + limits.more + ' files may be uploaded.';
	}
	return '';
}

/** Shows a line of text under the widget. */
function attMessage(widget, text) {
	$('#divFileProgressContainer' + widget.id).find('.att_message').remove().end()
		.append($('<div class="att_message">').text(text));
}

/** Uploads one file (doUpload) with the tag's fields and a progress bar; done gets the new attachment's id, '' if it failed. */
function attSend(widget, file, done) {
	var form = new FormData();
	form.append('CODE', widget.code);
	form.append('PACKAGE_ID', widget.packageId);
	form.append('SMALL_TYPE', widget.params.smallType || '');
	form.append('BIG_TYPE', widget.params.bigType || '');
	form.append('UP_TYPE', widget.params.upType || '');
	form.append('DISKSTORE_RULE_PARAMVALUES', widget.params.diskStoreRuleParamValues || '');
	form.append('Filedata', file);
	var box = $('<div class="att_progress"><div></div><div class="att_progress_bar"><div class="att_progress_done"></div></div></div>');
	box.children().first().text(file.name);
	$('#divFileProgressContainer' + widget.id).find('.att_message').remove().end().append(box);
	var request = new XMLHttpRequest();
	request.upload.onprogress = function (event) {
		if (event.lengthComputable) {
			box.find('.att_progress_done').css('width', Math.round(100 * event.loaded / event.total) + '%');
		}
	};
	request.onloadend = function () {
		var answer = request.status === 200 ? $.trim(request.responseText) : '';
		box.remove();
		done(answer.indexOf(',') > 0 ? answer.substring(0, answer.indexOf(',')) : '');
	};
	request.open('POST', attServiceUrl(widget, 'doUpload'));
	request.send(form);
}

/** Deletes an attachment (ajaxDelAtt), then runs the tag's afterDeleteClick: a function's name, or script. */
function attDelete(widget, id, then) {
	$.get(attServiceUrl(widget, 'ajaxDelAtt'), {IDANDCODE: id + ',' + widget.code, time: new Date().getTime()}).always(function () {
		then();
		var after = widget.params.afterDeleteClick;
		if (after) {
			if (typeof window[after] === 'function') {
				window[after](id);
			} else {
				new Function(after)();
			}
		}
	});
}
