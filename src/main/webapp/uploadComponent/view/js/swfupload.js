/*
 * Placeholder: the upload widget once ran on the Flash uploader that stood here. Flash runs in no
 * browser now; the widget uploads with the browser's file input (see progress.js). The resources
 * tag still links this file.
 */
