// Stand-in for the launcher SDK, which can't be had here: the kinds of FccManager requests.
package com.pririra.launcher.fcc;

public enum FccRequestType {
	REGISTER, UPDATE, ACK, REGISTER_PNS, RUN_SERVICE
}
