/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.lorravan.info.informationplatform.bean;

public class SignM {
}
