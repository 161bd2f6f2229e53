package com.ca.endevor.element;

/**
 * Marks an inventory element identity. Element implements it, and Element.compareTo accepts only
 * IElement arguments.
 */
public interface IElement {
}
