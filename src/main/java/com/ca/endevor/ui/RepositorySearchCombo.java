/*
 * Wraps an SWT Combo whose first item is the "*" wildcard, and keeps the objects behind the later
 * items in a parallel vector. It re-dispatches the combo's selection and modify events to its own
 * listener lists, setting each event's data to this wrapper. Two flags stop dispatch while add and
 * removeDynamicElements change the items, and select can run with modify dispatch off. While items
 * are added only through add, combo index i corresponds to nodes index i-1.
 */
package com.ca.endevor.ui;

import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.service.stub.EndevorServiceStub;

import java.util.Vector;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class RepositorySearchCombo implements SelectionListener, ModifyListener
{
	public static final String	WILDCARD_ALL			= "*";
	private Combo				combo;
	private String				name;
	/**
	 * Both flags start false, so no events are forwarded until add, select or
	 * removeDynamicElements sets them to true.
	 */
	private boolean				fireModifyEvents;
	private boolean				fireSelectEvents;

	private Vector<Object>				nodes;
	private Vector<SelectionListener>	selectionListeners;
	private Vector<ModifyListener>		modifyListeners;

	public RepositorySearchCombo(Composite parent, int style, String name)
	{
		this.name = name;

		selectionListeners = new Vector<SelectionListener>();
		modifyListeners = new Vector<ModifyListener>();
		nodes = new Vector<Object>();

		combo = new Combo(parent, style);
		combo.add(WILDCARD_ALL);
	}

	public void add(Object obj)
	{
		fireModifyEvents = false;
		fireSelectEvents = false;

		boolean found = false;
		String objString = "";

		// The display label comes from getNodeName, then getTypeName, then toString; a null object
		// fails at toString.
		if (obj instanceof IEndevorNode)
		{
			objString = ((IEndevorNode) obj).getNodeName();
		}
		else if (obj instanceof EndevorServiceStub.Type)
		{
			objString = ((EndevorServiceStub.Type) obj).getTypeName();
		}
		else
		{
			objString = obj.toString();
		}

		// check if object already exists
		for (Object existingNode : nodes)
		{
			String existingNodeString = "";
			if (existingNode instanceof IEndevorNode)
			{
				existingNodeString = ((IEndevorNode) existingNode).getNodeName();
			}
			else if (existingNode instanceof EndevorServiceStub.Type)
			{
				existingNodeString = ((EndevorServiceStub.Type) existingNode).getTypeName();
			}
			else
			{
				existingNodeString = existingNode.toString();
			}

			if (existingNodeString.equals(objString))
			{
				found = true;
				break;
			}
		}

		// if not found, add string representation to combo and actual object to our variable
		if (!found)
		{
			// The object and its label are appended together to preserve the one-off index mapping
			// behind the wildcard.
			nodes.add(obj);
			combo.add(objString);
		}

		fireModifyEvents = true;
		fireSelectEvents = true;
	}

	public void select(String string)
	{
		select(string, true);
	}

	/**
	 * fireEvents affects only modify dispatch; selection listeners are called whenever
	 * fireSelectEvents is true. The modify flag ends true even if it was false before the call.
	 */
	public void select(String string, boolean fireEvents)
	{
		fireModifyEvents = fireEvents;

		if (!string.equals(WILDCARD_ALL))
		{
			// Example: if the string matches the third item, i is 3 and select(2) runs. With no
			// match, the selection stays unchanged and no event is sent.
			int i = 1;
			for (String option : combo.getItems())
			{
				if (option.equals(string))
				{
					combo.select(i - 1);

					// trigger the selection event
					Event e = new Event();
					e.widget = combo;
					SelectionEvent se = new SelectionEvent(e);
					se.data = this;

					// Listeners are invoked by hand because a programmatic Combo.select does not
					// send a Selection event.
					widgetSelected(se);

					break;
				}

				i++;
			}
		}
		else
		{
			combo.select(0);

			// trigger the selection event
			Event e = new Event();
			e.widget = combo;
			SelectionEvent se = new SelectionEvent(e);
			se.data = this;

			widgetSelected(se);
		}

		fireModifyEvents = true;
	}

	public String getSelection()
	{
		// Index 0 reports the wildcard; otherwise the combo text is returned, which is also what
		// comes back when nothing is selected.
		int sel = combo.getSelectionIndex();
		if (sel == 0)
		{
			return WILDCARD_ALL;
		}

		return combo.getText();
	}

	public void addSelectionListener(SelectionListener listener)
	{
		selectionListeners.add(listener);
		// Registers this wrapper on the combo with the first listener only.
		if (selectionListeners.size() == 1)
		{
			combo.addSelectionListener(this);
		}
	}

	public void addModifyListener(ModifyListener listener)
	{
		modifyListeners.add(listener);
		if (modifyListeners.size() == 1)
		{
			combo.addModifyListener(this);
		}
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		if (fireSelectEvents)
		{
			e.data = this;
			for (SelectionListener listener : selectionListeners)
			{
				listener.widgetSelected(e);
			}
		}
	}

	/**
	 * Default selection (such as pressing Enter) is delivered to listeners as an ordinary
	 * widgetSelected call.
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e)
	{
		if (fireSelectEvents)
		{
			e.data = this;
			for (SelectionListener listener : selectionListeners)
			{
				listener.widgetSelected(e);
			}
		}

	}

	/**
	 * Leaves only the wildcard item and an empty node vector, with both flags ending true.
	 */
	public void removeDynamicElements()
	{
		fireModifyEvents = false;
		fireSelectEvents = false;

		nodes.removeAllElements();
		combo.removeAll();
		combo.add(WILDCARD_ALL);

		fireModifyEvents = true;
		fireSelectEvents = true;
	}

	/**
	 * Returns the live vector; changes made by the caller alter both duplicate detection in add
	 * and the index mapping.
	 */
	public Vector<Object> getDynamicData()
	{
		return nodes;
	}

	@Override
	public void modifyText(ModifyEvent e)
	{
		if (fireModifyEvents)
		{
			e.data = this;
			for (ModifyListener listener : modifyListeners)
			{
				listener.modifyText(e);
			}
		}
	}

	public void setTextLimit(int limit)
	{
		combo.setTextLimit(limit);
	}

	public void setLayoutData(Object layoutData)
	{
		combo.setLayoutData(layoutData);
	}

	public void addListener(int eventType, Listener listener)
	{
		combo.addListener(eventType, listener);
	}

	@Override
	public String toString()
	{
		return name;
	}
}
