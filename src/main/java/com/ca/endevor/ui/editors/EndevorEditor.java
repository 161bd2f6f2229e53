package com.ca.endevor.ui.editors;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * 
 * 
 *         EndevorEditor Editor
 * 
 *         Editor to open up the element in edit mode. It is the editable counterpart of
 *         EndevorBrowser: the element workers open retrieved element files with it under the id
 *         "com.ca.endevor.ui.editors.EndevorEditor", and saving goes through the plain text
 *         editor, whose resource change is then picked up by the workspace delta tracking.
 *         
 */
public class EndevorEditor extends TextEditor {

}
