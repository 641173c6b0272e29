<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"
	import="com.hx.upload.datasource.vo.Data,com.hx.upload.datasource.vo.DataList" %>
<%@ include file="../common.jspf" %>
<%
	DataList dataList = (DataList) request.getAttribute("dataList");
	if (dataList == null) {
		dataList = new DataList();
	}
	List<String> rules = diskStoreRules(application);
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Attachment types</title>
<link rel="icon" href="data:,">
<script src="<%=ctx%>/uploadComponent/admin/js/jquery.js"></script>
<script src="<%=ctx%>/uploadComponent/admin/js/att_type.js"></script>
</head>
<body>
<h1>Attachment types</h1>
<p>
	<a href="<%=attAction%>?param=queryAtts">Attachments</a> |
	<a href="<%=typeAction%>?param=operaDatasource">Datasource</a> |
	<a href="<%=typeAction%>?param=operaDiskPath">Disk path</a> |
	<a id="rebuild" href="<%=typeAction%>?param=rebuildTables"
		onclick="return confirm('Drop and make again ATT_TYPE and the table of every type? Their attachments are lost.');">Rebuild tables</a> |
	<a href="<%=uploadAction%>?param=upload">Upload page</a>
</p>
<table id="types" border="1" cellspacing="0" cellpadding="3">
	<tr><th></th><th>Name</th><th>Code</th><th>Stored</th><th>Size limit</th><th>Files</th><th>Formats</th>
		<th>Application</th><th>Module</th><th>Disk rule</th><th>Table</th><th></th></tr>
<% for (Data type : dataList) { String code = type.getString("CODE"); %>
	<tr>
		<td><input type="checkbox" name="code" value="<%=h(code)%>"></td>
		<td><%=h(type.getString("ATT_TYPE_NAME"))%></td>
		<td><%=h(code)%></td>
		<td><%=type.getInt("STORE_TYPE") == 1 ? "disk" : "database"%></td>
		<td><%=h(type.getString("ATT_SIZE"))%></td>
		<td><%=h(type.getString("ATT_MORE"))%></td>
		<td><%=h(type.getString("ATT_FORMAT"))%></td>
		<td><%=h(type.getString("APP_NAME"))%></td>
		<td><%=h(type.getString("MOD_NAME"))%></td>
		<td><%=h(type.getString("FILE_SORT_WEEK"))%></td>
		<td><%=h(type.getString("ENTITY_NAME"))%></td>
		<td>
			<a href="<%=typeAction%>?param=modAttType&amp;code=<%=h(code)%>">Edit</a>
			<a href="<%=typeAction%>?param=delAttType&amp;code=<%=h(code)%>"
				onclick="return confirm('Delete this type and its table?');">Delete</a>
			<a href="<%=attAction%>?param=queryAtts&amp;ATT_TYPE_CODE=<%=h(code)%>">Attachments</a>
		</td>
	</tr>
<% } %>
</table>
<p><button type="button" id="deleteChecked">Delete checked</button></p>

<h2>Add a type</h2>
<form id="addForm">
	<p>Name <input name="ATT_TYPE_NAME" required> Code <input name="CODE" required pattern="[A-Za-z0-9_]+"></p>
	<p>Stored <select name="STORE_TYPE"><option value="1">on disk</option><option value="2">in the database</option></select>
		Size limit <input name="ATT_SIZE" type="number" min="0" required>
		Files <input name="ATT_MORE" type="number" min="0" required></p>
	<p>Formats <span id="formats"></span></p>
	<p>Application <select name="APP_NAME" id="app"></select> Module <select name="MOD_NAME" id="mod"></select></p>
	<p>Disk rule <select name="FILE_SORT_WEEK"><option value=""></option>
<% for (String rule : rules) { %>		<option value="<%=h(rule)%>"><%=h(rule)%></option>
<% } %>	</select></p>
	<p><button type="submit">Add</button></p>
</form>
<script>
var action = '<%=typeAction%>';
var list = action + '?param=queryAttType';
loadFormats(action, '#formats');
loadApps(action, '#app', '#mod');
$('#addForm').on('submit', function (event) {
	event.preventDefault();
	if (!$('#formats :checked').length) {
		alert('Choose at least one format.');
		return;
	}
	saveForm(action, this, 'addAttType', list);
});
$('#deleteChecked').on('click', function () {
	var codes = $('#types :checked').map(function () { return this.value; }).get();
	if (codes.length && confirm('Delete the checked types and their tables?')) {
		$.post(action, {param: 'delBatchAttType', code: codes.join('!')}).always(function () {
			location.href = list;
		});
	}
});
</script>
</body>
</html>
