package com.ca.endevor.model;

/**
 * Base class of the row objects that the element views display.
 */
public class ModelObject {

}
