/*
 * SAX handler that turns item elements into ResponseData objects. startElement opens a new object
 * and takes its code attribute, text inside message and handler children is gathered into those
 * fields, and endElement trims them and appends the object when the item closes. A stack of open
 * element names tells each text callback where its text belongs.
 */
package cn.alrovan.parser;

import cn.alrovan.pppayment.global.ResponseData;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlResponseHandler extends DefaultHandler
{
	private Stack tagStack = new Stack();
	/**
	 * Items accumulate across parses with the same handler until clearItems is called.
	 */
	private ArrayList items = new ArrayList();
	private ResponseData currentItem;
	
	public ArrayList getItems ()
	{
		return items;
	}
	
	public void clearItems()
	{
		items.clear();
	}

	@Override
	public void characters (char ch[], int start, int length)
	{
		String s = new String(ch, start, length);
		if (s != null)
		{
			// The innermost open tag decides which field the text goes to. A callback may deliver
			// only part of an element's text, so each call appends to the field; it is trimmed at the end tag.
			String tag = (String)tagStack.peek();
			if (tag.equals(new String("message")))
			{
				currentItem.message = (currentItem.message == null) ? s : currentItem.message + s;
			}
			else if (tag.equals(new String("handler")))
			{
				currentItem.handler = (currentItem.handler == null) ? s : currentItem.handler + s;
			}
		}
	}

	@Override
	public void endDocument ()
	{
	}

	@Override
	public void endElement (String publicId, String name, String qName)
	{
		// Popped first so that the stack matches the element now closing; an item with no message
		// child keeps a null message.
		tagStack.pop();
		
		if (currentItem != null && name.equals(new String("message")) && currentItem.message != null)
		{
			currentItem.message = currentItem.message.trim();
		}
		else if (currentItem != null && name.equals(new String("handler")) && currentItem.handler != null)
		{
			currentItem.handler = currentItem.handler.trim();
		}
		
		if (name.equals(new String("item")))
		{
			items.add(currentItem);
		}		
	}

	@Override
	public void startDocument ()
	{
	}

	@Override
	public void startElement (String uri, String name,
		String qName, Attributes atts)
	{
		if (name.equals(new String("item")))
		{
			currentItem = new ResponseData();
			
			currentItem.code = atts.getValue("code");
		}
		
		tagStack.push(name);
	}
}
