/*
 * The entry points the upload tags call: initUpload (AttUploadTag), startUploadFile (its upload
 * button) and initUploadList (AttListTag).
 */

/** The upload widget: a file choice, the queue, the upload button and the package's files. */
function initUpload(id, contextPath, attTypeCode, packageId, uuidPackageId, requestPrefix, firstColWidth,
		secondColWidth, thirdColWidth, forthColWidth, autoUpload, titleLength, selectTitle, appendOnclick,
		hiddenSelectTitle, buttonImage, successMess, unit, params) {
	var widget = attWidget(id, contextPath, attTypeCode, packageId, uuidPackageId, requestPrefix,
		[firstColWidth, secondColWidth, thirdColWidth, forthColWidth], titleLength, params);
	widget.editable = true;
	widget.autoUpload = autoUpload;
	widget.successMess = successMess;
	widget.unit = unit;
	var input = $('<input type="file" multiple>').on('change', function () {
		attChoose(widget, this.files);
		this.value = '';
	});
	attChoice(widget, input, selectTitle, appendOnclick, hiddenSelectTitle, buttonImage);
	attLoadLimits(widget, function () {
		input.prop('multiple', widget.limits.more !== 1);
	});
	attLoadList(widget);
	return widget;
}

/** Sends the widget's queued files. */
function startUploadFile(id) {
	attSendQueue(attWidgets[id], 0);
}

/** The list widget: the package's files, to view and download. */
function initUploadList(id, contextPath, attTypeCode, packageId, uuidPackageId, requestPrefix, firstColWidth,
		secondColWidth, thirdColWidth, forthColWidth, autoUpload, titleLength, selectTitle, listCellStyle, params) {
	var widget = attWidget(id, contextPath, attTypeCode, packageId, uuidPackageId, requestPrefix,
		[firstColWidth, secondColWidth, thirdColWidth, forthColWidth], titleLength, params);
	widget.cellStyle = String(listCellStyle || '');
	attLoadList(widget);
	return widget;
}
