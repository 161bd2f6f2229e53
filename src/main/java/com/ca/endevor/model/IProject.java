/*
 * Contract for a project record: getter and setter pairs for its descriptive, connection and
 * current-state fields, and two fetch calls that return its map elements, optionally forcing a
 * refresh, and its entry stage nodes.
 */
package com.ca.endevor.model;

import java.util.LinkedList;

public interface IProject {

  String getDescription();

  void setDescription(String description);

  String getName();

  void setName(String name);

  String getPath();

  void setPath(String path);
  
  Connection getConnectionObject();

  String getConnection();

  void setConnection(String connection);

  String getCurrentFlag();

  void setCurrentFlag(String currentFlag);

  boolean isCurrent();

  void isCurrent(boolean currentFlag);

  String getContextPackage();

  void setContextPackage(String contextPkg);

  LinkedList<ElementViewElement> fetchMapElements(boolean forceRefresh);

  ProjectNode fetchEntryStageNodes();

  String getCCID();

  void setCCID(String ccid);
  
}
