/*
 * Declares an empty abstract class with no fields, constructors or methods.
 */
package com.syvodor.admob;

public abstract class AdBase {

}
