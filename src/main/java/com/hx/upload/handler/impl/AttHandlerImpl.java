/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package com.hx.upload.handler.impl;

public class AttHandlerImpl {

}
