/*
 * Supplies fixed int and String values through static and instance methods, keeping no state.
 */
package com.MelriTro.PlayRivals;

public class TestPlugins  {
	
	static public int ReturnInt()
	{
		return 92;
		
	}

	static public String ReturnString()
	{
		return "Static String";
	}

	public int ReturnInstanceInt()
	{
		return 9999;
	}

	public String ReturnInstanceString()
	{
		return "Instance String";
	}
}
