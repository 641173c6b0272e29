<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ include file="../common.jspf" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Disk path</title>
<link rel="icon" href="data:,">
<script src="<%=ctx%>/uploadComponent/admin/js/jquery.js"></script>
<script src="<%=ctx%>/uploadComponent/admin/js/att_type.js"></script>
</head>
<body>
<h1>Disk path</h1>
<p><a href="<%=typeAction%>?param=queryAttType">Attachment types</a></p>
<form id="diskPathForm">
	<p>Attachments stored on disk go under
		<input name="diskPath" size="60" required value="<%=h(request.getAttribute("diskPath"))%>"> (ends with /)</p>
	<p><button type="submit">Save</button></p>
</form>
<script>
$('#diskPathForm').on('submit', function (event) {
	event.preventDefault();
	saveForm('<%=typeAction%>', this, 'doOperaDiskPath', '<%=typeAction%>?param=operaDiskPath');
});
</script>
</body>
</html>
