/* The attachment type forms: format boxes, application and module choices, saving. */

/** Fills container with an ATT_FORMAT box per format of ajaxFormat; the checked ones are "*.a|*.b|". */
function loadFormats(action, container, checked) {
	$.get(action, {param: 'ajaxFormat'}, function (xml) {
		var chosen = (checked || '').split('|');
		$(xml).find('format').each(function () {
			var value = $(this).attr('value');
			var box = $('<input type="checkbox" name="ATT_FORMAT">').val(value)
				.prop('checked', $.inArray(value, chosen) >= 0);
			$(container).append($('<label>').append(box, ' ' + $(this).text() + ' (' + value + ') '));
		});
	}, 'xml');
}

/** Fills the application choice from ajaxAppNames, and the module choice from ajaxModNames on each change. */
function loadApps(action, appSelect, modSelect, app, mod) {
	function fill(select, json, value) {
		$(select).empty().append('<option value=""></option>');
		$.each(json.json, function (i, item) {
			if (item.name !== undefined) {
				$(select).append($('<option>').val(item.name).text(item.name));
			}
		});
		$(select).val(value || '');
	}
	function loadMods(value) {
		if (!$(appSelect).val()) {
			fill(modSelect, {json: []});
			return;
		}
		$.getJSON(action, {param: 'ajaxModNames', appName: $(appSelect).val()}, function (json) {
			fill(modSelect, json, value);
		});
	}
	$.getJSON(action, {param: 'ajaxAppNames'}, function (json) {
		fill(appSelect, json, app);
		loadMods(mod);
	});
	$(appSelect).on('change', function () {
		loadMods();
	});
}

/** Posts form to the action's method, then goes to next; says so when it was not saved. */
function saveForm(action, form, method, next) {
	$.post(action, $(form).serialize() + '&param=' + method).done(function () {
		location.href = next;
	}).fail(function () {
		alert('Not saved.');
	});
}
