/*
 * The entry points the image tag calls: initUpload (AttImageTag) and startUploadFile (its upload
 * button).
 */

/** The image widget: an image choice, its upload button, and a delete link when autoUpload. */
function initUpload(id, contextPath, attTypeCode, packageId, uuidPackageId, requestPrefix, firstColWidth,
		secondColWidth, thirdColWidth, forthColWidth, autoUpload, titleLength, selectTitle, appendOnclick,
		hiddenSelectTitle, buttonImage, successMess, unit, params, hiddenProcess, selectTitleWidth,
		selectTitleHeight, selectTitlePaddingLeft, isImage) {
	var widget = attWidget(id, contextPath, attTypeCode, packageId, uuidPackageId, requestPrefix,
		[firstColWidth, secondColWidth, thirdColWidth, forthColWidth], titleLength, params);
	widget.autoUpload = autoUpload;
	widget.hiddenProcess = hiddenProcess;
	widget.successMess = successMess;
	widget.unit = unit;
	var input = $('<input type="file" accept="image/*">').on('change', function () {
		attChooseImage(widget, this.files[0]);
		this.value = '';
	});
	input.css({'min-width': selectTitleWidth + 'px', 'min-height': selectTitleHeight + 'px'});
	attChoice(widget, input, selectTitle, appendOnclick, hiddenSelectTitle, buttonImage)
		.css('padding-left', selectTitlePaddingLeft + 'px');
	$('#deleteAtagId_' + id).on('click', function () {
		if (widget.imageId) {
			attDelete(widget, widget.imageId, function () {
				attImageShow(widget);
				attImageFind(widget);
			});
		}
	});
	attLoadLimits(widget);
	attImageFind(widget);
	return widget;
}

/** Sends the chosen image; hiddenProcess is the tag's choice to hide the progress. */
function startUploadFile(id, hiddenProcess) {
	attWidgets[id].hiddenProcess = hiddenProcess;
	attSendImage(attWidgets[id]);
}
