/*
 * Declares a helper class that holds no fields or methods.
 */
package com.lorravan.info.informationplatform.util;

public class InitBusinessHelper {

}
