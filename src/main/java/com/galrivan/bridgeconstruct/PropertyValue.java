/*
 * Holds one entry as two strings, a value and a type, both empty by default. It reads the entry as
 * a boolean, int or string by matching the type name, and the first letter of that name may be
 * either case.
 */
package com.galrivan.bridgeconstruct;

public class PropertyValue {
	//the value of the entry
	private String value = "";
	//is the value a integer, bool or string
	private String type = "";
	public PropertyValue() {
		
	}
	public PropertyValue(String value, String type) {
		this.value = value;
		this.type = type;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getValue() {
		return this.value;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return this.type;
	}
	public boolean isBool() {
		return type.matches("[bB]oolean");
	}
	/**
	 * Checks only the value text and ignores the type, so TRUE or 1 gives false.
	 */
	public boolean getBool() {
		return value.matches("[tT]rue");
	}
	public boolean isInt() {
		return type.matches("[iI]nt32");
	}
	/**
	 * Returns 0 unless the type is Int32; an Int32 entry whose value is not numeric makes parseInt
	 * throw NumberFormatException.
	 */
	public int getInt() {
		if (!isInt()) {
			return 0;
		}
		return Integer.parseInt(value);
	}
	public boolean isString() {
		return type.matches("[sS]tring");
	}
	public String getString() {
		return value;
	}
}
