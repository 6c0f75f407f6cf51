/*
 * Stand-in for the Cocos2d-x engine's bridge to the game's Lua scripts: there is no Lua here, so
 * each call that would reach a Lua global function is printed, with the function and the value.
 */
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {
	public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		System.out.println("Lua: " + luaFunctionName + "(" + value + ")");
	}
}
