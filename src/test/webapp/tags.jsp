<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="att" uri="/WEB-INF/upload-tag/upload.tld" %>
<%-- A business page for the tests: the tag that ?tag= names (upload, list, image, download),
     for the type ?code= and the package ?packageId=. --%>
<% String tag = request.getParameter("tag"); %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${param.tag}</title>
<link rel="icon" href="data:,">
<att:resources isImage="${param.tag == 'image'}" checkFlash="${param.checkFlash == 'true'}"/>
<script>
var deleted = [];
function afterDelete(id) {
	deleted.push(id);
}
</script>
</head>
<body>
<% if ("upload".equals(tag)) { %>
<att:upload id="up" name="PACKAGE_ID" codeName="CODE" attTypeCode="${param.code}" packageId="${param.packageId}"
	showUploadTime="${empty param.showUploadTime ? 'false' : param.showUploadTime}" smallType="${param.smallType}"
	unit="${empty param.unit ? 'M' : param.unit}" afterDeleteClick="afterDelete"/>
<% } else if ("list".equals(tag)) { %>
<att:list id="list" name="PACKAGE_ID" title="Files" attTypeCode="${param.code}" packageId="${param.packageId}"
	showUploadTime="true"/>
<% } else if ("image".equals(tag)) { %>
<att:image id="img" name="PACKAGE_ID" attTypeCode="${param.code}" packageId="${param.packageId}"
	autoUpload="${param.autoUpload == 'true'}" imageStyle="width: 240px; height: 160px;" afterDeleteClick="afterDelete"/>
<% } else if ("download".equals(tag)) { %>
<a id="download" href='<att:download attTypeCode="${param.code}" packageId="${param.packageId}" isDownloadList="true"/>'>Download</a>
<% } %>
</body>
</html>
