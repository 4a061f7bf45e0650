/*
 * Holds a static flag that Menu sets after first showing the long-press hint.
 */
package com.dravitec.shopping;

public class VariablesGlobales {
	
	public static boolean avisoMostrado = false;

}
