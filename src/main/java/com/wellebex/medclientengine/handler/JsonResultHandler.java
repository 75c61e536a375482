package com.wellebex.medclientengine.handler;

/**
 * The handler of a request whose answer is JSON: a subclass marks the method for an answer with
 * InjectHttpOk and the one for a failure with InjectHttpErr.
 */
public class JsonResultHandler {
}
