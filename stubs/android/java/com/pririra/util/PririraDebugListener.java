// Stand-in for the launcher SDK's utilities, which can't be had here: the debug hook type (nothing calls it here).
package com.pririra.util;

public interface PririraDebugListener {
}
