/*
 * Public class with no fields, methods or constructors beyond the default one.
 */
package com.rennevel.view;

public class MySearch{

}
