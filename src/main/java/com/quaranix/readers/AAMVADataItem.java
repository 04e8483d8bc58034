/*
 * One data item held as three strings: an ID, a name and a value.
 */
package com.quaranix.readers;

public class AAMVADataItem 
{
	public String ID;
	public String Name;
	public String Value;
}
