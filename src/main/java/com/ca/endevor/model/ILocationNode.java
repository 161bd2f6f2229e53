package com.ca.endevor.model;

/**
 * Interface for all Endevor objects that can have a project assigned
 */
public interface ILocationNode {
}
