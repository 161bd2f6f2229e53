package com.ca.endevor.model;

/**
 * Interface for the objects that represent a connection to an inventory server
 */
public interface IConnection {
}
